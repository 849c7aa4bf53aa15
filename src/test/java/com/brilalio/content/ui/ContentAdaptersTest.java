/*
 * Checks the list adapters over content managers by rendering every position to one string. The
 * sectioned adapter shows a header only where the place differs from the previous item, and it
 * reuses a single row across positions. The categorized adapter lists a category's child
 * categories first, then its own elements only when asked to.
 */
package com.brilalio.content.ui;

import android.content.Context;
import android.widget.TextView;

import com.brilalio.content.LibApp;
import com.brilalio.content.News;
import com.brilalio.content.Places;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApp.class)
public class ContentAdaptersTest {
	final Context app = RuntimeEnvironment.getApplication();

	static class Sectioned extends ContentHeaderViewItemText<News.Item, Row<News.Item>> {
		/**
		 * A row pairing a header text with a Row content view.
		 */
		Sectioned(Context c) { super(c, null); }
		@Override protected Row<News.Item> initializeContentView() { return new Row<News.Item>(getContext()); }
	}

	@Test public void sectionedAdapterHeadsEachNewPlaceInReusedRows() throws Exception {
		News news = (News) LibApp.loaded("news");
		ContentAdapter<News.Item, News, Sectioned> adapter = new SectionedContentAdapter<News.Item, News, Sectioned>(app, news) {
			@Override protected Sectioned initializeElementView(int position) { return new Sectioned(context); }
			@Override protected ContentHeaderViewItem.HeaderInfo getHeaderInfo(int position, News.Item item) {
				// The header text is the place for the first item and wherever the place changes;
				// null means no header.
				boolean samePlace = position > 0 && news.elementAt(position - 1).place.equals(item.place);
				return new ContentHeaderViewItemText.HeaderInfo(samePlace ? null : item.place);
			}
		};
		String shown = "";
		Sectioned row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing the previous row back as convertView checks that a reused row hides or shows
			// its header as each position needs.
			row = (Sectioned) adapter.getView(i, row, null);
			shown += (row.showsHeader() ? ((TextView) row.headerView).getText() + ": " : "") + row.contentView.getText() + "; ";
		}
		assertEquals("Munich: Open day at our workshop; New service hotline; Berlin: Example Company wins design award; ", shown);
	}

	@Test public void categorizedAdapterListsChildCategoriesThenOwnElementsIfShown() throws Exception {
		Places p = new Places(app, LibApp.CONTENT + "rss.xml");
		Places.Cat root = p.getRootCategory(), a = new Places.Cat(p, "a");
		root.addChild(a);
		root.addChild(new Places.Cat(p, "b"));
		root.addElement(new News.Item(p, "r0", null));
		a.addElement(new News.Item(p, "a0", null));
		String shown = "";
		for (boolean showElements : new boolean[] { true, false }) {
			// Built on root, whose children are a and b and whose own element is r0. a0 belongs to
			// a, so it is never listed here.
			ContentAdapter<?, ?, ?> adapter = new CategorizedContentAdapter<News.Item, Places.Cat, Places, Row<News.Item>, Row<Places.Cat>>(app, p, root, showElements) {
				@Override protected Row<News.Item> initializeElementView(int position) { return new Row<News.Item>(context); }
				@Override protected Row<Places.Cat> initializeCategoryView(int position) { return new Row<Places.Cat>(context); }
			};
			// With showElements false, r0 is left out, giving "a b | ".
			for (int i = 0; i < adapter.getCount(); i++) shown += ((TextView) adapter.getView(i, null, null)).getText() + " ";
			// Position 0 is category a and position 2 is element r0. Different view types keep the
			// list from handing a category row to an element.
			if (showElements) assertNotEquals("a category row is not reused for an element", adapter.getItemViewType(0), adapter.getItemViewType(2));
			shown += "| ";
		}
		assertEquals("a b r0 | a b | ", shown);
	}
}
