/*
 * Activity list screen with pull to refresh. It uses the activity_list_pull layout, whose
 * R.id.list view must be a PullToRefreshListView, and registers itself as that view's refresh
 * listener after the base class has attached the adapter and the click listener.
 */
package com.brilalio.list;

import android.os.Bundle;
import android.view.View;

import com.brilalio.utils.R;

import org.weltalor.view.PullToRefreshListView;

public abstract class NudgePullableListActivity<ModelClass,ViewClass extends View>
	extends NudgeAbstractListActivity<ModelClass,ViewClass>
	implements PullToRefreshListView.OnRefreshListener
{
	@Override protected void loadViews(Bundle configuration) {
		super.loadViews(configuration);
		setContentView(getLayoutResource());

		listView = (PullToRefreshListView)findViewById(R.id.list);
	}

	@Override public int getLayoutResource() { return R.layout.activity_list_pull; }

	@Override protected void linkViewsAndControllers(Bundle configuration) {
		super.linkViewsAndControllers(configuration);

		getPullableListView().setOnRefreshListener(this);
    }

	/**
	 * Casts the stored listView, so it only works after loadViews has set it.
	 */
	protected PullToRefreshListView getPullableListView() {
		return (PullToRefreshListView)listView;
	}

	/**
	 * A pull invalidates the adapter and ends the refresh at once. getModels is not called again here.
	 */
	public void onRefresh() {
		listAdapter.notifyDataSetInvalidated();
		getPullableListView().onRefreshComplete();
	}
}
