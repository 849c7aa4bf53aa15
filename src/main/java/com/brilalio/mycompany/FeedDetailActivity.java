/*
 * Generic content detail activity fixed to FeedElement items and their FeedManager, adding no
 * behaviour of its own.
 */
package com.brilalio.mycompany;

import com.brilalio.content.ui.activity.ContentDetailActivity;
import com.brilalio.mycompany.model.FeedElement;
import com.brilalio.mycompany.model.FeedManager;

public class FeedDetailActivity extends ContentDetailActivity<FeedElement, FeedManager<FeedElement>> {

}
