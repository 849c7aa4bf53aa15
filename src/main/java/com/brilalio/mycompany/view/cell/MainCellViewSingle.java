/*
 * A grid cell that shows one descriptor image at a time. On each periodic change it animates the
 * whole cell out, loads the next image that loads successfully and animates the cell back in.
 * Bitmaps are requested at the image view's size, or at a shared default square size while the
 * view has not been laid out yet. Until a bitmap is loaded, the animation interval is 500 ms
 * instead of the random 4 to 7 second range.
 */
package com.brilalio.mycompany.view.cell;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalio.animation.ViewChangeAnimator;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.model.CellDescriptor;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;

public class MainCellViewSingle extends MainCellView
{
    public MainCellViewSingle(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflate( getContext(), R.layout.cell_main_simple, this );

        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
    }

    protected ImageView image;
    /**
     * Computed on first need and shared by every single-image cell; 0 means it has not been
     * computed yet.
     */
    private static int defaultImageSize = 0;
    // qué imagen tenemos que cambiar
    protected int currentBitmapIndex = -1;

    protected Bitmap currentBitmap = null;

    @Override
    protected int minAnimationMillis() {
        return 4000;
    }
    @Override
    protected int maxAnimationMillis() {
        return 7000;
    }

    @Override
    public void configure(CellDescriptor section)
    {
        // A view recycled for another cell drops the other cell's picture.
        if( descriptor != section )
        {
            currentBitmap = null;
            image.setImageBitmap(null);
        }
        super.configure( section );

        // A starting image is chosen only while no bitmap is loaded, so a view configured again
        // for the same cell keeps its current picture. loadNextBitmap advances first, so the
        // first image shown is index + 1, wrapped around.
        if( descriptor.getImages().size() > 0 && currentBitmap==null)
        {
            currentBitmapIndex = RANDOM_GEN.nextInt( descriptor.getImages().size() );
            loadNextBitmap();
            image.setImageBitmap(currentBitmap);
        }
    }

    @Override
    public long getPeriodicAnimationInterval() {
        return currentBitmap==null ? 500 : super.getPeriodicAnimationInterval();
    }

    public final int ComputeDefaultImageSize()
    {
        int size = 0;

        Context context = getContext();

        if(context instanceof Activity)
        {
            Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
            // Half of the display's shorter side; for example, a 1080×1920 display gives 540. If
            // the context is not an Activity or the result is 0 or less, the size falls back to
            // 400.
            size = (int) ( Math.min(display.getWidth(), display.getHeight() ) * 0.5f);
        }
        if(size<=0)
            size = 400;

        return size;
    }

    protected void loadNextBitmap()
    {
        int width = image.getWidth();
        int height = image.getHeight();
        // Every request here uses ScaleMode.Full together with the width and height chosen next.
        AbstractBitmapManager.ScaleMode mode = AbstractBitmapManager.ScaleMode.Full;
        if(width==0 || height==0)
        {
            if(defaultImageSize == 0)
            {
                defaultImageSize = ComputeDefaultImageSize();
            }

            width  = defaultImageSize;
            height = defaultImageSize;
        }

        IndexedBitmaps images = descriptor.getImages();
        int imageCount = images.size();
        
        // With exactly one image, it is loaded from index 0 and currentBitmapIndex is left
        // unchanged. With no images, currentBitmap keeps whatever it held.
        if(images.size() < 2) {
            if(images.size() == 1)
            {
                currentBitmap = images.getAt(0, mode, width, height);
            }
            return;
        }

        boolean found = false;
        // Each index is tried once, advancing before each load and wrapping around. For example, 3
        // images with index 2 try 0, 1, 2. If every load returns null, the previous bitmap stays
        // and the index ends where it started.
        for(int i=0;i<imageCount && !found;i++)
        {
            currentBitmapIndex ++;
            currentBitmapIndex %= imageCount;
            Bitmap next = images.getAt( currentBitmapIndex, mode, width, height );
            if(next!=null)
            {
                currentBitmap = next;
                found = true;
            }
        }
    }

    @Override
        public void onViewChangeAnimatorStarts(ViewChangeAnimator animator)
        {
        }

        @Override
        public void onViewChangeAnimatorStartOutAnimation(
                Animation hideAnimation) {
            // The animation runs on the whole cell, title included, not just the image.
            startAnimation( hideAnimation );
        }

        @Override
        public void onViewChangeAnimatorStartInAnimation(
                Animation showAnimation) {

            startAnimation( showAnimation );
        }

        @Override
        public void onViewChangeAnimatorRequestsChange(ViewChangeAnimator animator) {

            loadNextBitmap();

            // This shows whatever loadNextBitmap left in currentBitmap, which is still the old
            // bitmap if no new one loaded.
            image.setImageBitmap(currentBitmap);
        }

        @Override
        public void onViewChangeAnimatorFinishes(ViewChangeAnimator animator) {

        }


}
