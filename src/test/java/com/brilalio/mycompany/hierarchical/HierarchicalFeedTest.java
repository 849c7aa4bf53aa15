/*
 * UI tests for the About us feed, reached through the second main-screen cell, in which list rows
 * open detail pagers, web views, nested lists and person pages. Helpers read the pager title
 * strip, the HTML last given to a fragment's WebView, and whether its WebViewClient takes over a
 * URL. After each back or home step, the test waits once so the fragment transaction has run
 * before the top fragment is read.
 */
package com.brilalio.mycompany.hierarchical;

import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalio.NudgeFragment;
import com.brilalio.Waiter;
import com.brilalio.mycompany.MainCompanyActivity;
import com.brilalio.mycompany.MainCompanyFragment;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.brilalio.mycompany.MainScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "mc" feed "About us" (stubs/content/about.xml) opened from its cell on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HierarchicalFeedTest {
	/**
	 * Collects the strip's texts in child order; in the checks below the first text is empty
	 * because page 0 is current and has no previous title.
	 */
	static List<String> strip(NudgeFragment pager) {
		List<String> texts = new ArrayList<>();
		ViewGroup strip = find(pager, R.id.pager_title_strip);
		for (int i = 0; i < strip.getChildCount(); i++) texts.add(((TextView) strip.getChildAt(i)).getText().toString());
		return texts;
	}

	static String html(NudgeFragment f) {
		return shadowOf((WebView) find(f, R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Returns true when the fragment's WebViewClient handles the URL itself instead of letting the
	 * WebView load it.
	 */
	static boolean link(NudgeFragment f, String url) {
		WebView web = find(f, R.id.webView);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test public void collectionOfArticlesAndBackAndUp() throws Exception {
		MainCompanyActivity main = open();
		HierarchicalListFragment root = (HierarchicalListFragment) tapCell(main, 1);
		assertEquals("About us", main.getSupportActionBar().getTitle());
		// This list screen hides its gallery image.
		assertEquals(View.GONE, find(root, R.id.galleryImage).getVisibility());
		ListView rows = find(root, R.id.list);
		assertEquals(4, rows.getCount());
		HierarchicalDetailFragment articles = (HierarchicalDetailFragment) tap(main, rows, 0);
		assertEquals("Articles", main.getSupportActionBar().getTitle());
		assertEquals(List.of("", "Our new office", "Annual report"), strip(articles));

		GalleryArticleDetailFragment office = page(articles.getChildFragmentManager(), 0);
		assertTrue(html(office).contains("font-family: sans-serif"));
		assertTrue(html(office).contains("<h1>Our new office</h1>"));
		ViewPager images = find(office, R.id.imagePager);
		// With two images the page indicator shows, while the single-article report below has its
		// indicator GONE.
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(View.VISIBLE, find(office, R.id.indicator).getVisibility());
		images.getChildAt(0).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A web link is taken over by the client, which shows an alert dialog whose message is the
		// URL.
		assertTrue(link(office, "https://app-backend.example/content/page.html#office"));
		assertEquals("https://app-backend.example/content/page.html#office", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		GalleryArticleDetailFragment report = page(articles.getChildFragmentManager(), 1);
		assertTrue(html(report).contains("<p><a href=\"pdf://pdf1\">Open the annual report (PDF)</a></p>"));
		assertEquals(View.GONE, find(report, R.id.indicator).getVisibility());
		link(report, "pdf://pdf1");
		Intent pdf = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		assertTrue(new String(main.getContentResolver().openInputStream(pdf.getData()).readAllBytes()).startsWith("%PDF"));

		// Back must return to the same root list instance and show it again; home from there must
		// lead to the main screen fragment.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Waiter.until(() -> true);
		assertSame(root, nav(main).getTopFragment());
		assertTrue(root.isVisible());
		shadowOf(main).clickMenuItem(android.R.id.home);
		Waiter.until(() -> true);
		assertTrue(nav(main).getTopFragment() instanceof MainCompanyFragment);
		assertTrue(nav(main).getTopFragment().isVisible());
	}

	@Test public void iframeArticleAndNestedTables() throws Exception {
		MainCompanyActivity main = open();
		ListView rows = find(tapCell(main, 1), R.id.list);
		WebViewDetailFragment directions = (WebViewDetailFragment) tap(main, rows, 1);
		// The iframe article loads its URL as a page, not as HTML data.
		assertEquals("https://app-backend.example/content/page.html#map", shadowOf((WebView) find(directions, R.id.web_view)).getLastLoadedUrl());
		// Home returns to the list, so the same rows view can be tapped again.
		shadowOf(main).clickMenuItem(android.R.id.home);
		Waiter.until(() -> true);

		HierarchicalDetailFragment departments = (HierarchicalDetailFragment) tap(main, rows, 3);
		// The departments pager holds Sales and Service; Sales is itself a list whose first row
		// opens the Product line article.
		assertEquals(List.of("", "Sales", "Service"), strip(departments));
		HierarchicalListFragment sales = page(departments.getChildFragmentManager(), 0);
		GalleryArticleDetailFragment products = (GalleryArticleDetailFragment) tap(main, (ListView) find(sales, R.id.list), 0);
		assertTrue(html(products).contains("<h1>Product line</h1>"));
	}

	@Test public void peopleCallMailAndContacts() throws Exception {
		// The stub provider is registered under the contacts authority before the screen opens, so
		// adding a contact writes to it; the second add of the same person must report that the
		// contact already exists.
		Robolectric.setupContentProvider(contacts.ContactsStubProvider.class, ContactsContract.AUTHORITY);
		MainCompanyActivity main = open();
		HierarchicalDetailFragment team = (HierarchicalDetailFragment) tap(main, (ListView) find(tapCell(main, 1), R.id.list), 2);
		assertEquals(List.of("", "Anna Berger", "Carlos Diaz"), strip(team));
		PersonDetailFragment anna = page(team.getChildFragmentManager(), 0);
		// The name is shown in upper case, while the strip shows it as written.
		assertEquals("ANNA BERGER", ((TextView) find(anna, R.id.name)).getText().toString());
		assertEquals("Managing director", ((TextView) find(anna, R.id.position)).getText().toString());
		ImageView photo = ((org.weltalor.view.AsyncImageView) find(anna, R.id.photo)).getImageView();
		Waiter.until(() -> photo.getDrawable() != null);

		find(anna, R.id.call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+49 89 1234560", dial.getDataString());
		find(anna, R.id.email).performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "anna.berger@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		find(anna, R.id.add_contact).performClick();
		assertEquals(main.getString(R.string.contact_add_success, "Anna Berger"), ShadowToast.getTextOfLatestToast());
		find(anna, R.id.add_contact).performClick();
		assertEquals(main.getString(R.string.contact_add_already_exists), ShadowToast.getTextOfLatestToast());

		((ViewPager) find(team, R.id.pager)).setCurrentItem(2, false);
		PersonDetailFragment eva = page(team.getChildFragmentManager(), 2);
		ImageView placeholder = ((org.weltalor.view.AsyncImageView) find(eva, R.id.photo)).getImageView();
		assertEquals(R.drawable.person_placeholder, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
	}
}
