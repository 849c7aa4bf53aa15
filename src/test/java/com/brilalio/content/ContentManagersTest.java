/*
 * Runs the content managers against a content server started before each test, with LibApp as the
 * application so the places manager is registered. A dynamic proxy implements
 * IUpdatableManagerListener and logs each callback name with its onContentManager prefix removed,
 * so tests wait on names such as CompletedMainData. The tests cover main data downloaded before
 * extra data, backups after bad data, failed downloads, and the category trees of Places, whose
 * elements are counted and indexed depth-first.
 */
package com.brilalio.content;

import android.content.Context;

import com.brilalio.NudgeApplication;
import com.brilalio.Waiter;
import com.brilalio.content.AbstractUpdatableManager.DataStatus;
import com.brilalio.content.AbstractUpdatableManager.DownloadStatus;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.brilalio.content.LibApp.CONTENT;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibApp.class)
public class ContentManagersTest {
	final Context app = RuntimeEnvironment.getApplication();
	final List<String> events = new ArrayList<String>();
	/**
	 * One proxy handles every method of the interface, so any callback the manager makes is
	 * recorded without a listener class.
	 */
	final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IUpdatableManagerListener.class },
			(proxy, method, args) -> {
				events.add(method.getName().replace("onContentManager", ""));
				return null;
			});

	@Before public void server() throws Exception {
		// The managers' URLs under CONTENT are fetched from this server, so it has to run before
		// each test.
		server.ContentServer.start();
	}

	News listen(News news) {
		news.addListener(listener);
		return news;
	}

	@Test public void updateDownloadsMainDataThenExtraData() throws Exception {
		News news = listen(new News(app, CONTENT + "rss.xml"));
		assertTrue(news.update(false));
		// A second update while the first is running is refused, even when it is forced.
		assertFalse("one download at a time", news.update(true));
		Waiter.until(() -> events.contains("CompletedMainData"));
		assertEquals(DataStatus.Updated, news.getDataStatus());
		assertEquals(3, news.count());
		assertEquals("Berlin", news.getElement("Example Company wins design award").place);

		assertTrue(news.beginExtraDataDownload());
		Waiter.until(() -> events.contains("ExtraDataCompleted"));
		// Main data completes before any extra data starts, and each of the three item images
		// reports its own finish.
		assertEquals(Arrays.asList("StartsUpdate", "CompletedMainData", "ExtraDataStarts"), events.subList(0, 3));
		assertEquals(3, events.stream().filter("ExtraDataDownloadFinished"::equals).count());
		assertEquals(3, news.getExtraDatas().size());
		for (ExtraData d : news.getExtraDatas().values()) assertTrue(d.existsFile());
		assertEquals(DownloadStatus.Ready, news.getDownloadStatus());
		// With every image on disk there is nothing left to queue, and a non-forced update is
		// refused right after a fresh one.
		assertFalse("nothing left to fetch", news.beginExtraDataDownload());
		assertFalse("updated less than a day ago", news.update(false));

		News later = new News(app, CONTENT + "rss.xml");
		// A new manager over the same file loads the saved data without any download.
		assertTrue(later.loadLocalData());
		assertEquals(DataStatus.Updated, later.getDataStatus());
		assertEquals(3, later.count());

		// Passing true removes the extra files too. A manager created afterwards finds no data,
		// recommends an update and stays Empty.
		news.deleteContentFiles(true);
		for (ExtraData d : news.getExtraDatas().values()) assertFalse(d.existsFile());
		News empty = new News(app, CONTENT + "rss.xml");
		assertTrue(empty.isUpdateRecommended());
		assertFalse(empty.loadLocalData());
		assertEquals(DataStatus.Empty, empty.getDataStatus());
	}

	@Test public void badDataRestoresTheBackupAndAFailedDownloadKeepsTheData() throws Exception {
		News news = new News(app, CONTENT + "rss.xml");
		news.update(false);
		Waiter.until(() -> news.getDataStatus() == DataStatus.Updated);

		// Every News stores news.xml, so bad writes over the file news saved. company.xml is not
		// RSS, so processMainData fails and the data goes Empty. loadLocalData then finds the
		// earlier three items, restored from the backup.
		News bad = listen(new News(app, CONTENT + "company.xml"));
		assertTrue(bad.update(true));
		Waiter.until(() -> events.contains("CompletedMainData"));
		assertEquals(DataStatus.Empty, bad.getDataStatus());
		assertEquals(0, bad.count());
		assertTrue(bad.loadLocalData());
		assertEquals(3, bad.count());

		News missing = listen(new News(app, CONTENT + "missing.xml"));
		// A failed download ends with FailedMainData and Ready, and it leaves the stored file in
		// place.
		assertTrue(missing.update(true));
		Waiter.until(() -> events.contains("FailedMainData"));
		assertEquals(DownloadStatus.Ready, missing.getDownloadStatus());
		// An update time of 1 makes the stored data load as Outdated in the next manager.
		missing.saveLastUpdateTime(1);
		News old = new News(app, CONTENT + "rss.xml");
		assertTrue(old.loadLocalData());
		assertEquals(3, old.count());
		assertEquals(DataStatus.Outdated, old.getDataStatus());

		// An entry pointing at a missing image makes the batch end with
		// ExtraDataCompletedWithErrors instead of ExtraDataCompleted. The manager still returns to
		// Ready.
		news.getManagerExtraDatas().put("x", news.createExtraData(CONTENT + "missing.png"));
		assertTrue(listen(news).beginExtraDataDownload());
		Waiter.until(() -> events.contains("ExtraDataCompletedWithErrors"));
		assertFalse(events.contains("ExtraDataCompleted"));
		assertEquals(DownloadStatus.Ready, news.getDownloadStatus());
	}

	@Test public void categorizedManagerFilesItemsUnderTheirPlaces() {
		Places places = (Places) ((NudgeApplication) app).getContentManager("places");
		places.update(false);
		Waiter.until(() -> places.getDataStatus() == DataStatus.Updated);
		// There are two places. Berlin sits at index path {1}, after the category holding the
		// first two items, so the third element overall is Berlin's first.
		assertEquals(2, places.countRootCategories());
		Places.Cat berlin = places.getCategory(new int[] { 1 });
		assertEquals("Berlin", berlin.getSummary());
		assertArrayEquals(new int[] { 1 }, berlin.getIndexPath());
		assertEquals(3, places.count());
		assertSame(berlin.elementAt(0), places.elementAt(2));
		assertSame(berlin, places.elementAt(2).getCategory());
	}

	@Test public void categoryTreeCountsAndIndexesDepthFirst() throws Exception {
		Places p = new Places(app, CONTENT + "rss.xml");
		Places.Cat root = p.getRootCategory(), a = new Places.Cat(p, "a"), b = new Places.Cat(p, "b"),
				b0 = new Places.Cat(p, "b0"), b1 = new Places.Cat(p, "b1");
		root.addChild(a);
		root.addChild(b);
		b.addChild(b0);
		b.addChild(b1);
		// Elements per category, in the order of cats: root has r0, a has a0 and a1, b has none,
		// b0 has b00 and b1 has b10 and b11.
		String[][] elements = { { "r0" }, { "a0", "a1" }, {}, { "b00" }, { "b10", "b11" } };
		Places.Cat[] cats = { root, a, b, b0, b1 };
		for (int i = 0; i < cats.length; i++) for (String e : elements[i]) cats[i].addElement(new News.Item(p, e, null));

		// Depth-first order: a category's own elements come before those of its children.
		assertEquals("[r0, a0, a1, b00, b10, b11]", p.allElements().toString());
		for (int i = 0; i < 6; i++) assertSame(p.allElements().get(i), p.elementAt(i));
		assertEquals(6, p.count());
		// The root has four descendants: a, b, b0 and b1. Depth counts from the root, which is 0,
		// so b is 1 and b1 is 2.
		assertEquals(4, root.countChildrenRecursive());
		assertEquals(3, b.countElementsRecursive());
		assertEquals(2, b1.getDepth());
		assertArrayEquals(new int[] { 1, 1 }, b1.getIndexPath());
		assertSame(b1, p.getCategory(new int[] { 1, 1 }));
		assertThrows(IndexOutOfBoundsException.class, () -> p.elementAt(6));
		assertThrows(IndexOutOfBoundsException.class, () -> p.getCategory(new int[] { 2 }));

		root.removeChild(a);
		// Removing a shifts b to index 0, so b1's path becomes {0, 1}.
		assertArrayEquals(new int[] { 0, 1 }, b1.getIndexPath());
		root.removeChild(b);
		assertEquals("[r0]", p.allElements().toString());
		assertArrayEquals("b heads its own tree now", new int[] { 1 }, b1.getIndexPath());
		root.addChild(a);
		// Adding b1 under a moves it out of b, which leaves b with only b0.
		a.addChild(b1);
		assertArrayEquals(new int[] { 0, 0 }, b1.getIndexPath());
		assertEquals(1, b.countChildren());
		// Adding an element to another category moves it: b10 leaves b1 and joins a, after a0 and
		// a1.
		a.addElement(b1.elementAt(0));
		assertSame(a, p.elementAt(3).getCategory());
		assertEquals("[r0, a0, a1, b10, b11]", p.allElements().toString());
		assertEquals(1, b1.countElements());
		News.Item a0 = a.elementAt(0), a1 = a.elementAt(1);
		// Removal works by object and by index. Re-adding appends, so a's elements become b10, a0,
		// a1, ahead of child b1's b11.
		a.removeElement(a0);
		a.removeElement(0);
		a.addElement(a0);
		a.addElement(a1);
		assertEquals("removed elements can be added again", "[r0, b10, a0, a1, b11]", p.allElements().toString());
	}
}
