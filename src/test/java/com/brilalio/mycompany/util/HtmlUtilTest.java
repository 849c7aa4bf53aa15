/*
 * getStyledHTML puts the CSS into a style element and the body, verbatim even with a $_css marker,
 * into body; a null body gives an empty body.
 */
package com.brilalio.mycompany.util;

import org.junit.Test;

import static org.junit.Assert.*;

public class HtmlUtilTest {
	@Test public void cssAndBodyGoIntoThePage() {
		String page = HtmlUtil.getStyledHTML("p { color: red; }", "<p>$_css</p>");
		assertTrue(page.contains("<style type=\"text/css\"> p { color: red; } </style>"));
		assertTrue(page.endsWith("<body><p>$_css</p></body></html>"));
		assertTrue(HtmlUtil.getStyledHTML("", null).endsWith("<body></body></html>"));
	}
}
