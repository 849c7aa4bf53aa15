/*
 * Drives the content activities under Robolectric through small subclasses that bind them to the
 * loaded news and places managers: a plain list, a pullable list, a detail screen, a pager and a
 * category screen. Each test builds its activity from an intent whose extras name the manager and,
 * where needed, an element or a category. It then runs the main looper idle so posted work is done
 * before any check. Rows are read, clicked and dragged through the static helpers of Row. The pull
 * test also switches the shadow network state and waits for the update toast through Waiter.
 */
package com.brilalio.content.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager;
import com.brilalio.content.LibApp;
import com.brilalio.content.News;
import com.brilalio.content.Places;
import com.brilalio.content.ui.IContentAdapter;
import com.brilalio.content.ui.Row;
import com.brilalio.content.ui.fragment.ContentDetailFragment;
import com.brilalio.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.weltalor.download.Download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApp.class)
public class ContentActivitiesTest {
	/**
	 * Needs no overrides; both list subclasses name it as their detail screen, so a row click
	 * starts an intent for this class.
	 */
	public static class Detail extends ContentDetailActivity<News.Item, News> {}

	/**
	 * Binds the plain list activity to the Row adapter over the manager field the base class
	 * exposes, and names Detail as the screen that clicked rows open.
	 */
	public static class List extends ContentListActivity<News.Item, News, Row<News.Item>, Detail> {
		@Override protected IContentAdapter<News.Item, News, Row<News.Item>> initializeAdapter() { return Row.adapter(this, manager); }
		@Override protected Class<? extends Detail> getDetailActivityClass() { return Detail.class; }
	}

	/**
	 * Overrides three manager listener callbacks with empty bodies; the pull test only checks the
	 * indicator and the toast that follow a pull.
	 */
	public static class Pull extends PullableContentListActivity<News.Item, News, Row<News.Item>, Detail> {
		@Override protected IContentAdapter<News.Item, News, Row<News.Item>> initializeAdapter() { return Row.adapter(this, manager); }
		@Override protected Class<? extends Detail> getDetailActivityClass() { return Detail.class; }
		@Override public void onContentManagerStartsUpdate(News m) {}
		@Override public void onContentManagerExtraDataStarts(News m) {}
		@Override public void onContentManagerExtraDataDownloadFinished(News m, Download d) {}
	}

	/**
	 * Each page inflates the platform one-line list item layout, whose root is a single TextView,
	 * so loadViews can cast the root and show the element's summary once the base call has run.
	 */
	public static class Page extends ContentDetailFragment<News.Item, News> {
		@Override public int getLayoutResource() { return android.R.layout.simple_list_item_1; }
		@Override protected void loadViews(View view, Bundle arguments) {
			super.loadViews(view, arguments);
			((TextView) view).setText(element.getSummary());
		}
	}

	/**
	 * Creates a fresh Page for every position the pager asks for; the page reads its own element
	 * in loadViews.
	 */
	public static class Pager extends ContentPagerActivity<News.Item, News, Page> {
		@Override protected Page initializeContentFragment(int position) { return new Page(); }
	}

	/**
	 * Has no overrides, so the category and the element come only from the intent extras, as the
	 * category test checks.
	 */
	public static class InCategory extends CategoryContentActivity<News.Item, Places.Cat, Places> {}

