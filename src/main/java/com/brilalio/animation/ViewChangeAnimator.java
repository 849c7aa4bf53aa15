/*
 * Base for animators that wrap a view change between an out and an in animation. The constructors
 * take or load both animations and register this object as their listener. Subclasses define
 * start() and onAnimationEnd to order the Listener callbacks, and running marks a run in progress
 * so start() is ignored while it lasts.
 */
package com.brilalio.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Orchestrates an out animation and in animation around a view change.
 */
public abstract class ViewChangeAnimator implements Animation.AnimationListener {
    /**
     * Callbacks a client implements to start each animation and swap the views; the animator only
     * decides when each one is called.
     */
    public interface Listener {
    	public void onViewChangeAnimatorStarts(ViewChangeAnimator viewChangeAnimator);
    	public void onViewChangeAnimatorStartOutAnimation(Animation animation);
    	public void onViewChangeAnimatorRequestsChange(ViewChangeAnimator viewChangeAnimator);
    	public void onViewChangeAnimatorStartInAnimation(Animation animation);
    	public void onViewChangeAnimatorFinishes(ViewChangeAnimator viewChangeAnimator);
    }
    
    protected final Animation outAnimation;
	protected final Animation inAnimation;
	protected final Listener listener;
	/**
	 * Set by subclasses in start() and cleared when they report the finish. It is volatile so
	 * isRunning sees the latest value across threads.
	 */
	protected volatile boolean running;
	
	public Animation getInAnimation() {
		return inAnimation;
	}

	public Animation getOutAnimation() {
		return outAnimation;
	}
	

	public boolean isRunning() { return this.running; }
	
	public ViewChangeAnimator(Listener aListener, Animation anOutAnimation, Animation anInAnimation) {
		super();
		this.listener = aListener;
		this.outAnimation = anOutAnimation;
		this.outAnimation.setAnimationListener(this);
		this.inAnimation = anInAnimation;
		this.inAnimation.setAnimationListener(this);
	}
	
	public ViewChangeAnimator(Listener aListener, Context aContext, int anOutAnimationId, int anInAnimationId) {
		super();
		this.listener = aListener;
		// Loads both animations from resource ids through AnimationUtils, using the given context.
		this.outAnimation = AnimationUtils.loadAnimation(aContext, anOutAnimationId);
		this.outAnimation.setAnimationListener(this);
		this.inAnimation = AnimationUtils.loadAnimation(aContext, anInAnimationId);
		this.inAnimation.setAnimationListener(this);
	}

	@Override
	public void	onAnimationRepeat(Animation animation) {}

	@Override
	public void	onAnimationStart(Animation animation) {}}
