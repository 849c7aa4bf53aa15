/*
 * Holds one RSS item, built from an item XML element. The constructor copies the title, link,
 * description, guid and Dublin Core date. It turns pubDate into a day.month.year display string by
 * trying two input formats, and falls back to the current date when neither fits. An image
 * enclosure is registered as extra data and as a bitmap path. getHtmlSummary fills an HTML
 * template from these fields once and caches the result.
 */
package com.brilalio.mycompany.rss;

import android.text.TextUtils;
import android.util.Log;

import com.brilalio.content.ExtraData;
import com.brilalio.mycompany.model.FeedElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class RSSElement extends FeedElement {

    private static final long serialVersionUID = -8732083210884738949L;

    /**
     * First parse attempt: day and month names in English, with a numeric zone offset.
     */
    static final SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    /**
     * Second parse attempt, with a literal Z read as UTC, e.g. "2013-02-16T10:32:17Z".
     */
    static final SimpleDateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    static { isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC")); }
    /**
     * Uses the default time zone, so 16 Feb 2013 10:32 UTC is shown as "16.02.2013".
     */
    static final SimpleDateFormat displayFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);

    private final String link;

    private final String pubDateStr;

    private final String guid;

    private final String dcDate;

    public String getDcDate() {
        return dcDate;
    }

    public String getGuid() {
        return guid;
    }

    public String getLink() {
        return link;
    }

    public String getPubDateStr() {
        return pubDateStr;
    }

    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public RSSElement(RSSManager manager, Element xmlElement) {
        super(manager);

        this.title = xmlElement.getChildTextTrim("title");
        this.link = xmlElement.getChildTextTrim("link");
        this.description = xmlElement.getChildTextTrim("description");

        String dateString = xmlElement.getChildTextTrim("pubDate");
        Date date = dateFromString(dateString);

        // date is never null, because dateFromString falls back to the current time.
        pubDateStr = displayFormat.format(date);
        guid = xmlElement.getChildTextTrim("guid");
        // The raw text of dc:date is kept unparsed. It is null when the item has no such child.
        dcDate = xmlElement.getChildTextTrim("date", Namespace.getNamespace("http://purl.org/dc/elements/1.1/"));

        Element enclosure = xmlElement.getChild("enclosure");
        if (enclosure != null) {
            String type = enclosure.getAttributeValue("type");
            // Only enclosures whose type contains "image", such as "image/jpeg", are used. The
            // path is registered with the bitmap manager under the extra-data location so that
            // getHtmlSummary can resolve it.
            if (type != null && type.contains("image")) {
                String url = enclosure.getAttributeValue("url");
                ExtraData data = appendExtraData(url, ExtraData.SecureFilenameFromURL(url));
                if (data != null) {
                    this.imageName = data.filepath;

                    getBitmapManager().addPath(getExtraDataLocation(), imageName);
                }
            }
        }
    }

    /**
     * Built on the first call and never invalidated afterwards.
     */
    private String htmlSummaryCache;

    @Override
    public String getHtmlSummary() {
        if (htmlSummaryCache == null) {

            String template = "<div class='cellFeedMopo'> <div class='cellImg'><img src='$image' /></div><div class='cellHead'><p class='date'>$date</p><h1>$title</h1></div><div class='cellDetail'><p>$description</p></div></div>";

            String image = getBitmapManager().getAbsolutePathForKey(imageName);

            String withImage = template.replace("$image", TextUtils.htmlEncode(image));

            // Title and description are HTML-escaped, and a missing one is left empty. The date
            // holds only digits and dots, so it is inserted as is.
            String withTitle = withImage.replace("$title", TextUtils.htmlEncode(title == null ? "" : title));

            String withDate = withTitle.replace("$date", getPubDateStr());

            htmlSummaryCache = withDate.replace("$description", TextUtils.htmlEncode(description == null ? "" : description));
        }
        return htmlSummaryCache;
    }

    /**
     * A null date string, or one that fails both formats, yields the current time. A feed item
     * with a bad date therefore shows today's date.
     */
    private Date dateFromString(String dateStr) {
        // Sat, 16 Feb 2013 10:32:17 +0000

        if (dateStr == null) {
            return new Date();
        }

        Date date;
        try {
            date = rfc822Format.parse(dateStr);
        } catch (ParseException e) {
            try {
                date = isoUtcFormat.parse(dateStr);
            } catch (ParseException e1) {
                Log.e(getClass().toString(), "Could not parse date String: " + dateStr);
                date = new Date();
            }
        }
        return date;
    }
}
