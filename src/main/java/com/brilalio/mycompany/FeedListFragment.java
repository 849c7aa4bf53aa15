/*
 * Base list of feed elements that keeps its rows in step with the manager's extra-data downloads.
 * When configured from arguments it subscribes to the manager and starts the extra-data download,
 * and each later completion of main data starts it again. When the extra data completes, with or
 * without errors, the list frees adapter memory and redraws its rows. Item clicks go to
 * showElement, which subclasses implement.
 */
package com.brilalio.mycompany;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.brilalio.NavigationFragment;
import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.content.ui.fragment.ContentDisplayListFragment;
import com.brilalio.mycompany.gallery.GalleryImageView;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedElement;
import com.brilalio.mycompany.model.FeedManager;
import com.brilalio.mycompany.view.FeedElementListItemView;
import com.brilalio.mycompany.view.FeedViewUtil;

import org.weltalor.download.Download;

public abstract class FeedListFragment<ElementClass extends FeedElement,
											  ManagerClass extends FeedManager<ElementClass>>
	extends ContentDisplayListFragment<ElementClass, ManagerClass, FeedElementListItemView<ElementClass>>
	implements IUpdatableManagerListener<IUpdatableManager<ElementClass>>, AdapterView.OnItemClickListener
{	
	protected GalleryImageView galleryImageView;
    protected ScrollView parentScrollView;
    
//  INTERFACE
    
    @Override public int getLayoutResource() { return R.layout.fragment_feed_list; }
    
//  Fragment

	@Override protected void configureFromArguments(Bundle arguments) {
		super.configureFromArguments(arguments);

		// Subscribing before beginExtraDataDownload lets this fragment receive the completion
		// events of the download it starts.
		manager.addListener(this);
		manager.beginExtraDataDownload();
    }
		    
	@Override protected void loadViews(View parentView, Bundle configuration) {
		super.loadViews(parentView, configuration);
		
		galleryImageView = (GalleryImageView) parentView.findViewById(R.id.galleryImage);
        parentScrollView = (ScrollView) parentView.findViewById(R.id.scrollView);
	}

	@Override protected void linkViewsAndControllers(View parentView, Bundle configuration) {
		super.linkViewsAndControllers(parentView, configuration);

		manager.addListener(this);

        // Colours the scroll view that wraps the list, not the list itself.
        FeedViewUtil.SetDescriptorBackgroundColor(parentScrollView, manager);

		listView.setOnItemClickListener(this);
		// A height of 0 and a null divider together remove the separators between rows.
		listView.setDividerHeight(0);
		listView.setDivider(null);
    }

    
//  IUPDATABLEMANAGERLISTENER
    
    public void onContentManagerStartsUpdate(IUpdatableManager<ElementClass> manager) { }
	/**
	 * Each time main data completes, the extra-data download is started again for the updated
	 * elements.
	 */
	public void onContentManagerCompletedMainData(IUpdatableManager<ElementClass> manager) {
		manager.beginExtraDataDownload();
	}
	public void onContentManagerFailedMainData(IUpdatableManager<ElementClass> manager) { }
    public void onContentManagerExtraDataStarts(IUpdatableManager<ElementClass> manager) {}
    public void onContentManagerExtraDataDownloadFinished(IUpdatableManager<ElementClass> manager, Download download) {}
    public void onContentManagerExtraDataReachedRate(IUpdatableManager<ElementClass> manager, float rate) {}
	public void onContentManagerExtraDataCompleted(IUpdatableManager<ElementClass> manager) {
		// Both completion outcomes refresh the same way, so rows whose files did not arrive are
		// redrawn as well.
		listAdapter.freeMemory();
		listAdapter.notifyDataSetChanged();
	}
	public void onContentManagerExtraDataCompletedWithErrors(IUpdatableManager<ElementClass> manager) {
		listAdapter.freeMemory();
		listAdapter.notifyDataSetChanged();
	}

    
//  METHODS
    protected Company getCompany() {
        // Assumes the application is a CompanyApplication; the cast fails otherwise.
        CompanyApplication application = (CompanyApplication)getNudgeApplication();
        return application.getCompany();
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showElement(position);
	}
    
//  NAVIGATION METHODS
	
	protected abstract void showElement(int elementPos);

	/**
	 * The nearest NavigationFragment above this list, which may be a page of a pager.
	 */
	protected NavigationFragment getNavigationFragment() {
		// Walks up the parent fragments until one is a NavigationFragment, passing over containers
		// in between, such as a pager page.
		Fragment parent = getParentFragment();
		while(!(parent instanceof NavigationFragment)) parent = parent.getParentFragment();
		return (NavigationFragment)parent;
	}
}
