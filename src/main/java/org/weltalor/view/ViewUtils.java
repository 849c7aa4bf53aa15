/*
 * Sets a view's background through setBackground on API 16 and later, and through the deprecated
 * setBackgroundDrawable on older systems.
 */
package org.weltalor.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewUtils {

	@SuppressWarnings("deprecation")
	public static void SetBackgroundDrawable(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
