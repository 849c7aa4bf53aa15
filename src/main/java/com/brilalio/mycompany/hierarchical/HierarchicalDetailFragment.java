/*
 * Pages through the children of one hierarchical element, with each page being the display
 * fragment that child provides. The element is resolved from a navigation path in the arguments,
 * and the pager opens at elementIndex. A title strip of child summaries is shown only when there
 * are two or more children. The manager's extra-data download is started when the views are linked
 * and again when the manager reports that main data has completed; the other listener callbacks do
 * nothing.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.content.ui.fragment.ContentFragment;
import com.brilalio.content.ui.fragment.ContentPagerFragment;
import com.brilalio.mycompany.R;

import org.weltalor.download.Download;
import org.weltalor.view.ViewUtils;

public class HierarchicalDetailFragment extends ContentPagerFragment<HierarchicalElement, HierarchicalManager, ContentFragment<HierarchicalElement, HierarchicalManager>> 
						  				implements IUpdatableManagerListener<IUpdatableManager<HierarchicalElement>>
{
	public int getLayoutResource()
	{
		return R.layout.fragment_feed_detail;
	}
	
	@Override
	protected void configureFromArguments(Bundle arguments)
	{
		super.configureFromArguments(arguments);
		// The path is the one written under EXTRA_KEY_ELEMENT_PATH by initializeDisplayFragment, and
		// it resolves back to the element; with no arguments, element keeps what the superclass
		// set.
		if(arguments!=null){
			int[] elementPath = arguments.getIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH);
			element = manager.getElementForPath(elementPath);
		}
	}
	
	public void onPageSelected(int position) 
	{
		pagerMixin.onPageSelected(position);
		// Keeping elementIndex equal to the visible page lets linkViewsAndControllers reopen the
		// pager on the same child.
		elementIndex = position;
	}
	
	@Override
	public FragmentPagerAdapter initializePagerAdapter() 
	{
		return new FragmentPagerAdapter(getChildFragmentManager()) 
		{
			@Override
			public int getCount() 
			{
				// The count is read from the element's current children on every call.
				return element.getChildren().size();
			}

			@Override
			public Fragment getItem(int position) 
			{
				// FragmentPagerAdapter calls getItem only for positions that have no fragment yet.
				return initializeContentFragment(position);
			}

			@Override
			public CharSequence getPageTitle(int position) 
			{
				HierarchicalElement e = element.getChildAt(position);
				// The title strip shows each child's summary.
				return e.getSummary();
			}
		};
	}
	
	@Override 
	protected void linkViewsAndControllers(View rootView, Bundle extras) 
	{
		super.linkViewsAndControllers(rootView, extras);
		// Passing false jumps straight to the starting page without a scroll animation.
		pagerMixin.getViewPager().setCurrentItem(elementIndex, false);
		manager.beginExtraDataDownload();
		
		/* color palette */
		ViewUtils.SetBackgroundDrawable(rootView, manager.getCompany().getBackgroundColor().getDrawable());
		
		// With 0 or 1 child the strip is hidden; with 3 children it stays visible and takes the
		// header colour.
		if(element.getChildren().size() <= 1){
			pagerMixin.setTitleStripVisibility(View.GONE);
		} else{
			ViewUtils.SetBackgroundDrawable(pagerMixin.getTitleStrip(), manager.getCompany().getHeaderColor().getDrawable());
		}
	}
	
	///// IUpdatableManagerListener handlers

	public void onContentManagerStartsUpdate(IUpdatableManager<HierarchicalElement> manager) {
	}

	public void onContentManagerCompletedMainData(IUpdatableManager<HierarchicalElement> manager) 
	{
		// This starts the extra-data download once main data is in, as linkViewsAndControllers
		// also does.
		manager.beginExtraDataDownload();
	}

	public void onContentManagerFailedMainData(IUpdatableManager<HierarchicalElement> manager) {
	}

	public void onContentManagerExtraDataStarts(IUpdatableManager<HierarchicalElement> manager) {
	}
	
	public void onContentManagerExtraDataDownloadFinished(IUpdatableManager<HierarchicalElement> manager, Download download) {
	}

	public void onContentManagerExtraDataReachedRate(IUpdatableManager<HierarchicalElement> manager, float progress) {
	}

	public void onContentManagerExtraDataCompleted(IUpdatableManager<HierarchicalElement> manager) {
	}

	public void onContentManagerExtraDataCompletedWithErrors(IUpdatableManager<HierarchicalElement> manager) {
	}

	@Override
	protected ContentFragment<HierarchicalElement, HierarchicalManager> initializeContentFragment(int position) 
	{
		HierarchicalElement child = element.getChildAt(position);
		// The page's fragment comes from the child itself, so each child type decides what its
		// page shows.
		return child.getDisplayFragment();		
	}
}
