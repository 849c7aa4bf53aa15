/*
 * Standard master list with the same layout and list lookup as the display-only variant, but built
 * on the clickable list base. Tapping a row opens the activity from getDetailActivityClass with
 * the manager key and row index.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

/**
 * An standard activity for showing lists
 */
public abstract class ContentListActivity<
                    ElementClass extends IContentElement,
                    ManagerClass extends IContentManager<ElementClass>,
                    ViewClass extends IContentViewItem<ElementClass>,
                    DetailActivityClass extends ContentActivity<ElementClass, ManagerClass>>
        extends AbstractContentListActivity<ElementClass, ManagerClass, ViewClass, DetailActivityClass>

{


    @Override
    protected void loadViews(Bundle extras) {
        super.loadViews(extras);
        // listView is assigned here so it is ready when the list base later attaches the adapter
        // and the click listener.
        listView = (ListView)findViewById(R.id.list);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }
}
