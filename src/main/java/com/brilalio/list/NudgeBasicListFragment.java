/*
 * List fragment that builds its adapter from getModels and sends item view creation, item
 * configuration and item enablement back to the subclass through an anonymous NudgeListAdapter.
 * loadViews finds the list view, loadViewControllers builds the adapter through refresh, and
 * linkViewsAndControllers attaches the adapter and sends item clicks to onItemClick.
 */
package com.brilalio.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalio.NudgeFragment;
import com.brilalio.utils.R;

import java.util.List;

public abstract class NudgeBasicListFragment<ModelClass,ViewClass extends View> extends NudgeFragment
	implements AdapterView.OnItemClickListener
{
	protected ListView listView;
    protected NudgeListAdapter<ModelClass,ViewClass> listAdapter;

//  interface

    @Override public int getLayoutResource() { return R.layout.fragment_list; }
    /**
     * Default id of the list view inside the layout; override it together with getLayoutResource
     * when another layout is used.
     */
    protected int getListLayoutId() { return R.id.list; }


//  Fragment

    @Override protected void loadViews(View parentView, Bundle configuration) {
		super.loadViews(parentView, configuration);

        listView = (ListView)parentView.findViewById(getListLayoutId());
	}

	@Override protected void loadViewControllers(Bundle configuration) {
		super.loadViewControllers(configuration);

        // listAdapter stays null until this runs; linkViewsAndControllers passes the field as it
        // stands to listView.
        refresh();
	}

	@Override protected void linkViewsAndControllers(View parentView, Bundle configuration) {
		super.linkViewsAndControllers(parentView, configuration);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Every row is enabled by default; the adapter's isEnabled asks this method, so returning
     * false for a position makes that row unclickable.
     */
    protected boolean isListItemViewEnabled(int position){
        //Posibility to disable some itemviews by position
        return true;
    }

    protected void refresh() {
        listAdapter = initializeAdapter(getModels());
    }

    protected abstract List<ModelClass> getModels();

    /**
     * Each call makes a new adapter over the given list; the three overrides only forward to this
     * fragment's methods, so subclasses never subclass the adapter themselves.
     */
    private NudgeListAdapter<ModelClass,ViewClass> initializeAdapter(List<ModelClass> models) {
	    return new NudgeListAdapter<ModelClass,ViewClass>(
	    		getActivity(), models)
	    {
			@Override protected ViewClass initializeView(int position) {
				return NudgeBasicListFragment.this.initializeView(position);
			}
			@Override protected void configureView(ViewClass itemView,
												   int position,
												   ModelClass modelObject)
            {
				NudgeBasicListFragment.this.configureView(itemView, position, modelObject);
			}
            @Override public boolean isEnabled(int position) {
                return NudgeBasicListFragment.this.isListItemViewEnabled(position);
            }
	    };
	}
	
	protected abstract ViewClass initializeView(int position);
	protected abstract void configureView(ViewClass convertedView, int position,
                                          ModelClass modelObject);
}
