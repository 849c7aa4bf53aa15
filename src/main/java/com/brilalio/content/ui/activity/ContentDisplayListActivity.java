/*
 * Concrete list activity that inflates the shared activity_list layout and takes its ListView from
 * R.id.list, leaving only the adapter to subclasses. It shows elements without reacting to item
 * clicks.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

public abstract class ContentDisplayListActivity<
                        ElementClass extends IContentElement,
                        ManagerClass extends IContentManager<ElementClass>,
                        ViewClass extends IContentViewItem<ElementClass>>
        extends AbstractContentDisplayListActivity<ElementClass, ManagerClass, ViewClass>
{
    @Override
    protected void loadViews(Bundle extras) {
        super.loadViews(extras);
        // The layout must hold a ListView with this id, or the cast fails.
        listView = (ListView)findViewById(R.id.list);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_list;
    }
}
