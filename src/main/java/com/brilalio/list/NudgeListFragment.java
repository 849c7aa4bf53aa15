/*
 * Fragment list on the fragment_list layout; after the base loadViews runs, it takes the list view
 * again from the R.id.list child of the inflated view.
 */
package com.brilalio.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilalio.utils.R;

public abstract class NudgeListFragment<ModelClass,ViewClass extends View>
	extends NudgeBasicListFragment<ModelClass,View>
{
	@Override protected void loadViews(View parentView, Bundle configuration) {
		super.loadViews(parentView, configuration);
		
		listView = (ListView)parentView.findViewById(R.id.list);
	}

	@Override public int getLayoutResource() { return R.layout.fragment_list; }
}
