package org.weltalor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a file at an IOUtils location in the viewer of a MIME type. Files another app can't read
 * (assets, private files) are first copied to the app's external cache folder.
 */
public class OpenFileHandler {

	private static final int EXTERNAL = 4096;

	protected final Context context;
	protected final String mimeType;

	public OpenFileHandler(Context context, String mimeType) {
		this.context = context;
		this.mimeType = mimeType;
	}

	/** Throws IOException when the file can't be read or copied, or no viewer is installed. */
	public void openFile(int location, String path) throws IOException {
		File file = location == EXTERNAL ? IOUtils.GetFile(location, path, context) : copyToExternal(location, path);
		if (!file.exists()) throw new IOException("No file " + file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new IOException("No viewer for " + mimeType);
		}
	}

	private File copyToExternal(int location, String path) throws IOException {
		File dir = context.getExternalCacheDir();
		if (dir == null) throw new IOException("No external storage");
		File out = new File(dir, new File(path).getName());
		InputStream in = IOUtils.GetInputStream(location, path, context);
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
			} finally {
				os.close();
			}
		} finally {
			in.close();
		}
		return out;
	}
}
