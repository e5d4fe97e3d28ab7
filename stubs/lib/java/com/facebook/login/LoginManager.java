// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): logging in starts Facebook's login screen for result;
// the person answers it signed in as a user (extra "user_id"), closes it (cancel) or it reports an "error". The account
// and its token come from the in-process graph (GraphServer), with the permissions asked granted.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.GraphServer;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager
{
	public static final int REQUEST_CODE = 0xface;

	private static LoginManager sInstance;
	private ArrayList<String> mAsked = new ArrayList<String>();

	public static synchronized LoginManager getInstance()
	{
		if(sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(activity, permissions);
	}

	private void logIn(Activity activity, Collection<String> permissions)
	{
		mAsked = new ArrayList<String>(permissions);
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", mAsked);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if(!CallbackManager.answered(resultCode, data, callback))
					return;
				String userId = data == null ? null : data.getStringExtra("user_id");
				AccessToken token = GraphServer.logIn(userId, mAsked);
				if(token == null)
				{
					callback.onError(new FacebookException("No Facebook account " + userId));
					return;
				}
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult());
			}
		});
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
