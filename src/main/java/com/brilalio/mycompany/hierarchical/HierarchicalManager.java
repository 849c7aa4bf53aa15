/*
 * Manages feed data made of a single tree of hierarchical elements. processMainDataRoot builds the
 * whole tree from the first cell of the XML and appends its root, which getRootElement reads as
 * element 0. Paths of child indexes are resolved from that root.
 */
package com.brilalio.mycompany.hierarchical;

import com.brilalio.NudgeFragment;
import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedManager;

import org.weltalor.download.DownloadManager;
import org.jdom2.Element;

public class HierarchicalManager extends FeedManager<HierarchicalElement> {

    private static final long serialVersionUID = -3223517618259390811L;

    public HierarchicalManager(Company company, DownloadManager downloadManager, Element xmlElement) {
        super(company, downloadManager, xmlElement);
    }

    @Override
    protected boolean processMainDataRoot(Element dataRoot) {
        // Runs before the root is appended, since getRootElement expects the root at index 0.
        purgeBeforeParsingLocalData();
        Element rootCell = dataRoot.getChild("cells").getChild("cell");
        cellDescriptor.configure(rootCell);
        title = rootCell.getChildText("title");

        HierarchicalElement rootElement;
        Element rootTable = rootCell.getChild("table");
        // A cell with a table becomes a TableElement; otherwise its dataCollection child is used.
        // Either way the parent is null, which makes it the root.
        if (rootTable != null) {
            rootElement = new TableElement(this, null, rootTable);
        } else {
            Element dataCollection = rootCell.getChild("dataCollection");
            rootElement = new DataCollectionElement(this, null, dataCollection);
        }
        appendElement(rootElement);
        return true;
    }

    public HierarchicalElement getRootElement() {
        return elementAt(0);
    }

    /**
     * Walks down one child index per entry; a null or empty path returns the root. Example: [0, 2]
     * returns the third child of the root's first child, the inverse of getNavigationPath.
     */
    public HierarchicalElement getElementForPath(int[] path) {
        HierarchicalElement ret = getRootElement();
        if (path != null) {
            for (int i = 0; i < path.length; ++i) {
                ret = ret.getChildren().get(path[i]);
            }
        }
        return ret;
    }

    @Override
    protected ColorSpec getOwnBackgroundColorSpec() {
        return getCompany().getBackgroundColor();
    }

    @Override
    public NudgeFragment getMainActivityFragment() {
        HierarchicalElement rootElement = getRootElement();
        return rootElement.getDisplayFragment();
    }
}
