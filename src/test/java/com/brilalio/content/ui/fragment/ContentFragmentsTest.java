/*
 * Exercises the content fragments under Robolectric by making each one the first fragment of a
 * NavigationActivity, then reading the NavigationFragment's top fragment after the main looper
 * idles. Small subclasses bind a categorized list, a searchable list, a pullable list and a pager
 * to the news and places managers. Each fragment gets its manager name, and any element or
 * category key, in an arguments Bundle built by args. Host reads its first fragment from a static
 * field, so host has to set that field before building the activity, and every test goes through
 * it.
 */
package com.brilalio.content.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilalio.NavigationActivity;
import com.brilalio.NavigationFragment;
import com.brilalio.NudgeApplication;
import com.brilalio.NudgeFragment;
import com.brilalio.Waiter;
import com.brilalio.content.IContentManager;
import com.brilalio.content.LibApp;
import com.brilalio.content.News;
import com.brilalio.content.Places;
import com.brilalio.content.ui.CategorizedContentAdapter;
import com.brilalio.content.ui.IContentAdapter;
import com.brilalio.content.ui.Row;
import com.brilalio.content.ui.SearchableContentAdapter;
import com.brilalio.utils.R;
import com.brilalio.view.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApp.class)
public class ContentFragmentsTest {
	/**
	 * first is static because Robolectric builds the activity from its class alone; host sets it
	 * just before each build.
	 */
	public static class Host extends NavigationActivity {
		static NudgeFragment first;
		@Override protected NudgeFragment getInitialFragment() { return first; }
	}

	/**
	 * Generic in the manager so one detail fragment serves both the places and the news tests;
	 * loadViews casts the root of the single TextView layout and shows the summary once the base
	 * call has set element.
	 */
	public static class Detail<M extends IContentManager<News.Item>> extends ContentDetailFragment<News.Item, M> {
		@Override public int getLayoutResource() { return android.R.layout.simple_list_item_1; }
		@Override protected void loadViews(View view, Bundle arguments) {
			super.loadViews(view, arguments);
			((TextView) view).setText(element.getSummary());
		}
	}

	/**
	 * A category row opens another Cats for that category, and an element row opens a Detail. Both
	 * new fragments are given the places manager name, so they read the same data.
	 */
	public static class Cats extends CategorizedContentListFragment<News.Item, Places.Cat, Places, Row<News.Item>, Row<Places.Cat>, Cats, Detail<Places>> {
		@Override protected CategorizedContentAdapter<News.Item, Places.Cat, Places, Row<News.Item>, Row<Places.Cat>> initializeAdapter() {
			// The adapter gets the fragment's current category, so a Cats built for one category
			// lists only what lies in it; category rows and element rows are both plain Rows.
			return new CategorizedContentAdapter<News.Item, Places.Cat, Places, Row<News.Item>, Row<Places.Cat>>(getActivity(), manager, category) {
				@Override protected Row<News.Item> initializeElementView(int position) { return new Row<News.Item>(context); }
				@Override protected Row<Places.Cat> initializeCategoryView(int position) { return new Row<Places.Cat>(context); }
			};
		}
		@Override protected Cats getCategoryFragment(Places.Cat category) {
			Cats f = args(new Cats(), "places");
			// The category's index path is what the new fragment uses to find its category again
			// in the manager.
			f.getArguments().putIntArray(EXTRA_KEY_CATEGORY_INDEX_PATH, category.getIndexPath());
			return f;
		}
		@Override protected Detail<Places> getElementFragment(News.Item element) {
			Detail<Places> f = args(new Detail<Places>(), "places");
			// The element's title is passed as its unique id; the pager tests likewise reach the
			// second news item through its title.
			f.getArguments().putSerializable("nudge.elementUniqueId", element.title);
			return f;
		}
	}

	public static class Search extends ContentDisplaySearchableListFragment<News.Item, News, Row<News.Item>> {
		@Override protected IContentAdapter<News.Item, News, Row<News.Item>> initializeAdapter() {
			return new SearchableContentAdapter<News.Item, News, Row<News.Item>>(getActivity(), manager) {
				@Override protected Row<News.Item> initializeElementView(int position) { return new Row<News.Item>(context); }
				// Copies all elements and, for each term, drops those whose lowercased title lacks
				// the lowercased term, so an element is kept only if it matches every term. A
				// terms array with no entries removes nothing.
				@Override protected List<News.Item> performSearch(String[] terms) {
					List<News.Item> found = new ArrayList<News.Item>(manager.allElements());
					for (String term : terms) found.removeIf(item -> !item.title.toLowerCase().contains(term.toLowerCase()));
					return found;
				}
			};
		}
		/**
		 * Sends every search request straight to the adapter and ignores removeFocus.
		 */
		@Override public void searchRequested(SearchView view, String[] terms, boolean removeFocus) {
			((SearchableContentAdapter<?, ?, ?>) listAdapter).showSearch(terms);
		}
	}

