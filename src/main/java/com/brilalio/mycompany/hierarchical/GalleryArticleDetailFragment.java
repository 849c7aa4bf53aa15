package com.brilalio.mycompany.hierarchical;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brilalio.content.ExtraData;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.gallery.GalleryActivity;
import com.brilalio.mycompany.gallery.GalleryElement;
import com.brilalio.mycompany.util.HtmlUtil;
import com.brilalio.mycompany.util.OpenLinkDialogBuilder;
import com.viewpagerindicator.PageIndicator;

import java.io.IOException;

import org.weltalor.util.OpenFileHandler;
import org.weltalor.util.OpenFileHandlerFactory;
import org.weltalor.view.AsyncImageView;

public class GalleryArticleDetailFragment extends HierarchicalElementFragment
{
	protected LinearLayout attachmentsLayout;
	protected ViewPager viewPager;
	protected PageIndicator pagerIndicator;
	protected WebView webView;
	protected ScrollView scrollView;
	protected ViewGroup viewPagerLayout;

	@Override
	public int getLayoutResource() 
	{
		return R.layout.fragment_image_html_detail;
	}
	
	@Override
	protected void loadViews(View rootView, Bundle arguments) 
	{
		super.loadViews(rootView, arguments);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
		viewPagerLayout = (ViewGroup) rootView.findViewById(R.id.imagePagerLayout);
		viewPager = (ViewPager) rootView.findViewById(R.id.imagePager);
		pagerIndicator = (PageIndicator) rootView.findViewById(R.id.indicator);
		attachmentsLayout = (LinearLayout) rootView.findViewById(R.id.attachmentsLayout);
		webView = (WebView) rootView.findViewById(R.id.webView);
		webView.setPadding(0, 0, 0, 0);
	}
	
	public HTMLElement getElement()
	{
		// The cast assumes the element is an HTMLElement, and
		// HTMLElement.initializeDisplayFragment is what creates this fragment for articles without
		// an iframe.
		return (HTMLElement)element;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void configureViews() 
	{
		HTMLElement htmlElement = getElement();
		String css = manager.getCompany().getCommonCSS();
		String content = htmlElement.getArticle();
		// Attachment markup is appended after the article, so links inside it reach InnerWebClient
		// just like links in the article.
		for(Attachment att : htmlElement.getAttachments()){
			content += att.getDivdescription();
		}
		String html = HtmlUtil.getStyledHTML(css, content);
		webView.setWebViewClient(new InnerWebClient());
		webView.loadDataWithBaseURL("fake://not/needed",html, "text/html", "utf-8", "");
		
		int numElements = element.getGalleryElements().size();
		if(numElements>0){
			View indicatorView = (View) pagerIndicator;
			// A single image has nothing to page between, so the indicator is hidden: 1 image
			// gives GONE and 3 images give VISIBLE.
			indicatorView.setVisibility(numElements==1?View.GONE:View.VISIBLE);

			viewPager.setAdapter(getPagerAdapter());
			pagerIndicator.setViewPager(viewPager);
		} else{
			// With no images the whole pager area is hidden, and only the article remains.
			viewPagerLayout.setVisibility(View.GONE);
		}
		
		/* color palette */
		webView.setBackgroundColor(manager.getCompany().getBackgroundColor().getFirstColor());
		
		// The indicator is switched off again in onPageFinished.
		getNudgeActivity().setSupportProgressBarIndeterminateVisibility(true);
	}
	
	private class InnerWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			if(url.startsWith("pdf://")) {
				String remoteId = url.replace("pdf://", "");
				Attachment att = getElement().getAttachmentWithRemoteId(remoteId);
				if(att!=null){
					ExtraData data = att.getExtraData();
					OpenFileHandler pdfHandler = OpenFileHandlerFactory.HandlerForMIMEType(getActivity(), "application/pdf");
					try {
						// The file is opened from the location and filepath held in the
						// attachment's extra data.
						pdfHandler.openFile(data.location, data.filepath);
					} catch (IOException e) {
						Toast.makeText(getActivity(), "Mierda", Toast.LENGTH_SHORT).show();	
					}
				} else{
					Toast.makeText(getActivity(), "Mierda", Toast.LENGTH_SHORT).show();
				}
			} else{
				AlertDialog alertDialog = OpenLinkDialogBuilder.create(getActivity(), url);
				alertDialog.show();
			}
			// Returning true for every URL means the WebView never navigates by itself; each tap
			// ends in the PDF path or the link dialog.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Posting runs this later on the UI thread, so the scroll reset and hiding the
			// progress indicator happen after this callback returns.
			scrollView.post(new Runnable() {
				public void run() {
					getNudgeActivity().setSupportProgressBarIndeterminateVisibility(false);
					scrollView.scrollTo(0, 0);
				}  
			});
		}
	}
	
	private PagerAdapter getPagerAdapter()
	{
		return new PagerAdapter()
		{
			@Override
			public boolean isViewFromObject(View view, Object object) 
			{
				// instantiateItem returns the page view itself as its key, so identity comparison
				// is enough.
				return view == object;
			}
			
			@Override
			public Parcelable saveState() 
			{
				// The pager saves no state of its own, and pages are rebuilt from the gallery
				// list.
				return null;
			}

			@Override
			public int getCount() 
			{
				// The page count is read from the gallery list on each call rather than cached.
				return element.getGalleryElements().size();
			}
			
			@Override
			public Object instantiateItem(View collection, int position)
			{
				AsyncImageView imageView = new AsyncImageView(getActivity(), null);
				imageView.getImageView().setAdjustViewBounds(true);
				// Each page shows the gallery element at the same position, and its image is
				// loaded by key through the bitmap manager.
				GalleryElement ge = element.getGalleryElements().get(position);
				imageView.setImageBitmap(getBitmapManager(), ge.getImageKey());
				imageView.setOnClickListener(imageClickListener);
				((ViewPager)collection).addView(imageView,0);
				return imageView;
			}
			
			// This removes the view that instantiateItem added for this position.
			@Override
			public void destroyItem(View collection, int position, Object view) 
			{
			    ((ViewPager) collection).removeView((View) view);
			}
		};
	}
	
	private View.OnClickListener imageClickListener = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			// A tap on an image opens the gallery at the image tapped, the pager's current one.
			if(element.getGalleryElements().size() > 0){
				// The gallery receives the whole list and starts at the pager's current index.
				Intent intent = GalleryActivity.GetStartIntent(getNudgeActivity(),
						element.getGalleryElements(), 
						viewPager.getCurrentItem());
				getNudgeActivity().slideActivity(intent);
			}
		}
	};
}
