// Stand-in for Google Cloud Messaging's broadcast receiver, which can't be had here: it forwards
// the push intents it receives to the app's service <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent forward = new Intent(intent);
		forward.setClassName(context.getPackageName(), GCMRegistrar.serviceClassName(context));
		context.startService(forward);
	}
}
