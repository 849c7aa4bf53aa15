/*
 * Pull-to-refresh list of an updatable manager's content. A pull calls the manager's update, and
 * the manager reports back through the listener callbacks. On success or failure the fragment
 * shows a short toast, refreshes the adapter and ends the pull. The fragment registers as a
 * listener each time its views are linked and unregisters when its view is destroyed. Only
 * main-data results are handled; the start and extra-data callbacks do nothing.
 */
package com.brilalio.content.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;

import org.weltalor.download.Download;
import org.weltalor.view.PullToRefreshListView;

public abstract class PullableContentDisplayListFragment <ElementClass extends IContentElement,
        ManagerClass extends IUpdatableManager<ElementClass>,
        ViewClass extends IContentViewItem<ElementClass>>
    extends AbstractContentDisplayListFragment<ElementClass,ManagerClass,ViewClass>
    implements PullToRefreshListView.OnRefreshListener, IUpdatableManagerListener<ManagerClass>
{
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        getUpdatableManager().removeListener(this);
    }

    /**
     * ManagerClass extends IUpdatableManager, so manager is returned without a cast; it stays null
     * unless the arguments named a manager key.
     */
    protected IUpdatableManager<ElementClass> getUpdatableManager()
    {
        return manager;
    }

    @Override
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);

        // Stored in the base class's listView so its adapter wiring works. The cast requires
        // R.id.list in fragment_list_pull to be a PullToRefreshListView.
        listView = (PullToRefreshListView)root.findViewById(R.id.list);
    }

    public void setPullEnabled(boolean state)
    {
        // listView is set in loadViews, so calling this earlier fails on null.
        getPullableListView().setPullEnabled(state);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list_pull;
    }

    @Override
    protected void linkViewsAndControllers(View root, Bundle arguments)
    {
        super.linkViewsAndControllers(root, arguments);

        getPullableListView().setOnRefreshListener(this);
        // Added with each view and removed in onDestroyView, so the manager stops calling a
        // fragment whose view is gone and calls it again once its view is rebuilt.
        getUpdatableManager().addListener(this);
    }

    protected PullToRefreshListView getPullableListView()
    {
        return (PullToRefreshListView)listView;
    }

    public void onRefresh()
    {
        // The results arrive through onContentManagerCompletedMainData or
        // onContentManagerFailedMainData below. An update that doesn't start sends neither, so the
        // pull ends here.
        if(!getUpdatableManager().update(true))
        {
            getPullableListView().onRefreshComplete();
        }
    }

    /// IUpdatableManagerListener
    public void onContentManagerStartsUpdate(ManagerClass manager) {}
    public void onContentManagerCompletedMainData(ManagerClass manager)
    {
        Activity mainActivity = getActivity();
        // Callbacks can arrive after the fragment has left its activity. In that case no toast is
        // made, since Toast needs a Context, and the list isn't touched.
        if(mainActivity != null)
        {
            Toast.makeText(mainActivity, R.string.manager_update_success, Toast.LENGTH_SHORT).show();

            listAdapter.notifyDataSetChanged();
            getPullableListView().onRefreshComplete();
        }
    }
    public void onContentManagerFailedMainData(ManagerClass manager)
    {
        Activity mainActivity = getActivity();
        if(mainActivity != null)
        {
            // Failure still refreshes the adapter and ends the pull, like success; only the toast
            // text differs.
            Toast.makeText(mainActivity, R.string.manager_update_fail, Toast.LENGTH_SHORT).show();

            listAdapter.notifyDataSetChanged();
            getPullableListView().onRefreshComplete();
        }
    }
    public void onContentManagerExtraDataReachedRate(ManagerClass manager,float rate) {}
    public void onContentManagerExtraDataStarts(ManagerClass manager) {}
    public void onContentManagerExtraDataCompleted(ManagerClass manager) {}
    public void onContentManagerExtraDataCompletedWithErrors(ManagerClass manager) {}
    public void onContentManagerExtraDataDownloadFinished(ManagerClass manager, Download download) {}
}
