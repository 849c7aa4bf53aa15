/*
 * Registers the device with Google Cloud Messaging and turns each received push message into a
 * system notification. Initialize stores the updater in a static field that every service instance
 * shares, then either requests GCM registration or, when a registration id already exists, goes
 * straight to the server step. The registration result arrives later through onRegistered, which
 * triggers the same server step. onMessage reads the text, builds a notification from the abstract
 * hooks a subclass supplies, and posts it.
 */
package com.brilalio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.weltalor.util.Logger;

/**
 * A class to register with Google Cloud Messaging and convert received messages into notifications
 * when the application receives Google Cloud Messages on an Android device.
 */
public abstract class AbstractPushService extends GCMBaseIntentService {
    /**
     * Call this before any registration callback arrives. The updater is kept statically because
     * the service instance that receives onRegistered is created separately from the caller.
     */
    public static void Initialize(Context context, String gcm_sender, PushServiceUpdater updater) {
    	pushUpdater = updater;
    	
    	final String gcm_id = GCMRegistrar.getRegistrationId(context);
        // A null or empty id means the device has no registration yet, so a fresh one is
        // requested.
        if( gcm_id == null || gcm_id.isEmpty() ) {
        	// The device and manifest checks run before register, so an unsupported device or a
        	// misconfigured manifest fails here rather than during registration.
        	GCMRegistrar.checkDevice(context);
            GCMRegistrar.checkManifest(context);

            GCMRegistrar.register(context, gcm_sender);
            Logger.info("AbstractPushService", "Doing registration for push messages");
        }
        else {
        	// The device is already registered, so GCM is skipped and the server is updated
        	// immediately.
        	pushUpdater.registerOnServer();
        }
    }
    
    protected AbstractPushService(String gcm_sender) {
        super(gcm_sender);
    }
    
    // on errors
    @Override
    protected void onError(Context context, String errorId) {
        Logger.error(getClass(), "Error: not registered on GCM " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Read received message
    	final Bundle bundle = intent.getExtras();
        // The text is read from the "message" extra. Bundle.getString gives null when that key is
        // absent, and the value goes to parseContentText as is.
        final String message = bundle.getString("message");
        
        Logger.info(getClass(), "Message received from push: "+ message);
        final Notification notification = generateNotification(context, message);
        showNotification(context, notification);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
    	Logger.info(getClass(), "Successfully registered on GCM. RegId is \n" + registrationId);
        // The application server must now register for GCM with the returned registrationId.
    	if(pushUpdater != null) {
    		// pushUpdater stays null until Initialize has run, so in that case the server step is
    		// skipped.
    		pushUpdater.registerOnServer();
    	}
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Logger.error(getClass(), "onUnregistered not implemented, how could it happen?");
    }
    
    protected void showNotification(Context context, Notification notification) {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// The id is always 1, so each new message replaces the notification posted for the
    	// previous one.
    	notificationManager.notify(1, notification);
    }
    
    protected Notification generateNotification(Context context, String message) {
    	// The notification's content comes from the subclass hooks. Auto-cancel removes the
    	// notification when the user taps it and the content intent fires.
    	final NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this);
    	return nBuilder
    			.setTicker(getNotificationTicker())
    			.setContentTitle(getNotificationTitle())
    			.setContentText(parseContentText(message))
    			.setSmallIcon(getNotificationIconResource())
    			.setLargeIcon(getNotificationBigIcon())
    			.setAutoCancel(true)
    			.setContentIntent(getNotificationIntent())
    			.build();
    }
    
    public abstract Bitmap getNotificationBigIcon();
    public abstract int getNotificationIconResource();
    public abstract PendingIntent getNotificationIntent();
    public abstract String getNotificationTicker();
    public abstract String getNotificationTitle();
    public abstract String parseContentText(String message);
    
    /**
     * Shared by all instances and set only by Initialize.
     */
    private static PushServiceUpdater pushUpdater = null;
}
