/*
 * Turns a parsed RSS document into elements. The channel's title, link and description are stored
 * on the manager, and each item becomes an appended RSSElement. The title shown is an item's own
 * when the feed has exactly one item. The main screen is an RSSFeedListFragment keyed by the
 * unique id.
 */
package com.brilalio.mycompany.rss;

import com.brilalio.NudgeFragment;
import com.brilalio.mycompany.model.ColorSpec;
import com.brilalio.mycompany.model.Company;
import com.brilalio.mycompany.model.FeedManager;

import java.util.List;

import org.weltalor.download.DownloadManager;
import org.jdom2.Element;

public class RSSManager extends FeedManager<RSSElement> {

    private static final long serialVersionUID = -3542133814017168334L;

    private String link;

    public String getLink() {
        return link;
    }

    public RSSManager(Company company, DownloadManager downloadManager, Element xmlElement) {
        super(company, downloadManager, xmlElement);
    }

    @Override
    protected boolean processMainDataRoot(Element root) {
        purgeBeforeParsingLocalData();

        // Only the first channel element is read; any later channels are ignored.
        Element firstChannel = root.getChild("channel");

        // Channel texts are read without trimming, unlike the element fields, which are trimmed.
        this.title = firstChannel.getChildText("title");
        this.link = firstChannel.getChildText("link");
        this.description = firstChannel.getChildText("description");

        List<Element> items = firstChannel.getChildren("item");
        for (Element itemElement : items) {
            RSSElement item = new RSSElement(this, itemElement);
            appendElement(item);
        }
        // Returns true whenever the loop finishes, even with zero items.
        return true;
    }

    @Override
    protected ColorSpec getOwnBackgroundColorSpec() {
        // Returns the same colour as the default, so the fallback in getBackgroundColorSpec is
        // never needed here.
        return getCompany().getBackgroundColor();
    }

    /**
     * In the event the manager contains one single element, return its title instead.
     */
    @Override
    public String getTitle() {
        // With zero items, or with two or more, the channel title is returned.
        return count() == 1 ? elementAt(0).getTitle() : this.title;
    }

    @Override
    public NudgeFragment getMainActivityFragment() {
        // The fragment title comes from the cell descriptor, not from getTitle.
        return RSSFeedListFragment.NewInstance(getUniqueId(), getCellDescriptor().getTitle());
    }
}
