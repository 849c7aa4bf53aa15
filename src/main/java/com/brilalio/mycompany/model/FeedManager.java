/*
 * Generic feed container that is configured from an XML element supplying the feed url, an id
 * attribute and a cell descriptor. During an update, processMainData parses the downloaded stream
 * with JDOM and clears the existing elements. It then passes the root to the subclass's
 * processMainDataRoot, which appends new elements, and finally starts extra-data downloads for
 * what was appended. The company is held only weakly, and extra data from the cell descriptor is
 * merged into the manager's own. Background colour falls back from the subclass spec to the
 * company default.
 */
package com.brilalio.mycompany.model;

import com.brilalio.NudgeFragment;
import com.brilalio.content.ExtraData;
import com.brilalio.content.IContentElement;
import com.brilalio.content.UpdatableManagerBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;
import org.weltalor.download.Download;
import org.weltalor.download.DownloadManager;
import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public abstract class FeedManager<ElementClass extends FeedElement> extends UpdatableManagerBase<ElementClass> implements IContentElement {

    private static final long serialVersionUID = 2513633943721504619L;

    protected String description;

    protected String title;

    /**
     * Held weakly, so getCompany returns null once the company is no longer reachable.
     * getExtraDataLocation, getBitmapManager and getDefaultBackgroundColorSpec all dereference it,
     * so they need the company to still be alive.
     */
    private final WeakReference<Company> companyRef;

    protected final IndexedBitmaps images;

    protected final String uniqueId;

    protected CellDescriptor cellDescriptor;

    public CellDescriptor getCellDescriptor() {
        return cellDescriptor;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public IndexedBitmaps getImages() {
        return images;
    }

    public FeedManager(Company company, DownloadManager downloadManager, Element xmlElement) {
        // Static helpers are used because instance members cannot be touched before super runs.
        // The URL is null when the url text is malformed.
        super(downloadManager, ExtractURL(xmlElement), company.getContext(), ExtractLocalPath(xmlElement));

        this.companyRef = new WeakReference<Company>(company);

        this.images = new IndexedBitmaps(company.getBitmapManager(), company.getExtraDataLocation());

        this.uniqueId = xmlElement.getAttributeValue("id");
        // Created last, after companyRef, images and uniqueId are assigned, because it receives
        // this.
        this.cellDescriptor = new CellDescriptor(this, xmlElement);
    }

    private static URL ExtractURL(Element xmlElement) {
        String url = ExtractURLString(xmlElement);
        URL feedUrl = null;
        try {
            // A malformed url is only logged, and null is passed on to the superclass.
            feedUrl = new URL(url);
        } catch (MalformedURLException e) {
            Logger.error("FeedManager", "Invalid FeedManager URL: " + url);
        }
        return feedUrl;
    }

    private static String ExtractURLString(Element xmlElement) {
        return xmlElement.getChildTextTrim("url");
    }

    private static String ExtractLocalPath(Element xmlElement) {
        String url = ExtractURLString(xmlElement);
        // An empty string is returned when the url child is missing or empty; otherwise the last
        // path component of the url is used.
        return (url != null && url.length() > 0) ? IOUtils.LastPathComponent(url) : "";
    }

    @Override
    protected boolean includesDefaultDataInAssets() {
        return false;
    }

    public Company getCompany() {
        return companyRef.get();
    }

    @Override
    public int getExtraDataLocation() {
        return getCompany().getExtraDataLocation();
    }

    @Override
    public String getKeyIdentifier() {
        return uniqueId;
    }

    public AbstractBitmapManager getBitmapManager() {
        return getCompany().getBitmapManager();
    }

    public boolean isDefinedInExternalFile() {
        return true;
    }

    /**
     * Ready only when a descriptor exists and at least one element has been parsed.
     */
    public boolean isCellDescriptorReady() {
        return cellDescriptor != null && count() > 0;
    }

    @Override
    public String getSummary() {
        return getClass().getSimpleName() + " : " + getTitle();
    }

    @Override
    public void deleteContentFiles() {
        deleteContentFiles(true);
    }

    @Override
    protected void manageExtraDataDownload(Download download) {
        super.manageExtraDataDownload(download);
    }

    @Override
    public boolean update(boolean force) {
        // isDefinedInExternalFile always returns true here, so unless a subclass overrides it,
        // every update is delegated to the superclass.
        if (isDefinedInExternalFile()) {
            return super.update(force);
        } else {
            return false;
        }
    }

    @Override
    protected boolean processMainData(InputStream data) {
        SAXBuilder builder = new SAXBuilder();
        // external entities and DTDs resolve to nothing
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        try {
            long time = Logger.startTimeMeasurement();
            Document doc = builder.build(data);
            Logger.logTimeMeasurement(time, getClass(), "Document JDOM2 build [ " + uniqueId + " ]");

            time = Logger.startTimeMeasurement();
            // Elements are cleared only after the build succeeds. If parsing throws, the elements
            // from the previous update are kept.
            clearAll();
            boolean result = processMainDataRoot(doc.getRootElement());
            Logger.logTimeMeasurement(time, getClass(), "Document processing [ " + uniqueId + " ]");

            // This runs after processMainDataRoot, so the downloads include extra data appended
            // while the elements were parsed, such as RSS enclosure images.
            beginExtraDataDownload();

            return result;
        } catch (JDOMException e) {
            Logger.except(getClass(), e);
        } catch (IOException e) {
            Logger.except(getClass(), e);
        }

        // Reached only after a JDOMException or IOException has been logged.
        return false;
    }

    @Override
    public Map<String, ExtraData> getExtraDatas() {
        Map<String, ExtraData> map = super.getExtraDatas();
        // putAll lets a cell descriptor entry replace a manager entry that has the same key.
        map.putAll(this.cellDescriptor.getExtraDatas());
        return map;
    }

    protected ColorSpec getDefaultBackgroundColorSpec() {
        return this.getCompany().getBackgroundColor();
    }

    public ColorSpec getBackgroundColorSpec() {
        ColorSpec spec = getOwnBackgroundColorSpec();
        if (spec == null) {
            spec = getDefaultBackgroundColorSpec();
        }
        return spec;
    }

    protected abstract boolean processMainDataRoot(Element root);

    @Override
    protected boolean processExtraDataDownload(Download download) {
        // Always reports success; the downloaded file is only logged.
        Logger.info(getClass(), "Extra data downloaded (" + title + "): " + download.getLocalFileName());
        return true;
    }

    protected abstract ColorSpec getOwnBackgroundColorSpec();

    public abstract NudgeFragment getMainActivityFragment();
}
