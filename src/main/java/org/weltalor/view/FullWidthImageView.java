/*
 * An ImageView that redoes its measured size after the normal measure pass, so its height follows
 * the drawable's shape at the width the parent offers.
 */
package org.weltalor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FullWidthImageView extends ImageView {

	public FullWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		Drawable d = this.getDrawable();
		// Without a drawable or a positive width, the superclass size stands, and the division
		// below can't hit zero.
		if (d == null || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float drawableWidth = d.getIntrinsicWidth();
		float drawableHeight = d.getIntrinsicHeight();
		
		// fill the available width and keep the drawable's aspect ratio
		float proportion = drawableHeight / drawableWidth;
		int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// A 400x300 drawable at width 1080 gives 0.75 × 1080 = 810; the cast truncates any
		// fraction.
		int viewHeight = (int)(viewWidth * proportion);
		 
		setMeasuredDimension(viewWidth, viewHeight);
	}
	
}
