/*
 * Builds a category tree from the same RSS items as News. The root category All gets one child per
 * distinct place, added the first time that place appears, and each item is filed under its
 * place's category. Lookup by key scans all elements for a matching title.
 */
package com.brilalio.content;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;

/** What a program using the library writes: a categorized manager of the items of an RSS file, one category per place. */
public class Places extends CategorizedManagerBase<Places.Cat, News.Item> {
	public static class Cat extends CategoryBase<News.Item> {
		final String name;

		public Cat(Places m, String name) {
			super(m);
			this.name = name;
		}

		@Override public Object getKeyIdentifier() { return name; }
		@Override public String getSummary() { return name; }
	}

	public Places(Context context, String url) throws Exception {
		super(new DownloadManager(), new URL(url), context, "places.xml");
	}

	@Override protected Cat initializeRootCategory() { return new Cat(this, "All"); }

	@Override protected boolean processMainData(InputStream in) {
		purgeBeforeParsingLocalData();
		NodeList items = News.items(in);
		for (int i = 0; items != null && i < items.getLength(); i++) {
			News.Item item = new News.Item(this, (Element) items.item(i));
			Cat c = (Cat) rootCategory.getChild(item.place);
			// An unseen place gets a new child of the root, so children follow the order in which
			// places first appear.
			if (c == null) rootCategory.addChild(c = new Cat(this, item.place));
			c.addElement(item);
		}
		return items != null;
	}

	@Override public News.Item getElement(Object key) {
		// Linear scan by title; null when no item has that title.
		for (News.Item item : allElements()) if (item.title.equals(key)) return item;
		return null;
	}

	@Override protected boolean includesDefaultDataInAssets() { return false; }
	@Override public int getExtraDataLocation() { return 256; }
	@Override protected boolean processExtraDataDownload(Download d) { return true; }
}
