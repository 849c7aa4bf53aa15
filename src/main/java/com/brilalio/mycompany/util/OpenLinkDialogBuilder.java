package com.brilalio.mycompany.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Builds a dialog showing a link; its OK button opens the link in a browser. */
public class OpenLinkDialogBuilder {
	public static AlertDialog create(final Activity activity, final String url) {
		return new AlertDialog.Builder(activity)
			.setMessage(url)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}
}
