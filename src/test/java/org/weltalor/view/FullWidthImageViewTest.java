/*
 * Measures a FullWidthImageView with a width limit and an open height, checking that it fills the
 * width and takes its height from the drawable's aspect ratio.
 */
package org.weltalor.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullWidthImageViewTest {
	@Test public void fillsTheWidthKeepingTheRatio() {
		FullWidthImageView v = new FullWidthImageView(RuntimeEnvironment.getApplication(), null);
		ShapeDrawable d = new ShapeDrawable();
		d.setIntrinsicWidth(200);
		d.setIntrinsicHeight(100);
		v.setImageDrawable(d);
		// An AT_MOST width of 1080 with an unspecified height: the view takes all 1080, and the
		// height becomes 1080 * 100 / 200 = 540.
		v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(1080, v.getMeasuredWidth());
		assertEquals(540, v.getMeasuredHeight());
		// a drawable without a size keeps the image view's own measure (1x1)
		v.setImageDrawable(new ColorDrawable());
		v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(1, v.getMeasuredHeight());
	}
}
