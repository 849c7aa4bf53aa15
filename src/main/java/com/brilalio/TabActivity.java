/*
 * Shows the fragments of a TabAdapter in a NudgeViewPager, with action bar tabs kept in step.
 * linkViewsAndControllers needs the pager found in loadViews and the adapter made in
 * loadViewControllers. It connects them and adds one tab per page. Swiping selects the matching
 * tab. Selecting a tab moves the pager and makes that page's fragment current.
 */
package com.brilalio;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.brilalio.utils.R;
import com.brilalio.view.NudgeViewPager;

public abstract class TabActivity extends NudgeActivity implements ActionBar.TabListener {
	protected TabAdapter tabAdapter;
	protected NudgeViewPager viewPager;
	
	/**
	 * Intent extra holding the index of the tab to select at start.
	 */
	public static final String EXTRA_KEY_INITIAL_TAB = "initialTab";
	
	@Override
	protected void loadViews(Bundle extras) {
		super.loadViews(extras);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Throws ClassCastException unless the layout's pager view is a NudgeViewPager.
		viewPager = (NudgeViewPager)findViewById(R.id.pager);
	}
	
	@Override
	protected void loadViewControllers(Bundle extras) {
		super.loadViewControllers(extras);
		tabAdapter = initializeTabAdapter();
	}
	
	@Override protected void linkViewsAndControllers(Bundle extras) {
		super.linkViewsAndControllers(extras);

        final ActionBar actionBar = getSupportActionBar();

        // Set up the ViewPager, attaching the adapter.
        viewPager.setAdapter(tabAdapter);
        // A swipe selects the tab at the same position, which leads to onTabSelected.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
		
		int selectedIndex = 0;
		// The initial tab is read from the Intent extras, which onCreate passes here, with 0 as the
		// default.
		if(extras != null && extras.containsKey(EXTRA_KEY_INITIAL_TAB)) {
			selectedIndex = extras.getInt(EXTRA_KEY_INITIAL_TAB); 
		}
		
        // Only the tab whose index equals selectedIndex is added as selected.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
        	ActionBar.Tab tab = actionBar.newTab();
            customizeTab(tab, i);
            tab.setTabListener(this);
            actionBar.addTab(tab, (i == selectedIndex));
        }
	}
	
	protected void customizeTab(ActionBar.Tab tab, int position) {
        CharSequence title = tabAdapter.getPageTitle(position);
        if (title != null) {
            tab.setText(title);
        }

        // A nonzero resource id takes precedence; the drawable is asked for only when it is 0.
        int iconRes = tabAdapter.getPageIconResource(position);
        if (iconRes != 0) {
            tab.setIcon(iconRes);
        } else {
	        Drawable iconDrawable = tabAdapter.getPageIcon(position);
	        if (iconDrawable != null) {
	        	tab.setIcon(iconDrawable);
	        }
        }
	}
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        viewPager.setCurrentItem(position);
        // getItem builds and caches the fragment if needed, so a fragment is always present here.
        NudgeFragment f = (NudgeFragment)tabAdapter.getItem(position);
        setCurrentFragment(f);
        
        // Only configure the action bar once the fragment is attached
        if(f.isAdded()) {
        	configureActionBar();
        }
    }
	
	public int getSelectedTabIndex() {
		return viewPager.getCurrentItem();
	}
    
    @Override public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }
    @Override public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_tabs;
	}
	
	protected int getViewPagerResource() {
		return R.id.pager;
	}
	
	protected abstract TabAdapter initializeTabAdapter();
	
	public void onFragmentDestroyed(NudgeFragment fragment) {
		// Lets the adapter drop the fragment from its cache, so the next getItem builds a new one.
		tabAdapter.onFragmentDestroyed(fragment);
	}	
	
	@Override public void onDestroy() {
		super.onDestroy();
		// Clears the adapter cache after the activity's own teardown.
		tabAdapter.freeMemory(true);
	}
	
	@Override public void freeMemory(boolean aggressive) {
		super.freeMemory(aggressive);
		tabAdapter.freeMemory(aggressive);
	}
}
