// Stand-in for the SlidingMenu library's activity helper, which can't be had here: it holds the
// activity's SlidingMenu and, in onPostCreate, moves the activity's content into it.
package com.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {
	private static final String KEY_MENU_SHOWING = "SlidingActivityHelper.menuShowing";
	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View contentView;
	private boolean slidingActionBar;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	/** Moves the content view (or, with a sliding action bar, the window's whole view) above the menu. */
	public void onPostCreate(Bundle savedInstanceState) {
		ViewGroup parent;
		View above;
		if (slidingActionBar) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
			above = parent.getChildAt(0);
		} else {
			above = contentView;
			parent = (ViewGroup) above.getParent();
		}
		ViewGroup.LayoutParams params = above.getLayoutParams();
		parent.removeView(above);
		slidingMenu.setContent(above, params);
		parent.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_SHOWING)) {
			slidingMenu.showMenu(false);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_SHOWING, slidingMenu.isMenuShowing());
	}

	/** Finds views of the menu (before onPostCreate it is not yet in the activity's window). */
	public View findViewById(int id) {
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		contentView = v;
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		slidingMenu.setMenu(v, params);
	}

	/** Takes effect when called before onPostCreate. */
	public void setSlidingActionBarEnabled(boolean b) {
		slidingActionBar = b;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		if (slidingMenu.isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu(true);
	}

	/** The stand-in has no secondary (right-hand) menu, so there is nothing to show. */
	public void showSecondaryMenu() { }

	/** Back closes an open menu. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
