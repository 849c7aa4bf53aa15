package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

/**
 * Concrete tappable content list that inflates fragment_list and binds R.id.list as listView. The
 * adapter and the detail fragment for each position are left to subclasses. It also makes
 * freeMemory public.
 */
public abstract class ContentListFragment<ElementClass extends IContentElement,
                                      ManagerClass extends IContentManager<ElementClass>,
                                      ViewClass extends IContentViewItem<ElementClass>,
                                      DetailFragmentClass extends ContentDetailFragment<ElementClass,ManagerClass>>
    extends AbstractContentListFragment<ElementClass,ManagerClass,ViewClass,DetailFragmentClass>
{
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);
        // Set before linking, which attaches the adapter and click listener to it.
        listView = (ListView)root.findViewById(R.id.list);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list;
    }

    /**
     * Public, so code outside the fragment can ask it to release memory; aggressive is only passed
     * up.
     */
    public void freeMemory(boolean aggressive)
    {
        super.freeMemory(aggressive);
        listAdapter.freeMemory();
    }
}
