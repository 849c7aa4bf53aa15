/*
 * Collects a download's bytes in memory: openOutput hands out a fresh buffer to write into,
 * complete turns it into a byte array on success, and getInputStream then serves a new stream over
 * that array on every call.
 */
package org.weltalor.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Keeps the downloaded bytes in memory. */
public class MemoryDownload extends Download {

	public static class Request extends Download.Request {
		private static final long serialVersionUID = 4476313254917440791L;

		public Request(URL remoteURL) {
			super(remoteURL);
		}

		@Override
		protected Download createDownload() {
			return new MemoryDownload(this);
		}
	}

	private ByteArrayOutputStream buffer;
	/**
	 * Volatile, so a thread calling getInputStream sees the array set by the thread that ran
	 * complete; it stays null until a successful completion.
	 */
	private volatile byte[] data;

	public MemoryDownload(Request request) {
		super(request);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		byte[] bytes = this.data;
		if (bytes == null) {
			throw new FileNotFoundException("No data downloaded from " + getRemoteURL());
		}
		return new ByteArrayInputStream(bytes);
	}

	@Override
	protected OutputStream openOutput() {
		this.buffer = new ByteArrayOutputStream();
		return this.buffer;
	}

	@Override
	protected void complete(boolean success) {
		this.data = success ? this.buffer.toByteArray() : null;
		this.buffer = null;
	}
}
