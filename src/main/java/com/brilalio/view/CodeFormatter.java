package com.brilalio.view;

public class CodeFormatter {
	/**
	 * Patterns, HTML and Plain are parallel arrays: Patterns[i] is replaced by the entry at the
	 * same index, in array order. For example, "a[b]x[/b]->y" becomes "a<b>x</b>&rarr;y".
	 */
	private static final String[] Patterns = {"\n", "[br]", "[b]", "[/b]", "[i]",  "[/i]", "[sub]", "[/sub]", "[sup]",  "[/sup]", "->"};
	private static final String[] HTML     = {"<br>", "<br>", "<b>", "</b>",  "<i>",  "</i>", "<sub><small><small>", "</small></small></sub>", "<sup><small><small>", "</small></small></sup>", "&rarr;"};
	private static final String[] Plain    = {"\n", "\n", "", "", "", "", "", "", "", "", "\u2192"};
	
	private static final String[] UnformattedHTML = { "<sub>", "</sub>", "<sup>", "</sup>" };
	/**
	 * Same index order as UnformattedHTML. Running this twice on the same text wraps sub and sup
	 * in two more small tags each time.
	 */
	private static final String[] FixedHTML = { "<sub><small><small>", "</small></small></sub>", "<sup><small><small>", "</small></small></sup>" };

	public static String HTMLToFixedHTML(String text) {
		for (int i = 0; i < UnformattedHTML.length; i++) {
			text = text.replace(UnformattedHTML[i], FixedHTML[i]);
		}
		return text;
	}

	/**
	 * @param text This parameter must not be HTML formatted
	 * @return a correctly-formatted HTML string
	 */
	public static String FormattedTextToHTML(String text) {
		for (int i = 0; i < Patterns.length; i++) {
			text = text.replace(Patterns[i], HTML[i]);
		}
		return text;
	}

	/**
	 * @param text This parameter must not be HTML formatted
	 * @return a correctly-formatted plain string
	 */
	public static String FormattedTextToPlain(String text) {
		for (int i = 0; i < Patterns.length; i++) {
			text = text.replace(Patterns[i], Plain[i]);
		}
		return text;
	}
}
