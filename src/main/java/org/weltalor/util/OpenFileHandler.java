package org.weltalor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a file at an IOUtils location in the viewer of a MIME type, handing it on through the
 * app's FileProvider (authority: the package name + ".files"). Bundled assets are first copied to
 * the cache folder.
 */
public class OpenFileHandler {

	private static final int ASSETS = 16;

	protected final Context context;
	protected final String mimeType;

	public OpenFileHandler(Context context, String mimeType) {
		this.context = context;
		this.mimeType = mimeType;
	}

	/** Throws IOException when the file can't be read or copied, or no viewer is installed. */
	public void openFile(int location, String path) throws IOException {
		File file = location == ASSETS ? copyToCache(path) : IOUtils.GetFile(location, path, context);
		if (!file.exists()) throw new IOException("No file " + file);
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, mimeType);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new IOException("No viewer for " + mimeType);
		}
	}

	private File copyToCache(String path) throws IOException {
		File out = new File(context.getCacheDir(), new File(path).getName());
		InputStream in = IOUtils.GetInputStream(ASSETS, path, context);
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				IOUtils.Copy(in, os);
			} finally {
				os.close();
			}
		} finally {
			in.close();
		}
		return out;
	}
}
