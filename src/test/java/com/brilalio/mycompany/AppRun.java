package com.brilalio.mycompany;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brilalio.Waiter;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user does: from the launcher activity, following the activities it starts. */
final class AppRun {
	/** Builds the activity that from started last, which must be of the given type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app from LoginActivity, logging in if asked, and returns the load screen. */
	static InitialLoadActivity start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (!login.isFinishing()) {
			((EditText) login.findViewById(R.id.codeEdit)).setText("1234");
			login.findViewById(R.id.loginButton).performClick();
		}
		return next(login, InitialLoadActivity.class);
	}

	/** Starts the app with the server on and returns the main screen once the first load is done. */
	static MainCompanyActivity main() throws Exception {
		server.ContentServer.start();
		InitialLoadActivity load = start();
		Waiter.until(load::isFinishing);
		return next(load, MainCompanyActivity.class);
	}
}
