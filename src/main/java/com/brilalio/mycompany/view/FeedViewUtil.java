/*
 * Applies a feed source's background colour spec to a view as a drawable. For a ListView on
 * Honeycomb or later, it also sets the cache colour hint from the same spec.
 */
package com.brilalio.mycompany.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.FeedManager;

import org.weltalor.view.ViewUtils;

public class FeedViewUtil
{
    public static void SetDescriptorBackgroundColor(View backgroundView, FeedManager<?> source)
    {
        ColorSpec spec = source.getBackgroundColorSpec();
        Drawable d = spec.getDrawable();

        ViewUtils.SetBackgroundDrawable(backgroundView, d);

        // Only a ListView gets a cache hint, and only on Honeycomb or later. Every other view
        // receives just the drawable.
        if(backgroundView instanceof ListView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // The hint stays transparent unless the spec has exactly one color.
            int color = Color.TRANSPARENT;
            if(spec.count()==1)
            {
                // For example, a spec with one colour passes that colour as the hint, while a spec
                // with two colours leaves the hint transparent.
                color = spec.getFirstColor();
            }
            ((ListView) backgroundView).setCacheColorHint(color);
        }
    }

}
