/*
 * Shows a manager's elements as swipeable pages of child fragments and hands the pager work to a
 * PagerMixin. The mixin is created in configureFromArguments and then called from loadViews,
 * loadViewControllers and linkViewsAndControllers, so those steps rely on the arguments being
 * configured first. Linking opens the page of the element named in the arguments. Each page
 * selection moves elementIndex and element to that page, so page positions and manager indexes are
 * the same numbers.
 */
package com.brilalio.content.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.brilalio.content.IContentElement;
import com.brilalio.content.IContentManager;
import com.brilalio.content.ui.FragmentContentManagerPagerAdapter;
import com.brilalio.pager.IPagerUserInterface;
import com.brilalio.pager.PagerMixin;
import com.brilalio.utils.R;

public abstract class ContentPagerFragment<ElementClass extends IContentElement,
                                           ManagerClass extends IContentManager<ElementClass>,
                                           ChildFragmentClass extends ContentFragment<ElementClass,ManagerClass>>
    extends ContentFragment<ElementClass,ManagerClass>
    implements IPagerUserInterface
{
    protected PagerMixin pagerMixin;

    @Override
    protected void configureFromArguments(Bundle arguments)
    {
        super.configureFromArguments(arguments);
        // Built after the base class has read the arguments, so manager and element are already
        // set when the mixin exists.
        pagerMixin = new PagerMixin(this);
    }

    @Override
    protected void loadViews(View root, Bundle arguments)
    {
        super.loadViews(root, arguments);
        pagerMixin.onLoadViews(root);
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.user_interface_pager;
    }

    @Override
    protected void loadViewControllers(Bundle arguments)
    {
        super.loadViewControllers(arguments);
        pagerMixin.onLoadViewControllers();
    }

    @Override
    protected void linkViewsAndControllers(View root, Bundle arguments)
    {
        super.linkViewsAndControllers(root, arguments);
        pagerMixin.onLinkViewsAndControllers();
        // Opens on the argument's element without animation. An element found by unique id is
        // looked up for its index; otherwise elementIndex is -1 unless the arguments held
        // nudge.elementIndex.
        if(elementUniqueId != null)
            elementIndex = manager.allElements().indexOf(element);
        pagerMixin.getViewPager().setCurrentItem(elementIndex, false);
    }

    public void onPageScrollStateChanged(int state)
    {
        pagerMixin.onPageScrollStateChanged(state);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        pagerMixin.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position)
    {
        pagerMixin.onPageSelected(position);

        // update the current element
        elementIndex = position;
        // Example: settling on page 4 sets elementIndex to 4 and element to manager.elementAt(4).
        element = manager.elementAt(elementIndex);
    }

    public FragmentPagerAdapter initializePagerAdapter()
    {
        // Pages are nested inside this fragment, so they go through the child fragment manager.
        // The manager and its key are handed to the adapter, and each page is built by
        // initializeContentFragment.
        return new FragmentContentManagerPagerAdapter<ElementClass,ManagerClass,ChildFragmentClass>(getChildFragmentManager(),getActivity(),manager,managerKey)
        {
            protected ChildFragmentClass createFragment(int position)
            {
                return initializeContentFragment(position);
            }
        };
    }

    abstract protected ChildFragmentClass initializeContentFragment(int position);
}
