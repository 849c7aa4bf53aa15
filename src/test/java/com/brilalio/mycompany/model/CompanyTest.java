/*
 * Runs the application's shared Company under Robolectric. One test starts the content server,
 * lets a normal update load the news feed, and then checks that only a forced update fetches that
 * feed again. The other parses the bundled company XML and checks the colours it yields, along
 * with how ColorSpec handles a duplicate colour and having no colour.
 */
package com.brilalio.mycompany.model;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DataStatus;
import com.brilalio.mycompany.CompanyApplication;

import java.io.FileInputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {
	private final Company company = ((CompanyApplication) RuntimeEnvironment.getApplication()).getCompany();

	@Test public void aForcedUpdateDownloadsTheFeedsAgainTooWithinTheirInterval() throws Exception {
		ContentServer.start();
		assertTrue(company.update(false));
		// The update runs asynchronously, so the manager may not exist yet; the null check comes
		// first so getDataStatus is never called on a missing one.
		Waiter.until(() -> company.getFeedManager("news") != null && company.getFeedManager("news").getDataStatus() == DataStatus.Updated);
		FeedManager<?> news = company.getFeedManager("news");
		Date downloaded = news.getLastUpdate();
		// Right after a download the feed is inside its interval, so an unforced update of it
		// returns false.
		assertFalse(news.update(false));

		assertTrue(company.update(true));
		// Only a second fetch moves the timestamp past the first download.
		Waiter.until(() -> news.getLastUpdate().after(downloaded));
	}

	@Test public void coloursAreReadWithTheirAlphaAndDrawnSolidOrAsGradient() throws Exception {
		assertTrue(company.processMainData(new FileInputStream("stubs/content/company.xml")));
		assertEquals(Color.argb(255, 20, 70, 140), company.getHeaderColor().getFirstColor());
		// An alpha of 204 (80% of 255) shows that alpha is read from the XML and not forced to
		// opaque.
		assertEquals(Color.argb(204, 200, 60, 40), company.getDefaultFeedColor().getFirstColor());
		assertEquals(Color.argb(255, 242, 240, 235), ((ColorDrawable) company.getBackgroundColor().getDrawable()).getColor());
		assertTrue(company.getCellColor().getDrawable() instanceof GradientDrawable);

		ColorSpec twice = new ColorSpec(Color.RED);
		twice.addColor(Color.RED);
		// Adding a colour already in the spec does not grow it, so it still draws as one solid
		// colour.
		assertEquals(1, twice.count());
		assertEquals(Color.RED, ((ColorDrawable) twice.getDrawable()).getColor());
		// A spec without colours draws opaque black.
		assertEquals(Color.BLACK, ((ColorDrawable) new ColorSpec().getDrawable()).getColor());
	}
}
