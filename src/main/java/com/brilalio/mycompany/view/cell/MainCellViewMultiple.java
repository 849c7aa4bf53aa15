/*
 * A grid cell showing up to MATRIX_SIZE squared images, four by default, in a table of equally
 * weighted rows and columns. configure fills the image views in order with distinct paths whose
 * files exist, starting from a random image. Each periodic animation picks one view at random,
 * hides it, gives it an image that is not currently shown, and shows it again. Swapping and
 * per-view animation happen only when the descriptor has more images than there are views, so with
 * four or fewer images the grid stays still.
 */
package com.brilalio.mycompany.view.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalio.animation.ViewChangeAnimator;
import com.brilalio.mycompany.R;
import com.brilalio.mycompany.model.CellDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;

public class MainCellViewMultiple extends MainCellView {

    /**
     * Read at construction for both the weight sums and the loop bounds, so it fixes how many
     * image views a cell gets.
     */
    protected static int MATRIX_SIZE = 2;

    public MainCellViewMultiple(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.cell_main_multiple, this);
        title = (TextView) findViewById(R.id.title);
        table = (LinearLayout) findViewById(R.id.table);

        // The weight sum equals the number of weight-1 children. With 2, each of the two rows
        // fills half the table, and each column fills half its row.
        table.setWeightSum(MATRIX_SIZE);

        for (int rows = 0; rows < MATRIX_SIZE; rows++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);

            row.setWeightSum(MATRIX_SIZE);

            for (int cols = 0; cols < MATRIX_SIZE; cols++) {
                ImageView child = new ImageView(getContext());
                child.setVisibility(View.GONE);
                // Views are appended row by row, so the view at row r and column c sits at index r
                // * MATRIX_SIZE + c; for example, index 2 is row 1, column 0.
                imageViews.add(child);
                row.addView(child, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            table.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    protected LinearLayout table;
    protected int childHeight;
    protected int childWidth;

    protected List<ImageView> imageViews = new ArrayList<ImageView>();

    // qué imagen tenemos que cambiar
    protected volatile int animatedViewIndex = -1;

    /**
     * Maps each image view's index to the path it shows. After configure, the keys run from 0 to
     * size - 1, because every path is appended with the current size as its key.
     */
    protected SparseArray<String> shownImagePaths = new SparseArray<String>();


    @Override
    protected int minAnimationMillis() {
        return 2500;
    }
    @Override
    protected int maxAnimationMillis() {
        return 6000;
    }
    
    @Override
    public void configure(CellDescriptor data) {
        super.configure(data);

        shownImagePaths.clear();
        IndexedBitmaps images = data.getImages();
        final int count = imageViews.size();
        final int imgCount = images.size();
        
        if(imgCount > 0) {
            // From a random start the images are walked cyclically, and paths whose file is
            // missing are skipped. For example, 6 images and start 4 try indexes 4, 5, 0, 1, 2, 3,
            // stopping once four paths are taken.
            int start = RANDOM_GEN.nextInt( imgCount );
            for(int j=0; j<imgCount && shownImagePaths.size() < count ;j++)
            {
                int idx = (start + j) % imgCount;
                String imgPath = images.getPathAt(idx);
                if(images.existsBitmapFile(imgPath))
                {
                    // keyed by image view index
                    shownImagePaths.append(shownImagePaths.size(), imgPath );
                }
            }
        }
        
       for(int i=0; i<count; i++)
       {
           ImageView v = imageViews.get(i);
           // Only views with an existing file to show are visible, so none keeps a previous
           // bitmap.
           if(i<shownImagePaths.size())
           {
               v.setVisibility(View.VISIBLE);

               AbstractBitmapManager manager = images.getBitmapManager();
               String imgPath = shownImagePaths.get(i);
               v.setImageBitmap( manager.get(imgPath) );
           }
           else
           {
               v.setVisibility(View.GONE);
           }
       }
    }

    @Override
        public void onViewChangeAnimatorStarts(ViewChangeAnimator animator) {
            // choose the view to update
            int count = Math.min( imageViews.size(), descriptor.getImages().size() );
            if (count > 0) {
                animatedViewIndex = RANDOM_GEN.nextInt(count);
            } else {
                animatedViewIndex = -1;
            }
        }

        @Override
        public void onViewChangeAnimatorStartOutAnimation(
                Animation hideAnimation) {
            startRequestedAnimation(hideAnimation);
        }

        @Override
        public void onViewChangeAnimatorStartInAnimation(
                Animation showAnimation) {
            startRequestedAnimation(showAnimation);
        }

        public void startRequestedAnimation(Animation animation)
        {
            // The same condition gates the image swap, so a view is animated only when its image
            // actually changes.
            if(animatedViewIndex != -1 && descriptor.getImages().size() > imageViews.size()) {
                imageViews.get(animatedViewIndex).startAnimation(animation);
            }
        }

        @Override
        public void onViewChangeAnimatorRequestsChange(ViewChangeAnimator animator) {
            IndexedBitmaps images = descriptor.getImages();
            int count = imageViews.size();
            if(animatedViewIndex != -1 && images.size() > count) {
                
                int imgCount = images.size();
                int start = RANDOM_GEN.nextInt( images.size() );
                String imgPath = null;
                // Each image is visited once from a random start, and the last one not already
                // shown wins. For example, with 6 images, 0 to 3 shown and start 2, the walk
                // visits 2, 3, 4, 5, 0, 1 and picks 5.
                for(int j=0; j<imgCount || imgPath==null ;j++)
                {
                    int idx = (j + start) % imgCount;
                    String path = images.getPathAt(idx);
                    int index = shownImagePaths.indexOfValue(path);
                    if(index < 0)
                    {
                        imgPath = path;
                    }
                }

                // Replacing the entry makes the next search treat the new path as shown and the
                // old one as free.
                shownImagePaths.remove(animatedViewIndex);
                shownImagePaths.put(animatedViewIndex, imgPath);

                Bitmap next = images.get( imgPath );
                imageViews.get(animatedViewIndex).setImageBitmap(next);
            }
        }

        @Override
        public void onViewChangeAnimatorFinishes(ViewChangeAnimator animator) {

        }

}
