/*
 * Adds a current category to a content fragment, chosen from the arguments after the base class
 * has resolved the manager. With a manager, an int index path in the arguments selects the
 * category through the manager; with no path, the root category is used and the path is left
 * empty. An optional index inside that category then replaces whatever element the base class
 * picked, and elementIndex then counts within the category.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;

public abstract class ContentCategoryFragment<ElementClass extends ICategorizedContentElement,
                            CategoryClass extends IContentCategory<ElementClass>,
                            ManagerClass extends ICategorizedContentManager<CategoryClass,ElementClass>>
    extends ContentFragment<ElementClass,ManagerClass>
{
    public static final String EXTRA_KEY_CATEGORY_INDEX_PATH = "nudge.categoryIndexPath";
    public static final String EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY = "nudge.elementIndexInCategory";

    protected int[] categoryIndexPath;
    protected CategoryClass category;

    @Override
    protected void configureFromArguments(Bundle args)
    {
        super.configureFromArguments(args);

        if(args != null)
        {
            // manager is set only by the base class's manager-key branch, so arguments carrying a
            // whole serialized element leave category and categoryIndexPath null.
            if(manager != null)
            {
                if (args.containsKey(EXTRA_KEY_CATEGORY_INDEX_PATH))
                {
                    categoryIndexPath = args.getIntArray(EXTRA_KEY_CATEGORY_INDEX_PATH);
                    category = getCategorizedManager().getCategory(categoryIndexPath);
                } else
                {
                    categoryIndexPath = new int[0];
                    category = getCategorizedManager().getRootCategory();
                }

                if (args.containsKey(EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY))
                {
                    elementIndex = args.getInt(EXTRA_KEY_ELEMENT_INDEX_IN_CATEGORY);
                    element = category.elementAt(elementIndex);
                }
            }
        }
    }

    protected ICategorizedContentManager<CategoryClass,ElementClass> getCategorizedManager()
    {
        return manager;
    }
}
