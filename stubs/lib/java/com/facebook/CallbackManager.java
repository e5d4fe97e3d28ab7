// Stand-in for the Facebook SDK's CallbackManager (com.facebook): hands the answer of a Facebook screen (an Activity
// started for result) to the callback registered for that request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
	public interface Callback
	{
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager();
		}
	}

	private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback)
	{
		mCallbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Callback callback = mCallbacks.get(requestCode);
		if(callback == null)
			return false;
		callback.onActivityResult(resultCode, data);
		return true;
	}

	// A screen closed by the person is a cancel, one that reports an "error" extra an error; true when it went through
	public static boolean answered(int resultCode, Intent data, FacebookCallback<?> callback)
	{
		if(resultCode != Activity.RESULT_OK)
			callback.onCancel();
		else if(data != null && data.getStringExtra("error") != null)
			callback.onError(new FacebookException(data.getStringExtra("error")));
		else
			return true;
		return false;
	}
}
