/*
 * Fragment counterpart of PagerActivity that hands the layout, controller loading, view loading
 * and page callbacks to a PagerMixin. The mixin is created first and then driven through the
 * NudgeFragment lifecycle hooks. The starting page is read from the fragment arguments once the
 * views are linked.
 */
package com.brilalio;

import android.os.Bundle;
import android.view.View;

import com.brilalio.pager.IPagerUserInterface;
import com.brilalio.pager.PagerMixin;

public abstract class PagerFragment extends NudgeFragment implements IPagerUserInterface
{
    protected PagerMixin pagerMixin;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must exist before super.onCreate, which calls loadViewControllers; onCreateView later
        // asks it for the layout and the views.
        pagerMixin = new PagerMixin(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void loadViews(View content, Bundle params) 
    {
        super.loadViews(content, params);
        pagerMixin.onLoadViews(content);
    }
    
    @Override
    public int getLayoutResource() { return pagerMixin.getLayoutResource(); }
    
    @Override
    protected void loadViewControllers(Bundle arguments) {
        super.loadViewControllers(arguments);
        pagerMixin.onLoadViewControllers();
    }
    
    @Override
    protected void linkViewsAndControllers(View view, Bundle arguments) {
        super.linkViewsAndControllers(view, arguments);
        pagerMixin.onLinkViewsAndControllers();
        // The page comes from the arguments, not the saved state, and -1 means absent. It is set
        // after the mixin links its views and controllers, and again each time the view is
        // recreated.
        if (arguments != null)
        {
            int page = arguments.getInt(KEY_INITIAL_INDEX, -1);
            if(page != -1) {
                pagerMixin.setCurrentPage(page, false); 
            }
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) { pagerMixin.onPageScrollStateChanged(state); }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerMixin.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    
    @Override
    public void onPageSelected(int position) { pagerMixin.onPageSelected(position); }
    
    /** Argument key containing the index of the initial page of the pager. */
    public static final String KEY_INITIAL_INDEX = "pager_initial_index";
}
