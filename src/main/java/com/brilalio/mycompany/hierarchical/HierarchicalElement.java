/*
 * Builds one node of a tree of feed elements from XML. The constructor reads the id, the "images"
 * and "attachments" children, and then the subclass's parseXML, so all parsing happens during
 * construction. Parents are held weakly and children in a list. getNavigationPath turns a node
 * into a list of child indexes, and HierarchicalManager.getElementForPath walks that list back
 * down from the root. getDisplayFragment prepares the common fragment arguments and lets the
 * subclass create the fragment, while ReplaceImagePaths points image names in HTML at local bitmap
 * paths.
 */
package com.brilalio.mycompany.hierarchical;

import android.os.Bundle;

import com.brilalio.INudgeUserInterface;
import com.brilalio.content.ExtraData;
import com.brilalio.content.ui.IContentUserInterface;
import com.brilalio.content.ui.fragment.ContentFragment;
import com.brilalio.mycompany.gallery.GalleryElement;
import com.brilalio.mycompany.model.FeedElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.weltalor.bitmap.AbstractBitmapManager;
import org.weltalor.bitmap.IndexedBitmaps;
import org.weltalor.util.IOUtils;
import org.weltalor.util.Logger;
import org.jdom2.Element;

public abstract class HierarchicalElement extends FeedElement {

    private static final long serialVersionUID = 1192733086633046586L;

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Uniquely identifies this object.
     */
    private String uniqueId;

    public List<HierarchicalElement> getChildren() {
        return children;
    }

    /**
     * Children of this element. Empty if this is a leaf.
     */
    protected final List<HierarchicalElement> children = new ArrayList<HierarchicalElement>();
    /**
     * Filled only when needsToParseGallery returns true: one entry per image node with a non-empty
     * url, in XML order.
     */
    protected final ArrayList<GalleryElement> galleryElements = new ArrayList<GalleryElement>();
    /**
     * One entry per attachment node with a non-empty url, in XML order.
     */
    protected final ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * Weak, so getParent returns null both for the root, which was built with a null parent, and
     * once the parent object has been collected; isRoot and getDepth treat both cases alike.
     */
    private final WeakReference<HierarchicalElement> parentRef;
    protected final IndexedBitmaps bitmaps;

    /**
     * needsToParseGallery and parseXML run here, before the subclass constructor body and field
     * initializers. Subclasses must not rely on their own initialized fields, and any field with
     * an initializer would overwrite what parseXML stored.
     */
    public HierarchicalElement(HierarchicalManager manager, HierarchicalElement parent, Element xmlElement) {
        super(manager);
        parentRef = new WeakReference<HierarchicalElement>(parent);
        bitmaps = new IndexedBitmaps(manager.getBitmapManager(), manager.getExtraDataLocation());
        uniqueId = xmlElement.getAttributeValue("id");
        parseImageNodes(xmlElement.getChild("images"), needsToParseGallery());
        parseAttachmentNodes(xmlElement.getChild("attachments"));
        parseXML(xmlElement);
    }

    protected abstract void parseXML(Element e);

    protected abstract boolean needsToParseGallery();

    protected abstract boolean hasContent();

    public IndexedBitmaps getBitmaps() {
        return bitmaps;
    }

