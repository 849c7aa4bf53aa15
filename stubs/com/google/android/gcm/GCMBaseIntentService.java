// Stand-in for Google Cloud Messaging's base service, which can't be had here: an IntentService
// that turns the registration intent of GCMRegistrar.register into onRegistered and a received
// message intent into onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService" + Arrays.toString(senderIds));
	}

	/**
	 * Public so that a run under Robolectric, which starts no services, can hand a started intent
	 * to a service it built.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			// Stored first, so onRegistered already reads it from GCMRegistrar.getRegistrationId.
			GCMRegistrar.setRegistrationId(this, registrationId);
			onRegistered(this, registrationId);
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	// The stand-in never unregisters and registration never fails, so these two are not called.
	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onError(Context context, String errorId);
}
