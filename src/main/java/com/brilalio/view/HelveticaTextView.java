/*
 * Gives text views the bundled font: both constructors call the overridable setFont, which uses
 * the static SetHelvetica, also usable on any other TextView. The font is skipped in the layout
 * editor's edit mode, and setHtmlText shows formatted HTML.
 */
package com.brilalio.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import org.weltalor.view.FontUtil;

/** TextView drawn with the bundled assets/helvetica.ttf. */
public class HelveticaTextView extends TextView {
	public HelveticaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) setFont(context);
	}
	public HelveticaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()) setFont(context);
	}

	/**
	 * Subclasses may override this to apply another font; it runs from the constructors, before a
	 * subclass's own fields are set.
	 */
	protected void setFont(Context context) {
		SetHelvetica(this, context);
	}

	public void setHtmlText(String html) {
		setText(Html.fromHtml(html));
	}

	public static void SetHelvetica(TextView textView, Context context) {
		FontUtil.setCustomFont(textView, context, "helvetica.ttf");
	}
}
