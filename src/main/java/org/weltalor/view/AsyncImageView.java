package org.weltalor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.weltalor.bitmap.AbstractBitmapManager;

/** A frame holding an ImageView whose bitmap is decoded off the main thread. */
public class AsyncImageView extends FrameLayout {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final ImageView imageView;
	// counts requests, so only the latest one is shown
	private int request;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public ImageView getImageView() { return imageView; }

	/** Clears the image, then shows the key's bitmap once decoded (nothing if it can't be). */
	public void setImageBitmap(final AbstractBitmapManager manager, final String key) {
		final int mine = ++request;
		imageView.setImageDrawable(null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap b = manager.get(key);
				MAIN.post(new Runnable() {
					public void run() {
						if (mine == request) imageView.setImageBitmap(b);
					}
				});
			}
		});
	}

	public void setImageResource(int resId) {
		request++;
		imageView.setImageResource(resId);
	}
}
