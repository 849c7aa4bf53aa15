/*
 * A leaf element whose XML holds a title and an HTML article under divdescription. Parsing also
 * detects an embedded iframe and pulls out its src URL. That flag picks the display fragment:
 * WebViewDetailFragment for an iframe, and otherwise GalleryArticleDetailFragment, which shows the
 * gallery this element asks to have parsed.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;

import org.jdom2.Element;

public class HTMLElement extends HierarchicalElement
{
	private static final long serialVersionUID = 1165784615364353829L;
	
	protected String article;
	public String getArticle() { return article; }
	
	protected String iframeUrlString;
	public String getIframeUrlString() { return iframeUrlString; }
	
	public HTMLElement(HierarchicalManager manager, HierarchicalElement parent, Element xmlElement)
	{
		super(manager, parent, xmlElement);
	}
	
	@Override
	protected boolean needsToParseGallery()
	{
		return true;
	}
	
	@Override
	public boolean isLeaf()
	{
		return true;
	}
	
	protected boolean containsIFrame;
	public boolean containsIFrame()
	{
		return containsIFrame;
	}
	
	@Override
	protected void parseXML(Element e)
	{
		title = e.getChildTextTrim("title");
		article = e.getChildTextTrim("divdescription");
		
		int iframeIndex = article.indexOf("<iframe");
		containsIFrame = iframeIndex>=0;
		if(containsIFrame){
			// take the src attribute of the iframe itself, not of an earlier tag
			int srcIndex = article.indexOf("src=\"", iframeIndex);
			// Adding 5 skips the five characters src=" itself; for <iframe src="v/1"> the
			// substring begins at v/1" and cutting at the next quote gives v/1.
			String subsrc = article.substring(srcIndex+5);
			int nextDoubleQuoteIndex = subsrc.indexOf("\"");
			iframeUrlString = subsrc.substring(0, nextDoubleQuoteIndex);
		}
	}
	
	public HierarchicalElementFragment initializeDisplayFragment(Bundle preparedArguments) 
	{
		preparedArguments.putIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH, getNavigationPath());
		// The path is written before the fragment is chosen, so both fragment types receive the
		// same arguments.
		return containsIFrame?new WebViewDetailFragment():new GalleryArticleDetailFragment();
	}
	
	@Override
	protected boolean hasContent() 
	{
		// An empty article still counts as content when an iframe was found.
		return article.length()>0 || containsIFrame;
	}
}
