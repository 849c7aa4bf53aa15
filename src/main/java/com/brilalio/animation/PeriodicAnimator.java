/*
 * Drives repeated animations from a Handler. Each registered object gets a next activation time,
 * and run() reposts itself. Each pass calls startPeriodicAnimation on overdue objects and
 * reschedules them by their own interval. setRunning(true) resets all activation times and
 * schedules the first pass; setRunning(false) and clear() remove the pending callback. The delay
 * until the next pass is the nearest activation time, but never less than minimumAnimationDelay.
 */
package com.brilalio.animation;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Periodically triggers the animations of the registered objects
 */
public class PeriodicAnimator implements Runnable {
	
	public interface PeriodicallyAnimated {
		void	startPeriodicAnimation();
		long	getPeriodicAnimationInterval();
	}
	
	/**
	 * One registration: the object plus the wall-clock millis at which it next fires.
	 */
	protected final class Task {
		PeriodicallyAnimated	object;
		long					activationTime;
	}
	
	/**
	 * Created with the instance, so it posts to the Looper of the constructing thread, and run()
	 * executes on that thread.
	 */
	protected final Handler handler = new Handler();
	protected final Map<PeriodicallyAnimated, Task> tasks = new HashMap<PeriodicallyAnimated, Task>();
	
	protected final long minimumAnimationDelay;
	protected volatile boolean running;
	protected boolean singleActionPerInterval;
	
	public boolean isSingleActionPerInterval() {
		return singleActionPerInterval;
	}

	public void setSingleActionPerInterval(boolean singleActionPerInterval) {
		this.singleActionPerInterval = singleActionPerInterval;
	}
	
	public PeriodicAnimator(long aMinimumAnimationDelay) {
		this.minimumAnimationDelay = aMinimumAnimationDelay;
	}
	
	public void addTask(PeriodicallyAnimated animated) {
		Task task = new Task();
		task.object = animated;
		// While stopped the time stays 0, and setRunning(true) later sets it through
		// regenerateDelays. Adding the same object again replaces its task.
		if (this.running) task.activationTime = System.currentTimeMillis() + task.object.getPeriodicAnimationInterval();
		this.tasks.put(animated, task);
	}
	
	protected void regenerateDelays() {
		long now = System.currentTimeMillis();
		for (Task task : this.tasks.values()) {
			task.activationTime = now + task.object.getPeriodicAnimationInterval();
		}
	}
	
	public synchronized void setRunning(boolean aValue) {
		if (this.running != aValue) {
			this.running = aValue;
			this.handler.removeCallbacks(this);
			if (aValue) {
				regenerateDelays();
				this.handler.postDelayed(this, this.minimumAnimationDelay);
			}
		}
	}
	
	public synchronized void clear() {
		this.running = false;
		this.tasks.clear();
		this.handler.removeCallbacks(this);		
	}

	public synchronized boolean isRunning() {
		return this.running;
	}
	
	/**
	 * Executes all callbacks for tasks that have expired and returns how many millis until next expiration
	 */
	protected synchronized long executeCallbacks() {
		if (this.running) {
			long now = System.currentTimeMillis();
			// With no task the wait is the minimum.
			long minimalWaiting = this.tasks.isEmpty() ? 0 : Long.MAX_VALUE;
			boolean calledAction = false;
			for (Task task : this.tasks.values()) {
				if (task.activationTime < now && !calledAction) {
					task.object.startPeriodicAnimation();
					task.activationTime = now + task.object.getPeriodicAnimationInterval();
					// With singleActionPerInterval, only the first overdue task met in map order
					// fires per pass. Later overdue ones keep their old time and fire on following
					// passes.
					if (singleActionPerInterval) calledAction = true;
				}
				// Tasks due now or overdue but skipped above give zero or negative values here.
				long interval = task.activationTime - now;
				if (interval < minimalWaiting) minimalWaiting = interval;
			}
			// Example: with a minimum of 100 and tasks due in 40 and 500 ms, the smallest wait is
			// 40 and the result is 100. An overdue skipped task gives a negative value, which is
			// also raised to 100.
			return Math.max(this.minimumAnimationDelay, minimalWaiting);
		}
		else {
			return this.minimumAnimationDelay;
		}
	}
	
	@Override
	public void run() {
		if (this.running) {
			long millisToWait = executeCallbacks();
			this.handler.postDelayed(this, millisToWait);
		}
	}
}
