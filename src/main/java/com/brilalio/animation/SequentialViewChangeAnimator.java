/*
 * Chains an out and an in animation around a view change. start() launches only the out animation.
 * Its end triggers the change request and the in animation, and the in animation's end reports the
 * finish.
 */
package com.brilalio.animation;

import android.content.Context;
import android.view.animation.Animation;

/**
 * Starts the out animation and listens for its completion. After it finishes, the view
 * is changed and the in animation is started.
 */
public class SequentialViewChangeAnimator extends ViewChangeAnimator {
	public SequentialViewChangeAnimator(Listener aListener, Animation anOutAnimation, Animation anInAnimation) {
		super(aListener, anOutAnimation, anInAnimation);
	}
	
	public SequentialViewChangeAnimator(Listener aListener, Context aContext, int anOutAnimationId, int anInAnimationId) {
		super(aListener, aContext, anOutAnimationId, anInAnimationId);
	}
    public boolean start() {
    	boolean didStart = !this.running;
    	if (!this.running) {
    		this.running = true;
    		this.listener.onViewChangeAnimatorStarts(this);
    		this.listener.onViewChangeAnimatorStartOutAnimation(this.outAnimation);
    	}
    	return didStart;
    }
   
	@Override
	public void onAnimationEnd(Animation animation) {
		// Identity check against the two animations for which this instance registered itself as
		// listener.
		if (animation == this.outAnimation) {
			this.listener.onViewChangeAnimatorRequestsChange(this);
			this.listener.onViewChangeAnimatorStartInAnimation(this.inAnimation);
		}
		else if (animation == this.inAnimation && this.running){
			this.running = false;
			this.listener.onViewChangeAnimatorFinishes(this);
		}
	}
}
