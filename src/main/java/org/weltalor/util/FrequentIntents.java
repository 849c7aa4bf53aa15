package org.weltalor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Hands common tasks to other apps: maps, dialer, mail. */
public class FrequentIntents {

	/** A geo: point, also as query so the maps app puts a pin there (with the label if given). */
	public static void ShowMapCoordinates(Activity activity, double latitude, double longitude, String label) {
		String point = latitude + "," + longitude;
		String query = label != null && label.length() > 0 ? point + "(" + label + ")" : point;
		Start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + Uri.encode(query))));
	}

	/** Opens the dialer with the number; no call is placed. */
	public static void CallPhone(Activity activity, String phone) {
		Start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** A chooser of mail apps with the message filled in. */
	public static void SendEmail(Activity activity, String to, String subject, String body) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the choice to mail apps
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{ to });
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		// the app's email_choose string titles the chooser when there is one
		int title = activity.getResources().getIdentifier("email_choose", "string", activity.getPackageName());
		Start(activity, Intent.createChooser(i, title != 0 ? activity.getString(title) : null));
	}

	private static void Start(Activity activity, Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.except(FrequentIntents.class, e);
		}
	}
}
