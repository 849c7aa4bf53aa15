/*
 * Extends the content activity so it can open a category and an element inside that category.
 * After the base class has read the manager and element extras, the category is resolved from an
 * index path through the categorized manager. An in-category element index then replaces whatever
 * element and index the base class set. Nothing here is read unless extras are present and a
 * manager was found.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;

/**
 * An activity for showing categorized content
 */
public abstract class CategoryContentActivity<
                        ElementClass extends ICategorizedContentElement,
                        CategoryClass extends IContentCategory<ElementClass>,
                        ManagerClass extends ICategorizedContentManager<CategoryClass, ElementClass>>
                extends ContentActivity<ElementClass, ManagerClass>
{
    public final static String  EXTRA_KEY_CATEGORY_INDEX_PATH       = "nudge.categoryIndexPath";
    public final static String  EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY = "nudge.elementIndexInCategory";

    /**
     * Index path taken from the extras and resolved by the manager into category; it stays null
     * when the key is absent.
     */
    protected int[] categoryIndexPath;
    protected CategoryClass category;


    @Override
    protected void configureActivity(Bundle extras) {
        super.configureActivity(extras);

        if(extras != null && manager != null) {
            if(extras.containsKey(EXTRA_KEY_CATEGORY_INDEX_PATH)) {
                categoryIndexPath = extras.getIntArray(EXTRA_KEY_CATEGORY_INDEX_PATH);
                category = getCategorizedManager().getCategory(categoryIndexPath);
            }
            if(extras.containsKey(EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY)) {
                // From here on, elementIndex counts within category rather than within the whole
                // manager.
                elementIndex = extras.getInt(EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY);
                element = category.elementAt(elementIndex);
            }
        }
    }


    protected ICategorizedContentManager<CategoryClass, ElementClass> getCategorizedManager() {
        return manager;
    }
}
