// Stand-in for the SlidingMenu library's view, which can't be had here: a FrameLayout holding the
// menu behind and the content above; the content moves aside (translationX) to show the menu.
package com.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	private static final int SLIDE_MILLIS = 250;

	private final FrameLayout behind, above;
	private final int touchSlop;
	/** -1: the menu is as wide as this view less behindOffset. */
	private int behindWidth = -1, behindOffset, shadowWidth, touchModeAbove = TOUCHMODE_FULLSCREEN;
	private Drawable shadow;
	private float fadeDegree, openFraction, downX, downY;
	private boolean slidingEnabled = true, menuShowing;
	private ValueAnimator animator;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		// The content gets the window's background, so the menu does not show through it.
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		above.setBackground(a.getDrawable(0));
		a.recycle();
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		place(0);
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		behind.removeAllViews();
		behind.addView(view, params);
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	public void setSlidingEnabled(boolean enabled) { slidingEnabled = enabled; }

	public void setTouchModeAbove(int mode) { touchModeAbove = mode; }

	public void setBehindWidth(int width) {
		behindWidth = width;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** How far the menu fades out while it is covered: 0 not at all, 1 fully. */
	public void setFadeDegree(float degree) { fadeDegree = degree; }

	public boolean isMenuShowing() { return menuShowing; }

	public void showMenu(boolean animate) { slideTo(true, animate); }

	public void showContent() { slideTo(false, true); }

	private int menuWidth(int width) {
		return behindWidth >= 0 ? behindWidth : Math.max(0, width - behindOffset);
	}

	/** isMenuShowing changes at once (a menu of width 0 never shows); the content then slides. */
	private void slideTo(boolean open, boolean animate) {
		menuShowing = open && behindWidth != 0;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		float target = menuShowing ? 1 : 0;
		if (!animate || openFraction == target) {
			place(target);
		} else {
			animator = ValueAnimator.ofFloat(openFraction, target).setDuration(SLIDE_MILLIS);
			animator.addUpdateListener(a -> place((Float) a.getAnimatedValue()));
			animator.start();
		}
	}

	private void place(float fraction) {
		openFraction = fraction;
		above.setTranslationX(fraction * menuWidth(getWidth()));
		behind.setAlpha(1 - fadeDegree * (1 - fraction));
		behind.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = menuWidth(MeasureSpec.getSize(widthMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place(openFraction);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) above.getTranslationX();
		if (shadow != null && shadowWidth > 0 && left > 0) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	private boolean touchSlides() {
		return slidingEnabled && touchModeAbove != TOUCHMODE_NONE;
	}

	/** Takes a horizontal swipe, and any touch on the content beside the open menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchSlides()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		float dx = Math.abs(ev.getX() - downX);
		return (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) || (menuShowing && ev.getX() >= above.getTranslationX());
	}

	/** A swipe to the right opens the menu; a swipe to the left or a tap beside it closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchSlides()) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			slideTo(dx > touchSlop, true);
		}
		return true;
	}
}
