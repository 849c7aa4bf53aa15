/*
 * Base list screen for an activity: subclasses supply the models and an adapter built from them,
 * and must assign listView themselves. loadViewControllers builds the adapter, and
 * linkViewsAndControllers gives it to listView and sends item clicks to this activity's
 * onItemClick.
 */
package com.brilalio.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalio.NudgeActivity;

import java.util.List;

public abstract class NudgeAbstractListActivity<ModelClass,ViewClass extends View> extends NudgeActivity
    implements AdapterView.OnItemClickListener
{
    /**
     * Left unset here; each subclass assigns it, for example through findViewById in loadViews.
     */
    protected ListView listView;
    protected NudgeListAdapter<ModelClass,ViewClass> listAdapter;

	@Override protected void loadViewControllers(Bundle configuration) {
		super.loadViewControllers(configuration);

		listAdapter = initializeAdapter(getModels());
	}

	@Override protected void linkViewsAndControllers(Bundle configuration) {
		super.linkViewsAndControllers(configuration);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    protected abstract List<ModelClass> getModels();
    protected abstract NudgeListAdapter<ModelClass,ViewClass> initializeAdapter(List<ModelClass> models);
}
