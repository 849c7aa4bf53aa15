/*
 * A button that passes itself to HelveticaTextView.SetHelvetica while it is being constructed,
 * except in the layout editor's preview.
 */
package com.brilalio.view;

import android.content.Context;
import android.util.AttributeSet;

import org.weltalor.view.FontableButton;

public class HelveticaButton extends FontableButton {
	public HelveticaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setHelveticaFont(context);
	}
	public HelveticaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setHelveticaFont(context);
	}
	
	private void setHelveticaFont(Context context) {
		// isInEditMode is true in the layout editor, where the font call is skipped so the preview
		// still renders.
		if(!isInEditMode()) {
			HelveticaTextView.SetHelvetica(this, context);
		}
	}
}
