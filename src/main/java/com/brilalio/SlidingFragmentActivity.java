/*
 * Hosts content fragments keyed by an integer tag, plus a SlideMenuFragment. The menu either
 * slides over the content or stays fixed, when the content layout itself contains menu_frame.
 * onCreate picks the mode, installs the menu fragment and sets up the SlidingMenu. onResume then
 * shows the restored fragment or the first one. A menu tap reaches slideMenuEntryChoosen, which
 * calls switchToFragment. That takes a cached fragment from the sparse array or builds one with
 * initializeFragment, hides the old fragment and adds or shows the new one. currentFragmentTag
 * mirrors the current fragment: MAX_VALUE means none has been chosen yet, -1 means it was cleared.
 */
package com.brilalio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuItem;
import com.brilalio.utils.R;
import com.brilalio.view.SlideMenuAdapter;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivityBase;
import com.slidingmenu.lib.app.SlidingActivityHelper;

public abstract class SlidingFragmentActivity extends NudgeActivity implements SlidingActivityBase {
	private static final String KEY_CURRENT_FRAGMENT_TAG = "currentFragmentIndex";
	private SlidingActivityHelper helper;
	/**
	 * Starts at MAX_VALUE, so onResume knows no tag was chosen or restored and falls back to tag
	 * 0.
	 */
	private int currentFragmentTag = Integer.MAX_VALUE;
	private SlideMenuFragment slideMenuFragment;
	/**
	 * Fragments built so far, by tag. Entries stay until removeFragment or onDestroy.
	 */
	private final SparseArray<NudgeFragment> fragments = new SparseArray<NudgeFragment>();
	private boolean justCreated = true;
	/**
	 * layoutHasBeenLoaded keeps getActionBarIconRes from using layoutIncludesMenuFrame before
	 * onCreate has set it.
	 */
	private boolean layoutHasBeenLoaded, layoutIncludesMenuFrame;	
	protected abstract NudgeFragment initializeFragment(int tag);
	public abstract SlideMenuAdapter<? extends View> initializeMenuListAdapter();
	
	public SlidingActivityHelper getHelper() {
		return helper;
	}
	
	public int getCurrentFragmentTag() {
		return currentFragmentTag;
	}
	
