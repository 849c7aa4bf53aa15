package com.brilalio.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Animations of a view's layout height. */
public class CommonAnimations {
	/** Shows the view and grows its height from 0 to targetHeight. */
	public static void ExpandVertical(View view, int millis, int targetHeight) {
		AnimateHeight(view, millis, 0, targetHeight, View.VISIBLE);
	}

	/** Shrinks the view's height from its current one to 0, then hides it (GONE). */
	public static void CollapseVertical(View view, int millis) {
		AnimateHeight(view, millis, view.getHeight(), 0, View.GONE);
	}

	private static void AnimateHeight(final View view, int millis, int from, int to, final int endVisibility) {
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = from;
		view.setVisibility(View.VISIBLE);
		view.requestLayout();
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(millis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				view.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(endVisibility);
			}
		});
		animator.start();
	}
}
