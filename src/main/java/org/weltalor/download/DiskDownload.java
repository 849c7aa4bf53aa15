package org.weltalor.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.weltalor.util.IOUtils;

/**
 * Writes the data to a file of a location (see IOUtils). The data goes to a temporary file first,
 * so a failed download leaves the previous file as it was.
 */
public class DiskDownload extends Download {

	public static class Request extends Download.Request {
		private static final long serialVersionUID = -1842735216694527893L;
		protected final int location;
		protected final String path;
		/** null for a location that can't be written (the assets) */
		protected final File file;

		public Request(URL remoteURL, Context context, int location, String path) {
			super(remoteURL);
			this.location = location;
			this.path = path;
			this.file = IOUtils.GetFile(location, path, context);
		}

		@Override
		protected boolean sameTarget(Download.Request r) {
			return super.sameTarget(r) && this.path.equals(((Request) r).path) && this.location == ((Request) r).location;
		}

		@Override
		protected Download createDownload() {
			return new DiskDownload(this);
		}
	}

	private File temp;

	public DiskDownload(Request request) {
		super(request);
	}

	private File file() { return ((Request) this.request).file; }

	/** The path given in the request, relative to its location. */
	@Override
	public String getLocalFileName() {
		return ((Request) this.request).path;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (file() == null) {
			throw new FileNotFoundException("Not a writable location: " + getLocalFileName());
		}
		return new FileInputStream(file());
	}

	@Override
	protected OutputStream openOutput() throws IOException {
		File file = file();
		if (file == null) {
			throw new IOException("Not a writable location: " + getLocalFileName());
		}
		File folder = file.getParentFile();
		folder.mkdirs();
		this.temp = File.createTempFile("." + file.getName() + "_", ".part", folder);
		return new FileOutputStream(this.temp);
	}

	@Override
	protected void complete(boolean success) throws IOException {
		File t = this.temp;
		this.temp = null;
		if (t == null) return;
		if (!success) {
			t.delete();
		}
		else if (!t.renameTo(file())) {
			t.delete();
			throw new IOException("Can't write " + file());
		}
	}
}
