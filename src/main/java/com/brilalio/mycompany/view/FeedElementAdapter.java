/*
 * Renders feed elements as list rows of styled web views. Each row is built once per position and
 * cached, so later getView calls for that position return the same view object. The company's
 * common CSS is attached to every row when it is created. freeMemory empties the cache, so the
 * next request for a position builds and configures a fresh row.
 */
package com.brilalio.mycompany.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.brilalio.content.ui.ContentAdapter;
import com.brilalio.mycompany.model.FeedElement;
import com.brilalio.mycompany.model.FeedManager;

public class FeedElementAdapter<ElementClass extends FeedElement, ManagerClass extends FeedManager<ElementClass>>
    extends ContentAdapter<ElementClass, ManagerClass, FeedElementListItemView<ElementClass>> {
    
    public FeedElementAdapter(Context context, ManagerClass manager)
    {
        super(context, manager);
    }

    
    /**
     * Keyed by list position, not by element. Entries stay until freeMemory clears them.
     */
    protected final SparseArray<FeedElementListItemView<ElementClass>> viewsCache = new SparseArray<FeedElementListItemView<ElementClass>>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored. A position seen before gets its cached view back unchanged;
        // otherwise a new view is built, configured with the element at that position and stored.
        FeedElementListItemView<ElementClass> result = viewsCache.get(position);
        if(result==null)
        {
            result = initializeElementView(position);
            ElementClass element = (ElementClass) getItem(position);
            configureElementView(result, position, element);
            viewsCache.put(position, result);
        }
        return result;
    }

    @Override
    protected FeedElementListItemView<ElementClass> initializeElementView(int position)
    {
        FeedElementListItemView<ElementClass> v = new FeedElementListItemView<ElementClass>(context, null);
        // The CSS is only stored on the view and is applied later by loadContent, so it has to be
        // set before content is loaded.
        v.setCss( manager.getCompany().getCommonCSS() );
        return v;
    }
    
    @Override
    public void freeMemory()
    {
        // Once the cached rows are dropped, the next getView for each position rebuilds it from
        // the manager.
        viewsCache.clear();
        super.freeMemory();
    }
}
