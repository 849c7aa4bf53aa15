/*
 * Runs DownloadManager against a LocalHttpServer on a free port. The test class itself is the
 * manager's listener: it records failed downloads and counts the manager's completion callbacks,
 * and the tests wait on that count with Waiter. One test checks failures and their retry through
 * resume; the other checks the form-encoded POST that PushUpdater sends.
 */
package org.weltalor.download;

import android.content.Context;

import com.brilalio.Waiter;
import com.brilalio.mycompany.PushUpdater;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.util.IOUtils;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest implements DownloadManager.Listener {
	private final Context context = RuntimeEnvironment.getApplication();
	private final LocalHttpServer server;
	/**
	 * Appended by onDownloadFailedInManager with each download reported as failed.
	 */
	private final List<Download> failed = new ArrayList<Download>();
	/**
	 * Incremented on each onDownloadManagerCompleted; the tests wait for it to know that a round
	 * of downloads has ended.
	 */
	private int completed;

	/**
	 * JUnit builds a new instance per test, so each test gets its own server, which stop shuts
	 * down afterwards.
	 */
	public DownloadManagerTest() throws Exception {
		server = new LocalHttpServer();
	}

	@After public void stop() {
		server.stop();
	}

	/** A 404 and a refused connection reach the listeners as failures and are counted; the file a failed download was to replace stays as it was; resume() retries them. */
	@Test public void failedDownloadsAreReportedCountedAndRetried() throws Exception {
		File file = IOUtils.GetFile(256, "data.xml", context);
		Files.write(file.toPath(), "old".getBytes(UTF_8));
		// Binds a socket on the server's address and closes it at once, leaving a port with
		// nothing listening, so a connection to it is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(server.url("/").getHost()));
		closed.close();
		DownloadManager manager = new DownloadManager();
		manager.addListener(this);
		// The server has no body for /data.xml yet, so this request gets a 404.
		Download missing = manager.queueRequest(new DiskDownload.Request(server.url("/data.xml"), context, 256, "data.xml"));
		Download refused = manager.queueRequest(new MemoryDownload.Request(new URL("http", closed.getInetAddress().getHostAddress(), closed.getLocalPort(), "/")));
		manager.resume();
		// A single completion callback ends the round in which both downloads failed.
		Waiter.until(() -> completed == 1);
		assertEquals(new HashSet<Download>(Arrays.asList(missing, refused)), new HashSet<Download>(failed));
		assertEquals(2, manager.getFailedCount());
		// The failed disk download leaves the old file content in place.
		assertEquals("old", new String(Files.readAllBytes(file.toPath()), UTF_8));

		// The path now serves "new". On the second resume the disk download succeeds and the
		// refused one fails again, which leaves one failure.
		server.bodies.put("/data.xml", "new");
		manager.resume();
		Waiter.until(() -> completed == 2);
		assertEquals(1, manager.getFailedCount());
		assertEquals("new", new String(Files.readAllBytes(file.toPath()), UTF_8));
	}

	/** Post parameters go as a form-encoded POST body, here the push registration as the app's PushUpdater sends it. */
	@Test public void postSendsFormEncodedParameters() throws Exception {
		server.bodies.put("/register", "ok");
		// The app name holds a space and an ampersand to show the encoding: they arrive as + and
		// %26.
		PushUpdater updater = new PushUpdater(context, server.url("/register"), "my app&co");
		updater.registerOnServer();
		// Registration posts asynchronously, so the test waits until the server has recorded a
		// request.
		Waiter.until(() -> !server.requests.isEmpty());
		// The expected body is the registration id as t, the device id as d, the language as l and
		// the version code as v, followed by p and a, each URL-encoded in this order.
		assertEquals("POST /register application/x-www-form-urlencoded; charset=UTF-8\nt=" + URLEncoder.encode(GCMRegistrar.getRegistrationId(context), "UTF-8")
				+ "&d=" + URLEncoder.encode(updater.getDeviceId(), "UTF-8") + "&l=" + Locale.getDefault().getLanguage()
				+ "&v=" + updater.getVersionCode() + "&p=android&a=my+app%26co", server.requests.get(0));
	}

	@Override public void onDownloadStartedInManager(Download download, DownloadManager manager) { }
	@Override public void onDownloadRateInManager(Download download, float rate, DownloadManager manager) { }
	@Override public void onDownloadCompletedInManager(Download download, DownloadManager manager) { }
	@Override public void onDownloadFailedInManager(Download download, DownloadManager manager) {
		failed.add(download);
	}
	@Override public void onDownloadManagerRate(DownloadManager manager, float rate) { }
	@Override public void onDownloadManagerCompleted(DownloadManager manager) {
		completed++;
	}
}
