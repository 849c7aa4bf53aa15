/*
 * Runs an out and an in animation concurrently around a view change. start() fires the listener's
 * start, out-animation, change and in-animation callbacks back to back. onAnimationEnd counts
 * animation endings and reports the finish after the second one.
 */
package com.brilalio.animation;

import android.content.Context;
import android.view.animation.Animation;

/**
 * Starts the out and in animations at the same time, requesting the view change right after
 * the out animation is started.
 */
public class ParallelViewChangeAnimator extends ViewChangeAnimator {
	
	/**
	 * Endings seen since the last start(). It is reset to 0 there, so each run needs both
	 * animations to end again.
	 */
	private volatile int completedAnimations;
	
	public ParallelViewChangeAnimator(Listener aListener, Animation anOutAnimation,	Animation anInAnimation) {
		super(aListener, anOutAnimation, anInAnimation);
	}
	
	public ParallelViewChangeAnimator(Listener aListener, Context aContext, int anOutAnimationId, int anInAnimationId) {
		super(aListener, aContext, anOutAnimationId, anInAnimationId);
	}
	
    public boolean start() {
    	boolean didStart = !running;
    	if (!running) {
    		this.running = true;
    		this.completedAnimations = 0;
    		this.listener.onViewChangeAnimatorStarts(this);
    		this.listener.onViewChangeAnimatorStartOutAnimation(this.outAnimation);
    		this.listener.onViewChangeAnimatorRequestsChange(this);
    		this.listener.onViewChangeAnimatorStartInAnimation(this.inAnimation);
    	}
    	return didStart;
    }
    
	@Override
	public void	onAnimationEnd(Animation animation) {
		// The order does not matter: out ends (1), in ends (2), or the reverse. At 2 the run is
		// over and running clears, so start() can begin another run.
		this.completedAnimations++;
		if (this.completedAnimations == 2) {
			this.running = false;
			this.listener.onViewChangeAnimatorFinishes(this);
		}
	}
}
