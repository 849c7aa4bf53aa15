package com.brilalio.content;

import android.content.Context;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.weltalor.download.DiskDownload;
import org.weltalor.util.IOUtils;

/**
 * One extra file of a manager (image, CSS, attachment): its remote URL and its local path, which
 * carries the manager's extra data prefix, in the manager's extra data location.
 */
public class ExtraData {
	public final String filepath;
	public final int location;
	public final boolean forceDownload;
	private final URL url;
	private final Context context;

	public ExtraData(URL url, AbstractUpdatableManager<?> manager, String fileName, boolean force) {
		this.url = url;
		this.context = manager.getContext();
		this.filepath = manager.getPathForExtraDataFile(fileName);
		this.location = manager.getExtraDataLocation();
		this.forceDownload = force;
	}

	/**
	 * A file name made from the URL: the hex SHA-1 of the whole string, plus the extension of its
	 * last path segment when that is 1 to 8 letters or digits, e.g. "3f2a…9c.jpg".
	 */
	public static String SecureFilenameFromURL(String url) {
		StringBuilder name = new StringBuilder();
		try {
			for(byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes(Charset.forName("UTF-8")))) {
				name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		String path = url.replaceFirst("[?#].*$", "");
		String last = path.substring(path.lastIndexOf('/') + 1);
		int dot = last.lastIndexOf('.');
		if(dot >= 0 && last.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) {
			name.append(last.substring(dot));
		}
		return name.toString();
	}

	public boolean existsFile() {
		File file = IOUtils.GetFile(location, filepath, context);
		return file != null && file.exists();
	}

	public DiskDownload.Request getDownloadRequest() {
		return new DiskDownload.Request(url, context, location, filepath);
	}

	public void deleteFile() {
		IOUtils.DeleteFile(location, filepath, context);
	}
}
