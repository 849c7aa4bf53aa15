/*
 * Pages through a list of gallery images, one GalleryElementFragment per page. Callers build the
 * Intent with GetStartIntent, which puts the element list and a start index into the extras.
 * configureActivity reads both back, the adapter serves pages from the list, and
 * linkViewsAndControllers moves the pager to the start index. The pager's title strip is hidden.
 */
package com.brilalio.mycompany.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.brilalio.PagerActivity;
import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.model.Company;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a pager of GalleryElement
 */
public class GalleryActivity extends PagerActivity
{
    public static Intent GetStartIntent(
            Activity parentActivity, GalleryDescriptor descriptor, int initialIndex
    )
    {
        // Overload that passes the descriptor's parsed element list.
        return GalleryActivity.GetStartIntent(parentActivity, descriptor.getElements(), initialIndex);
    }

    public static Intent GetStartIntent(Activity parentActivity, ArrayList<GalleryElement> elements, int initialIndex)
    {
        Intent intent = new Intent(parentActivity, GalleryActivity.class);
        // The ArrayList is stored as a Serializable extra, so every GalleryElement must be
        // serializable to travel in the Intent.
        intent.putExtra(EXTRA_KEY_GALLERY_ELEMENTS, elements);
        intent.putExtra(EXTRA_KEY_GALLERY_ELEMENT_INDEX, initialIndex);
        return intent;
    }


    public static final String EXTRA_KEY_GALLERY_ELEMENTS      = "galleryElements";
    public static final String EXTRA_KEY_GALLERY_ELEMENT_INDEX = "galleryElementIndex";

    protected List<GalleryElement> galleryElements;
    protected int initialIndex;

    @Override
    protected void configureActivity(Bundle extras)
    {
        super.configureActivity(extras);
        // The cast is unchecked; it holds as long as the extras were built by GetStartIntent.
        galleryElements = (List<GalleryElement>)extras.getSerializable(EXTRA_KEY_GALLERY_ELEMENTS);
        initialIndex = extras.getInt(EXTRA_KEY_GALLERY_ELEMENT_INDEX);
    }

    @Override
    protected void loadViews(Bundle extras)
    {
        super.loadViews(extras);
        pagerMixin.setTitleStripVisibility(View.GONE);
    }

    @Override
    protected void linkViewsAndControllers(Bundle extras)
    {
        super.linkViewsAndControllers(extras);
        // initialIndex is 0 when the extra is absent, because Bundle.getInt returns 0 for a
        // missing key.
        pagerMixin.setCurrentPage(initialIndex, false);
    }

    protected CompanyApplication getCompanyApplication()
    {
        return (CompanyApplication)getNudgeApplication();
    }

    protected Company getCompany()
    {
        return getCompanyApplication().getCompany();
    }


    @Override
    public FragmentPagerAdapter initializePagerAdapter() {
        // galleryElements must already be set by configureActivity before the pager asks for a
        // count or an item.
        return new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return galleryElements.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for positions that have no fragment yet,
                // so each page gets its own fragment carrying one element in its arguments.
                GalleryElementFragment fragment = new GalleryElementFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable(GalleryElementFragment.EXTRA_KEY_GALLERY_ELEMENT, galleryElements.get(position));
                fragment.setArguments(arguments);
                return fragment;
            }
        };
    }
}
