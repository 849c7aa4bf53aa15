/*
 * Hosts a NavigationFragment as the root fragment and seeds its stack with the subclass's initial
 * fragment. configureRootFragment is final, so subclasses only supply getInitialFragment.
 */
package com.brilalio;

import android.os.Bundle;

public abstract class NavigationActivity extends FragmentWrapperActivity {
	@Override
	public Class<? extends NudgeFragment> getFragmentClass(Bundle extras) {
		return NavigationFragment.class;
	}
	
	protected abstract NudgeFragment getInitialFragment();
	
	protected NavigationFragment getNavigationFragment() {
		return (NavigationFragment)getCurrentFragment();
	}
	
	@Override
	protected final void configureRootFragment(NudgeFragment fragment) {
		NudgeFragment initialFragment = getInitialFragment();
		NavigationFragment navFragment = (NavigationFragment) fragment;
		navFragment.setInitialFragment(initialFragment);
	}
}
