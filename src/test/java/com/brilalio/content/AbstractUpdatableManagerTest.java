/*
 * Checks that main data failing to parse after a download is rolled back. A known-good company.xml
 * is first written where the manager keeps its file, and a local HTTP server then answers with
 * unclosed XML. After exactly one request, the data status must be Empty and the file must hold
 * the original bytes again.
 */
package com.brilalio.content;

import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DataStatus;
import com.brilalio.content.AbstractUpdatableManager.DownloadStatus;
import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.model.Company;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.download.DownloadManager;
import org.weltalor.download.LocalHttpServer;
import org.weltalor.util.IOUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AbstractUpdatableManagerTest {
	/** Downloaded main data that doesn't parse leaves the data Empty and the previous file restored from its backup. */
	@Test public void unparsableDownloadRestoresPreviousFile() throws Exception {
		CompanyApplication app = (CompanyApplication) RuntimeEnvironment.getApplication();
		LocalHttpServer server = new LocalHttpServer();
		try {
			byte[] previous = Files.readAllBytes(Paths.get("stubs/content/company.xml"));
			Path file = IOUtils.GetFile(256, "company.xml", app).toPath();
			Files.write(file, previous);
			server.bodies.put("/company.xml", "<company><unclosed>");
			Company company = new Company(new DownloadManager(), server.url("/company.xml"), app, "company.xml", app.getBitmapManager());
			// A forced update starts the download, and Waiter spins the main looper until the
			// background result has been posted back and the status is Ready.
			assertTrue(company.update(true));
			Waiter.until(() -> company.getDownloadStatus() == DownloadStatus.Ready);
			assertEquals(1, server.requests.size());
			assertEquals(DataStatus.Empty, company.getDataStatus());
			assertArrayEquals(previous, Files.readAllBytes(file));
		} finally {
			server.stop();
		}
	}
}
