// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the request an ad is loaded with (no targeting
// is set by the code), and the error code a load answers with when the request lacks its ad unit id.
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest()
	{
	}

	// The ad server's answer, given on the main looper: a blank ad when the ad unit id is set, the invalid-request
	// error otherwise. The listener is read when the answer comes, as the code sets it after loadAd.
	boolean serve(String adUnitId, AdListener listener)
	{
		boolean filled = adUnitId != null && adUnitId.length() > 0;
		if(listener != null)
		{
			if(filled)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
		}
		return filled;
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
