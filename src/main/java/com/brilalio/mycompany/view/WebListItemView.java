/*
 * A frame layout holding an inflated web view set up for read-only display: JavaScript off, no
 * scroll bars, no clicks or focus, and link navigation swallowed. init runs from the constructor,
 * so webView exists before any setter or loadContent call. loadContent wraps the given HTML in the
 * stored CSS when one is set, then loads it as UTF-8 text/html data with no base URL.
 */
package com.brilalio.mycompany.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brilalio.mycompany.R;
import com.brilalio.mycompany.util.HtmlUtil;

public class WebListItemView extends FrameLayout
{
    private static final class InnerWebClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true tells the WebView that the host has handled the URL, so a tapped link
            // never replaces the loaded content.
            return true;
        }
    }

    private int webViewHeightHint = 120;

    public int getWebViewHeightHint() {
        return webViewHeightHint;
    }

    public void setWebViewHeightHint(int webViewHeightHint) {
        this.webViewHeightHint = webViewHeightHint;
    }

    public WebListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    protected WebView webView;
    
    /**
     * While this is null, loadContent passes the HTML through unstyled.
     */
    private String css;

    public String getCss() {
        return css;
    }

    public void setCss(String css) {
        this.css = css;
    }
    
    protected void init() {
        // The inflated layout must contain a WebView with id web_view, which is looked up next.
        inflate(getContext(), R.layout.list_item_web, this);
        
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings wSettings = webView.getSettings();
        wSettings.setJavaScriptEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        
        webView.setWebViewClient(new InnerWebClient());
        
        // make the web view read-only
        webView.setClickable(false);
        webView.setLongClickable(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);

        // Runs once, 1000 ms after construction. Later calls to loadContent do not schedule it
        // again.
        webView.postDelayed(new Runnable() {            
            @Override
            public void run() {
                // let the web view redraw itself
                webView.invalidate();
            }
        }, 1000);
    }
    
    public void loadContent(String html)
    {
        String content = html;
        if(css!=null)
        {
            // For example, with css set to "p{}", the fragment becomes the body of the template
            // page and "p{}" goes into its style element.
            content = HtmlUtil.getStyledHTML(css, content);
        }
        // With a null base URL, relative links and resources in the HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
