/*
 * Checks the generic list classes with string models shown in plain TextViews: a list activity, a
 * pullable list activity, and a list fragment inside a NavigationActivity. rows joins the text of
 * the TextView children, so two rows a and b read as ab. The pull test sends real touch sequences
 * through dispatchTouchEvent. It then measures and lays out the list again before reading rows,
 * since each refresh adds a model.
 */
package com.brilalio.list;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalio.NavigationActivity;
import com.brilalio.NudgeFragment;
import com.brilalio.utils.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Arrays.asList gives a fixed-size list, so Pullable copies it into its own ArrayList before
	 * adding to it.
	 */
	static final List<String> MODELS = Arrays.asList("a", "b");

	static NudgeListAdapter<String, View> adapter(final android.content.Context c, List<String> models) {
		return new NudgeListAdapter<String, View>(c, models) {
			@Override protected View initializeView(int position) { return new TextView(c); }
			@Override protected void configureView(View view, int position, String model) { ((TextView)view).setText(model); }
		};
	}

	/**
	 * Joins texts with no separator and skips any child that is not a TextView.
	 */
	static String rows(ListView list) {
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i) instanceof TextView) s += ((TextView)list.getChildAt(i)).getText();
		}
		return s;
	}

	public static class Plain extends NudgeListActivity<String, TextView> {
		int clicked = -1;
		@Override protected List<String> getModels() { return MODELS; }
		@Override protected NudgeListAdapter<String, View> initializeAdapter(List<String> models) { return adapter(this, models); }
		@Override public void onItemClick(AdapterView<?> p, View v, int position, long id) { clicked = position; }
	}

	@Test public void listActivityShowsItsModels() {
		Plain a = Robolectric.buildActivity(Plain.class).setup().get();
		assertEquals("ab", rows(a.listView));
		// Clicking the second child must pass position 1 through to onItemClick.
		a.listView.performItemClick(a.listView.getChildAt(1), 1, 1);
		assertEquals(1, a.clicked);
	}

	public static class Pullable extends NudgePullableListActivity<String, View> {
		final List<String> models = new ArrayList<String>(MODELS);
		@Override protected List<String> getModels() { return models; }
		@Override protected NudgeListAdapter<String, View> initializeAdapter(List<String> models) { return adapter(this, models); }
		@Override public void onItemClick(AdapterView<?> p, View v, int position, long id) { }
		/**
		 * Each refresh appends c and then calls the base refresh.
		 */
		@Override public void onRefresh() { models.add("c"); super.onRefresh(); }
	}

	@Test public void pullingRefreshesTheList() {
		Pullable a = Robolectric.buildActivity(Pullable.class).setup().get();
		assertEquals("ab", rows(a.listView));
		// Each pull is a down near the top, two moves down to y 400 and an up. The second pull
		// adds another c only if the first refresh ended, so the rows must read abcc.
		for (int pulls = 0; pulls < 2; pulls++) {
			long t = SystemClock.uptimeMillis();
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
			a.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		}
		// Measuring and laying out make the list take its children from the adapter again, so rows
		// sees the added models.
		a.listView.measure(0, 0);
		a.listView.layout(0, 0, 480, 800);
		assertEquals("the refresh ended, so the list can be pulled again", "abcc", rows(a.listView));
	}

	// The example of the README
	public static class NewsActivity extends NavigationActivity {
		@Override protected NudgeFragment getInitialFragment() {
			return new HeadlinesFragment();
		}

		/**
		 * Supplies its row views directly through initializeView and configureView, with no
		 * separate adapter class.
		 */
		public static class HeadlinesFragment extends NudgeListFragment<String, View> {
			@Override protected List<String> getModels() { return Arrays.asList("Opening", "Results"); }
			@Override protected View initializeView(int position) { return new TextView(getActivity()); }
			@Override protected void configureView(View row, int position, String headline) {
				((TextView)row).setText(headline);
			}
			@Override public void onItemClick(AdapterView<?> list, View row, int position, long id) { }
		}
	}

	@Test public void listFragmentShowsItsModels() {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// Idling the main looper lets pending work finish before the list is looked up.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("OpeningResults", rows((ListView)a.findViewById(R.id.list)));
	}
}
