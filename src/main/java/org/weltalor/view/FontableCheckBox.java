package org.weltalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A CheckBox whose subclasses set their font (see FontUtil). */
public class FontableCheckBox extends CheckBox {

	public FontableCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FontableCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
