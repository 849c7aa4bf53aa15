/*
 * Base class for items owned by a FeedManager. It reaches the bitmap manager, extra-data location
 * and company through that manager. Subclasses fill in title and description and render an HTML
 * summary; the title doubles as key and summary.
 */
package com.brilalio.mycompany.model;

import com.brilalio.content.UpdatableContentElement;

import org.weltalor.bitmap.AbstractBitmapManager;

public abstract class FeedElement extends UpdatableContentElement {

    private static final long serialVersionUID = 6106325912561222148L;

    protected String description;

    protected String title;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public FeedElement(FeedManager<? extends FeedElement> manager) {
        super(manager);
    }

    @Override
    public FeedManager<? extends FeedElement> getManager() {
        // The cast holds because the only constructor accepts a FeedManager, which is passed to
        // the superclass as the manager.
        return (FeedManager<? extends FeedElement>) super.getManager();
    }

    protected AbstractBitmapManager getBitmapManager() {
        return getManager().getBitmapManager();
    }

    protected int getExtraDataLocation() {
        return getManager().getExtraDataLocation();
    }

    public Company getCompany() {
        return getManager().getCompany();
    }

    @Override
    public Object getKeyIdentifier() {
        return title;
    }

    @Override
    public String getSummary() {
        return title;
    }

    public abstract String getHtmlSummary();
}
