/*
 * Shows the sliding menu list and passes taps to the host SlidingFragmentActivity. It gets the
 * adapter from the activity once the activity exists. It remembers the tapped position so the
 * adapter can mark the selected row.
 */
package com.brilalio;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilalio.utils.R;
import com.brilalio.view.SlideMenuAdapter;

public class SlideMenuFragment extends ListFragment {
	/**
	 * Position of the selected row, starting at the first row.
	 */
	protected int selectedView = 0;
	protected SlideMenuAdapter<? extends View> adapter;
	
	public int getSelectedView() { return selectedView; }
	public SlideMenuAdapter<? extends View> getAdapter() { return adapter; }
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.slide_menu_list, null);
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		SlidingFragmentActivity activity = getSlidingFragmentActivity();
		// The adapter comes from the activity here, so getMenuEntry returns null until this has
		// run.
		adapter = activity.initializeMenuListAdapter();
		adapter.setSelectedView(selectedView);
		setListAdapter(adapter);
	}
	
	@Override public void onListItemClick(ListView lv, View v, int position, long id) {
		// The new position is stored, the list redrawn and the adapter told, before the activity
		// hears of the tap.
		selectedView = position;
		getListView().invalidate();
		adapter.setSelectedView(selectedView);

		SlidingFragmentActivity activity = getSlidingFragmentActivity();
		SlideMenuAdapter.Entry entry = (SlideMenuAdapter.Entry)adapter.getItem(position);
		// Guards against a fragment that is no longer attached, where getActivity returns null.
		if(activity != null) {
			activity.slideMenuEntryChoosen(entry);
		}
	}
	
	public SlidingFragmentActivity getSlidingFragmentActivity() {
		// Throws ClassCastException if the host activity is not a SlidingFragmentActivity.
		return (SlidingFragmentActivity)getActivity();
	}
	
	public SlideMenuAdapter.Entry getMenuEntry(int tag) {
		return (adapter != null) ? adapter.getEntry(tag) : null;
	}
}
