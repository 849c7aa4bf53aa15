package org.weltalor.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers by location: 16 = the bundled assets, 256 = the app's private files,
 * 4096 = external storage.
 */
public class IOUtils {

	/** The folder of a writable location, or null for the assets or an unknown location. */
	private static File BaseFolder(int location, Context context) {
		if (location == 256) {
			return context.getFilesDir();
		}
		if (location == 4096) {
			File dir = context.getExternalFilesDir(null);
			return dir != null ? dir : Environment.getExternalStorageDirectory();
		}
		return null;
	}

	/** The file at path in location; null for the assets, which are no files. */
	public static File GetFile(int location, String path, Context context) {
		File base = BaseFolder(location, context);
		return base == null ? null : new File(base, path);
	}

	public static InputStream GetInputStream(int location, String path, Context context) throws IOException {
		if (location == 16) {
			return context.getAssets().open(path);
		}
		File file = GetFile(location, path, context);
		if (file == null) {
			throw new FileNotFoundException("Unknown location " + location + ": " + path);
		}
		return new FileInputStream(file);
	}

	/** Reads the stream as UTF-8 and closes it. */
	public static String InputStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Copy(is, out);
		}
		finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	public static boolean IsExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** "a/b/c.xml" gives "c.xml". */
	public static String LastPathComponent(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The extension of the last path component without the dot, "" if it has none. */
	public static String Extension(String path) {
		String name = LastPathComponent(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** Copies a file within a location, replacing the target. */
	public static void CopyFile(int location, String fromPath, String toPath, Context context) throws IOException {
		File to = GetFile(location, toPath, context);
		if (to == null) {
			throw new IOException("Location " + location + " is not writable: " + toPath);
		}
		InputStream in = GetInputStream(location, fromPath, context);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				Copy(in, out);
			}
			finally {
				out.close();
			}
		}
		finally {
			in.close();
		}
	}

	public static boolean DeleteFile(int location, String path, Context context) {
		File file = GetFile(location, path, context);
		return file != null && file.delete();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean DeleteFileRecursive(int location, String path, Context context) {
		File file = GetFile(location, path, context);
		return file != null && Delete(file);
	}

	private static boolean Delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				Delete(child);
			}
		}
		return file.delete();
	}

	static void Copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
