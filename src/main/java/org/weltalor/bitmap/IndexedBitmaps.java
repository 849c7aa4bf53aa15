package org.weltalor.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered image paths (and their keys) at one location that an element shows, registered in
 * a bitmap manager.
 */
public class IndexedBitmaps {

	private final AbstractBitmapManager manager;
	private final int location;
	private final List<String> paths = new ArrayList<String>();
	private final List<String> keys = new ArrayList<String>();

	public IndexedBitmaps(AbstractBitmapManager manager, int location) {
		this.manager = manager;
		this.location = location;
	}

	public AbstractBitmapManager getBitmapManager() { return manager; }

	/** The path is its own key. */
	public void addPath(String path) {
		addPath(path, path);
	}

	public void addPath(String path, String key) {
		paths.add(path);
		keys.add(key);
		manager.addPath(location, path, key);
	}

	/** Empties this list; the manager still knows the paths. */
	public void clear() {
		paths.clear();
		keys.clear();
	}

	public int size() { return paths.size(); }
	public String getKeyAt(int i) { return keys.get(i); }
	public String getPathAt(int i) { return paths.get(i); }

	public boolean existsBitmapFile(String path) {
		return manager.existsBitmapFile(path);
	}

	public int countExistingBitmapFiles() {
		int n = 0;
		for (String p : paths) {
			if (manager.existsBitmapFile(p)) n++;
		}
		return n;
	}

	public Bitmap get(String path) {
		return manager.get(path);
	}

	public Bitmap getAt(int i, AbstractBitmapManager.ScaleMode mode, int width, int height) {
		return manager.get(keys.get(i), mode, width, height);
	}
}
