/*
 * Sends this device's push registration data to a server and logs the reply. The constructor reads
 * the app's version code and loads a device identifier, or creates and stores one, so the
 * identifier stays the same across launches. registerOnServer builds a POST request from the GCM
 * registration id, the device id, the language, the version code and a fixed platform string. It
 * then starts an in-memory download with this object as its listener. The callbacks only log the
 * server's answer or the failure.
 */
package com.brilalio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Random;

import org.weltalor.download.Download;
import org.weltalor.download.MemoryDownload;
import org.weltalor.util.Logger;

public class PushServiceUpdater implements Download.Listener {
	/**
	 * Preference key under which the device identifier is stored, so later instances read it back
	 * instead of creating a new one.
	 */
	private static final String PUSH_PREFERENCES_KEY = "__push_user";
	protected String deviceId;
	protected final Context context;
	protected final URL registerUrl;
	protected final int versionCode;
	
	public Context getContext() {
		return context;
	}
	
	public URL getRegisterUrl() {
		return registerUrl;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public PushServiceUpdater(Context context, URL registerUrl) {
		this.context = context;
		this.registerUrl = registerUrl;
		// If the package lookup fails, versionCode is -1 and is sent to the server as "-1".
		versionCode = getPackageVersionCode();
		loadDeviceIdFromPreferences();
	}
	
	private int getPackageVersionCode() {
		int versionCode;
		try {
			// Looks up this app's own package; NameNotFoundException is logged instead of thrown,
			// so construction does not fail on it.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.except(getClass(), e);
			versionCode = -1;
		}
		return versionCode;
	}
	
	private void loadDeviceIdFromPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		deviceId = preferences.getString(PUSH_PREFERENCES_KEY, "");
		// The empty default means nothing has been stored yet. The stored value is then tried
		// first, ANDROID_ID second, and a random long seeded with the current time last.
		if (deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null || deviceId.length() == 0) {
				Random r = new Random(System.currentTimeMillis());
				long value = Math.abs(r.nextLong());
				deviceId = Long.toString(value);
			}
			// Stores whichever fallback was used, so the next load takes the first branch.
			preferences.edit().putString(PUSH_PREFERENCES_KEY, deviceId).commit();
		}
	}
	
	public void registerOnServer() {
		Logger.info("AbstractPushService", "Updating data in own server.");
		MemoryDownload.Request req = new MemoryDownload.Request(registerUrl);
		addRequestParameters(req);
		Download d = new MemoryDownload(req);
		// The listener is added before resume, so this object receives the download's callbacks.
		d.addListener(this);
		d.resume();
	}
	
	/**
	 * Protected so subclasses can change the form fields. The keys are one letter each, with the
	 * values shown below.
	 */
	protected void addRequestParameters(Download.Request req) {
		String token = GCMRegistrar.getRegistrationId(context);
		req.addPostParameter("t", token);
		req.addPostParameter("d", deviceId);
		req.addPostParameter("l", Locale.getDefault().getLanguage());
		req.addPostParameter("v", Integer.toString(versionCode));
		req.addPostParameter("p", "android");
	}

	@Override public void onDownloadStarted(Download download) { }
	@Override public void onDownloadRate(Download download, float rate) { }
	@Override public void onDownloadFinished(Download download) {
		try {
			// Reading the body can throw IOException; it is logged, not rethrown.
			Logger.info(getClass(), "Registration result: " + download.getDataAsString() );
		} catch (IOException e) {
			Logger.except(getClass(), e);
		}
	}
	@Override public void onDownloadFailed(Download download) {
		Logger.error(getClass(), "Error registering on push server");
	}
}
