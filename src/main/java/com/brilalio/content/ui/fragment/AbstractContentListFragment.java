/*
 * Base for tappable content lists that open a detail screen: the subclass supplies the adapter
 * and, for each tapped position, a ContentDetailFragment, which is pushed onto the parent
 * NavigationFragment. The adapter is created in loadViewControllers and attached together with the
 * click listener in linkViewsAndControllers; both are removed in unloadViewControllers. A subclass
 * must assign listView before linking. freeMemory also passes the request on to the adapter.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalio.NavigationFragment;
import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentAdapter;
import com.brilalio.content.ui.IContentViewItem;

public abstract class AbstractContentListFragment<ElementClass extends IContentElement,
                            ManagerClass extends IContentManager<ElementClass>,
                            ViewClass extends IContentViewItem<ElementClass>,
                            DetailFragmentClass extends ContentDetailFragment<ElementClass,ManagerClass>>
    extends ContentFragment<ElementClass,ManagerClass>
    implements AdapterView.OnItemClickListener
{
    protected ListView listView;
    protected IContentAdapter<ElementClass,ManagerClass,ViewClass> listAdapter;

    protected void loadViewControllers(Bundle arguments)
    {
        super.loadViewControllers(arguments);

        listAdapter = initializeAdapter();
    }

    protected void linkViewsAndControllers(View root, Bundle arguments)
    {
        super.linkViewsAndControllers(root, arguments);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof NavigationFragment)
        {
            // Only the row position reaches the subclass, which looks up the element itself.
            // Nothing is pushed until it returns.
            DetailFragmentClass fragment = getDetailFragment(position);
            ((NavigationFragment)parentFragment).pushFragment(fragment);
        }
        else
        {
            // Thrown from the click handler, so the misconfiguration shows on the first tap rather
            // than when the fragment is attached.
            throw new IllegalStateException("The parent fragment of an ContentListFragment must be a NavigationFragment");
        }
    }

    protected void freeMemory(boolean aggressive)
    {
        super.freeMemory(aggressive);
        listAdapter.freeMemory();
    }

    protected void unloadViewControllers()
    {
        super.unloadViewControllers();

        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
    }

    protected abstract IContentAdapter<ElementClass,ManagerClass,ViewClass> initializeAdapter();
    /**
     * Called once per tap with the tapped row's position.
     */
    protected abstract DetailFragmentClass getDetailFragment(int position);
}
