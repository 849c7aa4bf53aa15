/*
 * Holds up to eight colors and turns them into a background drawable. No colors gives black, one
 * gives a solid color, and several give a top-to-bottom gradient. If every stored color equals the
 * first, the spec is collapsed to a single color when it is next drawn or counted.
 */
package com.brilalio.mycompany.model;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.io.Serializable;
import java.util.Arrays;

public class ColorSpec implements Serializable {
	private static final long serialVersionUID = -1733236597425104379L;
	
	public static final int MAX_COLORS = 8;
	private final int[] colors = new int[MAX_COLORS];
	private int numColors = 0;
	/**
	 * Set on each addColor; getDrawable runs the collapse check only while this is set.
	 */
	private boolean dirty = true;

	public ColorSpec() {}

	public ColorSpec(int initialColor) {
		colors[0] = initialColor;
		numColors = 1;
	}
	
	public int getFirstColor() { return colors[0]; }
	public int count() { optimize(); return numColors; }
	public void addColor(int color) {
		// Adding more than MAX_COLORS colors throws ArrayIndexOutOfBoundsException.
		colors[numColors] = color;
		numColors++;
		dirty = true;
	}
	
	public Drawable getDrawable() {
		if ( dirty ) {
			optimize();
		}
		
		Drawable drawable;
		if ( numColors == 0 ) {
			drawable = new ColorDrawable(Color.BLACK);
		} else if ( numColors == 1 ) {
			drawable = new ColorDrawable(colors[0]);
		} else {
			int[] gradientColors = Arrays.copyOf(colors, numColors);
			drawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM,
					gradientColors);
		}
		return drawable;
	}
	
	private void optimize() {
		// For example, {red, red, red} drops to a count of 1, so a solid ColorDrawable is drawn,
		// while {red, blue} keeps 2 and gives a gradient. The unused array slots are left as they
		// are.
		if ( numColors > 1 ) {
			boolean sameColor = true;
			for ( int i=1; i<numColors; ++i ) {
				if ( colors[i] != colors[0] ) {
					sameColor = false;
					break;
				}
			}
			if ( sameColor ) numColors = 1;
		}
		
		dirty = false;
	}
}
