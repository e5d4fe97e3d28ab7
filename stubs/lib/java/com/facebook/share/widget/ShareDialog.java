// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): shows Facebook's share screen (the Facebook
// app's when installed, else the web feed dialog) for result; the person posts it (RESULT_OK: the post is made on the
// logged-in user's feed in the in-process graph), closes it (cancel) or it reports an "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.GraphServer;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Starts the share screen for result. When the screen answers, it posts the content shown last to
 * the current token's feed in the in-process graph and passes the new post's id to the callback.
 */
public final class ShareDialog
{
	public enum Mode
	{
		AUTOMATIC,
		NATIVE,
		WEB,
		FEED
	}

	public static final int REQUEST_CODE = 0xface + 1;

	private final Activity mActivity;
	private ShareLinkContent mShown;

	public ShareDialog(Activity activity)
	{
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback)
	{
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if(!CallbackManager.answered(resultCode, data, callback))
					return;
				AccessToken token = AccessToken.getCurrentAccessToken();
				if(token == null || mShown == null)
				{
					callback.onError(new FacebookException("Nothing shared or nobody logged in"));
					return;
				}
				Bundle fields = new Bundle();
				fields.putString("name", mShown.getContentTitle());
				fields.putString("description", mShown.getContentDescription());
				fields.putString("link", String.valueOf(mShown.getContentUrl()));
				fields.putString("picture", String.valueOf(mShown.getImageUrl()));
				callback.onSuccess(new Sharer.Result(GraphServer.addPost(token, fields)));
			}
		});
	}

	public boolean canShow(ShareLinkContent content, Mode mode)
	{
		// This stub ignores the content; only NATIVE mode needs the Facebook app to be installed.
		return mode != Mode.NATIVE || hasFacebookApp();
	}

	public void show(ShareLinkContent content)
	{
		mShown = content;
		Intent intent = new Intent(hasFacebookApp() ? "com.facebook.platform.PLATFORM_ACTIVITY" : "com.facebook.FEED_DIALOG");
		intent.putExtra("name", content.getContentTitle());
		intent.putExtra("description", content.getContentDescription());
		intent.putExtra("link", String.valueOf(content.getContentUrl()));
		intent.putExtra("picture", String.valueOf(content.getImageUrl()));
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}

	private boolean hasFacebookApp()
	{
		try
		{
			mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
