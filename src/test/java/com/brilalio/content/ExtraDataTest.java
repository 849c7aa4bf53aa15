/*
 * Tests extra-data handling through a minimal manager whose processing always succeeds. One test
 * checks that SecureFilenameFromURL gives forty hex digits plus the URL's extension, equal for
 * equal strings and different for different URLs. The other serves three files from a local HTTP
 * server and expects beginExtraDataDownload to request only the forced file and the one with no
 * local copy.
 */
package com.brilalio.content;

import android.content.Context;

import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DownloadStatus;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.download.Download;
import org.weltalor.download.LocalHttpServer;
import org.weltalor.util.IOUtils;

import static com.brilalio.content.ExtraData.SecureFilenameFromURL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtraDataTest {
	/** The file name of a URL is the same each time, differs for any other URL, and keeps a short extension. */
	@Test public void secureFilenameIsStableAndUniquePerURL() {
		String url = "https://cdn.example/img/a.jpg";
		// A distinct but equal String gives the same name, so the name depends on the URL's
		// content and not on the object.
		assertEquals(SecureFilenameFromURL(url), SecureFilenameFromURL(new String(url)));
		assertTrue(SecureFilenameFromURL(url).matches("[0-9a-f]{40}\\.jpg"));
		// Changing only the query, or only a path segment, must change the name.
		assertNotEquals(SecureFilenameFromURL(url), SecureFilenameFromURL(url + "?v=2"));
		assertNotEquals(SecureFilenameFromURL(url), SecureFilenameFromURL("https://cdn.example/img2/a.jpg"));
	}

	/** beginExtraDataDownload fetches an extra data file only when it is forced or missing. */
	@Test public void extraDataIsQueuedWhenForcedOrMissing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LocalHttpServer server = new LocalHttpServer();
		try {
			Manager manager = new Manager(context);
			for (String name : new String[] { "kept.png", "forced.png", "missing.png" }) {
				server.bodies.put("/" + name, "new");
				ExtraData data = manager.createExtraData(server.url("/" + name).toString(), name, name.equals("forced.png"));
				manager.getManagerExtraDatas().put(name, data);
				// The kept and forced entries get an old local copy, and the missing entry gets
				// none. Only the forced flag and the absent file should cause a request.
				if (!name.equals("missing.png")) Files.write(IOUtils.GetFile(256, data.filepath, context).toPath(), "old".getBytes());
			}
			assertTrue(manager.beginExtraDataDownload());
			Waiter.until(() -> manager.getDownloadStatus() == DownloadStatus.Ready);
			// Compared as sets because the downloads may finish in any order; each string is one
			// GET line as the server logs it.
			assertEquals(new HashSet<String>(Arrays.asList("GET /forced.png null\n", "GET /missing.png null\n")), new HashSet<String>(server.requests));
		} finally {
			server.stop();
		}
	}

	/**
	 * No main-data URL; every processing step reports success, so only the extra-data queueing is
	 * under test.
	 */
	private static class Manager extends UpdatableManagerBase<IContentElement> {
		Manager(Context context) {
			super(null, context, "extra.xml");
		}
		@Override public int getExtraDataLocation() { return 256; }
		@Override protected boolean includesDefaultDataInAssets() { return false; }
		@Override protected boolean processMainData(InputStream aStream) { return true; }
		@Override protected boolean processExtraDataDownload(Download d) { return true; }
	}
}
