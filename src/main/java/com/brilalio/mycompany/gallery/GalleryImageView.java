/*
 * Cycles through gallery images in place, swapping between two overlapping ImageViews with an out
 * and an in animation. configure stores the elements and shows the first image at once; for two or
 * more images it starts the ParallelViewChangeAnimator after one interval. The animator then calls
 * back here. onViewChangeAnimatorRequestsChange advances the bitmap index and loads the next
 * image. The out and in callbacks animate the current view, flip currentImageViewIndex, and
 * animate the other view. onMeasure sizes the view from the first image's proportions.
 */
package com.brilalio.mycompany.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilalio.NudgeActivity;
import com.brilalio.animation.ParallelViewChangeAnimator;
import com.brilalio.animation.PeriodicAnimator;
import com.brilalio.animation.ViewChangeAnimator;
import com.brilalio.mycompany.R;

import java.util.List;

import org.weltalor.bitmap.AbstractBitmapManager;

public class GalleryImageView extends FrameLayout implements PeriodicAnimator.PeriodicallyAnimated, ViewChangeAnimator.Listener
{
	/**
	 * Two views alternate; currentImageViewIndex is only ever 0 or 1.
	 */
	protected final ImageView[] images = new ImageView[2];
	
	protected List<GalleryElement> 		galleryElements;
	protected int               			currentImageViewIndex;
	/**
	 * -1 until configure shows an image; after that, the index into galleryElements of the last
	 * image loaded.
	 */
	protected int               			currentBitmapIndex;
	protected ParallelViewChangeAnimator  animator;
	
	protected AbstractBitmapManager bitmapManager;
	
	
	
	public GalleryImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	
	
	public GalleryImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	
	
	protected void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.view_gallery_image, this);
		
		// Below Honeycomb, the animation resources without fade are used.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			animator = new ParallelViewChangeAnimator(this, getContext(), R.anim.gallery_out_nofade, R.anim.gallery_in_nofade);
		} else {
			animator = new ParallelViewChangeAnimator(this, getContext(), R.anim.gallery_out, R.anim.gallery_in);
		}
		
		images[0] = (ImageView)findViewById(R.id.image0);
		images[1] = (ImageView)findViewById(R.id.image1);
		
		currentImageViewIndex = 0;
		currentBitmapIndex = -1;
		// The context must be a NudgeActivity; its bitmap manager serves every image load in this
		// view.
		bitmapManager = ((NudgeActivity)getContext()).getBitmapManager();
	}



	public int getCurrentImageViewIndex()
	{
		return currentImageViewIndex;
	}
	
	
	public int getCurrentBitmapIndex()
	{
		return currentBitmapIndex;
	}
	
	
	public List<GalleryElement> getGalleryElements()
	{
		return galleryElements;
	}

	
	public void configure(GalleryDescriptor descriptor) {
		configure(descriptor.getElements());
	}

	protected Bitmap loadBitmapAtIndex(int index, int maxWidth, int maxHeight) {
		// Both bounds must be positive to get a scaled bitmap; a 0, as when a view has no size
		// yet, loads the bitmap without bounds.
		return (maxWidth > 0 && maxHeight > 0) ?
			bitmapManager.get(galleryElements.get(index).getImageKey(), AbstractBitmapManager.ScaleMode.Full, maxWidth, maxHeight) :
			bitmapManager.get(galleryElements.get(index).getImageKey());
	}

	protected void displayBitmapAtIndex(ImageView view, int index) {
		// carga la imagen ajustada al tamaño del ImageView
		Bitmap b = loadBitmapAtIndex(index, view.getWidth(), view.getHeight());
		view.setImageBitmap(b);
	}

	public void configure(List<GalleryElement> galleryElements) {
		this.galleryElements = galleryElements;

		// Only load the image if there is any
		if(galleryElements.size() > 0) {
			setVisibility(VISIBLE);
			// Put the first image already in the screen
			ImageView currentImageView = images[currentImageViewIndex];
			currentBitmapIndex = 0;
			// Passes 0, 0 so the first image loads without size bounds, since the view may not be
			// laid out yet.
			currentImageView.setImageBitmap(loadBitmapAtIndex(currentBitmapIndex, 0, 0));

			if(galleryElements.size() > 1) {
				// Start animating when needed
				postDelayed(new Runnable() {
					public void run() {
						animator.start();
					}
				}, getPeriodicAnimationInterval());
			}
		} else {
			setVisibility(GONE);
		}
	}
	
	
	@Override
	public void onViewChangeAnimatorStarts(ViewChangeAnimator animator) { }
	
	
	
	@Override
	public void onViewChangeAnimatorRequestsChange(ViewChangeAnimator animator)
	{
		if(galleryElements.size()>0) {
			ImageView currentImageView = images[currentImageViewIndex];
			// Wraps around: with three images the index runs 0, 1, 2, 0, and from -1 it goes to 0.
			currentBitmapIndex = (currentBitmapIndex + 1) % galleryElements.size();
			// Loads into images[currentImageViewIndex], scaled to that view's current width and
			// height.
			displayBitmapAtIndex(currentImageView, currentBitmapIndex);
		}
	}

	
	
	@Override
	public void onViewChangeAnimatorStartOutAnimation(Animation animation)
	{
		ImageView currentImageView = images[currentImageViewIndex];
		currentImageView.startAnimation(animation);
		// Flipped after the out animation starts, so the in callback animates the other view.
		currentImageViewIndex = (currentImageViewIndex==0 ? 1 : 0); 
	}

	
	
	@Override
	public void onViewChangeAnimatorStartInAnimation(Animation animation)
	{
		ImageView currentImageView = images[currentImageViewIndex];
		currentImageView.startAnimation(animation);
	}

	
	
	@Override
	public void onViewChangeAnimatorFinishes(ViewChangeAnimator animator) { }



	
	@Override
	public void startPeriodicAnimation()
	{
		animator.start();
	}
	
	
	@Override
	public long getPeriodicAnimationInterval()
	{
		return 4000;
	}



	/**
	 * Calcula el tamaño de la vista a partir de la proporción de la primera imagen,
	 * sin superar la proporción máxima.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float maxAspectRatio = 0.66f;
		float h_proportion = maxAspectRatio;

		// In the editor the max aspect ratio is used
		if(!isInEditMode() && galleryElements.size()>0) {
			Bitmap firstBitmap = loadBitmapAtIndex(0, 0, 0);
			if(firstBitmap != null) {
				// do not get over the maximum aspect ratio
				float bitmap_h_proportion = (float) firstBitmap.getHeight() / firstBitmap.getWidth();
				// Example: width 1000 with an 800x600 first bitmap gives 0.75, capped to 0.66, so
				// the height is 660; a 1000x500 bitmap gives 0.5 and a height of 500.
				h_proportion = Math.min(maxAspectRatio, bitmap_h_proportion);
			}
		}

		int w = MeasureSpec.getSize(widthMeasureSpec);
		// The incoming height spec is not consulted; height follows width only.
		int h = (int) (w * h_proportion);

		setMeasuredDimension(w, h);

		int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

		// Both children get the same exact size, so the two images overlap fully during a swap.
		images[0].measure(childWidthSpec, childHeightSpec);
		images[1].measure(childWidthSpec, childHeightSpec);
	}
}
