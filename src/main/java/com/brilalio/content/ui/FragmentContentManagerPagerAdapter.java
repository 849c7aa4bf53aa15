/*
 * Pager adapter with one page per manager element. Each page is a fragment from createFragment
 * whose arguments carry the manager key and the page's index under the shared extra keys.
 */
package com.brilalio.content.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.fragment.ContentFragment;

public abstract class FragmentContentManagerPagerAdapter<
  ElementClass extends IContentElement,
  ManagerClass extends IContentManager<ElementClass>,
  FragmentClass extends ContentFragment<ElementClass, ManagerClass>
>
		extends FragmentPagerAdapter
{
	protected final Context context;
	protected final ManagerClass manager;
	protected final String managerKey;

	public FragmentContentManagerPagerAdapter(FragmentManager fm, Context context, ManagerClass manager, String managerKey) {
		super(fm);
		this.context = context;
		this.manager = manager;
		this.managerKey = managerKey;
	}

	@Override
	public Fragment getItem(int position) {
		FragmentClass fragment = createFragment(position);

		Bundle arguments = fragment.getArguments();
		// Keeps any arguments createFragment already set and only adds the two keys, overwriting
		// them if present.
		if (arguments == null) {
			arguments = new Bundle();
		}

		arguments.putString(IContentUserInterface.EXTRA_KEY_MANAGER_KEY, managerKey);
		arguments.putInt(IContentUserInterface.EXTRA_KEY_ELEMENT_INDEX, position);

		fragment.setArguments(arguments);

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// Every page has an empty title unless a subclass overrides this.
		return "";
	}

	@Override
	public int getCount() {
		// Page count follows the manager's current element count.
		return manager.count();
	}

	protected abstract FragmentClass createFragment(int position);
}
