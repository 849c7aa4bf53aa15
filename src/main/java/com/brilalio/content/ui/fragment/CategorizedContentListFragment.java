/*
 * Concrete navigating categorized list. It inflates fragment_list and binds R.id.list as listView;
 * AbstractCategorizedContentListFragment handles taps by pushing element or category fragments,
 * and its parent wires the adapter. Subclasses still supply initializeAdapter, getCategoryFragment
 * and getElementFragment.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

public abstract class CategorizedContentListFragment<ElementClass extends ICategorizedContentElement,
                            CategoryClass extends IContentCategory<ElementClass>,
                            ManagerClass extends ICategorizedContentManager<CategoryClass,ElementClass>,
                            ElementViewClass extends IContentViewItem<ElementClass>,
                            CategoryViewClass extends IContentViewItem<CategoryClass>,
                            CategoryFragmentClass extends ContentCategoryFragment<ElementClass, CategoryClass, ManagerClass>,
                            ElementFragmentClass extends ContentFragment<ElementClass,ManagerClass>>
    extends AbstractCategorizedContentListFragment<ElementClass,CategoryClass,ManagerClass,ElementViewClass,CategoryViewClass,CategoryFragmentClass,ElementFragmentClass>
    implements AdapterView.OnItemClickListener
{
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);
        // Must be set here, before linkViewsAndControllers calls setAdapter on it. If R.id.list is
        // missing from the layout, findViewById returns null and linking fails.
        listView = (ListView)root.findViewById(R.id.list);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list;
    }
}