	public SlideMenuFragment getSlideMenuFragment() {
		return slideMenuFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate because the overridden findViewById and setContentView use
		// helper if they run during it.
		helper = new SlidingActivityHelper(this);
		
		super.onCreate(savedInstanceState);
		helper.onCreate(savedInstanceState);
		
		// findViewById also asks helper. The menu is fixed when the main layout already holds
		// menu_frame.
		layoutIncludesMenuFrame = (findViewById(R.id.menu_frame) != null);
		
		if(layoutIncludesMenuFrame) {
			// In fixed mode the behind view is only an empty placeholder, since the real menu
			// frame is in the content layout.
			View v = new View(this);
			setBehindContentView(v);
		}
		else {
			int menuLayoutResource = getMenuLayoutResource();
			setBehindContentView(menuLayoutResource);
		}
		slideMenuFragment = initializeSlideMenuFragment();
		// menu_frame is found either in the content layout or in the inflated slide_menu_frame
		// layout.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, slideMenuFragment, "slideMenuFragment").commit();
		
		
		SlidingMenu sm = getSlidingMenu();
		if(layoutIncludesMenuFrame) {
			// Fixed mode turns off every way of opening the sliding panel: no sliding, no touch
			// area and zero behind width.
			sm.setSlidingEnabled(false);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			sm.setBehindWidth(0);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		else {
			sm.setSlidingEnabled(true);
			sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			sm.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
			sm.setFadeDegree(0.35f);
			sm.setShadowDrawable(R.drawable.slide_shadow);
			sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Set before configureActionBarIcon, so getActionBarIconRes can see the chosen mode.
		layoutHasBeenLoaded = true;
		configureActionBarIcon();
		
		if(savedInstanceState != null) {
			// Only the tag is restored here. The fragment itself is chosen in onResume.
			currentFragmentTag = savedInstanceState.getInt(KEY_CURRENT_FRAGMENT_TAG, 0);
		}
	}
	
	@Override public void onResume() {
		super.onResume();
		// A fragment is chosen only when none is current. Only the MAX_VALUE marker falls back to
		// tag 0. A tag restored in onCreate has no fragment yet, so it stops counting as current.
		if(getCurrentFragment() == null) {
			if(currentFragmentTag == Integer.MAX_VALUE) {
				switchToFragment(0);
			} else {
				int tag = currentFragmentTag;
				currentFragmentTag = -1;
				switchToFragment(tag);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		fragments.clear();
		super.onDestroy();
	}
	
	@Override
	public int getActionBarIconRes() {
		int res = super.getActionBarIconRes();
		// Example: in sliding mode, when super returns 0, the icon becomes slide_icon. In fixed
		// mode it stays 0.
		if(res == 0 && layoutHasBeenLoaded) {
			if(!layoutIncludesMenuFrame) {
				res = R.drawable.slide_icon;
			}
		}
		return res;
	}
	
	@Override public boolean actionBarHomeAsUpButton() {
		return false;
	}
	
	@Override
	public boolean actionBarHomeEnabled() {
		return !layoutIncludesMenuFrame;
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// The helper's state and the current tag are written before super saves the rest.
    	helper.onSaveInstanceState(outState);
    	outState.putInt(KEY_CURRENT_FRAGMENT_TAG, currentFragmentTag);
        super.onSaveInstanceState(outState);
    }
	
	@Override
	public int getLayoutResource() {
		return R.layout.slide_content_frame;
	}
	
	protected SlideMenuFragment initializeSlideMenuFragment() {
		return new SlideMenuFragment();
	}
	
	protected int getMenuLayoutResource() {
		return R.layout.slide_menu_frame;
	}

	protected SlideMenuAdapter.Entry getMenuEntry(int tag) {
		return slideMenuFragment.getMenuEntry(tag);
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current fragment, if any, gets the first chance to handle the item.
        boolean processed = getCurrentFragment() != null && getCurrentFragment().onOptionsItemSelected(item);
    	
        if(!processed) {
	    	// The home button opens and closes the menu only in sliding mode.
	    	if (!layoutIncludesMenuFrame && item.getItemId() == android.R.id.home) {
        		toggle();
        		processed = true;
	        } else {
	        	processed = super.onOptionsItemSelected(item);
	        }
        }
        
        return processed;
    }
    
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		helper.onPostCreate(savedInstanceState);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(justCreated) {
			// Runs once per activity instance and shows the menu without animation.
			helper.getSlidingMenu().showMenu(false);
			justCreated = false;
		}
	}

	/**
	 * Looks the view up in the activity first, then in the sliding menu helper.
	 */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return helper.findViewById(id);
	}

	@Override
	public void setContentView(int id) {
		// Every setContentView variant ends in the three-argument one, which also registers the
		// view with helper as the above view.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		helper.registerAboveContentView(v, params);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		// The behind view goes only to helper, not to the activity's own content.
		helper.setBehindContentView(v, params);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return helper.getSlidingMenu();
	}

	@Override
	public void toggle() {
		helper.toggle();
	}

	@Override
	public void showContent() {
		helper.showContent();
	}

	@Override
	public void showMenu() {
		helper.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		helper.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		helper.setSlidingActionBarEnabled(b);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// helper gets the key first; super sees it only if helper did not handle it.
		boolean handled = helper.onKeyUp(keyCode, event);
		if(!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}
	
	protected boolean switchToFragment(int tag) {
		boolean switched = false;
		// Returns false when the tag is already current or when initializeFragment returns null.
		// Example: tag 2 is current and 3 was never built, so switchToFragment(3) calls
		// initializeFragment(3), caches it, hides 2, adds 3, then sets the tag to 3 and closes the
		// menu.
		if(tag != currentFragmentTag) {
			NudgeFragment exitingFragment = getCurrentFragment();
			NudgeFragment enteringFragment = fragments.get(tag);
			boolean enteringFragmentJustCreated = false;
			
			// Fragments that report themselves destroyed are rebuilt, not shown again.
			if(enteringFragment == null || enteringFragment.isDestroyed()) {
				enteringFragment = initializeFragment(tag);
				fragments.put(tag, enteringFragment);
				enteringFragmentJustCreated = true;
			}
			
			if(enteringFragment != null) {
				executeFragmentTransaction(exitingFragment, enteringFragment, enteringFragmentJustCreated);
				currentFragmentTag = tag;
				setCurrentFragment(enteringFragment);
				
				configureActionBar();
				// Closes the sliding menu, so the new content is visible after a tap.
				getSlidingMenu().showContent();
				switched = true;
			}
		}
		return switched;
	}
	
	protected void executeFragmentTransaction(NudgeFragment exitingFragment, NudgeFragment enteringFragment, boolean enteringFragmentJustCreated) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The old fragment is hidden rather than removed, so it stays in the manager with its
		// views for a later show.
		if(exitingFragment != null) {
			ft.hide(exitingFragment);
		}
		if(enteringFragmentJustCreated) {
			ft.add(R.id.content_frame, enteringFragment, enteringFragment.getTag());
		} else {
			ft.show(enteringFragment);
		}
		ft.commit();
	}
	
	@Override public void onLowMemory() {
		super.onLowMemory();
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Removes every cached fragment from the manager except the current one and those already
		// destroyed. All are removed in one transaction.
		for(int i=0; i<fragments.size(); ++i) {
			int key = fragments.keyAt(i);
			NudgeFragment fragment = fragments.get(key);
			if(fragment != getCurrentFragment() && !fragment.isDestroyed()) {
				ft.remove(fragment);
			}
		}
		ft.commit();
	}
	
	public void slideMenuEntryChoosen(SlideMenuAdapter.Entry entry) {
		// Entries tagged MAX_VALUE do nothing. Tapping the current entry only toggles the menu.
		if(entry.tag != Integer.MAX_VALUE) {
			if(entry.tag != currentFragmentTag) {
				switchToFragment(entry.tag);
			} else {
				toggle();
			}
		}
	}

	protected boolean removeFragment(NudgeFragment fragment) {
		boolean removed;
		int index = fragments.indexOfValue(fragment);
		// Fragments that are not in the cache are left alone, and false is returned.
		if(index >= 0) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
			if(getCurrentFragment() == fragment) {
				setCurrentFragment(null);
				// -1 marks that no fragment is current, so a later switchToFragment with any real
				// tag goes ahead.
				currentFragmentTag = -1;
			}
			int key = fragments.keyAt(index);
			fragments.remove(key);
			removed = true;
		} else {
			removed = false;
		}
		return removed;
	}
}
