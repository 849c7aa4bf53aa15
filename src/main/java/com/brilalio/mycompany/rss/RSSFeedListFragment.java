/*
 * List screen for the items of one RSS manager. It is created through a factory that stores the
 * manager key and title as fragment arguments. The screen hides the inherited gallery image and
 * shows items through a FeedElementAdapter. Tapping an item opens a dialog for that item's link.
 */
package com.brilalio.mycompany.rss;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.brilalio.INudgeUserInterface;
import com.brilalio.content.ui.ContentAdapter;
import com.brilalio.content.ui.IContentUserInterface;
import com.brilalio.mycompany.FeedListFragment;
import com.brilalio.mycompany.util.OpenLinkDialogBuilder;
import com.brilalio.mycompany.view.FeedElementAdapter;
import com.brilalio.mycompany.view.FeedElementListItemView;

public class RSSFeedListFragment extends FeedListFragment<RSSElement, RSSManager> {

    /**
     * Values passed as Android fragment arguments survive when the system recreates the fragment,
     * which constructor parameters would not.
     */
    public static RSSFeedListFragment NewInstance(String managerUniqueID, String title) {
        RSSFeedListFragment fragment = new RSSFeedListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(IContentUserInterface.EXTRA_KEY_MANAGER_KEY, managerUniqueID);
        arguments.putString(INudgeUserInterface.EXTRA_KEY_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void linkViewsAndControllers(View rootView, Bundle extras) {
        super.linkViewsAndControllers(rootView, extras);
        this.galleryImageView.setVisibility(View.GONE);
    }

    @Override
    protected void showElement(int position) {
        RSSElement element = manager.elementAt(position);
        // The link is null when the item had no link child, and it is passed to the dialog as is.
        String url = element.getLink();
        AlertDialog dialog = OpenLinkDialogBuilder.create(getActivity(), url);
        dialog.show();
    }

    @Override
    protected ContentAdapter<RSSElement, RSSManager, FeedElementListItemView<RSSElement>> initializeAdapter() {
        return new FeedElementAdapter<>(getActivity(), manager);
    }
}
