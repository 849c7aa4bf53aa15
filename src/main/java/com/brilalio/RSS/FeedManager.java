/*
 * Keeps a date-sorted list of RSS items built from one or more feed URLs. update() queues one
 * download per request and marks the manager Updating. As each download completes, its XML is
 * parsed, and every item element becomes a Feed that is added to a temporary list. When the last
 * download of the batch finishes and the download manager reports no failures, the temporary list
 * replaces the visible one, it is sorted, and listeners are told. If any download in the batch
 * fails, the batch ends and listeners get the failure call instead.
 */
package com.brilalio.RSS;

import android.util.Log;

import com.brilalio.content.IContentManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;
import org.weltalor.listener.Listenable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Receives events for every download of the given download manager, not only its own, so each
 * callback first checks the current batch.
 */
public class FeedManager extends Listenable<FeedManager.Listener> 
implements IContentManager<Feed>, DownloadManager.Listener, Serializable
{

	//MARK: inner classes
	public enum Status {
		/**
		 * OK after construction or a full update, Updating while a batch runs, Failed after a
		 * batch download fails; only Updating makes update() refuse.
		 */
		OK, Failed, Updating
	}

	public interface Listener {
		/**
		 * Called when the FeedManager finished and has successfully
		 * processed the downloads
		 */
		public void onRSSFeedManagerUpdate(FeedManager manager);

		/**
		 * Called once per failed batch, because the failure empties the batch and later events for
		 * its downloads are ignored.
		 */
		public void onRSSFeedManagerFail(FeedManager manager);
	}


	// MARK: private fields
	private static final String TAG = FeedManager.class.getSimpleName();
	private static final long serialVersionUID = 2794334212097267282L;

	/**
	 * Time of the last fully successful update; null until one completes.
	 */
	private Date lastUpdate;

	private Status status;

	/**
	 * One request per remote URL; a second request with the same URL replaces the first, so only
	 * one download is queued for that URL.
	 */
	private final HashMap<URL, FeedRequest> urlFeedMap = new HashMap<URL, FeedRequest>();

	/**
	 * Items gathered from the downloads of the running batch; they are copied into feeds only when
	 * the whole batch succeeds.
	 */
	private final ArrayList<Feed> tempFeeds = new ArrayList<Feed>();

	/**
	 * Downloads of the running batch still awaited; removed one by one as each completes, or all
	 * at once on a failure.
	 */
	private final Set<Download> feedDownloads = new HashSet<Download>();

	/**
	 * Visible list returned by allElements; it keeps its contents between updates, including after
	 * a failed batch.
	 */
	private final ArrayList<Feed> feeds = new ArrayList<Feed>();

	private final DownloadManager downloadManager;

	/**
	 * Passed as ascending to Feed.Comparator: false (the default) sorts newest first, true sorts
	 * oldest first.
	 */
	private boolean inverseOrder = false;

	/**
	 * When true, only items dated strictly after the moment their document is parsed are kept.
	 */
	private boolean removePastFeeds = false;


	//MARK: initialization
	public FeedManager(DownloadManager downloadManager,
			FeedRequest request) {
		this.downloadManager = downloadManager;
		this.downloadManager.addListener(this);

		ArrayList<FeedRequest> requests = new ArrayList<FeedRequest>();
		requests.add(request);
	
		// Wraps the single request in a list so both constructors share init.
		init(requests);
	}

	public FeedManager(DownloadManager downloadManager,
			Collection<FeedRequest> requests) {
		this.downloadManager = downloadManager;
		this.downloadManager.addListener(this);

		init(requests);
	}

	
	//MARK: accessors
	public Date getLastUpdate() {
		return lastUpdate;
	}

	public Status getStatus() {
		return status;
	}
	
	public boolean isInverseOrder() {
		return inverseOrder;
	}

	public void setInverseOrder( boolean inverseOrder) {
		this.inverseOrder = inverseOrder;
	}

	
	public boolean isRemovePastFeeds() {
		return removePastFeeds;
	}

	public void setRemovePastFeeds(boolean removePastFeeds) {
		this.removePastFeeds = removePastFeeds;
	}

	
	//MARK: EM managing
	protected void init(Collection<FeedRequest> requests) {
		this.status = Status.OK;

		for (FeedRequest req : requests) {
			// Keyed by remote URL so a finished download can be mapped back to its request through
			// download.getRemoteURL().
			urlFeedMap.put(req.getRemoteURL(), req);
		}
	}
	
	
	
	//MARK: IContentManager 
	@Override
	public int count() {
		return feeds.size();
	}

	@Override
	public List<Feed> allElements() {
		return feeds;
	}

	@Override
	public Feed elementAt(int position) {
		return feeds.get(position);
	}

	/**
	 * Gets the element whose key identifier (its date) equals the given one
	 */
	@Override
	public Feed getElement(Object identifier) {
		// Linear search by date; if several items share a date, the first in sort order is
		// returned, and null is returned when none match.
		for (Feed f : feeds) {
			if (f.getKeyIdentifier().equals(identifier)) {
				return f;
			}
		}
		return null;
	}
	
	
	
	//MARK: feed updating
	/**
	 * Queues a download for every feed request to update the list of feeds.
	 * Returns false if an update is already running.
	 */
	public boolean update() {
		// A Failed status allows a new update; only a running batch blocks one.
		if (status != Status.Updating) {
			this.status = Status.Updating;

			// Drops the leftovers of an earlier batch, such as items gathered before a failure, so
			// they do not mix with the new items.
			feedDownloads.clear();
			tempFeeds.clear();
			// With no requests nothing is queued and status stays Updating, since only a
			// completion or failure event resets it.
			for (FeedRequest req : getFeedRequests()) {
				Download d = downloadManager.queueRequest(req);
				feedDownloads.add(d);
			}
			downloadManager.resume();

			return true;
		} else {
			return false;
		}
	}

	public Collection<FeedRequest> getFeedRequests() {
		return urlFeedMap.values();
	}

	@Override
	public void onDownloadManagerCompleted(DownloadManager manager) {
		// Do nothing
	}


	/** synchronized method to: 
	 * <ul>
	 * <li> collect the feeds from the different requests,
	 * <li> erase old feeds and
	 * <li> sort them
	 * </ul>
	 */
	private synchronized void combineTemporalFeeds() {
		// Replaces rather than merges, so the new list holds exactly what this batch gathered.
		feeds.clear();
		feeds.addAll(tempFeeds);
		tempFeeds.clear();

		// Ascending is inverseOrder; for example, items dated Monday and Tuesday come out Tuesday
		// first by default.
		Collections.sort(feeds, new Feed.Comparator(inverseOrder));
	}
	

	@Override
	public void onDownloadManagerRate(DownloadManager manager, float rate) {
		// Do nothing
	}

	@Override
	public void onDownloadStartedInManager(Download download,
			DownloadManager manager) {
		// Not used
	}

	@Override
	public void onDownloadCompletedInManager(Download download,
			DownloadManager manager) {
		// Ignores downloads that are not in the current batch, including those of a batch already
		// ended by a failure.
		if (feedDownloads.contains(download)) {
			InputStream is;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keep external entities of the downloaded document from being resolved
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				Log.w(TAG, "XML parser does not support disabling external entities");
			}
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				is = download.getInputStream();
				Document doc = builder.parse(is);
				is.close();
				
				
				// Collects every item element anywhere under the root, however deeply it is
				// nested.
				NodeList items = doc.getDocumentElement().getElementsByTagName("item");
				
				
				// The request for this URL, stored in each Feed built from the document.
				FeedRequest request = urlFeedMap.get(download.getRemoteURL());
				Date now = null;
				// One reference time per document, so every item in it is compared with the same
				// instant.
				if(removePastFeeds){
					now = new Date();
				}
				
				for(int i=0; i < items.getLength(); i++) {
					
					Node node = items.item(i);
					if(node.getNodeType()==Node.ELEMENT_NODE) {
						Feed feed = new Feed((Element)node, request);
						// Example: with removePastFeeds on, an item dated yesterday is skipped and
						// one dated tomorrow is kept.
						if(!removePastFeeds || feed.getDate().after(now) ){
							tempFeeds.add(feed);
						}
					}
				}

			} catch (ParserConfigurationException e) {
				Log.e(TAG, e.getLocalizedMessage());
				// Reports this download as failed, which ends the batch; the return skips the
				// completion bookkeeping below.
				onDownloadFailedInManager(download, manager);
				return;
			} catch (SAXException e) {
				Log.e(TAG, e.getLocalizedMessage());
				onDownloadFailedInManager(download, manager);
				return;
			} catch (IOException e) {
				Log.e(TAG, e.getLocalizedMessage());
				onDownloadFailedInManager(download, manager);
				return;
			}

			// Removal comes after parsing so that a parse failure still finds the download in the
			// batch.
			feedDownloads.remove(download);

			// Example: with three requests, the third successful completion empties the set, and
			// the download manager must also report no failed downloads before the result is
			// published.
			if (feedDownloads.isEmpty() && manager.getFailedCount() == 0) {
				status = Status.OK;
				lastUpdate = new Date();
				this.combineTemporalFeeds();
				// Listeners are held as weak references; ones already collected are skipped.
				for (WeakReference<Listener> lref: listeners) {
					Listener l = lref.get();
					if (l != null) {
						l.onRSSFeedManagerUpdate(this);
					}
				}
			}

		}
	}

	@Override
	public void onDownloadFailedInManager(Download download,
			DownloadManager manager) {
		if (feedDownloads.contains(download)) {
			// After this, later completions of the batch's other downloads are ignored, and items
			// already parsed stay in tempFeeds until the next update clears them.
			feedDownloads.clear();
			status = Status.Failed;
			for (WeakReference<Listener> lref: listeners) {
				Listener l = lref.get();
				if (l != null) {
					l.onRSSFeedManagerFail(this);
				}
			}
			Log.e(TAG, "RSS Download failed: " + download);
		}
	}

	@Override
	public void onDownloadRateInManager(Download download, float rate,
			DownloadManager manager) {
	}

	@Override
	public void freeResources(boolean aggressive) {
	}

}
