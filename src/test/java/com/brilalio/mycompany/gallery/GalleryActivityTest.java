/*
 * Opens the gallery from an article. From the main screen it taps the second cell and then the
 * first list row, and takes the first page fragment. It moves that page's image pager to item 1
 * and clicks the image that sits at the current scroll position. The started intent then builds a
 * GalleryActivity, whose page count, current item, captions and text toggle are checked.
 */
package com.brilalio.mycompany.gallery;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalio.Waiter;
import com.brilalio.mycompany.MainCompanyActivity;
import com.brilalio.mycompany.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.weltalor.view.AsyncImageView;

import static com.brilalio.mycompany.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/** The second image of the article "Our new office", tapped, opens the gallery there. */
	@Test public void opensOnTheTappedImageAndTogglesItsText() throws Exception {
		MainCompanyActivity main = open();
		Fragment office = page(tap(main, (ListView) find(tapCell(main, 1), R.id.list), 0).getChildFragmentManager(), 0);
		ViewPager images = office.getView().findViewById(R.id.imagePager);
		// Jumping without smooth scrolling and then running pending work settles the pager on item
		// 1 before its children are inspected.
		images.setCurrentItem(1, false);
		Waiter.until(() -> true);
		// The pager's children are not matched to items by their index, so the shown page is taken
		// to be the child whose left edge equals the pager's scroll offset.
		for (int i = 0; i < images.getChildCount(); i++) {
			if (images.getChildAt(i).getLeft() == images.getScrollX()) images.getChildAt(i).performClick();
		}
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		GalleryElementFragment meeting = page(gallery.getSupportFragmentManager(), 1);
		assertEquals("The meeting room", ((TextView) find(meeting, R.id.description)).getText().toString());
		ImageView image = ((AsyncImageView) find(meeting, R.id.image)).getImageView();
		Waiter.until(() -> image.getDrawable() != null);

		View panel = find(meeting, R.id.textContainer);
		assertEquals(View.GONE, panel.getVisibility());
		find(meeting, R.id.toggleButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		find(meeting, R.id.toggleButton).performClick();
		// Hiding is not immediate: the panel is checked for GONE only after the main looper has
		// run for a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, panel.getVisibility());

		pager.setCurrentItem(0, false);
		GalleryElementFragment entrance = page(gallery.getSupportFragmentManager(), 0);
		assertEquals("The entrance", ((TextView) find(entrance, R.id.description)).getText().toString());
	}
}