	/**
	 * setup() takes the activity through create, start and resume with the given intent, and
	 * idling the main looper then runs what the activity posted, so the returned activity is ready
	 * to be checked.
	 */
	static <A extends ContentActivity<?, ?>> A open(Class<A> type, Intent intent) {
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * The value is the name the application registered a manager under, such as news or places.
	 */
	static Intent with(String manager) {
		return new Intent().putExtra("nudge.manager", manager);
	}

	/**
	 * With no header row, position 1 is the second element. The started intent must therefore give
	 * a Detail whose element is the very same object as news.elementAt(1), and that screen's
	 * action bar must carry the home-as-up flag.
	 */
	@Test public void listShowsTheElementsAndOpensOneInTheDetailActivity() throws Exception {
		News news = (News) LibApp.loaded("news");
		List list = open(List.class, with("news"));
		ListView view = (ListView) list.findViewById(R.id.list);
		assertEquals("[Open day at our workshop, New service hotline, Example Company wins design award]", Row.texts(view));
		Row.click(view, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(Detail.class.getName(), next.getComponent().getClassName());
		Detail detail = open(Detail.class, next);
		assertSame(news.elementAt(1), detail.element);
		assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
	}

	@Test public void pullingTheListUpdatesTheManagerAndEndsTheIndicator() throws Exception {
		server.ContentServer.start();
		ActivityController<Pull> screen = Robolectric.buildActivity(Pull.class, with("news")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Pull pull = screen.get();
		ListView list = (ListView) pull.findViewById(R.id.list);
		assertEquals("[]", Row.texts(list));
		// The first child of the pullable list is its pull header, and that header's first child
		// is the progress indicator whose visibility the test follows.
		View indicator = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		ConnectivityManager connectivity = (ConnectivityManager) pull.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network info the pull starts no update, so the indicator must already be
		// hidden right after the drag.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Row.pull(list);
		assertEquals("a pull that starts no update ends at once", View.GONE, indicator.getVisibility());
		// Restoring the saved network info lets the next pull start a real update: the indicator
		// shows until the toast arrives, then hides, and the rows now hold the three downloaded
		// items.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		Row.pull(list);
		assertEquals(View.VISIBLE, indicator.getVisibility());
		Waiter.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Content updated.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, indicator.getVisibility());
		assertEquals("[Open day at our workshop, New service hotline, Example Company wins design award]", Row.texts(list));

		// After the activity is torn down, a forced update must still reach Ready while the toast
		// count stays at the single toast from the pull.
		screen.pause().stop().destroy();
		assertTrue(pull.manager.update(true));
		Waiter.until(() -> pull.manager.getDownloadStatus() == AbstractUpdatableManager.DownloadStatus.Ready);
		assertEquals("a destroyed list no longer hears its manager", 1, ShadowToast.shownToastCount());
	}

	/**
	 * elementIndex 1 opens the second page. Moving the ViewPager to 2 and idling must make the
	 * activity's element the third item and let page 2 show it. A second pager opened with the
	 * second item's title as its unique id must also land on index 1.
	 */
	@Test public void pagerOpensOnTheGivenElementAndFollowsThePages() throws Exception {
		News news = (News) LibApp.loaded("news");
		Pager pager = open(Pager.class, with("news").putExtra("nudge.elementIndex", 1));
		assertEquals(1, pager.pagerMixin.getViewPager().getCurrentItem());
		assertEquals("New service hotline", page(pager, 1));
		pager.pagerMixin.getViewPager().setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(news.elementAt(2), pager.element);
		assertEquals("Example Company wins design award", page(pager, 2));
		Pager byId = open(Pager.class, with("news").putExtra("nudge.elementUniqueId", "New service hotline"));
		assertEquals(1, byId.pagerMixin.getViewPager().getCurrentItem());
	}

	/**
	 * Finds a page by the tag format the support FragmentPagerAdapter gives its fragments,
	 * android:switcher: followed by the pager id and the position, and reads the single TextView
	 * of that page.
	 */
	static String page(Pager pager, int position) {
		Page page = (Page) pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return ((TextView) page.getView().findViewById(android.R.id.text1)).getText().toString();
	}

	/**
	 * categoryIndexPath {1} selects the second top-level category, and elementIndexInCategory 0
	 * selects that category's first element. That element must be the places manager's third
	 * element overall, elementAt(2).
	 */
	@Test public void categoryActivityFindsItsCategoryAndTheElementInIt() throws Exception {
		Places places = (Places) LibApp.loaded("places");
		InCategory screen = open(InCategory.class, with("places").putExtra("nudge.categoryIndexPath", new int[] { 1 })
				.putExtra("nudge.elementIndexInCategory", 0));
		assertEquals("Berlin", screen.category.getSummary());
		assertSame(places.elementAt(2), screen.element);
	}
}
