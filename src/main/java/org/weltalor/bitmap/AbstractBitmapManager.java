package org.weltalor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;

/**
 * Knows image files by key (a file at a location of IOUtils: 16 assets, 256 private files, 4096
 * external storage) and decodes them on request, keeping the results in a cache of the subclass.
 * A registered path is always its own key too.
 */
public abstract class AbstractBitmapManager {

	/** Fast: decode with a power-of-two sample size only. Full: then scale to fit exactly. */
	public enum ScaleMode { Fast, Full }

	private static final int ASSETS = 16;

	private static class Entry {
		final int location;
		final String path;
		Entry(int location, String path) { this.location = location; this.path = path; }
	}

	protected final Context context;
	// a synchronized HashMap, since bitmaps are also loaded off the main thread and null keys are looked up
	private final Map<String, Entry> entries = Collections.synchronizedMap(new HashMap<String, Entry>());
	private ScaleMode autoMode;
	private int autoWidth, autoHeight;

	protected AbstractBitmapManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	protected abstract Bitmap getCached(String cacheKey);
	protected abstract void putCached(String cacheKey, Bitmap bitmap);
	public abstract void releaseAllBitmaps();
	/** Releases the least recently used share (0..1) of the cached bitmaps. */
	public abstract void releaseOldBitmaps(float share);

	/** get(key) then decodes scaled to fit width x height with this mode. */
	public void setAutomaticScale(ScaleMode mode, int width, int height) {
		autoMode = mode;
		autoWidth = width;
		autoHeight = height;
	}

	public void addPath(int location, String path) {
		addPath(location, path, path);
	}

	void addPath(int location, String path, String key) {
		Entry e = new Entry(location, path);
		entries.put(path, e);
		entries.put(key, e);
	}

	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	/** Path usable in HTML: a file path, or a file:///android_asset/ URL for assets; "" for an unknown key. */
	public String getAbsolutePathForKey(String key) {
		Entry e = entries.get(key);
		if (e == null) return "";
		if (e.location == ASSETS) return "file:///android_asset/" + e.path;
		return IOUtils.GetFile(e.location, e.path, context).getAbsolutePath();
	}

	/** Whether the key is known and its file is there. */
	public boolean existsBitmapFile(String key) {
		Entry e = entries.get(key);
		if (e == null) return false;
		if (e.location != ASSETS) return IOUtils.GetFile(e.location, e.path, context).exists();
		try {
			IOUtils.GetInputStream(e.location, e.path, context).close();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public Bitmap get(String key) {
		return autoMode != null ? get(key, autoMode, autoWidth, autoHeight) : get(key, null, 0, 0);
	}

	/** The bitmap of the key, fitted inside width x height (not enlarged); null if unknown or unreadable. */
	public Bitmap get(String key, ScaleMode mode, int width, int height) {
		Entry e = entries.get(key);
		if (e == null) return null;
		if (mode == null || width <= 0 || height <= 0) {
			mode = null;
			width = height = 0;
		}
		String cacheKey = e.location + ":" + e.path + "#" + mode + ":" + width + "x" + height;
		Bitmap b = getCached(cacheKey);
		if (b != null) return b;
		try {
			b = decode(e, mode, width, height);
		} catch (IOException ex) {
			Logger.error(AbstractBitmapManager.class, "Can't read bitmap " + e.path + ": " + ex);
			return null;
		}
		if (b != null) putCached(cacheKey, b);
		return b;
	}

	private Bitmap decode(Entry e, ScaleMode mode, int width, int height) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (mode != null) {
			opts.inJustDecodeBounds = true;
			decodeStream(e, opts);
			opts.inJustDecodeBounds = false;
			if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
			// largest power of two not above the fitting reduction
			float reduction = Math.max(opts.outWidth / (float)width, opts.outHeight / (float)height);
			int sample = 1;
			while (sample * 2 <= reduction) sample *= 2;
			opts.inSampleSize = sample;
		}
		Bitmap b = decodeStream(e, opts);
		if (b != null && mode == ScaleMode.Full) {
			float f = Math.min(width / (float)b.getWidth(), height / (float)b.getHeight());
			if (f < 1f) {
				Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * f)),
						Math.max(1, Math.round(b.getHeight() * f)), true);
				if (scaled != b) b.recycle();
				b = scaled;
			}
		}
		return b;
	}

	private Bitmap decodeStream(Entry e, BitmapFactory.Options opts) throws IOException {
		InputStream is = IOUtils.GetInputStream(e.location, e.path, context);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
	}
}
