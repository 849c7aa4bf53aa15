package org.weltalor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.bitmap.AbstractBitmapManager.ScaleMode;
import org.weltalor.util.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LRUBitmapManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** room for two 64x64 bitmaps of 16 KiB */
	private final LRUBitmapManager manager = new LRUBitmapManager(context, 40f * 1024 / Runtime.getRuntime().maxMemory());

	private void image(String name, int width, int height) throws Exception {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", IOUtils.GetFile(256, name, context));
		manager.addPath(256, name);
	}

	/** A full cache drops the least recently used bitmap; get() returns cached ones. */
	@Test public void cacheEvictsLeastRecentlyUsed() throws Exception {
		image("a.png", 64, 64);
		image("b.png", 64, 64);
		image("c.png", 64, 64);
		Bitmap a = manager.get("a.png"), b = manager.get("b.png");
		assertSame(a, manager.get("a.png"));
		manager.get("c.png");
		assertSame(a, manager.get("a.png"));
		assertNotSame(b, manager.get("b.png"));
	}

	/** On trim the app releases 60%: the least recently used bitmaps go; releaseAllBitmaps drops all. */
	@Test public void releaseDropsOldBitmapsOrAll() throws Exception {
		Bitmap[] cached = new Bitmap[5];
		for (int i = 0; i < 5; i++) {
			image(i + ".png", 32, 32); // 4 KiB
			cached[i] = manager.get(i + ".png");
		}
		manager.releaseOldBitmaps(0.6f);
		for (int i = 0; i < 5; i++) {
			assertEquals(i + ".png kept", i >= 3, cached[i] == manager.get(i + ".png"));
		}
		manager.releaseAllBitmaps();
		assertNotSame(cached[4], manager.get("4.png"));
	}

	/** Fast decodes with the largest power-of-two reduction that fits, Full then scales into the box; no mode enlarges. */
	@Test public void scaledDecoding() throws Exception {
		image("big.png", 100, 60);
		manager.setAutomaticScale(ScaleMode.Fast, 30, 30);
		assertSize(50, 30, manager.get("big.png"));
		assertSize(30, 18, manager.get("big.png", ScaleMode.Full, 30, 30));
		assertSize(100, 60, manager.get("big.png", ScaleMode.Full, 500, 500));
	}

	/** A known key whose file is missing, and an unknown key, give no bitmap. */
	@Test public void keyWithoutFileGivesNoBitmap() {
		manager.addPath(256, "none.png");
		assertFalse(manager.existsBitmapFile("none.png"));
		assertNull(manager.get("none.png"));
		assertNull(manager.get("unknown.png"));
	}

	private static void assertSize(int width, int height, Bitmap b) {
		assertEquals(width + "x" + height, b.getWidth() + "x" + b.getHeight());
	}
}
