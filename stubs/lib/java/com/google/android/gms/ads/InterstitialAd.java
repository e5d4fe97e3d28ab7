// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads, before 19.x): a full-screen ad for an ad
// unit id. No ad server is reachable here: loadAd answers on the main looper, onAdLoaded when an ad unit id was set and
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) when it is empty. A loaded ad stays loaded until shown; show() of a loaded
// ad plays a person closing a blank ad: onAdOpened, then onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public final class InterstitialAd
{
	private final Handler mHandler;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context)
	{
		mHandler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	public void loadAd(final AdRequest request)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The ad counts as loaded when onAdLoaded is called, so the listener may show it there
				mLoaded = mAdUnitId != null && mAdUnitId.length() > 0;
				request.serve(mAdUnitId, mAdListener);
			}
		});
	}

	public void show()
	{
		if(!mLoaded)
		{
			Log.w("mylog", "InterstitialAd: show() before the ad loaded");
			return;
		}
		mLoaded = false;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mAdListener == null)
					return;
				mAdListener.onAdOpened();
				mAdListener.onAdClosed();
			}
		});
	}
}
