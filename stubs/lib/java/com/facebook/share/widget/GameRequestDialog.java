// Stand-in for the Facebook SDK's GameRequestDialog (com.facebook.share.widget): shows Facebook's game request screen
// for result; the person sends the request (RESULT_OK), closes it (cancel) or it reports an "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog
{
	public static final int REQUEST_CODE = 0xface + 4;

	// The code reads nothing from it
	public static final class Result
	{
	}

	private final Activity mActivity;

	public GameRequestDialog(Activity activity)
	{
		mActivity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback)
	{
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback()
		{
			@Override
			public void onActivityResult(int resultCode, Intent data)
			{
				if(CallbackManager.answered(resultCode, data, callback))
					callback.onSuccess(new Result());
			}
		});
	}

	public void show(GameRequestContent content)
	{
		Intent intent = new Intent("com.facebook.GAME_REQUEST");
		intent.putExtra("message", content.getMessage());
		intent.putExtra("filters", String.valueOf(content.getFilters()));
		mActivity.startActivityForResult(intent, REQUEST_CODE);
	}
}
