package com.brilalio.mycompany;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.brilalio.NavigationFragment;
import com.brilalio.NudgeFragment;
import com.brilalio.Waiter;


/** Shared test setup for the feeds' screens: reaches the main screen the way the app does (AppRun). */
public final class MainScreen {
	public static MainCompanyActivity open() throws Exception {
		return AppRun.main();
	}

	public static NavigationFragment nav(MainCompanyActivity main) {
		return (NavigationFragment) main.getCurrentFragment();
	}

	/** Taps item i of a grid or list and returns the fragment then on top of the navigation. */
	public static NudgeFragment tap(MainCompanyActivity main, AdapterView<?> view, int i) {
		view.performItemClick(view.getChildAt(i), i, i);
		Waiter.until(() -> true);
		return nav(main).getTopFragment();
	}

	public static NudgeFragment tapCell(MainCompanyActivity main, int i) {
		return tap(main, (AdapterView<?>) nav(main).getTopFragment().getView().findViewById(R.id.grid), i);
	}

	/** The page fragment at i of a FragmentPagerAdapter whose pager has the id R.id.pager. */
	public static <T extends Fragment> T page(FragmentManager pages, int i) {
		Waiter.until(() -> true);
		return (T) pages.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	public static <T extends View> T find(NudgeFragment fragment, int id) {
		return fragment.getView().findViewById(id);
	}
}
