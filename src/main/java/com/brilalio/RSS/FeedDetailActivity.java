/*
 * Content detail activity whose types are fixed to Feed and FeedManager.
 */
package com.brilalio.RSS;

import com.brilalio.content.ui.activity.ContentDetailActivity;

public abstract class FeedDetailActivity extends ContentDetailActivity<Feed, FeedManager>  {

}
