package com.brilalio.mycompany.hierarchical;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalio.mycompany.R;

/** Shows the page of an HTMLElement's iframe in a WebView. */
public class WebViewDetailFragment extends HierarchicalElementFragment {
	protected WebView webView;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_web_view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void loadViews(View rootView, Bundle arguments) {
		super.loadViews(rootView, arguments);
		webView = (WebView) rootView.findViewById(R.id.web_view);
		// embedded pages (videos, maps) need scripts, and their links stay in this view
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void configureViews() {
		// Also called when the element's extra data arrives; the page is loaded only once.
		if(webView.getUrl() == null) {
			String url = ((HTMLElement) element).getIframeUrlString();
			// iframes often name protocol-relative sources such as "//host/embed/1"
			if(url.startsWith("//")) url = "https:" + url;
			webView.loadUrl(url);
		}
	}
}
