/*
 * Activity list screen that sets the activity_list layout as its content view and takes the list
 * view from the R.id.list child, leaving models and adapter to subclasses.
 */
package com.brilalio.list;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilalio.utils.R;

public abstract class NudgeListActivity<ModelClass,ViewClass extends View>
	extends NudgeAbstractListActivity<ModelClass,View>
{
	@Override protected void loadViews(Bundle configuration) {
		super.loadViews(configuration);
		setContentView(getLayoutResource());
		
		listView = (ListView)findViewById(R.id.list);
	}

	@Override public int getLayoutResource() { return R.layout.activity_list; }
}
