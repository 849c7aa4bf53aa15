/*
 * Base for read-only content lists. It creates the subclass's adapter in loadViewControllers,
 * attaches it to listView in linkViewsAndControllers and detaches it in unloadViewControllers,
 * while a subclass assigns listView in loadViews. No click listener is set here, but unloading
 * also clears any click listener a subclass set.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentAdapter;
import com.brilalio.content.ui.IContentViewItem;

public abstract class AbstractContentDisplayListFragment<ElementClass extends IContentElement,
                            ManagerClass extends IContentManager<ElementClass>,
                            ViewClass extends IContentViewItem<ElementClass>>
    extends ContentFragment<ElementClass,ManagerClass>
{
    protected ListView listView;
    protected IContentAdapter<ElementClass,ManagerClass,ViewClass> listAdapter;

    /**
     * Exposes the list to code outside the fragment; it is null until a subclass's loadViews
     * assigns it.
     */
    public ListView getListView()
    {
        return listView;
    }

    protected void loadViewControllers(Bundle arguments)
    {
        super.loadViewControllers(arguments);

        listAdapter = initializeAdapter();
    }

    protected void linkViewsAndControllers(View root, Bundle arguments)
    {
        super.linkViewsAndControllers(root, arguments);

        listView.setAdapter(listAdapter);
    }

    protected void freeMemory(boolean aggressive)
    {
        super.freeMemory(aggressive);
        // Runs after the parent's cleanup and expects listAdapter to exist, so loadViewControllers
        // must have run first.
        listAdapter.freeMemory();
    }

    protected void unloadViewControllers()
    {
        super.unloadViewControllers();

        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
    }

    abstract protected IContentAdapter<ElementClass,ManagerClass,ViewClass> initializeAdapter();
}
