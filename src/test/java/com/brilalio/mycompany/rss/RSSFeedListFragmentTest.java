/*
 * Drives the main screen through the MainScreen helpers. It opens the app, taps the first cell to
 * reach the news list, and checks the second row's rendered HTML and image file. It then taps that
 * row and checks that the app asks for confirmation before handing the item's link to a browser.
 */
package com.brilalio.mycompany.rss;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilalio.Waiter;
import com.brilalio.mycompany.MainCompanyActivity;
import com.brilalio.mycompany.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.brilalio.mycompany.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedListFragmentTest {
	/** The news cell opens its items (date, title, text, image); an item offers its link to a browser. */
	@Test public void newsCellListsItemsAndOpensLinks() throws Exception {
		MainCompanyActivity main = open();
		// tapCell returns the fragment the tapped cell shows; cell 0 gives the news list.
		RSSFeedListFragment list = (RSSFeedListFragment) tapCell(main, 0);
		assertEquals("News", main.getSupportActionBar().getTitle());
		ListView rows = find(list, R.id.list);
		// The stub feed has three items, and row 1 holds the hotline entry.
		assertEquals(3, rows.getCount());
		String html = shadowOf((WebView) rows.getChildAt(1).findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<p class='date'>14.05.2024</p><h1>New service hotline</h1>"));
		// The apostrophe in the item text arrives escaped as an HTML entity.
		assertTrue(html, html.contains("<p>Our service team now answers calls from 8 to 20 o&#39;clock.</p>"));
		// Keeps only the src of the last img tag (the leading .* is greedy) and checks that it
		// names an existing local file.
		String image = html.replaceAll("(?s).*<img src='([^']*)'.*", "$1");
		assertTrue(image, new File(image).isFile());

		tap(main, rows, 1);
		// Tapping a row shows a dialog whose message is the item's link.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("https://app-backend.example/content/page.html#news2", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Waiter.until(() -> true);
		Intent browser = shadowOf(main).getNextStartedActivity();
		// Confirming the dialog starts an ACTION_VIEW intent on that same link.
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://app-backend.example/content/page.html#news2", browser.getDataString());
	}
}
