/*
 * Checks how the application frees memory. After a failed update, onLowMemory must clear the
 * failed download count and drop cached bitmaps, so the next get returns a new object.
 * TRIM_MEMORY_RUNNING_LOW must keep only the newest of four same-sized bitmaps loaded in order.
 */
package com.brilalio.mycompany;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import com.brilalio.Waiter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;

import server.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyApplicationTest {
	@Test public void lowMemoryReleasesBitmapsAndEndedDownloads_trimReleasesTheOldestBitmaps() throws Exception {
		MainCompanyActivity main = AppRun.main();
		CompanyApplication app = (CompanyApplication) main.getApplication();
		AbstractBitmapManager bitmaps = app.getBitmapManager();
		IndexedBitmaps images = app.getCompany().getFeedManager("about").getCellDescriptor().getImages();
		// Stopping the server makes the menu update fail, giving the one failed download that
		// onLowMemory must clear.
		ContentServer.stop();
		shadowOf(main).clickMenuItem(R.id.menu_update);
		Waiter.until(() -> app.getDownloadManager().getFailedCount() == 1);
		Bitmap shown = bitmaps.get(images.getPathAt(0));

		app.onLowMemory();
		assertEquals(0, app.getDownloadManager().getFailedCount());
		assertNotSame(shown, bitmaps.get(images.getPathAt(0)));

		// four bitmaps of one size: trimming keeps the newest 40%, one of them
		Bitmap[] loaded = new Bitmap[4];
		for (int i = 0; i < 4; i++) loaded[i] = bitmaps.get(images.getPathAt(i));
		app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// loaded[3] was fetched last, so it is the one kept, while loaded[2] has to be loaded
		// again.
		assertSame(loaded[3], bitmaps.get(images.getPathAt(3)));
		assertNotSame(loaded[2], bitmaps.get(images.getPathAt(2)));
	}
}
