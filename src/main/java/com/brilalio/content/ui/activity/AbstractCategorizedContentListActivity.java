/*
 * Base for activities that list categorized content. It carries the content activity's manager and
 * element state and must handle list item clicks, since subclasses supply onItemClick. Its type
 * parameters tie together the element, category, manager and view item types with the matching
 * category and element activity types. It adds only the extra key below, which names a category
 * path passed between activities.
 */
package com.brilalio.content.ui.activity;

import android.widget.AdapterView;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;
import com.brilalio.content.ui.IContentViewItem;

/**
 *  An activity to display a categorized list.
 */
public abstract class AbstractCategorizedContentListActivity<
                ElementClass extends ICategorizedContentElement,
                CategoryClass extends IContentCategory<ElementClass>,
                ManagerClass extends ICategorizedContentManager<CategoryClass, ElementClass>,
                ElementViewClass extends IContentViewItem<ElementClass>,
                CategoryViewClass extends IContentViewItem<CategoryClass>,
                CategoryActivityClass extends AbstractCategorizedContentListActivity<ElementClass, CategoryClass, ManagerClass, ElementViewClass, CategoryViewClass, CategoryActivityClass, ElementActivityClass>,
                ElementActivityClass extends ContentActivity<ElementClass, ManagerClass>>
        extends ContentActivity<ElementClass, ManagerClass>
        implements AdapterView.OnItemClickListener
{

    public final static String EXTRA_KEY_CATEGORY_PATH  = "nudge.categoryPath";

}
