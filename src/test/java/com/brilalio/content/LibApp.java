package com.brilalio.content;

import com.brilalio.NudgeApplication;

/** The application of a program using the library: it registers its managers. */
public class LibApp extends NudgeApplication {
	public static final String CONTENT = "https://app-backend.example/content/";

	@Override protected void initializeContentManagers() {
		try {
			contentManagers.put("news", new News(this, CONTENT + "rss.xml"));
			contentManagers.put("places", new Places(this, CONTENT + "rss.xml"));
			contentManagers.put("broken", new News(this, CONTENT + "missing.xml"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
