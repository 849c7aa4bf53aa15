package com.brilalio.content;

import com.brilalio.NudgeApplication;
import com.brilalio.Waiter;

import org.robolectric.RuntimeEnvironment;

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

	/** The manager registered under key, with its data downloaded from the server stand-in. */
	public static AbstractUpdatableManager<?> loaded(String key) throws Exception {
		server.ContentServer.start();
		AbstractUpdatableManager<?> m = (AbstractUpdatableManager<?>) ((NudgeApplication) RuntimeEnvironment.getApplication()).getContentManager(key);
		m.update(true);
		Waiter.until(() -> m.getDataStatus() == AbstractUpdatableManager.DataStatus.Updated);
		return m;
	}
}
