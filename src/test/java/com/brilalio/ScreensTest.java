/*
 * Drives each screen base class of the library through Robolectric activities. Small subclasses
 * supply Page fragments that display their own title, so each test can check both the container's
 * visible text and the action bar. Three shared helpers support every test: shown walks a view
 * tree for the first visible text, idle runs the main-looper tasks already queued, and up reads
 * the home-as-up flag. Each navigation step is followed by idle, so that work posted to the main
 * looper has run before the assertions look at the screen.
 */
package com.brilalio;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.brilalio.utils.R;
import com.brilalio.view.SlideMenuAdapter;
import com.brilalio.view.SlideMenuAdapter.Entry;
import com.brilalio.view.SlideMenuListItemView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.weltalor.ui.iconifiedMainMenuList.MainMenuAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** Shows its title. */
	public static class Page extends NudgeFragment {
		/**
		 * The title travels in the arguments Bundle under EXTRA_KEY_TITLE, where getActionBarTitle
		 * reads it back. Arguments, unlike constructor parameters, are restored when Android
		 * re-creates the fragment after a restart.
		 */
		static Page of(String title) {
			Page p = new Page();
			Bundle b = new Bundle();
			b.putString(EXTRA_KEY_TITLE, title);
			p.setArguments(b);
			return p;
		}
		/**
		 * The whole view is one TextView holding the title, so shown on a container returns
		 * exactly the page's title, e.g. "Two" for Page.of("Two").
		 */
		@Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
			TextView v = new TextView(getActivity());
			v.setText(getActionBarTitle());
			return v;
		}
	}

	/** The text of the first visible TextView. */
	static String shown(View v) {
		// A hidden view ends its branch with null, so a fragment whose view is GONE or INVISIBLE
		// never counts as shown.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView) return ((TextView)v).getText().toString();
		String s = null;
		// Children are searched depth-first, in order, and the loop stops at the first non-null
		// result. For a plain View that is neither TextView nor ViewGroup, the condition fails at
		// once and the result stays null.
		for (int i = 0; v instanceof ViewGroup && s == null && i < ((ViewGroup)v).getChildCount(); i++) s = shown(((ViewGroup)v).getChildAt(i));
		return s;
	}

	/**
	 * Runs the tasks already queued on the main looper, such as posted fragment transactions,
	 * without moving its clock.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * The flag is tested by masking DISPLAY_HOME_AS_UP out of the action bar's display options.
	 */
	static boolean up(NudgeActivity a) {
		return (a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
	}

	public static class Nav extends NavigationActivity {
		/**
		 * Page "One" is the root of the navigation stack, so popping never goes below it.
		 */
		@Override protected NudgeFragment getInitialFragment() { return Page.of("One"); }
	}

	@Test public void navigationPushesAndPops() {
		Nav a = Robolectric.buildActivity(Nav.class).setup().get();
		View content = a.findViewById(R.id.container);
		assertEquals("One", shown(content));
		// Both pushes are queued before idle runs them in order, which leaves Three on top: the
		// stack is One, Two, Three.
		a.getNavigationFragment().pushFragment(Page.of("Two"));
		a.getNavigationFragment().pushFragment(Page.of("Three"));
		idle();
		assertEquals("Three", a.getTitle());
		assertEquals("Three", shown(content));
		assertTrue(up(a));
		// A true result means the activity consumed back by popping Three instead of finishing.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
		idle();
		assertEquals("Two", shown(content));
		// The home item pops as well: from Two it reaches the root One, where the up flag is
		// cleared.
		shadowOf(a).clickMenuItem(android.R.id.home);
		idle();
		assertEquals("One", a.getTitle());
		assertEquals("One", shown(content));
		assertFalse(up(a));
	}

	public static class Tabs extends TabActivity {
		/**
		 * Two tabs titled T0 and T1 whose pages are titled P0 and P1, so the activity title
		 * reveals which page is current.
		 */
		@Override protected TabAdapter initializeTabAdapter() {
			return new TabAdapter(this) {
				@Override public int getCount() { return 2; }
				@Override public CharSequence getPageTitle(int p) { return "T" + p; }
				@Override public NudgeFragment initializeFragment(int p) { return Page.of("P" + p); }
			};
		}
	}

	@Test public void tabsAndPagesInStep() {
		// An initial tab of 1 must start both the tab bar and the pager on the second entry.
		Intent i = new Intent().putExtra(TabActivity.EXTRA_KEY_INITIAL_TAB, 1);
		Tabs a = Robolectric.buildActivity(Tabs.class, i).setup().get();
		ActionBar bar = a.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("T1", bar.getTabAt(1).getText());
		assertEquals(1, a.viewPager.getCurrentItem());
		assertEquals("P1", a.getTitle());
		// Selecting a tab moves the pager, and further down, moving the pager selects the tab, so
		// the two stay in step both ways while the title follows the page.
		bar.selectTab(bar.getTabAt(0));
		idle();
		assertEquals(0, a.viewPager.getCurrentItem());
		assertEquals("P0", a.getTitle());
		a.viewPager.setCurrentItem(1);
		idle();
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals("P1", a.getTitle());
	}

	public static class Dropdown extends DropdownNavigationActivity {
		@Override protected MainMenuAdapter initializeMenuAdapter() {
			// Entries A and B; entry i shows the page titled F followed by i.
			return new MainMenuAdapter(this, new int[] {0, 0}, new String[] {"A", "B"});
		}
		@Override protected NudgeFragment initializeFragment(int i) { return Page.of("F" + i); }
	}

	@Test public void dropdownSwitchesFragments() {
		Dropdown a = Robolectric.buildActivity(Dropdown.class).setup().get();
		idle();
		// The first entry is selected at start, so F0 shows without any choice being made.
		assertEquals("F0", shown(a.findViewById(R.id.container)));
		a.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		assertEquals("F1", shown(a.findViewById(R.id.container)));
	}

	static FragmentPagerAdapter pages(FragmentManager fm) {
		// Three pages G0 to G2, titled Title0 to Title2. The activity passes its own fragment
		// manager and the fragment passes its child manager, which decides who owns the pages.
		return new FragmentPagerAdapter(fm) {
			@Override public int getCount() { return 3; }
			@Override public Fragment getItem(int p) { return Page.of("G" + p); }
			@Override public CharSequence getPageTitle(int p) { return "Title" + p; }
		};
	}

	public static class Pages extends PagerActivity {
		@Override public FragmentPagerAdapter initializePagerAdapter() { return pages(getSupportFragmentManager()); }
		@Override protected void onSaveInstanceState(Bundle out) {
			// The superclass state is written first, so the current page stored under
			// KEY_INITIAL_INDEX is the value kept if both write that key.
			super.onSaveInstanceState(out);
			out.putInt(KEY_INITIAL_INDEX, pagerMixin.getCurrentPage());
		}
	}

	@Test public void pagerActivityPagesAndKeepsItsPage() {
		ActivityController<Pages> c = Robolectric.buildActivity(Pages.class).setup();
		assertEquals("G0", shown(c.get().pagerMixin.getViewPager().getChildAt(1)));
		c.get().pagerMixin.getViewPager().setCurrentItem(2);
		idle();
		assertEquals(2, c.get().pagerMixin.getCurrentPage());
		// Child 1 of a PagerTitleStrip is its middle text, the title of the current page.
		assertEquals("Title2", shown(c.get().pagerMixin.getTitleStrip().getChildAt(1)));
		// FragmentPagerAdapter tags each fragment it adds as android:switcher:<pager id>:<item
		// id>. This checks that getCurrentFragment returns the very fragment the adapter created
		// for page 2.
		assertSame(c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2"), c.get().pagerMixin.getCurrentFragment());
		// recreate goes through onSaveInstanceState, so the index 2 saved there reopens the same
		// page.
		assertEquals(2, c.recreate().get().pagerMixin.getViewPager().getCurrentItem());
	}

	public static class PagesFragment extends PagerFragment {
		/**
		 * The pages live inside this fragment, hence the child fragment manager.
		 */
		@Override public FragmentPagerAdapter initializePagerAdapter() { return pages(getChildFragmentManager()); }
	}

	public static class Host extends FragmentWrapperActivity {
		/**
		 * Hosts PagesFragment whatever the extras. The intent carries KEY_INITIAL_INDEX, and the
		 * fragment is expected to open at that page.
		 */
		@Override public Class<? extends NudgeFragment> getFragmentClass(Bundle extras) { return PagesFragment.class; }
	}

	@Test public void pagerFragmentOpensAtItsInitialPage() {
		Intent i = new Intent().putExtra(PagerFragment.KEY_INITIAL_INDEX, 1);
		ActivityController<Host> c = Robolectric.buildActivity(Host.class, i).setup();
		idle();
		PagesFragment f = (PagesFragment)c.get().getCurrentFragment();
		assertEquals(1, f.pagerMixin.getViewPager().getCurrentItem());
		assertEquals("Title1", shown(f.pagerMixin.getTitleStrip().getChildAt(1)));
		// recreated, and from a state that went through a parcel as when the process is killed
		assertEquals(1, ((PagesFragment)c.recreate().get().getCurrentFragment()).pagerMixin.getViewPager().getCurrentItem());
		Bundle state = new Bundle();
		c.saveInstanceState(state);
		// Writing the saved Bundle into a Parcel and reading it back with this class's loader
		// imitates a restore after the process died. The fragment's state must unparcel before its
		// page index can come back.
		Parcel p = Parcel.obtain();
		state.writeToParcel(p, 0);
		// Rewinds so that readBundle starts at the bytes just written instead of at the end of the
		// parcel.
		p.setDataPosition(0);
		Host b = Robolectric.buildActivity(Host.class, i).setup(p.readBundle(getClass().getClassLoader())).get();
		idle();
		assertEquals(1, ((PagesFragment)b.getCurrentFragment()).pagerMixin.getViewPager().getCurrentItem());
	}

	public static class Slide extends SlidingFragmentActivity {
		@Override protected NudgeFragment initializeFragment(int tag) { return Page.of("S" + tag); }
		@Override public SlideMenuAdapter<? extends View> initializeMenuListAdapter() {
			// The menu has a header tagged TAG_INVALID, then Home tagged 0 and More tagged 1.
			// initializeFragment receives the tag, so choosing More shows S1.
			return new SlideMenuAdapter<SlideMenuListItemView>(this, Arrays.asList(new Entry(Entry.TAG_INVALID, "Menu", 0, true),
					new Entry(0, "Home", 0), new Entry(1, "More", 0))) {
				@Override protected SlideMenuListItemView initializeView(int p) { return new SlideMenuListItemView(Slide.this, null); }
			};
		}
	}

	@Test public void slidingMenuSwitchesFragments() {
		ActivityController<Slide> c = Robolectric.buildActivity(Slide.class).setup();
		Slide a = c.get();
		idle();
		// The sliding menu is open at start, while the content frame already holds the fragment
		// for tag 0.
		assertTrue(a.getSlidingMenu().isMenuShowing());
		assertEquals("S0", shown(a.findViewById(R.id.content_frame)));
		ListView menu = a.getSlideMenuFragment().getListView();
		assertEquals("More", shown(menu.getChildAt(2)));
		// Row 2 is More (row 0 is the header, row 1 is Home). Clicking it swaps in S1, closes the
		// menu and paints that row in the selected text color.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle();
		assertFalse(a.getSlidingMenu().isMenuShowing());
		assertEquals("S1", shown(a.findViewById(R.id.content_frame)));
		assertEquals(a.getResources().getColor(R.color.slide_menu_text_selected), ((TextView)menu.getChildAt(2).findViewById(R.id.text)).getCurrentTextColor());
		// Home toggles the menu open again.
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// the header switches nothing; the current entry only closes the menu
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle();
		assertEquals("S1", shown(a.findViewById(R.id.content_frame)));
		assertFalse(a.getSlidingMenu().isMenuShowing());
		// The selection is reported as a list position: 2, the row of the current entry.
		assertEquals(2, a.getSlideMenuFragment().getAdapter().getSelectedView());
		// recreated, it shows its fragment again; without one, home still toggles the menu
		Slide b = c.recreate().get();
		idle();
		assertEquals("S1", b.getTitle());
		// Closing the menu first means the check below can only pass if home opens it while no
		// fragment is present.
		b.showContent();
		assertTrue(b.removeFragment(b.getCurrentFragment()));
		shadowOf(b).clickMenuItem(android.R.id.home);
		assertTrue(b.getSlidingMenu().isMenuShowing());
	}
}
