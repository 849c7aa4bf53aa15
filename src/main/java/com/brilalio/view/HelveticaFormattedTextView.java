package com.brilalio.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import org.weltalor.view.FontUtil;

public class HelveticaFormattedTextView extends HelveticaTextView {
	public HelveticaFormattedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setTextFromConstructor();
	}
	public HelveticaFormattedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setTextFromConstructor();
	}

	private void setTextFromConstructor() {
		// On a device the text inflated from XML is rendered as HTML. In the layout preview only
		// the plain conversion runs, which strips the markup tags.
		if(!isInEditMode()) {
			setFormattedText(getText().toString());
		} else {
			setTextWithoutFormat(getText().toString());
		}
	}

	/**
	 *
	 * @param text a formatted Nudge string
	 */
	public void setTextWithoutFormat(String text) {
		super.setText(CodeFormatter.FormattedTextToPlain(text));
	}
	
	public void setFormattedText(String text) {
		setHtmlText(CodeFormatter.FormattedTextToHTML(text));
	}

	/**
	 * <p>
	 *     Sets the parameter as HTML text. HTML tags <sub> and <sup> will be rendered as small text.
	 * </p>
	 * @param text An HTML string
	 */
	public void setFixedHtml(String text) {
        setHtmlText(CodeFormatter.HTMLToFixedHTML(text));
    }
	
	@Override
	protected final void setFont(Context context) {
		// below API 16 the bundled font is applied directly
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			FontUtil.setCustomFont(this, context, "helvetica.ttf");
			// Clears the fake-bold flag after the bundled font is applied, so the text is drawn
			// without synthetic bolding.
			setPaintFlags(getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
		} else {
			super.setFont(context);
		}	
	}
}
