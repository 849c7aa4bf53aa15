/*
 * Checks how IOUtils turns the location codes 16, 256 and 4096 plus a relative path into a stream
 * or a File.
 */
package org.weltalor.util;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {
	/** 16 reads the bundled assets (no file), 256 the app's private files, 4096 external storage. */
	@Test public void locationsMapToTheirFiles() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		try (InputStream arrow = IOUtils.GetInputStream(16, "arrow.png", context)) {
			assertEquals(0x89, arrow.read()); // PNG signature
		}
		// Bundled assets have no File, so GetFile returns null for 16 while GetInputStream still
		// opens them.
		assertNull(IOUtils.GetFile(16, "arrow.png", context));
		// Subfolders in the relative path are kept under the base directory.
		assertEquals(new File(context.getFilesDir(), "a/b.xml"), IOUtils.GetFile(256, "a/b.xml", context));
		assertEquals(new File(context.getExternalFilesDir(null), "a/b.xml"), IOUtils.GetFile(4096, "a/b.xml", context));
	}
}
