/*
 * Searchable variant of the display list. It swaps in the fragment_list_searchable layout, finds
 * its search view, registers this fragment as a search listener with instant search on, and
 * enables fast scrolling on the list. The list itself is still bound under R.id.list by
 * ContentDisplayListFragment's loadViews, and the SearchView.Listener callbacks are left to
 * subclasses.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.utils.R;
import com.brilalio.view.SearchView;
import com.woozzu.android.widget.IndexableListView;

public abstract class ContentDisplaySearchableListFragment  <ElementClass extends IContentElement,
                                                            ManagerClass extends IContentManager<ElementClass>,
                                                            ViewClass extends IContentViewItem<ElementClass>>
    extends ContentDisplayListFragment<ElementClass, ManagerClass, ViewClass>
    implements SearchView.Listener
{
    protected SearchView searchView;

    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);

        searchView = (SearchView)root.findViewById(R.id.search_view);
    }

    protected void linkViewsAndControllers(View root, Bundle arguments)
    {
        super.linkViewsAndControllers(root, arguments);

        searchView.addDelegate(this);
        searchView.setInstantSearch(true);

        listView.setFastScrollEnabled(true);
    }

    public int getLayoutResource()
    {
        return R.layout.fragment_list_searchable;
    }

    protected IndexableListView getIndexableListView()
    {
        // Valid only when the layout's R.id.list is an IndexableListView; otherwise the cast
        // throws.
        return (IndexableListView)listView;
    }

}
