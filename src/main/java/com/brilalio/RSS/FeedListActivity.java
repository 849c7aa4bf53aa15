/*
 * Declares type parameters for a feed list's item view and detail activity.
 */
package com.brilalio.RSS;

import com.brilalio.content.ui.activity.ContentDetailActivity;

public abstract class FeedListActivity<FeedViewClass extends FeedListViewItem, FeedDetailActivityClass extends ContentDetailActivity<Feed, FeedManager>>  
{
}
