/*
 * Shows the company's imprint in a web view. loadViews looks up the view, then
 * linkViewsAndControllers wraps the imprint description in the company's common CSS and loads it
 * as HTML. The action bar title comes from the same imprint descriptor.
 */
package com.brilalio.mycompany.imprint;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brilalio.mycompany.AbstractCompanyFragment;
import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.util.HtmlUtil;

public class ImprintFragment extends AbstractCompanyFragment {
	protected WebView webView;

	public static ImprintFragment NewInstance() {
		return new ImprintFragment();
	}

	@Override
	protected void loadViews(View rootView, Bundle extras) {
		super.loadViews(rootView, extras);
		webView = (WebView) rootView.findViewById(R.id.web_view);
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void linkViewsAndControllers(View rootView, Bundle extras) {
		super.linkViewsAndControllers(rootView, extras);
		ImprintDescriptor descriptor = getCompany().getImprintDescriptor();
		String commonCss = getCompany().getCommonCSS();
		String html = descriptor.getDescription();
		String displayHtml = HtmlUtil.getStyledHTML(commonCss, html);
		// The HTML is passed as a string with an explicit mime type and encoding; the empty last
		// argument is the history URL.
		webView.loadDataWithBaseURL("fake://not/needed", displayHtml, "text/html", "utf-8", "");
	}

	@Override
	public String getActionBarTitle() {
		String title;
		
		// The company is reached through the application, so the title is looked up only while an
		// activity is attached; otherwise the title is null.
		if ( getActivity() != null ) {
			ImprintDescriptor descriptor = getCompany().getImprintDescriptor();
			title = descriptor.getTitle();
		} else {
			title = null;
		}
		
		return title;
	}

	@Override
	protected Company getCompany() {
		return ((CompanyApplication)getNudgeApplication()).getCompany();
	}
}
