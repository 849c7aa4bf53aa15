package org.weltalor.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Keeps decoded bitmaps in a least-recently-used cache of memoryShare (0..1) of the VM's
 * maximum memory. Evicted bitmaps are not recycled: views may still show them.
 */
public class LRUBitmapManager extends AbstractBitmapManager {

	private final LruCache<String, Bitmap> cache;

	public LRUBitmapManager(Context context, float memoryShare) {
		super(context);
		// sizes in KiB, so the int of LruCache holds large heaps
		long kib = (long)(Runtime.getRuntime().maxMemory() / 1024 * memoryShare);
		cache = new LruCache<String, Bitmap>((int)Math.max(1, Math.min(Integer.MAX_VALUE, kib))) {
			@Override
			protected int sizeOf(String key, Bitmap b) {
				return Math.max(1, b.getRowBytes() * b.getHeight() / 1024);
			}
		};
	}

	@Override
	protected Bitmap getCached(String cacheKey) {
		return cache.get(cacheKey);
	}

	@Override
	protected void putCached(String cacheKey, Bitmap bitmap) {
		cache.put(cacheKey, bitmap);
	}

	@Override
	public void releaseAllBitmaps() {
		cache.evictAll();
	}

	@Override
	public void releaseOldBitmaps(float share) {
		cache.trimToSize(Math.round(cache.size() * (1f - share)));
	}
}
