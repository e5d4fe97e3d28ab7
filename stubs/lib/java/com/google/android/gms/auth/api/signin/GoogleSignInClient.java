// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin): silent sign-in succeeds only
// once a person has signed in on the sign-in screen; otherwise it fails with status 4 (SIGN_IN_REQUIRED).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	private final Activity mActivity;
	private final GoogleSignInOptions mOptions;

	GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
		mActivity = activity;
		mOptions = options;
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
		if (account == null)
			return Task.forException(new ApiException(ConnectionResult.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
		return Task.forResult(account);
	}

	// The sign-in screen of Google Play services, which a person answers
	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")
			.putExtra("scopes", mOptions.mScopes.toString());
	}
}
