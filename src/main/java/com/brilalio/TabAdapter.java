/*
 * Supplies tab fragments to the pager. It builds each one with initializeFragment on first request
 * and caches it by position in a sparse array. onFragmentDestroyed and freeMemory remove cache
 * entries, so a later getItem builds a new fragment.
 */
package com.brilalio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public abstract class TabAdapter extends FragmentPagerAdapter {
	protected final TabActivity activity;
    protected final SparseArray<NudgeFragment> fragments = new SparseArray<NudgeFragment>();
	
	public TabActivity getActivity() {
		return activity;
	}
	
	public TabAdapter(TabActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}
	
	protected Context getContext() {
		return activity;
	}
	
	@Override
	public abstract int getCount();

	@Override
	public abstract CharSequence getPageTitle(int position);
	
	@Override
	public Fragment getItem(int position) {
		// Example: the first getItem(1) calls initializeFragment(1) and stores the result. Later
		// calls return that same object until it is removed.
		NudgeFragment fragment = fragments.get(position);
		if (fragment == null) {
			fragment = initializeFragment(position);
			fragments.put(position, fragment);
		}
		return fragment;
	}

	public int getPageIconResource(int position) {
		return 0;
	}
	
	public Drawable getPageIcon(int position) {
		return null;
	}
	
	public abstract NudgeFragment initializeFragment(int position);
	
	public void onFragmentDestroyed(NudgeFragment fragment) {
		// SparseArray.indexOfValue compares by reference, so only this exact instance is removed.
		int index = fragments.indexOfValue(fragment);
		if(index >= 0) {
			int key = fragments.keyAt(index); 
			fragments.remove(key);
		}
	}
	
	public void freeMemory(boolean aggressive) {
		// Clears every entry, whatever the value of aggressive.
		fragments.clear();
	}
}
