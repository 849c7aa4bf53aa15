package org.weltalor.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.weltalor.listener.Listenable;

/**
 * Queues downloads and runs a few at a time. It keeps them after they end (so failures can be
 * counted and retried) until they are cleared. Listeners are called on the main thread, with the
 * Download object that queueRequest returned.
 */
public class DownloadManager extends Listenable<DownloadManager.Listener> {

	public interface Listener {
		public void onDownloadStartedInManager(Download download, DownloadManager manager);
		public void onDownloadRateInManager(Download download, float rate, DownloadManager manager);
		public void onDownloadCompletedInManager(Download download, DownloadManager manager);
		public void onDownloadFailedInManager(Download download, DownloadManager manager);
		/** rate: the portion of the held downloads that is done, 0 to 1 */
		public void onDownloadManagerRate(DownloadManager manager, float rate);
		/** Nothing is waiting or running any more. */
		public void onDownloadManagerCompleted(DownloadManager manager);
	}

	private static final int MAX_RUNNING = 3;

	private final List<Download> downloads = new ArrayList<Download>();
	private final LinkedList<Download> waiting = new LinkedList<Download>();
	private int running = 0;

	public static boolean IsConnectionActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Queues at the end; the download starts with resume() or when a running one ends. */
	public Download queueRequest(Download.Request request) {
		return queueRequest(request, false, false);
	}

	/**
	 * first: queue ahead of the waiting downloads (main data before images).
	 * replace: first drop the earlier downloads of the same target that are not running, so the
	 * file is fetched once and an old failure of it is neither counted nor retried.
	 */
	public synchronized Download queueRequest(Download.Request request, boolean first, boolean replace) {
		if (replace) {
			for (Iterator<Download> it = this.downloads.iterator(); it.hasNext();) {
				Download d = it.next();
				if (d.state != Download.State.Running && d.request.sameTarget(request)) {
					it.remove();
					this.waiting.remove(d);
				}
			}
		}
		Download d = request.createDownload();
		d.manager = this;
		this.downloads.add(d);
		if (first) this.waiting.addFirst(d);
		else this.waiting.addLast(d);
		return d;
	}

	/** Starts waiting downloads, and queues the failed ones again. */
	public synchronized void resume() {
		for (Download d : this.downloads) {
			if (d.state == Download.State.Failed) {
				d.state = Download.State.Waiting;
				this.waiting.addLast(d);
			}
		}
		startWaiting();
	}

	private void startWaiting() {
		while (this.running < MAX_RUNNING && !this.waiting.isEmpty()) {
			Download d = this.waiting.removeFirst();
			d.state = Download.State.Running;
			this.running++;
			d.start();
		}
	}

	public synchronized int getFailedCount() {
		int count = 0;
		for (Download d : this.downloads) {
			if (d.state == Download.State.Failed) count++;
		}
		return count;
	}

	/** Forgets the finished downloads, and the failed ones too if includingFailed. */
	public synchronized void clearFinished(boolean includingFailed) {
		for (Iterator<Download> it = this.downloads.iterator(); it.hasNext();) {
			Download.State s = it.next().state;
			if (s == Download.State.Finished || (includingFailed && s == Download.State.Failed)) it.remove();
		}
	}

	/** Forgets every download that has ended; waiting and running ones stay. */
	public void clearAll() {
		clearFinished(true);
	}

	private synchronized boolean isIdle() {
		return this.running == 0 && this.waiting.isEmpty();
	}

	/** The portion of the held downloads that is done, or -1 if none is held. */
	private synchronized float overallRate() {
		if (this.downloads.isEmpty()) return -1;
		float sum = 0;
		for (Download d : this.downloads) {
			sum += (d.state == Download.State.Finished || d.state == Download.State.Failed) ? 1 : d.rate;
		}
		return sum / this.downloads.size();
	}

	// called by Download on the main thread
	void downloadStarted(Download d) {
		for (WeakReference<Listener> ref : this.listeners) {
			Listener l = ref.get();
			if (l != null) l.onDownloadStartedInManager(d, this);
		}
	}

	void downloadRate(Download d, float rate) {
		for (WeakReference<Listener> ref : this.listeners) {
			Listener l = ref.get();
			if (l != null) l.onDownloadRateInManager(d, rate, this);
		}
		notifyRate();
	}

	void downloadEnded(Download d, boolean success) {
		synchronized (this) {
			this.running--;
			startWaiting();
		}
		for (WeakReference<Listener> ref : this.listeners) {
			Listener l = ref.get();
			if (l == null) continue;
			if (success) l.onDownloadCompletedInManager(d, this);
			else l.onDownloadFailedInManager(d, this);
		}
		notifyRate();
		for (WeakReference<Listener> ref : this.listeners) {
			// a listener may have queued more work
			if (!isIdle()) break;
			Listener l = ref.get();
			if (l != null) l.onDownloadManagerCompleted(this);
		}
	}

	private void notifyRate() {
		float rate = overallRate();
		if (rate < 0) return;
		for (WeakReference<Listener> ref : this.listeners) {
			Listener l = ref.get();
			if (l != null) l.onDownloadManagerRate(this, rate);
		}
	}
}
