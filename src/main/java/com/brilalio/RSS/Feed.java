package com.brilalio.RSS;

import android.util.Log;

import com.brilalio.content.ExtraData;
import com.brilalio.content.IContentElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Feed implements IContentElement {
	private static final long serialVersionUID = -2284771208693932410L;

	private static final String TAG = Feed.class.getSimpleName();

	final String title;

	final String link;

	final String dateStr;
	final Date date;

	final String description;

	final String place;

	final FeedRequest request;
	
	/**
	 * Locale.ENGLISH keeps English day and month names parseable whatever the device locale is. In
	 * the second pattern the trailing Z is a quoted literal for UTC, so that format reads in UTC.
	 */
	final static SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
	final static SimpleDateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
	static { isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }

	
	// MARK: IContent
	@Override
	public String getSummary() {
		return title;
	}
	
	@Override
	public Object getKeyIdentifier() {
		// The publication date is the key. getElement returns the first of several feeds that
		// share one date, and unparseable dates fall back to the time of parsing.
		return date;
	}

	@Override
	public void freeResources(boolean aggressive) {
	}
	
	@Override
	public Map<String, ExtraData> getExtraDatas() {
		return null;
	}
	
	@Override
	public void deleteContentFiles() {
	}
	
	
	// MARK: accessors
	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Date getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getPlace() {
		return place;
	}
	
	public String getDateStr(){
		return dateStr;
		
	}

	/**
	 * @return the {@link FeedRequest} that generated this feed
	 */
	public FeedRequest getRequest() {
		return request;
	}

	
	/**
	 * Takes the first descendant with this tag at any depth below e, not only direct children.
	 * Returns "" when there is none, never null.
	 */
	private static final String childValue(Element e, String name){
		NodeList xmlNodes = e.getElementsByTagName(name);
		String value = "";
		if(xmlNodes.getLength()>0){
			Node n = xmlNodes.item(0);
			value = n.getTextContent();
		}
		
		return value;
	}
	
	
	// MARK: initialization 
	/**
	 * @param node node for the feed XML
	 * @param request the request that generated the feed 
	 */
	public Feed(Element node, FeedRequest request) {
		this.request = request;
		this.title = childValue(node, "title");
		this.link = childValue(node, "link");
		this.dateStr = childValue(node, "pubDate");
		this.date = dateFromString(this.dateStr);
		this.description = childValue(node, "description");
		this.place = childValue(node,"place");
	}

	
	/**
	 * Tries the first pattern, then the second. If both fail it uses the current time, so date is
	 * never null, which the comparator and the past-feed filter rely on.
	 */
	private Date dateFromString(String datestr) {
		Date date;
		try {
			date = rfc822Format.parse(datestr);
		} catch (ParseException e) {
			try {
				date = isoUtcFormat.parse(datestr);
			} catch (ParseException e1) {
				Log.e(TAG, "Could not parse date String: " + datestr);
				date = new Date();
			}
		}
		return date;
	}
	
	@Override
	public String toString() {
		return "Feed: " + title;
	}
	
	
	/** 
	 * Class used for comparing two feeds and ordering them 
	 * according to their date. If ascending=true, older feeds
	 * come first; otherwise newer feeds come first.
	 */
	public static class Comparator implements java.util.Comparator<Feed>{

		public final boolean ascending;
		public Comparator(boolean ascending) {
			super();
			this.ascending = ascending;
		}
		
		@Override
		public int compare(Feed lhs, Feed rhs) {
			// Swapping the operands gives newest first without negating the result.
			if(ascending){
				return lhs.date.compareTo( rhs.date );
			} else {
				return rhs.date.compareTo( lhs.date );
			}
		}

		
	}
	

}
