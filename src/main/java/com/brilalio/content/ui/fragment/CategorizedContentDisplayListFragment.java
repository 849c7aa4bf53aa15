/*
 * Concrete categorized display list. It inflates fragment_list and binds its R.id.list view as
 * listView, which the parent's linkViewsAndControllers then gives the adapter and this click
 * listener. onItemClick and initializeAdapter remain for subclasses.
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

public abstract class CategorizedContentDisplayListFragment<ElementClass extends ICategorizedContentElement,
        CategoryClass extends IContentCategory<ElementClass>,
        ManagerClass extends ICategorizedContentManager<CategoryClass,ElementClass>,
        ElementViewClass extends IContentViewItem<ElementClass>,
        CategoryViewClass extends IContentViewItem<CategoryClass>>
        extends AbstractCategorizedContentDisplayListFragment<ElementClass,CategoryClass,ManagerClass,ElementViewClass,CategoryViewClass>
        implements AdapterView.OnItemClickListener
{
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);
        // The cast throws ClassCastException if R.id.list in the layout is not a ListView. A
        // missing id leaves listView null for linking.
        listView = (ListView)root.findViewById(R.id.list);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list;
    }
}
