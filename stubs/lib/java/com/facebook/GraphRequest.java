// Stand-in for the Facebook SDK's GraphRequest (com.facebook): the request goes to the in-process graph (GraphServer)
// and, as with the real SDK, the callback gets the answer on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.GraphServer;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	private final AccessToken mAccessToken;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		mAccessToken = accessToken;
		mGraphPath = graphPath;
		mParameters = parameters == null ? new Bundle() : parameters;
		mHttpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		mCallback = callback;
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				GraphResponse response = GraphServer.answer(mAccessToken, mGraphPath, mParameters, mHttpMethod);
				if(mCallback != null)
					mCallback.onCompleted(response);
			}
		});
	}
}
