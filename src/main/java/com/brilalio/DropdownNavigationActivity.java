/*
 * Shows one fragment at a time, chosen from a list dropdown in the action bar. onCreate puts the
 * action bar into list navigation mode with the subclass's adapter. Each selection then calls
 * onNavigationItemSelected, which creates the fragment for that position on first use, caches it
 * by position, and swaps it into the container. The selected position is saved to and restored
 * from the instance-state bundle. Under aggressive memory pressure, every cached fragment except
 * the selected one is dropped.
 */
package com.brilalio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.actionbarsherlock.app.ActionBar;
import com.brilalio.utils.R;

import org.weltalor.ui.iconifiedMainMenuList.MainMenuAdapter;

public abstract class DropdownNavigationActivity extends NudgeActivity implements ActionBar.OnNavigationListener {
	@Override
	public int getLayoutResource() {
		return R.layout.activity_full_fragment;
	}

	protected abstract MainMenuAdapter initializeMenuAdapter();
	protected abstract NudgeFragment initializeFragment(int index);

	public MainMenuAdapter getMenuAdapter() {
		return menuAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the action bar and the container view are used.
		setContentView(getLayoutResource());

		// setup action bar for list navigation
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		// initialize menu elements
		menuAdapter = initializeMenuAdapter();
		actionBar.setListNavigationCallbacks(menuAdapter, this);
	}

	@Override
	protected boolean actionBarTitleEnabled() {
		return false;
	}

	// manages restoration of selected menu option
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// -1 marks a bundle with no saved selection, so the action bar keeps its own default.
		int index = savedInstanceState.getInt(KEY_SELECTED_NAVIGATION_ITEM_INDEX, -1);
		if (index != -1) {
			getSupportActionBar().setSelectedNavigationItem(index);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved before the super call, so the index is already in the bundle when the base class
		// stores it.
		final int selectedMenuItem = getSupportActionBar().getSelectedNavigationIndex();
		savedInstanceState.putInt(KEY_SELECTED_NAVIGATION_ITEM_INDEX, selectedMenuItem);
		super.onSaveInstanceState(savedInstanceState);
	}

	/*****************************************
	 * ActionBar.OnNavigationListener method *
	 *****************************************/
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Fragments are created lazily and reused. The first selection of position 2 calls
		// initializeFragment(2) and caches the result, and later selections of 2 replace the
		// container with that same instance.
		NudgeFragment fragment = fragments.get(itemPosition);
		if(fragment == null) {
			fragment = initializeFragment(itemPosition);
			fragments.put(itemPosition, fragment);
		}
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment);
		ft.commit();
		
		// The current fragment is recorded before the action bar is configured, so the bar
		// reflects the newly shown fragment.
		setCurrentFragment(fragment);
		configureActionBar();
		
		return true;
	}
	
	@Override
	protected void freeMemory(boolean aggressive) {
		// Without aggressive mode every cached fragment is kept.
		if(aggressive) {
			// just remember the selected one
			int index = getSupportActionBar().getSelectedNavigationIndex();
			// Only the selected entry survives. Other positions are rebuilt by initializeFragment
			// the next time they are chosen.
			NudgeFragment fragment = fragments.get(index);
			fragments.clear();
			fragments.put(index, fragment);
		}
	}

	private MainMenuAdapter menuAdapter;
	/**
	 * Maps each navigation position to its fragment.
	 */
	private final SparseArray<NudgeFragment> fragments = new SparseArray<NudgeFragment>();
	private static final String KEY_SELECTED_NAVIGATION_ITEM_INDEX = "selected_navigation_item";
}
