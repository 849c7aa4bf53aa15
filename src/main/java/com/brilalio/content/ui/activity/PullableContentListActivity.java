/*
 * A clickable list whose content can be refreshed by pulling it down. It registers as a listener
 * of an updatable manager during setup and unregisters on destroy. A pull asks the manager to
 * update, and the manager's completion or failure callback reports the outcome with a toast,
 * redraws the list and ends the pull gesture. Extra-data progress is ignored.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

import org.weltalor.view.PullToRefreshListView;

public abstract class PullableContentListActivity<
        ElementClass extends IContentElement,
        ManagerClass extends IUpdatableManager<ElementClass>,
        ViewClass extends IContentViewItem<ElementClass>,
        DetailActivityClass extends ContentDetailActivity<ElementClass, ManagerClass>>
    extends AbstractContentListActivity<ElementClass, ManagerClass, ViewClass, DetailActivityClass>
    implements PullToRefreshListView.OnRefreshListener, IUpdatableManagerListener<ManagerClass>
{

    @Override
    protected void loadViewControllers(Bundle extras) {
        super.loadViewControllers(extras);
        // Registered only after the superclass has built the adapter, which the completion
        // callbacks use.
        getUpdatableManager().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager outlives this activity, so it must stop calling it.
        getUpdatableManager().removeListener(this);
    }


    protected ManagerClass getUpdatableManager() {
        return manager;
    }

    @Override
    protected void loadViews(Bundle extras) {
        super.loadViews(extras);
        // The cast needs the activity_list_pull layout to hold a PullToRefreshListView under
        // R.id.list, and getPullableListView relies on the same type.
        listView = (PullToRefreshListView)findViewById(R.id.list);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_list_pull;
    }


    @Override
    protected void linkViewsAndControllers(Bundle extras) {
        super.linkViewsAndControllers(extras);
        getPullableListView().setOnRefreshListener(this);
    }


    protected PullToRefreshListView  getPullableListView() {
        return (PullToRefreshListView)listView;
    }


    @Override
    public void onRefresh() {
        // The result comes back through onContentManagerCompletedMainData or
        // onContentManagerFailedMainData. An update that doesn't start sends neither, so the pull
        // ends here.
        if (!getUpdatableManager().update(true)) {
            getPullableListView().onRefreshComplete();
        }
    }

    @Override
    public void onContentManagerCompletedMainData(ManagerClass manager) {
        Toast.makeText(this, R.string.manager_update_success, Toast.LENGTH_SHORT).show();
        // The list is redrawn from the manager's current data.
        listAdapter.notifyDataSetChanged();
        getPullableListView().onRefreshComplete();
    }


    @Override
    public void onContentManagerFailedMainData(ManagerClass manager) {
        Toast.makeText(this, R.string.manager_update_fail, Toast.LENGTH_SHORT).show();
        // Handled the same way as success apart from the message, so the pull indicator still
        // ends.
        listAdapter.notifyDataSetChanged();
        getPullableListView().onRefreshComplete();
    }


    /**
     * Extra-data progress has no effect on this list.
     */
    @Override public void onContentManagerExtraDataReachedRate(ManagerClass manager, float rate) {}
    @Override public void onContentManagerExtraDataCompleted(ManagerClass manager) {}
    @Override public void onContentManagerExtraDataCompletedWithErrors(ManagerClass manager) {}
}
