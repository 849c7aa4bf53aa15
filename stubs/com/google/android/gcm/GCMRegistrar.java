// Stand-in for Google Cloud Messaging's client registrar, which can't be had here: register makes
// a registration id itself (a UUID) and starts the app's <package>.GCMIntentService with it, which
// stores it and calls onRegistered.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";

	private GCMRegistrar() { }

	/** The stand-in needs no push service app on the device, so every device passes. */
	public static void checkDevice(Context context) { }

	/** Throws IllegalStateException unless the manifest declares the receiver and the app's service. */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String pkg = context.getPackageName();
		try {
			pm.getReceiverInfo(new ComponentName(pkg, GCMBroadcastReceiver.class.getName()), 0);
			pm.getServiceInfo(new ComponentName(pkg, serviceClassName(context)), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Push component missing from the manifest: " + e.getMessage());
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), serviceClassName(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.startService(intent);
	}

	/** The stored registration id, or "" while the app is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
