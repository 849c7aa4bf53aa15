package com.brilalio.mycompany;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalio.AbstractPushService;

public abstract class BaseGCMIntentService extends AbstractPushService {

	protected BaseGCMIntentService() {
		// Reads the sender id set in CompanyApplication.onCreate. Until that method runs, the id
		// is null.
		super(CompanyApplication.GetPushSenderId());
	}

	@Override public int getNotificationIconResource() { return R.drawable.notification_icon; }
	@Override public Bitmap getNotificationBigIcon() {
		return BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
	}
	@Override public String getNotificationTicker() { return getString(R.string.notification_ticker_fixed); }
	@Override public String getNotificationTitle() { return getString(R.string.notification_title); }
	@Override public String parseContentText(String text) { return text; }

	@Override public PendingIntent getNotificationIntent() {
		// Opens the app through its start, so that the login and the data load run before the main
		// screen, also in a process that the push started.
		Intent notificationIntent = new Intent(getApplication(), LoginActivity.class);
		// Request code and flags are both 0, so every notification gets an equivalent
		// PendingIntent opening LoginActivity.
		return PendingIntent.getActivity(getApplication(), 0, notificationIntent, 0);
	}
}
