/*
 * Detail fragment for one feed element that redraws itself as that element's extra files arrive.
 * When its views are linked it colours the view from the manager, subscribes to the manager's
 * update events and draws once through configureViews. After that, each finished extra-data
 * download belonging to this element calls configureViews again, and all other events are ignored.
 */
package com.brilalio.mycompany;

import android.os.Bundle;
import android.view.View;

import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.IUpdatableManagerListener;
import com.brilalio.content.ui.fragment.ContentFragment;
import com.brilalio.mycompany.model.FeedElement;
import com.brilalio.mycompany.model.FeedManager;
import com.brilalio.mycompany.view.FeedViewUtil;

import org.weltalor.download.Download;

public abstract class FeedElementDetailFragment<ElementClass extends FeedElement,ManagerClass extends FeedManager<ElementClass>>
	extends ContentFragment<ElementClass, ManagerClass>
	implements IUpdatableManagerListener<IUpdatableManager<ElementClass>>
{
//  Fragment
    
	@Override protected void linkViewsAndControllers(View parentView, Bundle configuration) {
		super.linkViewsAndControllers(parentView, configuration);

        FeedViewUtil.SetDescriptorBackgroundColor(parentView, manager);

        manager.addListener(this);

		configureViews();
	}

    
//  IUPDATABLEMANAGERLISTENER

    public void onContentManagerStartsUpdate(IUpdatableManager<ElementClass> manager) {}
    public void onContentManagerCompletedMainData(IUpdatableManager<ElementClass> manager) {}
    public void onContentManagerFailedMainData(IUpdatableManager<ElementClass> manager) {}
    public void onContentManagerExtraDataStarts(IUpdatableManager<ElementClass> manager) {}
    /**
     * Downloads are matched by local file name, so files for other elements of the same manager
     * cause no redraw.
     */
    public void onContentManagerExtraDataDownloadFinished(IUpdatableManager<ElementClass> manager, Download download) {
    	if (element.containsExtraData(download.getLocalFileName())) {
        	configureViews();
        }
    }
    public void onContentManagerExtraDataReachedRate(IUpdatableManager<ElementClass> manager, float rate) {}
    public void onContentManagerExtraDataCompleted(IUpdatableManager<ElementClass> manager) {}
    public void onContentManagerExtraDataCompletedWithErrors(IUpdatableManager<ElementClass> manager) {}

    
//  ACTUAL CODE

	protected abstract void configureViews();
}
