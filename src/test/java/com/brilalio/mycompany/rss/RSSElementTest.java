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
	static String date(String pubDate) throws Exception {
		Company company = ((CompanyApplication) RuntimeEnvironment.getApplication()).getCompany();
		SAXBuilder xml = new SAXBuilder();
		RSSManager manager = new RSSManager(company, new DownloadManager(), xml.build(new StringReader("<feed id='n'><url>https://app-backend.example/r.xml</url></feed>")).getRootElement());
		return new RSSElement(manager, xml.build(new StringReader("<item><title>t</title>" + pubDate + "</item>")).getRootElement()).getPubDateStr();
	}

	@Test public void datesAreReadInBothFormatsElseToday() throws Exception {
		assertEquals("14.05.2024", date("<pubDate>Tue, 14 May 2024 09:30:00 +0200</pubDate>"));
		assertEquals("16.02.2013", date("<pubDate>2013-02-16T10:32:17Z</pubDate>"));
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertEquals(today, date("<pubDate>14/05/2024</pubDate>"));
		assertEquals(today, date(""));
	}
}