	/**
	 * Uses the manager named broken, which its test loads from local data first; the detail
	 * fragments it opens use that same manager and get the clicked position as the element index.
	 */
	public static class PullList extends PullableContentListFragment<News.Item, News, Row<News.Item>, Detail<News>> {
		@Override protected IContentAdapter<News.Item, News, Row<News.Item>> initializeAdapter() { return Row.adapter(getActivity(), manager); }
		@Override protected Detail<News> getDetailFragment(int position) {
			Detail<News> f = args(new Detail<News>(), "broken");
			f.getArguments().putInt("nudge.elementIndex", position);
			return f;
		}
	}

	/**
	 * Each page is a fresh Detail with no arguments of its own.
	 */
	public static class Pages extends ContentPagerFragment<News.Item, News, Detail<News>> {
		@Override protected Detail<News> initializeContentFragment(int position) { return new Detail<News>(); }
	}

	/**
	 * Replaces any arguments the fragment had; callers may then add more keys through
	 * getArguments().
	 */
	static <F extends NudgeFragment> F args(F fragment, String manager) {
		Bundle arguments = new Bundle();
		arguments.putString("nudge.manager", manager);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * The activity's current fragment is cast to the NavigationFragment that holds the pushed
	 * fragment, and the idle lets its pending work finish before the caller reads
	 * getTopFragment().
	 */
	static NavigationFragment host(NudgeFragment first) {
		Host.first = first;
		NavigationFragment nav = (NavigationFragment) Robolectric.buildActivity(Host.class).setup().get().getCurrentFragment();
		idle();
		return nav;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(NudgeFragment detail) {
		return ((TextView) detail.getView().findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * The top level lists the two categories. Clicking index 1 pushes a Cats for the second one,
	 * and clicking that list's only element row, index 0, pushes a Detail showing the element's
	 * summary.
	 */
	@Test public void categorizedListOpensACategoryThenAnElementInIt() throws Exception {
		LibApp.loaded("places");
		NavigationFragment nav = host(args(new Cats(), "places"));
		Cats all = (Cats) nav.getTopFragment();
		assertEquals("[Munich, Berlin]", Row.texts(all.listView));
		Row.click(all.listView, 1);
		idle();
		Cats berlin = (Cats) nav.getTopFragment();
		assertEquals("Berlin", berlin.category.getSummary());
		assertEquals("[Example Company wins design award]", Row.texts(berlin.listView));
		Row.click(berlin.listView, 0);
		idle();
		assertEquals("Example Company wins design award", text(nav.getTopFragment()));
	}

	/**
	 * Setting the field's text and idling is enough to run a search; the uppercase SERVICE still
	 * matches because performSearch compares in lowercase. Clearing the field must bring back all
	 * three items.
	 */
	@Test public void searchableListSearchesWhileTyping() throws Exception {
		LibApp.loaded("news");
		Search search = (Search) host(args(new Search(), "news")).getTopFragment();
		TextView field = (TextView) search.searchView.findViewById(R.id.editText);
		field.setText("SERVICE");
		idle();
		assertEquals("[New service hotline]", Row.texts(search.listView));
		field.setText("");
		idle();
		assertEquals("[Open day at our workshop, New service hotline, Example Company wins design award]", Row.texts(search.listView));
	}

	/**
	 * The id given is the second news item's title, so the pager must open at index 1 with that
	 * element as its current one.
	 */
	@Test public void pagerOpensOnTheElementGivenById() throws Exception {
		News news = (News) LibApp.loaded("news");
		Pages pages = args(new Pages(), "news");
		pages.getArguments().putSerializable("nudge.elementUniqueId", "New service hotline");
		Pages shown = (Pages) host(pages).getTopFragment();
		assertEquals(1, shown.pagerMixin.getViewPager().getCurrentItem());
		assertSame(news.elementAt(1), shown.element);
	}

	/**
	 * The broken manager's local data is loaded so the list has rows; its update then ends with
	 * the failure toast.
	 */
	@Test public void pullableListReportsAFailedUpdateAndOpensItsElements() throws Exception {
		LibApp.loaded("news");
		((News) ((NudgeApplication) RuntimeEnvironment.getApplication()).getContentManager("broken")).loadLocalData();
		NavigationFragment nav = host(args(new PullList(), "broken"));
		PullList list = (PullList) nav.getTopFragment();
		// Detaching and reattaching the fragment destroys and rebuilds its view, so the pulls and
		// the indicator below belong to the recreated list.
		nav.getChildFragmentManager().beginTransaction().detach(list).commit();
		idle();
		nav.getChildFragmentManager().beginTransaction().attach(list).commit();
		idle();
		Row.pull(list.listView);
		View indicator = ((ViewGroup) list.listView.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		Waiter.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("The content could not be updated.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, indicator.getVisibility());
		// With no active network the next pull starts no update.
		shadowOf((ConnectivityManager) list.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Row.pull(list.listView);
		assertEquals("a pull that starts no update ends at once", View.GONE, indicator.getVisibility());
		// Row.click counts the pull header at index 0, so position 3 is the third element, and the
		// pushed detail must show its summary.
		Row.click(list.listView, 3);
		idle();
		assertEquals("Example Company wins design award", text(nav.getTopFragment()));
	}
}
