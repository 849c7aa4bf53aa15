/*
 * Parses an RSS document into Item elements kept in a list. Each item takes its title and place
 * from child tags and appends the image named by its enclosure as extra data. processMainData
 * clears the previous elements before parsing, and returns false when the stream does not parse or
 * its root is not rss.
 */
package com.brilalio.content;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.weltalor.download.Download;

/** What a program using the library writes: a list-based manager of the items of an RSS file, each with its image as extra data. */
public class News extends UpdatableManagerBase<News.Item> {
	public static class Item extends CategorizedElementBase {
		public final String title, place;

		public Item(AbstractUpdatableManager<?> m, String title, String place) {
			super(m);
			this.title = title;
			this.place = place;
		}

		Item(AbstractUpdatableManager<?> m, Element e) {
			this(m, text(e, "title"), text(e, "place"));
			String url = ((Element) e.getElementsByTagName("enclosure").item(0)).getAttribute("url");
			appendExtraData(url, url.substring(url.lastIndexOf('/') + 1));
		}

		@Override public Object getKeyIdentifier() { return title; }
		@Override public String getSummary() { return title; }
	}

	public News(Context context, String url) throws Exception {
		super(new URL(url), context, "news.xml");
	}

	static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	/** The items of an RSS document, or null if it isn't one. */
	static NodeList items(InputStream in) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			// A root other than rss, like a parse error, yields null, so callers only test for
			// null.
			return root.getTagName().equals("rss") ? root.getElementsByTagName("item") : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override protected boolean processMainData(InputStream in) {
		purgeBeforeParsingLocalData();
		NodeList items = items(in);
		// A null items list skips the loop, and the false result then reports the failure.
		for (int i = 0; items != null && i < items.getLength(); i++) appendElement(new Item(this, (Element) items.item(i)));
		return items != null;
	}

	@Override protected boolean includesDefaultDataInAssets() { return false; }
	@Override public int getExtraDataLocation() { return 256; }
	@Override protected boolean processExtraDataDownload(Download d) { return true; }
}
