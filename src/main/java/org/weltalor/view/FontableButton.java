package org.weltalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button whose subclasses set their font (see FontUtil). */
public class FontableButton extends Button {

	public FontableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontableButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
