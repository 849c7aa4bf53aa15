/*
 * Checks FeedManager under Robolectric: each test builds a manager over one or more FeedRequests,
 * starts an update, waits for the shared listener to record events, then checks those events, the
 * status and the items. The tests cover sorting, merging two requests, dropping past items,
 * failing when one request fails, dates ending in Z, and rendering an item in a FeedAdapter row.
 */
package com.brilalio.RSS;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brilalio.Waiter;
import com.brilalio.utils.R;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;
import org.xml.sax.InputSource;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FeedManagerTest {
	static final String RSS = "https://app-backend.example/content/rss.xml";
	final List<String> events = new ArrayList<String>();
	final FeedManager.Listener listener = new FeedManager.Listener() {
		// Records "update" with the item count at notification time, or "fail", so tests compare
		// whole event sequences.
		@Override public void onRSSFeedManagerUpdate(FeedManager m) { events.add("update " + m.count()); }
		@Override public void onRSSFeedManagerFail(FeedManager m) { events.add("fail"); }
	};

	/** A caller's list row, here on one of the library's layouts. */
	static class Row extends FeedListViewItem {
		Row(Context c) { super(c, null); }
		/**
		 * Maps the row's date, title and description onto three text views of an existing layout;
		 * the test reads them back by these ids.
		 */
		@Override protected int getDateResourceId() { return R.id.position; }
		@Override protected int getTitleResourceId() { return R.id.name; }
		@Override protected int getDescriptionResourceId() { return R.id.email; }
		@Override protected int getLayoutResourceId() { return R.layout.fragment_person; }
	}

	@Before public void server() throws Exception {
		server.ContentServer.start();
	}

	FeedManager manager(String... urls) throws Exception {
		List<FeedRequest> requests = new ArrayList<FeedRequest>();
		// Each URL also serves as the request's name, which the first test reads back through
		// getName.
		for (String url : urls) requests.add(new FeedRequest(new URL(url), url));
		FeedManager m = new FeedManager(new DownloadManager(), requests);
		m.addListener(listener);
		return m;
	}

	@Test public void updateDownloadsParsesSortsAndNotifies() throws Exception {
		FeedManager m = manager(RSS);
		assertTrue(m.update());
		// A second call while the first update runs is refused and returns false.
		assertFalse("one update at a time", m.update());
		Waiter.until(() -> !events.isEmpty());
		assertEquals(Arrays.asList("update 3"), events);
		assertEquals(FeedManager.Status.OK, m.getStatus());
		// Default order is newest first: this first item comes last once the next test sets
		// inverse order.
		assertEquals("[Feed: Open day at our workshop, Feed: New service hotline, Feed: Example Company wins design award]", m.allElements().toString());
		Feed first = m.elementAt(0);
		assertEquals(RSS, first.getRequest().getName());
		assertEquals("Munich", first.getPlace());
		assertSame(first, m.getElement(first.getDate()));

		Context app = RuntimeEnvironment.getApplication();
		View row = new FeedAdapter<Row>(app, m) {
			@Override protected Row initializeElementView(int position) { return new Row(context); }
		}.getView(2, null, null);
		assertEquals("Example Company wins design award", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.position)).getText().toString().startsWith("02.04.2024 "));
		assertEquals("Our new product line was honoured for its design & ease of use.", ((TextView) row.findViewById(R.id.email)).getText().toString());
	}

	@Test public void combinesItsRequestsOldestFirstAndDropsPastItemsWhenAsked() throws Exception {
		FeedManager m = manager(RSS, RSS + "?b");
		m.setInverseOrder(true);
		m.update();
		Waiter.until(() -> !events.isEmpty());
		assertEquals(6, m.count());
		for (int i = 0; i < 5; i++) assertFalse(m.elementAt(i).getDate().after(m.elementAt(i + 1).getDate()));
		assertEquals("Open day at our workshop", m.elementAt(5).getTitle());

		m.setRemovePastFeeds(true);
		m.update();
		Waiter.until(() -> events.size() == 2);
		// With past items removed, the same two requests keep 2 of their 6 items.
		assertEquals(Arrays.asList("update 6", "update 2"), events);
		assertEquals("Open day at our workshop", m.elementAt(1).getTitle());
	}

	@Test public void aFailedRequestFailsTheUpdate() throws Exception {
		// Swapping rss for missing makes the second request fail while the first succeeds; the
		// whole update then fails and keeps no items.
		FeedManager m = manager(RSS, RSS.replace("rss", "missing"));
		m.update();
		Waiter.until(() -> !events.isEmpty());
		assertEquals(Arrays.asList("fail"), events);
		assertEquals(FeedManager.Status.Failed, m.getStatus());
		assertEquals(0, m.count());
		assertTrue("a failed update can be retried", m.update());
	}

	// The tests run in the time zone of Berlin (pom.xml).
	@Test public void isoDatesEndingInZAreUtc() throws Exception {
		String item = "<item><pubDate>2013-02-16T10:32:17Z</pubDate></item>";
		Feed feed = new Feed(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(item))).getDocumentElement(), null);
		// Because of the Z the instant is read as UTC; read in the tests' local zone it would
		// differ by that zone's offset.
		assertEquals(1361010737000L, feed.getDate().getTime());
	}

	@Test public void aFailedUpdateLeavesNoItemsToTheNext() throws Exception {
		final List<Download> queued = new ArrayList<Download>();
		DownloadManager downloads = new DownloadManager() {
			@Override public synchronized Download queueRequest(Download.Request r, boolean first, boolean replace) {
				queued.add(super.queueRequest(r, first, replace));
				return queued.get(queued.size() - 1);
			}
		};
		FeedManager m = new FeedManager(downloads, Arrays.asList(new FeedRequest(new URL(RSS), RSS), new FeedRequest(new URL(RSS + "?b"), RSS)));
		m.addListener(listener);
		// Detached from the download manager, so the test delivers the two download results itself
		// below.
		downloads.removeListener(m);
		m.update();
		// Waits until getInputStream of every queued download returns a stream instead of
		// throwing.
		Waiter.until(() -> queued.stream().allMatch(d -> { try { return d.getInputStream() != null; } catch (IOException e) { return false; } }));
		// one download of the update completes, then the other fails
		m.onDownloadCompletedInManager(queued.get(0), downloads);
		m.onDownloadFailedInManager(queued.get(1), downloads);
		downloads.addListener(m);
		m.update();
		Waiter.until(() -> events.size() == 2);
		// The retry reports 6 items, 3 from each request, so nothing from the download that
		// completed during the failed update is added on top.
		assertEquals(Arrays.asList("fail", "update 6"), events);
	}
}
