package com.brilalio.pager;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brilalio.INudgeUserInterface;

/**
 * Interface for UserInterfaces using pages. In order to initialize, add a pager to the
 * UI layout file.
 */
public interface IPagerUserInterface extends INudgeUserInterface,
			ViewPager.OnPageChangeListener {
	/**
	 * Called from PagerMixin.onLoadViewControllers; the returned adapter is attached to the pager
	 * only in onLinkViewsAndControllers.
	 */
	FragmentPagerAdapter initializePagerAdapter();
}
