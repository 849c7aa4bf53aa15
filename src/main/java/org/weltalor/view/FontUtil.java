package org.weltalor.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

import org.weltalor.util.Logger;

public class FontUtil {

	// typefaces by asset name, each read once
	private static final HashMap<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

	/** Sets the font read from the assets; a missing font keeps the view's own. */
	public static void setCustomFont(TextView view, Context context, String asset) {
		Typeface tf;
		synchronized (TYPEFACES) {
			tf = TYPEFACES.get(asset);
			if (tf == null) {
				try {
					tf = Typeface.createFromAsset(context.getAssets(), asset);
				} catch (RuntimeException e) {
					Logger.error(FontUtil.class, "Can't read font " + asset + ": " + e);
					return;
				}
				TYPEFACES.put(asset, tf);
			}
		}
		view.setTypeface(tf);
	}
}
