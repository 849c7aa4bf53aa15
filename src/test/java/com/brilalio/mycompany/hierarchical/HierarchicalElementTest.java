/*
 * Tests HierarchicalManager and its elements without the UI. A manager for the about feed is built
 * from a small XML element, fed the sample file, and checked for navigation paths, depth and
 * display fragments. Other tests cover how image names in HTML are rewritten and whether an iframe
 * is found. The article helper builds an HTMLElement with one image and one attachment whose HTML
 * names three images.
 */
package com.brilalio.mycompany.hierarchical;

import com.brilalio.mycompany.CompanyApplication;
import com.brilalio.mycompany.model.Company;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltalor.download.DownloadManager;

import static org.junit.Assert.*;

/** The rules the "mc" feed rests on, on the sample feed stubs/content/about.xml and small XML. */
@RunWith(RobolectricTestRunner.class)
public class HierarchicalElementTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets its own manager built
	 * from these field initialisers.
	 */
	final Company company = ((CompanyApplication) RuntimeEnvironment.getApplication()).getCompany();
	final HierarchicalManager manager = new HierarchicalManager(company, new DownloadManager(), xml("<feed id='about'><url>https://app-backend.example/content/about.xml</url></feed>"));

	/**
	 * Parses a string into a JDOM root element and turns any parse failure into an unchecked
	 * exception, so it can be used in a field initialiser.
	 */
	static Element xml(String s) {
		try {
			return new SAXBuilder().build(new StringReader(s)).getRootElement();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text is wrapped in CDATA, so any markup in it is kept as text instead of being parsed as
	 * XML.
	 */
	HTMLElement article(String divdescription) {
		return new HTMLElement(manager, null, xml("<dataDetails id='a'><title>A</title><divdescription><![CDATA[" + divdescription + "]]></divdescription>"
				+ "<images><image id='i1'><url>https://app-backend.example/content/img/article1.png</url></image></images>"
				+ "<attachments><attachment id='f'><url>https://app-backend.example/content/brochure.pdf</url>"
				+ "<divdescription><![CDATA[<img src=\"i1.png\" /><img src=\"arrow.png\"><img src=\"none.png\">]]></divdescription></attachment></attachments></dataDetails>"));
	}

	@Test public void navigationPathsLeadBackToTheirElements() throws Exception {
		manager.processMainDataRoot(new SAXBuilder().build(new File("stubs/content/about.xml")).getRootElement());
		HierarchicalElement root = manager.getRootElement();
		assertSame(root, manager.getElementForPath(null));
		// Walks every element below the root breadth-first and checks that each one's navigation
		// path resolves back to the same instance. The root is not counted, so 16 is the number of
		// its descendants.
		Deque<HierarchicalElement> open = new ArrayDeque<>(root.getChildren());
		int count = 0;
		for (HierarchicalElement e; (e = open.poll()) != null; count++) {
			assertSame(e, manager.getElementForPath(e.getNavigationPath()));
			open.addAll(e.getChildren());
		}
		assertEquals(16, count);
		// The path 3,0,0,0 goes to the root's fourth child and then to the first child three
		// times, giving depth 4, the path's length.
		HierarchicalElement product = manager.getElementForPath(new int[] { 3, 0, 0, 0 });
		assertEquals("Product line", product.getTitle());
		assertEquals(4, product.getDepth());

		// a collection with one child opens that child, with the child's path
		assertTrue(root.getChildAt(1).getDisplayFragment() instanceof WebViewDetailFragment);
		// The root's second child has a single child, so it shows that child, with the path 1,0;
		// the first child opens a detail pager with its own path 0.
		assertArrayEquals(new int[] { 1, 0 }, root.getChildAt(1).getDisplayFragment().getArguments().getIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH));
		assertTrue(root.getChildAt(0).getDisplayFragment() instanceof HierarchicalDetailFragment);
		assertArrayEquals(new int[] { 0 }, root.getChildAt(0).getDisplayFragment().getArguments().getIntArray(HierarchicalElementFragment.EXTRA_KEY_ELEMENT_PATH));
	}

	@Test public void imageNamesInHtmlBecomePaths() {
		company.getBitmapManager().addPath(16, "arrow.png");
		Attachment attachment = article("<p>x</p>").getAttachmentWithRemoteId("f");
		String image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "img__" + com.brilalio.content.ExtraData.SecureFilenameFromURL("article1.png")).getPath();
		assertEquals("<img src=\"" + image + "\" /><img src=\"file:///android_asset/arrow.png\"><img src=\"arrow.png\">", attachment.getDivdescription());
		// Runs of spaces collapse to one, so "a   b" becomes "a b".
		assertEquals("<p>a b</p>", HierarchicalElement.ReplaceImagePaths("<p>a   b</p>", company.getBitmapManager()));
	}

	@Test public void iframeSourceIsTakenFromTheIframe() {
		// The img and the a element each carry a src too, but only the iframe's is returned, and
		// it is returned as written, protocol-relative.
		HTMLElement video = article("<p><img src=\"i1.png\"/></p><iframe width=\"5\" src=\"//video.example/embed/1\"></iframe><a src=\"x\">");
		assertTrue(video.containsIFrame());
		assertEquals("//video.example/embed/1", video.getIframeUrlString());
		assertTrue(video.getDisplayFragment() instanceof WebViewDetailFragment);
		HTMLElement text = article("<p>No frame</p>");
		assertFalse(text.containsIFrame());
		// Without an iframe, the article opens as a gallery article instead of a web view.
		assertTrue(text.getDisplayFragment() instanceof GalleryArticleDetailFragment);
	}
}
