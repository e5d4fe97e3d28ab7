// Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common): availability is whether the
// device has the Google Play services package installed; the error dialog's button starts its store page for result.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GooglePlayServicesUtil {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only checks that the package is installed, so this never answers
			// SERVICE_VERSION_UPDATE_REQUIRED or SERVICE_DISABLED; the library also checks the
			// version, whether the package is enabled and its signature.
			context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
			|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
		if (!isUserRecoverableError(errorCode))
			return null;
		final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE));
		return new AlertDialog.Builder(activity)
			.setTitle("Google Play services")
			.setMessage(errorCode == ConnectionResult.SERVICE_MISSING ? "This app won't run without Google Play services, which are missing from your phone."
				: "This app won't run unless you update or enable Google Play services.")
			.setPositiveButton("Get Google Play services", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.startActivityForResult(store, requestCode);
				}
			})
			.create();
	}
}
