package com.brilalio.mycompany;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.brilalio.NavigationFragment;
import com.brilalio.NudgeFragment;
import com.brilalio.Waiter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test setup: reaches the main screen the way the app does, with the login remembered:
 * InitialLoadActivity loads the company from the server stand-in and opens MainCompanyActivity.
 */
public final class MainScreen {
	public static MainCompanyActivity open() throws Exception {
		server.ContentServer.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("successful_login", true).commit();
		InitialLoadActivity load = Robolectric.buildActivity(InitialLoadActivity.class).setup().get();
		Waiter.until(() -> shadowOf(load).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MainCompanyActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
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
