/*
 * Gives a categorized content fragment a list view backed by a CategorizedContentAdapter and ties
 * both to the fragment's view lifecycle. loadViewControllers creates the adapter through the
 * subclass's initializeAdapter. linkViewsAndControllers attaches it and registers this fragment as
 * the click listener. unloadViewControllers detaches both, so the list no longer refers to the
 * fragment. listView is never assigned here: a subclass must set it before linking runs, as the
 * concrete subclasses do in loadViews, or setAdapter fails on null.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilalio.content.ICategorizedContentElement;
import com.brilalio.content.ICategorizedContentManager;
import com.brilalio.content.IContentCategory;
import com.brilalio.content.ui.CategorizedContentAdapter;
import com.brilalio.content.ui.IContentViewItem;

public abstract class AbstractCategorizedContentDisplayListFragment<ElementClass extends ICategorizedContentElement,
                            CategoryClass extends IContentCategory<ElementClass>,
                            ManagerClass extends ICategorizedContentManager<CategoryClass,ElementClass>,
                            ElementViewClass extends IContentViewItem<ElementClass>,
                            CategoryViewClass extends IContentViewItem<CategoryClass>>
    extends ContentCategoryFragment<ElementClass,CategoryClass,ManagerClass>
    implements AdapterView.OnItemClickListener
{
    protected ListView listView;
    protected CategorizedContentAdapter<ElementClass,CategoryClass,ManagerClass,ElementViewClass,CategoryViewClass> listAdapter;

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

    protected void unloadViewControllers()
    {
        super.unloadViewControllers();

        listView.setAdapter(null);
        listView.setOnItemClickListener(null);
    }

    /**
     * Called on each loadViewControllers, and its result replaces the previous listAdapter.
     */
    abstract protected CategorizedContentAdapter<ElementClass,CategoryClass,ManagerClass,ElementViewClass,CategoryViewClass> initializeAdapter();
}
