package org.weltalor.download;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.weltalor.listener.Listenable;
import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;

/**
 * One HTTP transfer: a GET, or a form-encoded POST when the request has post parameters. It runs
 * on a small shared pool of threads; its listeners (and its manager, if it has one) are called on
 * the main thread.
 */
public abstract class Download extends Listenable<Download.Listener> {

	public interface Listener {
		public void onDownloadStarted(Download download);
		/** rate: the downloaded portion, 0 to 1; only reported when the length is known */
		public void onDownloadRate(Download download, float rate);
		public void onDownloadFinished(Download download);
		public void onDownloadFailed(Download download);
	}

	public static abstract class Request implements Serializable {
		private static final long serialVersionUID = -3507262016263945162L;
		protected final URL remoteURL;
		protected final LinkedHashMap<String, String> postParameters = new LinkedHashMap<String, String>();

		public Request(URL remoteURL) {
			this.remoteURL = remoteURL;
		}

		public URL getRemoteURL() { return this.remoteURL; }

		public void addPostParameter(String name, String value) {
			this.postParameters.put(name, value);
		}

		/** True if a download of r would fetch the same data into the same place. */
		protected boolean sameTarget(Request r) {
			return r.getClass() == getClass() && r.remoteURL.toString().equals(this.remoteURL.toString())
					&& r.postParameters.equals(this.postParameters);
		}

		protected abstract Download createDownload();
	}

	enum State { Waiting, Running, Finished, Failed }

	private static final int STARTED = 0, RATE = 1, FINISHED = 2, FAILED = 3;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Download");
			t.setDaemon(true);
			return t;
		}
	});

	protected final Request request;
	volatile State state = State.Waiting;
	volatile float rate = 0;
	/** Set by the manager that queued this download; it hears every event after the listeners. */
	DownloadManager manager;

	protected Download(Request request) {
		this.request = request;
	}

	public URL getRemoteURL() { return this.request.getRemoteURL(); }

	/** The path of the downloaded file in its location; null if the data is kept in memory. */
	public String getLocalFileName() { return null; }

	/** The downloaded data. Throws FileNotFoundException if there is none. */
	public abstract InputStream getInputStream() throws IOException;

	/** The downloaded data as UTF-8 text. Throws FileNotFoundException if there is none. */
	public String getDataAsString() throws IOException {
		return IOUtils.InputStreamToString(getInputStream());
	}

	/** Where the worker writes the data. */
	protected abstract OutputStream openOutput() throws IOException;

	/** Called on the worker once the output is closed: keeps the data if success, drops it if not. */
	protected abstract void complete(boolean success) throws IOException;

	/** Starts the download if it is new or has failed; a running or finished one is left alone. */
	public void resume() {
		synchronized (this) {
			if (this.state == State.Running || this.state == State.Finished) return;
			this.state = State.Running;
		}
		start();
	}

	/** The manager sets state to Running before it calls this. */
	void start() {
		this.rate = 0;
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				transfer();
			}
		});
	}

	private void transfer() {
		post(STARTED);
		boolean success = false;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) this.request.getRemoteURL().openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (!this.request.postParameters.isEmpty()) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> p : this.request.postParameters.entrySet()) {
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
				byte[] bytes = body.toString().getBytes("UTF-8");
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream os = c.getOutputStream();
				os.write(bytes);
				os.close();
			}
			int code = c.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " for " + this.request.getRemoteURL());
			}
			long length = c.getContentLength();
			InputStream in = c.getInputStream();
			OutputStream out = openOutput();
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int n, percent = 0;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					read += n;
					if (length > 0 && read * 100 / length > percent) {
						percent = (int) (read * 100 / length);
						this.rate = Math.min(1f, percent / 100f);
						post(RATE);
					}
				}
			}
			finally {
				out.close();
				in.close();
			}
			complete(true);
			success = true;
		}
		catch (Exception e) {
			Logger.error(getClass(), "Download failed: " + this.request.getRemoteURL() + " (" + e + ")");
			try {
				complete(false);
			}
			catch (IOException ignored) { }
		}
		finally {
			if (c != null) c.disconnect();
		}
		post(success ? FINISHED : FAILED);
	}

	private void post(final int event) {
		final float r = this.rate;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dispatch(event, r);
			}
		});
	}

	private void dispatch(int event, float r) {
		if (event == FINISHED) this.state = State.Finished;
		if (event == FAILED) this.state = State.Failed;
		for (WeakReference<Listener> ref : this.listeners) {
			Listener l = ref.get();
			if (l == null) continue;
			switch (event) {
				case STARTED: l.onDownloadStarted(this); break;
				case RATE: l.onDownloadRate(this, r); break;
				case FINISHED: l.onDownloadFinished(this); break;
				default: l.onDownloadFailed(this); break;
			}
		}
		DownloadManager m = this.manager;
		if (m == null) return;
		switch (event) {
			case STARTED: m.downloadStarted(this); break;
			case RATE: m.downloadRate(this, r); break;
			default: m.downloadEnded(this, event == FINISHED); break;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + this.request.getRemoteURL() + ")";
	}
}
