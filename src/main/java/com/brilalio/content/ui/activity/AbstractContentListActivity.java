package com.brilalio.content.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;

/**
 *  An activity to display a list and, by default, show the details in a separate activity
 */
public abstract class AbstractContentListActivity<
                        ElementClass extends IContentElement,
                        ManagerClass extends IContentManager<ElementClass>,
                        ViewClass extends IContentViewItem<ElementClass>,
                        DetailActivityClass extends ContentActivity<ElementClass, ManagerClass>>
        extends AbstractContentDisplayListActivity<ElementClass, ManagerClass, ViewClass>
        implements AdapterView.OnItemClickListener
{

    @Override
    protected void linkViewsAndControllers(Bundle extras) {
        super.linkViewsAndControllers(extras);
        listView.setOnItemClickListener(this);
    }




    /**
     * The activity started on a click. It must read the "nudge.manager" and "nudge.elementIndex"
     * extras, as ContentActivity.configureActivity does.
     */
    protected abstract Class<? extends DetailActivityClass> getDetailActivityClass();

    /**
     * Shows the element details. With this default implementation, opens
     * a new activity to display the information
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View clickedView, int index, long id) {
        // Passes the manager key and the clicked position instead of the element itself. The
        // detail activity then looks the element up with manager.elementAt(index).
        Intent intent = new Intent(this, getDetailActivityClass());
        intent.putExtra(EXTRA_KEY_MANAGER_KEY, managerKey);
        intent.putExtra(EXTRA_KEY_ELEMENT_INDEX, index);

        slideActivity(intent);
    }
}
