package com.brilalio.mycompany;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.brilalio.Waiter;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user does: from the launcher activity, following the activities it starts. */
final class AppRun {
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	static <T extends Activity> T build(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Builds the activity that from started last, which must be of the given type; a finishing from is destroyed, as Android does. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = build(type, intent);
		if (from.isFinishing()) destroy(from);
		return next;
	}

	static void destroy(Activity activity) {
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Starts the app from LoginActivity, logging in if asked, and returns the load screen. */
	static InitialLoadActivity start() {
		LoginActivity login = build(LoginActivity.class, null);
		if (!login.isFinishing()) {
			((EditText) login.findViewById(R.id.codeEdit)).setText("1234");
			login.findViewById(R.id.loginButton).performClick();
		}
		return next(login, InitialLoadActivity.class);
	}

	/** Starts the app with the server on and returns the main screen once the first load is done. */
	static MainCompanyActivity main() throws Exception {
		server.ContentServer.start();
		// FileProvider keeps the roots it found in a static cache, while each test's app has a data folder of its own
		((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear();
		InitialLoadActivity load = start();
		Waiter.until(load::isFinishing);
		return next(load, MainCompanyActivity.class);
	}
}
