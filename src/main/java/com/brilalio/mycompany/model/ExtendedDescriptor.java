/*
 * Abstract content element built from a configuration XML element. The constructor reads the title
 * first, then creates an image index tied to the company's bitmap manager and extra-data location,
 * and only then walks the images/image children. For each image, a normalised URL becomes an
 * extra-data entry, and that entry's file path is added to the index. The title serves as both key
 * and summary. The background colour comes from the subclass's own spec when it has one, and from
 * the company default otherwise.
 */
package com.brilalio.mycompany.model;

import com.brilalio.content.ExtraData;
import com.brilalio.content.UpdatableContentElement;

import java.util.List;

import org.weltalor.bitmap.IndexedBitmaps;
import org.jdom2.Element;

public abstract class ExtendedDescriptor extends UpdatableContentElement {

    private static final long serialVersionUID = -2068518441335456422L;

    protected final String title;

    protected final IndexedBitmaps bitmaps;

    public String getTitle() {
        return title;
    }

    public IndexedBitmaps getBitmaps() {
        return bitmaps;
    }

    public ExtendedDescriptor(Company company, Element xmlElement) {
        super(company);

        this.title = parseTitle(xmlElement);

        // The index shares the company's bitmap manager and extra-data location, so the paths
        // added in addImageUrl resolve against the same store the company uses.
        this.bitmaps = new IndexedBitmaps(company.getBitmapManager(), company.getExtraDataLocation());

        // Runs last because addImageUrl writes into bitmaps, which is still null before the assignment
        // above. A subclass override runs before that subclass's own fields are set.
        parseImageUrls(xmlElement);
    }

    public Company getCompany() {
        return (Company) getManager();
    }

    protected String parseTitle(Element xmlElement) {
        return xmlElement.getChildTextTrim("title");
    }

    protected ColorSpec getDefaultBackgroundColorSpec() {
        return getCompany().getBackgroundColor();
    }

    protected ColorSpec getOwnBackgroundColorSpec() {
        return null;
    }

    /**
     * The base getOwnBackgroundColorSpec returns null, so unless a subclass overrides it, this
     * always returns the company's background colour.
     */
    public ColorSpec getBackgroundColorSpec() {
        ColorSpec spec = getOwnBackgroundColorSpec();
        if (spec == null) {
            spec = getDefaultBackgroundColorSpec();
        }
        return spec;
    }

    /**
     * getChildTextTrim gives null when there is no title child, so such an element has a null key
     * and summary.
     */
    @Override
    public Object getKeyIdentifier() {
        return title;
    }

    @Override
    public String getSummary() {
        return title;
    }


    @Override
    public void deleteContentFiles() {
    }

    @Override
    public void freeResources(boolean deleteFiles) {
    }

    protected void parseImageUrls(Element root) {
        Element imagesRoot = root.getChild("images");
        if (imagesRoot != null) {
            List<Element> images = imagesRoot.getChildren("image");
            for (Element element : images) {
                parseImageElement(element);
            }
        }
    }

    protected String parseImageElement(Element element) {
        String pubDateStr = element.getAttributeValue("pubDate");
        String urlString = element.getChildTextTrim("url");
        if (urlString != null) {
            urlString = urlString.replace("http:", "https:");
            urlString = urlString.replace(" ", "%20");
        }
        return urlString != null && urlString.length() > 0 ? addImageUrl(pubDateStr, urlString) : null;
    }

    /**
     * The file name comes from SecureFilenameFromURL. When appendExtraData returns null, nothing
     * is added to bitmaps and null is returned.
     */
    protected String addImageUrl(String pubDateStr, String urlString) {
        ExtraData data = appendExtraData(urlString, ExtraData.SecureFilenameFromURL(urlString));
        String filepath = null;
        if (data != null) {
            this.bitmaps.addPath(data.filepath);
            filepath = data.filepath;
        }
        return filepath;
    }
}
