/*
 * Base for activities that show a content manager's elements in a ListView. A subclass supplies
 * the adapter through initializeAdapter and assigns listView; the setup steps then build the
 * adapter and attach it to the list. listView must already be set when linkViewsAndControllers
 * runs, because it is used there without a check.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentAdapter;
import com.brilalio.content.ui.IContentViewItem;

/**
 * An activity to display a IContentManager's data in a list
 */
public abstract class AbstractContentDisplayListActivity<
                ElementClass extends IContentElement,
                ManagerClass extends IContentManager<ElementClass>,
                ViewClass extends IContentViewItem<ElementClass>>
        extends ContentActivity<ElementClass, ManagerClass>
{
    protected ListView listView;
    protected IContentAdapter<ElementClass, ManagerClass, ViewClass> listAdapter;


    protected abstract IContentAdapter<ElementClass, ManagerClass, ViewClass> initializeAdapter();



    @Override
    protected void loadViewControllers(Bundle extras) {
        super.loadViewControllers(extras);
        listAdapter = initializeAdapter();
    }

    @Override
    protected void linkViewsAndControllers(Bundle extras) {
        super.linkViewsAndControllers(extras);
        listView.setAdapter(listAdapter);
    }



    @Override
    public void freeMemory(boolean aggressively) {
        super.freeMemory(aggressively);
        // Assumes loadViewControllers has already run, since listAdapter stays null until then.
        listAdapter.freeMemory();
    }

}
