/*
 * A web-view list row that shows a feed element's HTML summary, styled by whatever CSS its adapter
 * has set. It also picks the web view's background according to the platform version.
 */
package com.brilalio.mycompany.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import com.brilalio.content.ui.IContentViewItem;
import com.brilalio.mycompany.model.FeedElement;

public class FeedElementListItemView<ElementClass extends FeedElement> extends WebListItemView
    implements IContentViewItem<ElementClass>
{
    
    public FeedElementListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.TRANSPARENT);
    }
    static boolean bgset = false;

    @Override
    public void configure(int position, ElementClass element) {
        String content = element.getHtmlSummary();
        // Loading through loadContent wraps the summary in the stored CSS when one is set.
        loadContent(content);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // On Honeycomb and later the web view gets black with alpha 1 of 255, which is almost
            // fully transparent. Older versions get the first colour of the company's background
            // spec instead.
            int bgcolor = Color.argb(1, 0, 0, 0);
            webView.setBackgroundColor(bgcolor);
        }
        else
        {
            webView.setBackgroundColor(element.getCompany().getBackgroundColor().getFirstColor());
        }
    }
}
