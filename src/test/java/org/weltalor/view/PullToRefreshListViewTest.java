package org.weltalor.view;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private final PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
	private int refreshes;

	{
		list.setOnRefreshListener(() -> refreshes++);
	}

	/** Pulls the list down from its top by distance pixels (the threshold is 60 dp of pull, half the finger's way). */
	private void pull(float distance) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : distance, 0);
			list.onTouchEvent(e);
			e.recycle();
		}
	}

	/** A pull past the threshold refreshes once; a short pull or a pull during the refresh does not. */
	@Test public void pullRefreshesOnce() {
		pull(100);
		assertEquals(0, refreshes);
		pull(300);
		assertEquals(1, refreshes);
		pull(300);
		assertEquals(1, refreshes);
		list.onRefreshComplete();
		pull(300);
		assertEquals(2, refreshes);
	}

	@Test public void disabledPullDoesNotRefresh() {
		list.setPullEnabled(false);
		pull(300);
		assertEquals(0, refreshes);
	}
}