    public ArrayList<GalleryElement> getGalleryElements() {
        return galleryElements;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getTableDescription() {
        return tableDescription;
    }

    private String tableDescription;

    @Override
    public HierarchicalManager getManager() {
        return (HierarchicalManager) super.getManager();
    }

    /**
     * Falls back up the tree: an element with a null or empty title shows its nearest ancestor's
     * title, and the manager's title if no ancestor has one.
     */
    @Override
    public String getTitle() {
        String title;
        if (this.title != null && this.title.length() != 0) {
            title = super.getTitle();
        } else {
            HierarchicalElement parent = getParent();
            if (parent != null) {
                title = parent.getTitle();
            } else {
                title = getManager().getTitle();
            }
        }
        return title;
    }

    /**
     * Collects, from this node upward, its index in each parent's children, then reverses the
     * list. Example: the third child of the root's first child yields [2, 0] in the loop and
     * returns [0, 2]. The root returns an empty array, and a node missing from its parent's list
     * contributes -1.
     */
    public int[] getNavigationPath() {
        ArrayList<Integer> path = new ArrayList<Integer>();
        HierarchicalElement current = this;
        HierarchicalElement parent = getParent();
        while (parent != null) {
            path.add(parent.children.indexOf(current));
            current = parent;
            parent = parent.getParent();
        }
        int n = path.size();
        int[] ret = new int[n];
        for (int i = 0; i < n; i++) {
            ret[n - i - 1] = path.get(i);
        }
        return ret;
    }

    /**
     * Joins the last directory name and the secured file name with two underscores, e.g.
     * "a/b/c.jpg" gives "b__" plus SecureFilenameFromURL("c.jpg"). The path needs at least one
     * slash, otherwise tokens.length - 2 is negative.
     */
    protected static final String GetImageNameForResolution(String filepath) {
        String[] tokens = filepath.split("/");
        return tokens[tokens.length - 2] + "__" + ExtraData.SecureFilenameFromURL(tokens[tokens.length - 1]);
    }

    // if storesGallery is true, also adds the parsed images to the gallery
    private void parseImageNodes(Element e, boolean storesGallery) {
        if (e != null) {
            List<Element> imageNodeList = e.getChildren("image");
            for (Element node : imageNodeList) {
                String url = node.getChildTextTrim("url");
                if (url != null && url.length() > 0) {
                    // image keys use the format <id>.<extension>
                    String imageName = node.getAttributeValue("id") + "." + IOUtils.Extension(url);
                    // The local name comes from the raw url, while the download below uses the url
                    // with spaces encoded as %20.
                    String resolution = GetImageNameForResolution(url);
                    url = url.replaceAll(" ", "%20");
                    ExtraData data = appendExtraData(url, resolution);
                    // Keys are added in XML order; PersonElement.getImagePath relies on this by
                    // reading index 0.
                    bitmaps.addPath(data.filepath, imageName);
                    if (storesGallery) {
                        String description = node.getChildTextTrim("description");
                        GalleryElement ge = new GalleryElement(data.filepath);
                        ge.setDescription(description);
                        galleryElements.add(ge);
                    }
                }
            }
        }
    }

    private void parseAttachmentNodes(Element e) {
        if (e != null) {
            List<Element> attNodeList = e.getChildren("attachment");
            for (Element attNode : attNodeList) {
                String url = attNode.getChildTextTrim("url");
                if (url != null && url.length() > 0) {
                    String id = attNode.getAttributeValue("id");
                    String attTitle = attNode.getChildTextTrim("title"); // can be null
                    String attDescription = attNode.getChildTextTrim("description"); // can be null
                    String attDivdescription = attNode.getChildTextTrim("divdescription");
                    // Unlike images, the local name here is derived from the whole url, not only
                    // its last two segments.
                    ExtraData data = appendExtraData(url, ExtraData.SecureFilenameFromURL(url));
                    Attachment att = new Attachment(this, id, data.filepath);
                    att.setTitle(attTitle);
                    att.setDescription(attDescription);
                    // The div description is rewritten the same way as the HTML summary, so its
                    // image src names point at local bitmap paths.
                    att.setDivdescription(ReplaceImagePaths(attDivdescription, getBitmapManager()));
                    attachments.add(att);
                }
            }
        }
    }

    /**
     * Linear search that returns the first attachment whose remote id equals the argument, or null
     * when none matches.
     */
    public Attachment getAttachmentWithRemoteId(String remoteId) {
        Attachment ret = null;
        for (Attachment att : getAttachments()) {
            if (att.getRemoteId().equals(remoteId)) {
                ret = att;
                break;
            }
        }
        return ret;
    }


    /**
     * The Bundle is filled before initializeDisplayFragment so subclasses can add entries to it.
     * It is attached only afterwards so those additions reach the fragment.
     */
    public ContentFragment<HierarchicalElement, HierarchicalManager> getDisplayFragment() {
        Bundle args = new Bundle();
        args.putString(INudgeUserInterface.EXTRA_KEY_TITLE, getTitle());
        args.putString(IContentUserInterface.EXTRA_KEY_MANAGER_KEY, getManager().getKeyIdentifier());

        ContentFragment<HierarchicalElement, HierarchicalManager> ret = initializeDisplayFragment(args);
        ret.setArguments(args);
        return ret;
    }

    public abstract ContentFragment<HierarchicalElement, HierarchicalManager> initializeDisplayFragment(Bundle preparedArguments);


    /**
     * Counts ancestors: 0 for the root, 1 for its children, and so on.
     */
    public int getDepth() {
        int depth = 0;
        HierarchicalElement elem = getParent();
        while (elem != null) {
            ++depth;
            elem = elem.getParent();
        }
        return depth;
    }

    public HierarchicalElement getChildAt(int i) {
        return children.get(i);
    }

    public HierarchicalElement getParent() {
        return parentRef.get();
    }

    public boolean isRoot() {
        return parentRef.get() == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Rewritten once and cached in parsedDescription; later changes to description are not seen
     * until parsedDescription is set back to null.
     */
    @Override
    public String getHtmlSummary() {
        if (parsedDescription == null) {
            parsedDescription = ReplaceImagePaths(description, getBitmapManager());
        }
        return parsedDescription;
    }

    protected String parsedDescription;

    private final static String ImageBeginning = "<img src=\"";
    private final static int ImageBeginningLength = ImageBeginning.length();

    /**
     * Runs of spaces are collapsed and tabs turned into spaces first, so the whole text is
     * normalised, not only the tags. Each value after <img src=" up to the next quote is then
     * replaced by the manager's absolute path for that key. An unknown key gives "arrow.png", and
     * a null path gives an empty string. Example: <img src="7.png"> with 7.png mapped to /x/7.png
     * becomes <img src="/x/7.png">.
     */
    protected static String ReplaceImagePaths(final String htmlDescription, AbstractBitmapManager bitmapManager) {
        StringBuilder ret = new StringBuilder();
        int last = 0;
        String workingString = htmlDescription.replaceAll("( )+", " ").replaceAll("\t", " ");
        for (int i = workingString.indexOf(ImageBeginning, last); i >= 0; i = workingString.indexOf(ImageBeginning, last)) {
            ret.append(workingString.subSequence(last, i));
            ret.append(ImageBeginning);
            int begin = i + ImageBeginningLength;
            int end = workingString.indexOf("\"", begin);
            String imageName = workingString.substring(begin, end);
            String imagePath;
            if (bitmapManager.containsKey(imageName)) {
                imagePath = bitmapManager.getAbsolutePathForKey(imageName);
            } else {
                Logger.error(HierarchicalElement.class, "Image not found in manager: " + imageName);
                imagePath = "arrow.png";
            }
            if (imagePath == null) {
                imagePath = "";
            }
            ret.append(imagePath);
            // last lands on the closing quote, so the next copy starts with it and the attribute
            // stays closed.
            last = end;
        }
        ret.append(workingString.substring(last, workingString.length()));
        return ret.toString();
    }

    /**
     * Merges each child's extra data, which is itself recursive, into the map from the superclass;
     * for a key present in several children, the last child's value wins.
     */
    @Override
    public Map<String, ExtraData> getExtraDatas() {
        Map<String, ExtraData> ret = super.getExtraDatas();
        for (HierarchicalElement child : children) {
            ret.putAll(child.getExtraDatas());
        }
        return ret;
    }
}
