/*
 * Exercises the view-change animators and PeriodicAnimator against the Robolectric main looper,
 * whose clock idle(millis) moves forward so that timed callbacks run without real waiting. A
 * shared listener records each callback name in log and applies the animations to one TextView, so
 * every test can compare the callback order as a single string. The sequential animator runs out,
 * change and in one after another. The parallel one fires out, change and in at start, and
 * finishes once both animations have ended.
 */
package com.brilalio.animation;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilalio.utils.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// PeriodicAnimator reads the wall clock: instrumented, it reads the looper's clock, which idleFor moves
@org.robolectric.annotation.Config(instrumentedPackages = "com.brilalio.animation.PeriodicAnimator")
public class AnimationsTest {
	final Activity activity = Robolectric.setupActivity(Activity.class);
	final TextView view = new TextView(activity);
	final List<String> log = new ArrayList<String>();
	/**
	 * The out and in callbacks start the animation on the view, and change sets the text to "new".
	 * In the first test, the view's own animation ends then drive the animator forward.
	 */
	final ViewChangeAnimator.Listener listener = new ViewChangeAnimator.Listener() {
		public void onViewChangeAnimatorStarts(ViewChangeAnimator a) { log.add("starts"); }
		public void onViewChangeAnimatorStartOutAnimation(Animation a) { log.add("out"); view.startAnimation(a); }
		public void onViewChangeAnimatorRequestsChange(ViewChangeAnimator a) { log.add("change"); view.setText("new"); }
		public void onViewChangeAnimatorStartInAnimation(Animation a) { log.add("in"); view.startAnimation(a); }
		public void onViewChangeAnimatorFinishes(ViewChangeAnimator a) { log.add("finishes"); }
	};

	static void idle(long millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

	@Test public void viewChangesBetweenAnimations() {
		activity.setContentView(view);
		SequentialViewChangeAnimator a = new SequentialViewChangeAnimator(listener, activity, R.anim.fade_out, R.anim.fade_in);
		assertTrue(a.start());
		// A second start while the animator is running is refused.
		assertFalse(a.start());
		// Enough looper time for both fade resources to end, judging by the finishes entry
		// expected in the log.
		idle(1000);
		assertEquals("[starts, out, change, in, finishes]", log.toString());
		assertEquals("new", view.getText().toString());
		assertFalse(a.isRunning());
	}

	@Test public void animatorOrders() {
		Animation out = new android.view.animation.AlphaAnimation(1, 0), in = new android.view.animation.AlphaAnimation(0, 1);
		// Built from plain Animation objects that no view runs, so the test ends them by calling
		// onAnimationEnd by hand.
		SequentialViewChangeAnimator s = new SequentialViewChangeAnimator(listener, out, in);
		s.start();
		assertEquals("[starts, out]", log.toString());
		s.onAnimationEnd(out);
		assertEquals("[starts, out, change, in]", log.toString());
		s.onAnimationEnd(in);
		// Ending in a second time adds no second finishes.
		s.onAnimationEnd(in);
		assertEquals("[starts, out, change, in, finishes]", log.toString());
		log.clear();
		ParallelViewChangeAnimator p = new ParallelViewChangeAnimator(listener, out, in);
		assertTrue(p.start());
		assertEquals("[starts, out, change, in]", log.toString());
		// With only in ended, the parallel animator is still running and refuses start. Finishes
		// waits for out as well, and after that start succeeds again.
		p.onAnimationEnd(in);
		assertFalse(p.start());
		p.onAnimationEnd(out);
		assertEquals("[starts, out, change, in, finishes]", log.toString());
		assertTrue(p.start());
	}

	/**
	 * Counts how often it fires and asks to fire every interval milliseconds.
	 */
	static class Task implements PeriodicAnimator.PeriodicallyAnimated {
		final long interval;
		int count;
		Task(long interval) { this.interval = interval; }
		public void startPeriodicAnimation() { count++; }
		public long getPeriodicAnimationInterval() { return interval; }
	}

	@Test public void periodicIntervals() {
		// 100 is the minimum delay between passes, per the comment in periodicIntervals.
		PeriodicAnimator p = new PeriodicAnimator(100);
		Task slow = new Task(1000), fast = new Task(10);
		p.addTask(slow);
		p.addTask(fast);
		p.setRunning(true);
		// Passes at 100 through 900 ms give fast 9 firings, although it asks for one every 10 ms.
		// Slow's 1000 ms interval has not yet passed.
		idle(950);
		assertEquals(0, slow.count);
		assertEquals(9, fast.count); // never more often than the minimum delay
		idle(250);
		// By 1200 ms, slow's interval has passed once.
		assertEquals(1, slow.count);
		int fired = fast.count;
		// Once stopped, no task fires, even across 2000 ms.
		p.setRunning(false);
		idle(2000);
		assertEquals(1, slow.count);
		assertEquals(fired, fast.count);
	}

	@Test public void aTaskDueAtAPassFiresWithinTheMinimumDelay() {
		PeriodicAnimator p = new PeriodicAnimator(100);
		// the map visits tasks by hash: the one due at the pass first, then the later one
		Task due = new Task(512) { public int hashCode() { return 0; } }, later = new Task(3000) { public int hashCode() { return 1; } };
		p.addTask(due);
		p.addTask(later);
		p.setRunning(true);
		// With passes every 100 ms, due's 512 ms falls between the passes at 500 and 600. It must
		// still fire once by 700 ms, even though the pass reaches the later task after it.
		idle(700);
		assertEquals(1, due.count);
	}

	@Test public void periodicSingleActionPerInterval() {
		PeriodicAnimator p = new PeriodicAnimator(100);
		// At most one task fires per pass. Both 500 ms tasks are due at the 600 ms pass, but only
		// one fires then and the other fires at the next pass.
		p.setSingleActionPerInterval(true);
		Task a = new Task(500), b = new Task(500);
		p.setRunning(true);
		p.addTask(a);
		p.addTask(b);
		idle(650);
		assertEquals(1, a.count + b.count);
		idle(100);
		assertEquals(1, a.count);
		assertEquals(1, b.count);
	}

	@Test public void heightAnimations() {
		FrameLayout f = new FrameLayout(activity);
		f.addView(view, new FrameLayout.LayoutParams(100, 50));
		activity.setContentView(f);
		// The view becomes visible at once and its layout height animates to the last argument,
		// 120. Collapsing animates the height to 0 and then sets the view GONE.
		CommonAnimations.ExpandVertical(view, 300, 120);
		assertEquals(View.VISIBLE, view.getVisibility());
		idle(400);
		assertEquals(120, view.getLayoutParams().height);
		CommonAnimations.CollapseVertical(view, 300);
		idle(400);
		assertEquals(0, view.getLayoutParams().height);
		assertEquals(View.GONE, view.getVisibility());
	}
}
