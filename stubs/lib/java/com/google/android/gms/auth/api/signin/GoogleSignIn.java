// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin): the account a person signed in
// with on the sign-in screen, kept for the app (a new app starts signed out).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
	private static Context s_app;
	private static GoogleSignInAccount s_account;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity, options);
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		if (s_app != context.getApplicationContext()) {
			s_app = context.getApplicationContext();
			s_account = null;
		}
		return s_account;
	}

	// Console: the person signs in as email on the sign-in screen (getSignInIntent) before it answers RESULT_OK
	public static void signInOnScreen(Context context, String email) {
		getLastSignedInAccount(context);
		s_account = new GoogleSignInAccount(email);
	}
}
