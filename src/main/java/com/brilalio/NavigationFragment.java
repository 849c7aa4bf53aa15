/*
 * Manages a stack of child fragments inside one container. The fragment on top supplies the title,
 * icon and menu, and handles the up and back actions. setInitialFragment seeds the stack exactly
 * once. pushFragment hides the current top and adds a new fragment with a back-stack entry.
 * popFragment reveals the one below, pops the back stack and shortens the list. fragmentsStack and
 * the child FragmentManager's back stack move together, with one back-stack entry for each
 * fragment above the initial one. After every change, configureActionBar is called so that the up
 * button appears only when something can be popped.
 */
package com.brilalio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.brilalio.utils.R;

import java.util.ArrayList;
import java.util.List;

import org.weltalor.util.Logger;

public class NavigationFragment extends NudgeFragment {
	public List<NudgeFragment> getFragmentsStack() {
		return fragmentsStack;
	}
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_navigation;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		// Refreshes the action bar as soon as this fragment is attached.
		getNudgeActivity().configureActionBar();
	}
		
	@Override
	public String getActionBarTitle() {
		// Uses the top fragment's title when it has one, and otherwise this fragment's own title.
		String title = null;
		if(getTopFragment() != null) {
			title = getTopFragment().getActionBarTitle();
		}

		if(title == null) {
			title = super.getActionBarTitle();
		}
		return title;
	}
	@Override
	public int getActionBarIconRes() {
		int iconRes = 0;
		if(getTopFragment() != null) {
			iconRes = getTopFragment().getActionBarIconRes();
		}
		// 0 means the top fragment has no icon, so this fragment's own icon is used instead.
		if(iconRes == 0) {
			iconRes = super.getActionBarIconRes();
		}
		return iconRes;
	}
	
	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getTopFragment().onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		getTopFragment().onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The change is forwarded to every stacked child, including the ones already hidden
		// beneath the top.
		for(NudgeFragment f: fragmentsStack) {
			f.onHiddenChanged(hidden);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok;
		switch(item.getItemId()) {
		case android.R.id.home:	// up button
			// Up pops one level and yields false at the initial fragment, where there is nothing
			// to pop.
			ok = popFragment();
			break;
		default:
			ok = getTopFragment().onOptionsItemSelected(item);
		}
		return ok;
	}
	
	@Override
	public boolean actionBarHomeAsUpButton() {
		// Up appears only when a pop is possible. A stack of 1 gives false, and a stack of 2 gives
		// true.
		return fragmentsStack.size() > 1;
	}
	@Override
	public boolean actionBarHomeEnabled() {
		return fragmentsStack.size() > 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ok;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back yields false at the initial fragment, so the event is reported as unhandled.
			ok = popFragment();
			break;
		default:
			ok = super.onKeyDown(keyCode, event);
		}
		return ok;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View returnView = super.onCreateView(inflater, container, savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		
		// fragments from a saved state need to be singly added to their fragment managers
		if(fromSavedState) {
			NudgeFragment previousFragment = null;
			for(int i=0; i<fragmentsStack.size(); i++) {
				FragmentTransaction ft = fm.beginTransaction();
				NudgeFragment f = fragmentsStack.get(i);
				String tag = TAG_INNER_FRAGMENT+i;
				
				// Each entry gets its own transaction and the tag innerFragment plus its index.
				// Entry 0 fills the container, and each later entry hides the one before it and
				// adds a back-stack entry.
				if(i == 0) {
					ft.replace(R.id.nav_content_frame, f, tag);
				} else {
					ft.hide(previousFragment);
					ft.add(R.id.nav_content_frame, f, tag);
					ft.attach(f);
					ft.addToBackStack(f.getTag());
				}
				previousFragment = f;
				ft.commit();
			}
			getNudgeActivity().configureActionBar();
			fromSavedState = false;
		} else {
			FragmentTransaction ft = fm.beginTransaction();
			NudgeFragment topFragment = getTopFragment();
			
			// A lone initial fragment replaces the container. With a deeper stack the top fragment
			// is already in the manager and only needs to be reattached or shown.
			if(fragmentsStack.size() == 1) {
				ft.replace(R.id.nav_content_frame, topFragment, topFragment.getTag());
			} else if(topFragment != null) {
				if(topFragment.isDetached()) {
					ft.attach(topFragment);
				} else {
					ft.show(topFragment);
				}
			}
			ft.commit();
		}
		return returnView;
	}
	
	/**
	 * Sets initial fragment for the navigation inside this activity.
	 * An exception will be thrown if the navigator already has an initial fragment
	 * @param fragment		the fragment
	 */
	public void setInitialFragment(NudgeFragment fragment) {
		// Throws when any fragment is already on the stack.
		if(fragmentsStack.size() != 0) {
			throw new IllegalStateException("An initial fragment has already been defined");
		}
		
		fragmentsStack.add(fragment);
	}
	
	public int getStackSize() {
		return fragmentsStack.size();
	}
	
	/**
	 * Returns the fragment that is currently on top of the stack
	 * @return		the top fragment, or null if the stack is empty
	 */
	public NudgeFragment getTopFragment() {
		NudgeFragment fragment = null;
		if(!fragmentsStack.isEmpty()) {
			// The last list element is the top.
			fragment = fragmentsStack.get(fragmentsStack.size()-1);
		} else {
			Logger.error(getClass(), "The stack in NavigationFragment is empty!");
		}
		return fragment;
	}

	public NudgeFragment getInitialFragment() {
		// Throws IndexOutOfBoundsException when the stack is empty.
		return fragmentsStack.get(0);
	}
	
	public boolean isDisplayingInitialFragment() {
		return fragmentsStack.size() <= 1;
	}
	
	public void pushFragment(NudgeFragment fragment) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The first two animations play on this push. The last two play when the back-stack entry
		// is popped.
		ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_left);
		// The top is read before the new fragment is added to the list, so the old top is the one
		// hidden and it keeps its state.
		ft.hide(getTopFragment());
		ft.add(R.id.nav_content_frame, fragment, fragment.getTag());
		ft.attach(fragment);
		// This entry lets popBackStack in popFragment undo the add and the hide.
		ft.addToBackStack(fragment.getTag());
		ft.commit();

		fragmentsStack.add(fragment);
		getNudgeActivity().configureActionBar();
	}
	
	public boolean popFragment() {
		boolean ok = true;
		if(fragmentsStack.size() > 1) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			// The entry one below the top. For a stack [A, B, C], B becomes visible.
			NudgeFragment enteringFragment = fragmentsStack.get(fragmentsStack.size()-2);
			if(enteringFragment.isDetached()) {
				ft.attach(enteringFragment);
			} else {
				ft.show(enteringFragment);
			}
			ft.commit();
			fm.popBackStack();
			
			// The list shrinks only after the transactions, so the getTopFragment call below
			// returns the fragment just revealed.
			fragmentsStack.remove(fragmentsStack.size()-1);

			// The options menu follows the new top fragment.
			setHasOptionsMenu(getTopFragment().hasOptionsMenu());
			getNudgeActivity().configureActionBar();
		} else {
			ok = false;
		}
		return ok;
	}
	
	public boolean popToInitialFragment() {
		boolean atLeastOnce = false;
		// Each pass removes one entry, so the loop stops at the initial fragment. It returns false
		// when the stack already held one fragment.
		while(fragmentsStack.size() > 1) {
			atLeastOnce |= popFragment();
		}
		return atLeastOnce;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		NudgeFragment top = getTopFragment();
		// A false hint is always forwarded. A true hint is forwarded only once the top fragment
		// has a fragment manager.
		if(top.getFragmentManager() != null || !isVisibleToUser) {
			top.setUserVisibleHint(isVisibleToUser);
		}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		getTopFragment().setMenuVisibility(menuVisible);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The stack is emptied, so getTopFragment returns null afterwards.
		fragmentsStack.clear();
	}
	
	
	private boolean fromSavedState = false;
	
	/**
	 * Ordered bottom to top, with index 0 being the initial fragment.
	 */
	protected final List<NudgeFragment> fragmentsStack = new ArrayList<NudgeFragment>();
	private static final String TAG_INNER_FRAGMENT = "innerFragment";
	private static final String KEY_FRAGMENT_STACK = "fragmentsStack";
}
