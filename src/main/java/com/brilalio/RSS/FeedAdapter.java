/*
 * Fixes the content adapter's types to Feed and FeedManager, and leaves the item view type, a
 * FeedListViewItem subclass, to subclasses.
 */
package com.brilalio.RSS;

import android.content.Context;

import com.brilalio.content.ui.ContentAdapter;

/**	RSS version of ContentAdapter
 * 
 */
public abstract class FeedAdapter<FeedViewClass extends FeedListViewItem> extends ContentAdapter<Feed, FeedManager, FeedViewClass> {

	public FeedAdapter(Context context, FeedManager feedManager) {
		super(context, feedManager);
	}

}
