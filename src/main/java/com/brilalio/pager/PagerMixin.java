/*
 * Owns the pager, its title strip and its adapter for a paged user interface, and tracks which
 * page is current. The host drives it in order: onLoadViews finds the views in the root view and
 * resets the page index, onLoadViewControllers asks the host for the adapter, and
 * onLinkViewsAndControllers attaches that adapter to the pager. Methods that use the pager, strip
 * or adapter assume those steps have run.
 */
package com.brilalio.pager;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.view.View;

import com.brilalio.utils.R;
import com.brilalio.view.NudgeViewPager;

import org.weltalor.view.ViewUtils;

/** Manages a ViewPager and a PagerAdapter **/
public class PagerMixin {
	
	public static final String KEY_INITIAL_INDEX = "pager_initial_index";
	protected NudgeViewPager viewPager;
    protected PagerTitleStrip titleStrip;
	protected FragmentPagerAdapter pagerAdapter;
    /**
     * Index of the page treated as on screen; reset to 0 by onLoadViews, updated by setCurrentPage
     * and onPageSelected, and read by getCurrentFragment.
     */
    protected int currentPage;

	// get - set section
	public FragmentPagerAdapter getPagerAdapter() { return pagerAdapter; }
    public int getCurrentPage() { return currentPage; }
    public NudgeViewPager getViewPager() { return viewPager; }
    public PagerTitleStrip getTitleStrip() { return titleStrip; }

	// protocol
	private final IPagerUserInterface pagerInterface;
	
	public PagerMixin(IPagerUserInterface parent) {
		pagerInterface = parent;
	}

	// view loading
	public void onLoadViews(View rootView) {
		viewPager = (NudgeViewPager)rootView.findViewById(getPagerId());
		// Page-change events go to the parent interface, not to this mixin, so onPageSelected here
		// only updates currentPage when the parent calls it.
		viewPager.setOnPageChangeListener(pagerInterface);

        // If the layout has no view with this id, titleStrip is null and the title-strip setters
        // below need it non-null.
        titleStrip = (PagerTitleStrip)rootView.findViewById(getPagerTitleStripId());

		currentPage = 0;
	}
	public int getLayoutResource() { return R.layout.user_interface_pager; }
	public int getPagerId() { return R.id.pager; }
    public int getPagerTitleStripId() { return R.id.pager_title_strip; }

    public void setSwipeEnabled(boolean enabled) {
        viewPager.setSwipeEnabled(enabled);
    }
    public void setCurrentPage(int page) {
    	setCurrentPage(page, true);
    }
    public void setCurrentPage(int page, boolean smoothScroll) {
        // currentPage is set before the scroll starts, so getCurrentFragment already returns the
        // target page during a smooth scroll.
        currentPage = page;
        viewPager.setCurrentItem(page, smoothScroll);
    }

	public void onLoadViewControllers() {
		pagerAdapter = pagerInterface.initializePagerAdapter();
	}

    public Fragment getCurrentFragment() {
        // instantiateItem hands back the fragment the adapter holds for the page on screen;
        // getItem would build a new one.
        return (Fragment)pagerAdapter.instantiateItem(viewPager, currentPage);
    }

	public void onLinkViewsAndControllers() {
		// Needs both the pager from onLoadViews and the adapter from onLoadViewControllers, so it
		// must be called after them.
		viewPager.setAdapter(pagerAdapter);
	}
	

	// ViewPager.OnPageChangeListener implementation
	public void onPageScrollStateChanged(int state) { }

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	public void onPageSelected(int position) {
		currentPage = position;
	}

    public void setTitleStripVisibility(int visibility) {
        titleStrip.setVisibility(visibility);
    }

    public void setTitleStripBackground(Drawable background) {
        ViewUtils.SetBackgroundDrawable(titleStrip, background);
    }
}
