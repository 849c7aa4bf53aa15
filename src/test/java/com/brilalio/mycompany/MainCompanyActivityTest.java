/*
 * Exercises the main screen reached through AppRun.main against the content server: theme colours,
 * the rotating gallery and the grid cells, the grid when a feed cannot be downloaded, the end of
 * an update and the shutdown of a closed screen, and the contact, map, update and imprint menu
 * items. Time-driven changes are checked by idling the main looper for set durations. Bitmaps are
 * compared by identity with the activity's bitmap manager, so the screen must show the very
 * instances the manager hands out.
 */
package com.brilalio.mycompany;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalio.Waiter;
import com.brilalio.content.ExtraData;
import com.brilalio.mycompany.gallery.GalleryActivity;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.view.cell.MainCellViewMultiple;
import com.brilalio.mycompany.view.cell.MainCellViewSingle;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;
import org.weltalor.view.AsyncImageView;

import server.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// PeriodicAnimator times its tasks with System.currentTimeMillis, which follows Robolectric's
// clock only in instrumented classes.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilalio.animation")
public class MainCompanyActivityTest {
	/**
	 * Unwraps the bitmap an image view shows; it throws ClassCastException if the view is not an
	 * ImageView or its drawable is not a BitmapDrawable.
	 */
	private static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@Test public void mainScreenShowsColoursGalleryAndACellPerFeedThatChangeOverTime() throws Exception {
		MainCompanyActivity main = AppRun.main();
		Company company = ((CompanyApplication) main.getApplication()).getCompany();
		AbstractBitmapManager bitmaps = main.getBitmapManager();
		// The action bar container has no id in the app's R class, so its id is looked up by name
		// in the system resources, and its colour is read through the private mBackground field.
		View bar = main.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(Color.rgb(20, 70, 140), ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
		assertEquals(Color.rgb(242, 240, 235), ((ColorDrawable) main.findViewById(R.id.root_view).getBackground()).getColor());

		View gallery = main.findViewById(R.id.galleryImage);
		// Before any timer has fired, the gallery's first image view shows the first element's
		// image, and assertSame requires the manager's own instance.
		assertSame(bitmaps.get(company.getGalleryDescriptor().getElements().get(0).getImageKey()), bitmap(gallery.findViewById(R.id.image0)));

		GridView grid = (GridView) main.findViewById(R.id.grid);
		assertEquals(2, grid.getChildCount());
		assertNotEquals("a recycled cell serves only its own type", grid.getAdapter().getItemViewType(0), grid.getAdapter().getItemViewType(1));
		MainCellViewSingle news = (MainCellViewSingle) grid.getChildAt(0);
		assertEquals("News", ((TextView) news.findViewById(R.id.title)).getText().toString());
		ViewGroup about = (ViewGroup) grid.getChildAt(1);
		assertTrue(about instanceof MainCellViewMultiple);
		assertEquals("About us", ((TextView) about.findViewById(R.id.title)).getText().toString());
		IndexedBitmaps aboutImages = company.getFeedManager("about").getCellDescriptor().getImages();
		Set<Bitmap> expected = new HashSet<Bitmap>(), shown = new HashSet<Bitmap>();
		// The four About images fill a 2x2 table, with index i going to row i / 2 and column i %
		// 2; for example i = 3 lands in row 1, column 1. Comparing sets checks which images are
		// shown, not their order.
		for (int i = 0; i < 4; i++) {
			expected.add(bitmaps.get(aboutImages.getPathAt(i)));
			ViewGroup row = (ViewGroup) ((ViewGroup) about.findViewById(R.id.table)).getChildAt(i / 2);
			shown.add(bitmap(row.getChildAt(i % 2)));
		}
		assertEquals(expected, shown);

		// the gallery changes every 4 s, the single cell every 4 to 7 s
		Bitmap newsImage = bitmap(news.findViewById(R.id.image));
		// Five seconds is past one 4 s gallery step, so image1 now shows the second element.
		// Unlike the first check, this lookup asks the manager for a Full-scale bitmap at the
		// gallery's size.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertSame(bitmaps.get(company.getGalleryDescriptor().getElements().get(1).getImageKey(), AbstractBitmapManager.ScaleMode.Full, gallery.getWidth(), gallery.getHeight()),
				bitmap(gallery.findViewById(R.id.image1)));
		gallery.performClick();
		// The intent started by the click builds a new GalleryActivity, which must open on item 1,
		// the element the gallery showed when it was tapped.
		GalleryActivity shownGallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) shownGallery.findViewById(R.id.pager)).getCurrentItem());
		View workshop = MainScreen.page(shownGallery.getSupportFragmentManager(), 1).getView();
		assertEquals("The workshop", ((TextView) workshop.findViewById(R.id.title)).getText().toString());
		assertEquals("Where our products are made.", ((TextView) workshop.findViewById(R.id.description)).getText().toString());
		// The single cell's change time varies, so the loop idles one second at a time until its
		// image differs. s runs from 5 to 14, so total idling stays at 15 s at most, and the
		// assertNotSame after the loop fails if no change came.
		for (int s = 5; s < 15 && bitmap(news.findViewById(R.id.image)) == newsImage; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotSame(newsImage, bitmap(news.findViewById(R.id.image)));

		// a quarter whose image file is gone is hidden, not left with an earlier picture
		assertTrue(new File(bitmaps.getAbsolutePathForKey(aboutImages.getPathAt(0))).delete());
		((MainCellViewMultiple) about).configure(company.getFeedManager("about").getCellDescriptor());
		int visible = 0;
		for (int i = 0; i < 4; i++) {
			View quarter = ((ViewGroup) ((ViewGroup) about.findViewById(R.id.table)).getChildAt(i / 2)).getChildAt(i % 2);
			if (quarter.getVisibility() == View.VISIBLE) visible++;
		}
		assertEquals(3, visible);
	}

	@Test public void aFeedThatCantBeDownloadedHasNoCellAndTheNextCellOpensItsOwnFeed() throws Exception {
		Path content = Files.createTempDirectory("content");
		// Mirrors the stub content folder as symbolic links but leaves out the file named rss.xml.
		// Path.endsWith compares whole name elements, so only a file named exactly that is
		// skipped, and the feed that needs it cannot be downloaded.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/content"))) {
			for (Path f : files) if (!f.endsWith("rss.xml")) Files.createSymbolicLink(content.resolve(f.getFileName()), f.toAbsolutePath());
		}
		ContentServer.stop();
		// The property is set only after the server has been stopped, and the finally block clears
		// it and stops the server again, so the reduced folder stays confined to this test even if
		// an assertion fails.
		System.setProperty("stubs.content", content.toString());
		try {
			MainCompanyActivity main = AppRun.main();
			// Only one cell remains, so the grid holds only the feeds that downloaded, and tapping
			// index 0 must open About us, the feed of that remaining cell.
			assertEquals(1, ((GridView) main.findViewById(R.id.grid)).getChildCount());
			MainScreen.tapCell(main, 0);
			assertEquals("About us", main.getSupportActionBar().getTitle());
		} finally {
			System.clearProperty("stubs.content");
			ContentServer.stop();
		}
	}

	@Test public void anUpdateEndsWhenNothingIsLeftToFetch_aClosedScreenStopsAnimatingAndHearsNoMore() throws Exception {
		MainCompanyActivity main = AppRun.main();
		Company company = ((CompanyApplication) main.getApplication()).getCompany();
		// without a CSS of its own to fetch, and all feed images there, the update ends at once
		company.getManagerExtraDatas().clear();
		// The completion callback is called directly; with nothing left to fetch, it must end the
		// update at once and show the finished toast.
		main.onContentManagerCompletedMainData(company);
		assertEquals(main.getString(R.string.update_finished), ShadowToast.getTextOfLatestToast());

		// Resetting the toasts lets the final assertNull tell whether the destroyed screen posted
		// any toast.
		ShadowToast.reset();
		ExtraData image = company.getFeedManager("news").getExtraDatas().values().iterator().next();
		// Deleting one news image and reporting extra-data completion leads to the file being
		// fetched again, as the wait below shows, so a download is still under way when the
		// activity is destroyed.
		image.deleteFile();
		main.onContentManagerExtraDataCompleted(company);
		MainCompanyFragment screen = (MainCompanyFragment) MainScreen.nav(main).getTopFragment();
		AppRun.destroy(main);
		// After destroy, the fragment's animator must be stopped, and once the image file exists
		// again no toast may appear, because the closed screen no longer reacts.
		assertFalse(screen.periodicAnimator.isRunning());
		Waiter.until(image::existsFile);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test public void menuShowsImprintAndContactStartsMapDialerAndMailAndUpdates() throws Exception {
		MainCompanyActivity main = AppRun.main();
		Company company = ((CompanyApplication) main.getApplication()).getCompany();
		shadowOf(main).clickMenuItem(R.id.menu_location);
		// The map intent carries the coordinates twice: once as the geo URI's position and once in
		// the q query, with the comma escaped as %2C.
		assertEquals("geo:48.1372,11.5756?q=48.1372%2C11.5756", shadowOf(main).getNextStartedActivity().getDataString());

		shadowOf(main).clickMenuItem(R.id.menu_contact);
		// Idling the main looper lets the posted contact dialog show before it is read as the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog contact = ShadowDialog.getLatestDialog();
		assertEquals("Example Company Ltd.", ((TextView) contact.findViewById(R.id.title)).getText().toString());
		assertEquals("Sample Street 12\n80331 Munich\nGermany", ((TextView) contact.findViewById(R.id.address)).getText().toString());
		ImageView logo = ((AsyncImageView) contact.findViewById(R.id.logo)).getImageView();
		// The logo loads asynchronously, so the test waits for a drawable before comparing it with
		// the manager's bitmap for the first contact key.
		Waiter.until(() -> logo.getDrawable() != null);
		assertSame(main.getBitmapManager().get(company.getContactDescriptor().getBitmaps().getKeyAt(0)), bitmap(logo));
		contact.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0049 89 1234567", dial.getDataString());
		contact.findViewById(R.id.email).performClick();
		// The started intent wraps the send intent in its EXTRA_INTENT extra, so the action and
		// the addresses are read from the inner intent.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@company.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		contact.dismiss();

		// the load dialog shows the download rate once it is above 0
		shadowOf(main).clickMenuItem(R.id.menu_update);
		// Executing pending transactions makes the load dialog fragment show at once, so the
		// dialog read next is the new one.
		main.getSupportFragmentManager().executePendingTransactions();
		Dialog load = ShadowDialog.getLatestDialog();
		assertTrue(load.isShowing());
		// The rate text is the second child of the dialog layout's root; it stays GONE until a
		// rate above zero arrives.
		TextView rate = (TextView) ((ViewGroup) ((ViewGroup) load.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(View.GONE, rate.getVisibility());
		// The rate is a fraction shown as a percentage, so 0.5 is displayed as "50%".
		main.onDownloadManagerRate(null, 0.5f);
		assertEquals(View.VISIBLE, rate.getVisibility());
		assertEquals("50%", rate.getText().toString());
		Waiter.until(() -> main.getString(R.string.update_finished).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(load.isShowing());
		assertNull("the finished load screen opens no second main screen", shadowOf(main).getNextStartedActivity());
		// without the server the forced update fails
		ContentServer.stop();
		shadowOf(main).clickMenuItem(R.id.menu_update);
		Waiter.until(() -> main.getString(R.string.update_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(main).clickMenuItem(R.id.menu_imprint);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Imprint", main.getTitle().toString());
		// The imprint page gets its HTML through loadDataWithBaseURL. The checks expect the
		// company's common CSS right after the opening style tag, a fixed h1 rule and the imprint
		// description.
		String html = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<style type=\"text/css\"> " + company.getCommonCSS()));
		assertTrue(html.contains("h1 { font-size: 18px;"));
		assertTrue(html.contains(company.getImprintDescriptor().getDescription()));
	}
}
