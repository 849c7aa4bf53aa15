/*
 * Concrete read-only content list that inflates fragment_list and binds its R.id.list view as
 * listView for the parent to attach the adapter to. Subclasses that inflate another layout must
 * keep a ListView under that id.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

public abstract class ContentDisplayListFragment<ElementClass extends IContentElement,
                            ManagerClass extends IContentManager<ElementClass>,
                            ViewClass extends IContentViewItem<ElementClass>>
    extends AbstractContentDisplayListFragment<ElementClass,ManagerClass,ViewClass>
{
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);
        listView = (ListView)root.findViewById(R.id.list);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list;
    }

}
