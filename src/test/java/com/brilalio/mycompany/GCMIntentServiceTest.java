/*
 * Follows a push message through the sample app. Starting LoginActivity starts a registration
 * service, whose intent deliver hands to GCMIntentService, and the test waits until the content
 * server records a registration. Its fields must match the registrar id, the push updater's device
 * id, the default locale's language and fixed values for the rest. A delivered RECEIVE intent then
 * has to post notification 1, whose content intent opens LoginActivity. With no remembered login
 * the login screen stays open; once successful_login is set, it finishes into the load screen and
 * then the main screen.
 */
package com.brilalio.mycompany;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.brilalio.Waiter;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	/**
	 * Builds and creates the service, then calls onHandleIntent directly on the test thread.
	 */
	private static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	@Test public void appRegistersOnStartAndAMessageBecomesANotificationOpeningTheAppThroughItsStart() throws Exception {
		ContentServer.start();
		// REGISTRATIONS is static, so it is cleared of entries from earlier tests before waiting
		// for a new one.
		ContentServer.REGISTRATIONS.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		CompanyApplication app = (CompanyApplication) login.getApplication();
		deliver(shadowOf(app).getNextStartedService());
		Waiter.until(() -> !ContentServer.REGISTRATIONS.isEmpty());
		Map<String, String> registration = ContentServer.REGISTRATIONS.get(0);
		assertEquals(GCMRegistrar.getRegistrationId(app), registration.get("t"));
		assertFalse(registration.get("t").isEmpty());
		assertEquals(app.getPushUpdater().getDeviceId(), registration.get("d"));
		assertEquals(Locale.getDefault().getLanguage(), registration.get("l"));
		assertEquals("1", registration.get("v"));
		assertEquals("android", registration.get("p"));
		assertEquals("mycompany-sample", registration.get("a"));

		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Office closed on Friday"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.notification_title), n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.notification_ticker_fixed), n.tickerText.toString());
		assertEquals("Office closed on Friday", n.extras.getString(Notification.EXTRA_TEXT));
		// the notification opens the app through its start: the login, or when a code is remembered the load, then the main screen
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
		assertFalse(AppRun.build(LoginActivity.class, opened).isFinishing());
		// commit() writes the flag at once, so the next LoginActivity built reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("successful_login", true).commit();
		// This LoginActivity must finish on its own; AppRun.next builds the load screen it started
		// and destroys the finishing login.
		InitialLoadActivity load = AppRun.next(AppRun.build(LoginActivity.class, opened), InitialLoadActivity.class);
		Waiter.until(load::isFinishing);
		MainCompanyActivity main = AppRun.next(load, MainCompanyActivity.class);
		assertEquals(Color.rgb(242, 240, 235), ((ColorDrawable) main.findViewById(R.id.root_view).getBackground()).getColor());
		assertEquals(2, ((GridView) main.findViewById(R.id.grid)).getChildCount());
	}
}
