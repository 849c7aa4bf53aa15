/*
 * Shows a manager's elements as swipeable pages, one fragment per element. Each setup step of the
 * activity is forwarded to a PagerMixin, which holds the view pager; its adapter comes from
 * initializePagerAdapter, whose fragments come from the subclass's initializeContentFragment. The
 * current page and the inherited elementIndex and element are kept in step. Setup opens the pager
 * at the requested element, and every page selection writes the new position back.
 */
package com.brilalio.content.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.FragmentContentManagerPagerAdapter;
import com.brilalio.content.ui.fragment.ContentFragment;
import com.brilalio.pager.IPagerUserInterface;
import com.brilalio.pager.PagerMixin;
import com.brilalio.utils.R;

/**
 * An activity for showing content fragments in pages
 */
public abstract class ContentPagerActivity<
                                    ElementClass extends IContentElement,
                                    ManagerClass extends IContentManager<ElementClass>,
                                    ChildFragmentClass extends ContentFragment<ElementClass, ManagerClass>>
                    extends ContentActivity<ElementClass, ManagerClass>
                    implements IPagerUserInterface
{

    protected PagerMixin pagerMixin;


    @Override
    protected void configureActivity(Bundle extras) {
        super.configureActivity(extras);

        // Created in configureActivity because loadViews and every later step call into it.
        pagerMixin = new PagerMixin(this);
    }


    @Override
    protected void loadViews(Bundle extras) {
        super.loadViews(extras);
        pagerMixin.onLoadViews(findViewById(android.R.id.content));
    }


    @Override
    public int getLayoutResource() {
        return R.layout.user_interface_pager;
    }


    @Override
    protected void loadViewControllers(Bundle extras) {
        super.loadViewControllers(extras);
        pagerMixin.onLoadViewControllers();
    }


    @Override
    protected void linkViewsAndControllers(Bundle extras) {
        super.linkViewsAndControllers(extras);
        pagerMixin.onLinkViewsAndControllers();
        // Opens directly on the requested element, without a scroll animation. An element that came
        // by unique id is looked up for its index. elementIndex stays -1 when it came by
        // serialization; ViewPager clamps this to page 0.
        if(elementUniqueId != null)
            elementIndex = manager.allElements().indexOf(element);
        pagerMixin.getViewPager().setCurrentItem(elementIndex, false);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        pagerMixin.onPageScrollStateChanged(state);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        pagerMixin.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }


    @Override
    public void onPageSelected(int position) {
        // The mixin is told first; the element then follows the page, so code reading element or
        // elementIndex sees the page now shown.
        pagerMixin.onPageSelected(position);

        elementIndex = position;
        element = manager.elementAt(position);
    }



    @Override
    public FragmentPagerAdapter initializePagerAdapter() {
        // Anonymous adapter over the same manager and key; its createFragment is answered by
        // initializeContentFragment for the requested position.
        return new FragmentContentManagerPagerAdapter<ElementClass, ManagerClass, ChildFragmentClass>(
                getSupportFragmentManager(),
                this,
                manager,
                managerKey)
        {
            @Override
            protected ChildFragmentClass createFragment(int position) {
                return ContentPagerActivity.this.initializeContentFragment(position);
            }
        };
    }

    /**
     * Builds the fragment for one page; positions are treated as manager indices, as
     * onPageSelected shows.
     */
    protected abstract ChildFragmentClass initializeContentFragment(int position);

}
