package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.brilalio.NavigationFragment;
import com.brilalio.content.IContentElement;
import com.brilalio.content.IUpdatableManager;
import com.brilalio.content.ui.IContentViewItem;

/**
 * Specialization of the PullableContentDisplayListFragment to manage the selection of list item
 * by creating another Detail fragment and attach it to the current active NavigationFragment
 */

public abstract class PullableContentListFragment<ElementClass extends IContentElement,
ManagerClass extends IUpdatableManager<ElementClass>,
ViewClass extends IContentViewItem<ElementClass>,
DetailFragmentClass extends ContentDetailFragment<ElementClass,ManagerClass>>
    extends PullableContentDisplayListFragment<ElementClass,ManagerClass,ViewClass>
    implements AdapterView.OnItemClickListener
{
    /**
     * Reads listView right after the superclass call, so the superclass must have created it by
     * then. This fragment then becomes the click listener for every row.
     */
    @Override protected void linkViewsAndControllers(View root, Bundle configuration) {
        super.linkViewsAndControllers(root, configuration);

        listView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment parentFragment = getParentFragment();
        // Detail fragments are pushed onto the parent's navigation stack. Any other parent, or
        // none, makes a click throw instead of being ignored.
        if (!(parentFragment instanceof NavigationFragment)) {
            throw new IllegalStateException("The parent fragment of an ContentListFragment must " +
                    "be a NavigationFragment");
        }
        // The subclass builds the detail from the position alone. The row id passed to this method
        // is not used.
        DetailFragmentClass detailFragment = getDetailFragment(position);
        ((NavigationFragment)parentFragment).pushFragment(detailFragment);
    }

    /**
     * Each subclass must know how to build a specific CDF to show a detail of the selected element
     * Normally the implementation of this method will add the proper parameters to the Bundle
     * @param position position of the selected element in the list
     * @return An instance class fragment child of ContentDetailFragment
     */
    protected abstract DetailFragmentClass getDetailFragment(int position);

}
