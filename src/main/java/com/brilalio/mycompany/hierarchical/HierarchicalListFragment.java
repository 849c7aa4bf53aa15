/*
 * Lists the children of one tree node. The node is resolved from the navigation path in the
 * arguments, and the adapter shows its children in list order. Tapping a row pushes that child's
 * own display fragment onto the navigation stack. The gallery header appears only when the node
 * has gallery images, and visible rows are redrawn when the fragment comes back into view.
 */
package com.brilalio.mycompany.hierarchical;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brilalio.NudgeFragment;
import com.brilalio.content.ui.ContentAdapter;
import com.brilalio.mycompany.FeedListFragment;
import com.brilalio.mycompany.gallery.GalleryElement;
import com.brilalio.mycompany.view.FeedElementAdapter;
import com.brilalio.mycompany.view.FeedElementListItemView;

import java.util.List;

import org.weltalor.util.Logger;
import org.weltalor.view.ViewUtils;

public class HierarchicalListFragment extends FeedListFragment<HierarchicalElement, HierarchicalManager> {

    protected boolean firstRun = true;

    @Override
    public void onResume() {
        super.onResume();
        // refresh the item views on every resume except the first one
        if (firstRun) {
            firstRun = false;
        } else {
            forceRefreshListItemViews();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // refresh the item views when the fragment is shown again
        if (!hidden) {
            forceRefreshListItemViews();
        }
    }

    protected void forceRefreshListItemViews() {
        Logger.error(this.getClass(), "refreshing item views!");
        // Posted to the scroll view so the work runs on the UI thread after pending layout. It
        // scrolls to the top and then posts an invalidate to each row currently attached to the
        // list, so only on-screen rows are redrawn.
        parentScrollView.post(new Runnable() {
            @Override
            public void run() {
                parentScrollView.scrollTo(0, 0);
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    final View v = listView.getChildAt(i);
                    if (v != null) {
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                v.invalidate();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void configureFromArguments(Bundle extras) {
        super.configureFromArguments(extras);
        if (extras != null) {
            int[] path = extras.getIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH);
            // A null path resolves to the root element.
            element = manager.getElementForPath(path);
        }
    }

    @Override
    protected void linkViewsAndControllers(View rootView, Bundle extras) {
        super.linkViewsAndControllers(rootView, extras);

        List<GalleryElement> galleryElements = element.getGalleryElements();
        // With no gallery images the view is set to GONE, so it takes no space in the layout.
        if (galleryElements.size() > 0) {
            galleryImageView.setVisibility(View.VISIBLE);
            galleryImageView.configure(galleryElements);
        } else {
            galleryImageView.setVisibility(View.GONE);
        }

        ViewUtils.SetBackgroundDrawable(rootView, manager.getCompany().getBackgroundColor().getDrawable());
    }

    @Override
    protected void showElement(int position) {
        // position indexes the same children list the adapter reports, so a row and its child
        // always match.
        HierarchicalElement dataChild = element.getChildAt(position);
        NudgeFragment fragment = dataChild.getDisplayFragment();
        getNavigationFragment().pushFragment(fragment);
    }

    @Override
    protected ContentAdapter<HierarchicalElement, HierarchicalManager, FeedElementListItemView<HierarchicalElement>> initializeAdapter() {
        return new HierarchicalElementAdapter(getActivity(), manager, element);
    }

    /**
     * Reads the root node's children list directly on each call, so it reflects the list's current
     * contents.
     */
    protected class HierarchicalElementAdapter extends FeedElementAdapter<HierarchicalElement, HierarchicalManager> {

        protected HierarchicalElement root;

        public HierarchicalElementAdapter(Context context, HierarchicalManager manager, HierarchicalElement rootElement) {
            super(context, manager);
            root = rootElement;
        }

        @Override
        public int getCount() {
            return root.getChildren().size();
        }

        @Override
        public Object getItem(int position) {
            return root.getChildren().get(position);
        }

    }
}
