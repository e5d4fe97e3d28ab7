// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads, before 19.x): the callbacks of an ad view
// or interstitial ad; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLoaded()
	{
	}
}
