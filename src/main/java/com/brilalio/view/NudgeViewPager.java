/*
 * A ViewPager that can turn swiping off and that, while it is being dragged, stops enclosing
 * ViewPagers and ScrollViews from taking over the touches. It handles touches only when swiping is
 * on and the adapter has more than one page, and otherwise declines them so a parent can take
 * them. canScroll treats a nested ViewPager with more than one page as scrollable, so a drag over
 * it goes to the inner pager.
 */
package com.brilalio.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.weltalor.util.Logger;

/**
 * Allows to enable/disable swiping in the ViewPager
 */
public class NudgeViewPager extends ViewPager {
	// get - set section
	public boolean isSwipeEnabled() { return swipeEnabled; }
	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}	
	
	private boolean swipeEnabled = true;
	private final ArrayList<ViewGroup> scrollableParents = new ArrayList<ViewGroup>();
	
	public NudgeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// For a nested pager, dx and the touch position are ignored: with two or more pages it
		// counts as scrollable in every direction, and with no adapter or one page it does not.
		if (v != this && v instanceof ViewPager) {
			Logger.error(getClass(), "Scroll "+ dx);
			PagerAdapter adapter = ((ViewPager)v).getAdapter();
			if (adapter != null) {
				int numItems = adapter.getCount();
				return numItems > 1;
			} else {
				return false;
			}
		}else{
			return super.canScroll(v, checkV, dx, x, y);
		}
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// track every parent that might cause problems with scrolling
		scrollableParents.clear();
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof ViewPager || parent instanceof ScrollView) {
				scrollableParents.add((ViewGroup)parent);
			}
		}
		
		int countItems = 0;
		if (getAdapter() != null) countItems = getAdapter().getCount();
		// fix pager so it doesn't scroll if we don't require it
		// disable any parent pager that might lock dragging
		if (swipeEnabled && countItems > 1) {
			boolean requestDisallow = true;
			// ACTION_UP releases the parents so later gestures can be intercepted again; every
			// other action, ACTION_CANCEL included, keeps them locked.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				requestDisallow = false;
			}
			for (ViewGroup parent : scrollableParents) {
				parent.requestDisallowInterceptTouchEvent(requestDisallow);
			}
			
			// The superclass result is discarded; returning true keeps this view receiving the
			// rest of the gesture.
			super.onTouchEvent(event);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// With swiping off the pager never takes touches from its children, and onTouchEvent also
		// returns false.
		if (swipeEnabled) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

}
