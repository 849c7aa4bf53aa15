package com.brilalio;

import android.os.Bundle;

import com.brilalio.utils.R;

/**
 * Hosts one NudgeFragment in R.id.container. Unless a fragment is restored, it is built from
 * getFragmentClass with the Intent extras as its arguments, then passed to configureRootFragment.
 */
public abstract class FragmentWrapperActivity extends NudgeActivity {
	@Override
	public int getLayoutResource() {
		return R.layout.activity_full_fragment;
	}

	/** The class of the root fragment; it needs a public no-argument constructor. */
	public abstract Class<? extends NudgeFragment> getFragmentClass(Bundle extras);

	/** Called with a newly built root fragment, before it is added. */
	protected void configureRootFragment(NudgeFragment fragment) { }

	@Override
	protected NudgeFragment loadInternalFragments(Bundle savedInstanceState, Bundle extras) {
		NudgeFragment fragment = super.loadInternalFragments(savedInstanceState, extras);
		if(fragment == null) {
			try {
				fragment = getFragmentClass(extras).newInstance();
			} catch (IllegalAccessException | InstantiationException e) {
				throw new IllegalStateException(e);
			}
			fragment.setArguments(extras);
			configureRootFragment(fragment);
		}
		return fragment;
	}
}
