/*
 * Base for detail fragments of hierarchical elements: it resolves the navigation path in the
 * arguments back to the element through the manager, and offers a WebView adjustment to
 * subclasses.
 */
package com.brilalio.mycompany.hierarchical;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.brilalio.mycompany.FeedElementDetailFragment;

public abstract class HierarchicalElementFragment extends FeedElementDetailFragment<HierarchicalElement, HierarchicalManager> {

    public final static String EXTRA_KEY_ELEMENT_PATH = "nudge.elementPath";

    @Override
    protected void configureFromArguments(Bundle arguments) {
        super.configureFromArguments(arguments);
        if (arguments != null) {
            int[] path = arguments.getIntArray(EXTRA_KEY_ELEMENT_PATH);
            element = manager.getElementForPath(path);
        }
    }

    /**
     * Switches the WebView to software rendering on API 11 and later; older versions are left
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void fixWebView(WebView wv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
