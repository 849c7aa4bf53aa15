/*
 * Builds single RSS items from XML strings, each inside a minimal feed, and checks how an item
 * formats its publication date and writes its HTML summary.
 */
package com.brilalio.mycompany.rss;

import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.model.Company;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom2.input.SAXBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.download.DownloadManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RSSElementTest {
	/**
	 * Gives RSSManager a feed element with just an id and a url, then builds the item from the
	 * parsed XML.
	 */
	static RSSElement item(String xml) throws Exception {
		Company company = ((CompanyApplication) RuntimeEnvironment.getApplication()).getCompany();
		SAXBuilder builder = new SAXBuilder();
		RSSManager manager = new RSSManager(company, new DownloadManager(), builder.build(new StringReader("<feed id='n'><url>https://app-backend.example/r.xml</url></feed>")).getRootElement());
		return new RSSElement(manager, builder.build(new StringReader(xml)).getRootElement());
	}

	/**
	 * Wraps the given pubDate element, or nothing, in an item that has a title.
	 */
	static String date(String pubDate) throws Exception {
		return item("<item><title>t</title>" + pubDate + "</item>").getPubDateStr();
	}

	// The tests run in the time zone of Berlin (pom.xml), an hour ahead of UTC in February.
	@Test public void datesAreReadInBothFormatsElseToday() throws Exception {
		// RFC 822 form: 09:30 at +0200 is 07:30 UTC, still 14 May in Berlin.
		assertEquals("14.05.2024", date("<pubDate>Tue, 14 May 2024 09:30:00 +0200</pubDate>"));
		// ISO 8601 in UTC: 23:32 on 16 February is 00:32 on 17 February in Berlin, so the day
		// moves forward.
		assertEquals("17.02.2013", date("<pubDate>2013-02-16T23:32:17Z</pubDate>"));
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		// A date in neither format falls back to today in the same dd.MM.yyyy pattern, as does a
		// missing pubDate.
		assertEquals(today, date("<pubDate>14/05/2024</pubDate>"));
		assertEquals(today, date(""));
	}

	@Test public void anItemWithoutTitleOrDescriptionIsShownWithItsDate() throws Exception {
		String html = item("<item><pubDate>Tue, 14 May 2024 09:30:00 +0200</pubDate></item>").getHtmlSummary();
		// The heading is still written, only empty, right after the date paragraph.
		assertTrue(html, html.contains("<p class='date'>14.05.2024</p><h1></h1>"));
	}
}
