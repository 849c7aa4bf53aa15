package com.brilalio;

import android.os.Bundle;

import com.brilalio.pager.IPagerUserInterface;
import com.brilalio.pager.PagerMixin;

public abstract class PagerActivity extends NudgeActivity implements IPagerUserInterface
{
    protected PagerMixin pagerMixin;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // the mixin must exist before super.onCreate, which asks it for the layout
        pagerMixin = new PagerMixin(this);
        super.onCreate(savedInstanceState);
        
        // The page index comes from the saved state, not the Intent extras, and -1 means absent.
        // It is set once super.onCreate has loaded the pager and linked its adapter.
        if (savedInstanceState != null)
        {
            int page = savedInstanceState.getInt(KEY_INITIAL_INDEX, -1);
            if(page != -1) {
                pagerMixin.setCurrentPage(page, false); 
            }
        }
    }
    
    @Override
    protected void loadViews(Bundle extras) {
        super.loadViews(extras);
        // android.R.id.content is the window's content frame, filled by setContentView before
        // loadViews runs.
        pagerMixin.onLoadViews(findViewById(android.R.id.content));
    }
    
    @Override
    public int getLayoutResource() { return pagerMixin.getLayoutResource(); }
    
    @Override
    protected void loadViewControllers(Bundle extras) {
        super.loadViewControllers(extras);
        pagerMixin.onLoadViewControllers();
    }
    
    @Override
    protected void linkViewsAndControllers(Bundle extras) {
        super.linkViewsAndControllers(extras);
        pagerMixin.onLinkViewsAndControllers();
    }
    
    
    //////////////////////////////////////////////////// INTERFACE API IMPLEMENTATION
    
    @Override
    public void onPageScrollStateChanged(int state) { pagerMixin.onPageScrollStateChanged(state); }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerMixin.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
    
    @Override
    public void onPageSelected(int position) { pagerMixin.onPageSelected(position); }
    
    //////////////////////////////////////////////////// CONFIGURATION API
    
    /** Key containing the index of the initial page of the pager. */
    public static final String KEY_INITIAL_INDEX = "pager_initial_index";
}
