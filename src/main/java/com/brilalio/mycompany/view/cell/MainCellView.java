/*
 * Base for square grid cells that show a descriptor's title and background and periodically run a
 * hide-then-show animation. configure must run before the periodic callbacks, because it sets
 * descriptor and creates the SequentialViewChangeAnimator with this view as its listener.
 * Subclasses must assign title before configure is called. They also supply the minimum and
 * maximum of the random animation interval.
 */
package com.brilalio.mycompany.view.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalio.animation.PeriodicAnimator;
import com.brilalio.animation.SequentialViewChangeAnimator;
import com.brilalio.animation.ViewChangeAnimator;
import com.brilalio.mycompany.model.CellDescriptor;

import java.util.Random;

import org.weltalor.view.ViewUtils;

public abstract class MainCellView extends RelativeLayout  implements
        PeriodicAnimator.PeriodicallyAnimated, ViewChangeAnimator.Listener
{
    /**
     * Shared by every cell view and by both subclasses, for random intervals and random image
     * choices.
     */
    protected static final Random RANDOM_GEN = new Random( System.currentTimeMillis());

    public MainCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected TextView title;
    protected CellDescriptor descriptor;
    protected SequentialViewChangeAnimator animator;

    public void configure(CellDescriptor data) {
        descriptor = data;
        
        String titleText = data.getTitle();
        if (titleText != null) {
            // The font colour is applied only when there is a title. A null title clears the text
            // but keeps the previous colour.
            title.setTextColor(data.getManager().getCompany().getCellFontColor().getFirstColor());
            title.setText( titleText);
        }
        else
        {
            title.setText( "" );
        }

        Drawable backgroundDrawable = data.getBackgroundColor().getDrawable();
        ViewUtils.SetBackgroundDrawable(this, backgroundDrawable);
        
        CellDescriptor.AnimationType animationType = data.getAnimation();

        // A new animator is created on each configure and replaces the previous one.
        animator = new SequentialViewChangeAnimator(this, animationType.getHideAnimation(getContext()), animationType.getShowAnimation(getContext()));
    }
    
    @Override
    public void startPeriodicAnimation() {
        // The animation starts only if the descriptor's images report at least one existing bitmap
        // file.
        boolean canAnimate = descriptor.getImages().countExistingBitmapFiles()>0;
        if(canAnimate)
        {
            animator.start();
        }
    }

    protected abstract int minAnimationMillis();
    protected abstract int maxAnimationMillis();

    @Override
    public long getPeriodicAnimationInterval() {
        int min = minAnimationMillis();
        int max = maxAnimationMillis();
        // nextInt(max - min) plus min yields min through max - 1; for example, 2500 and 6000 give
        // 2500 to 5999 ms. max must be greater than min, or nextInt throws.
        return RANDOM_GEN.nextInt( max-min ) + min;
    }

    // keep the cell square by using the width spec for the height too
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
