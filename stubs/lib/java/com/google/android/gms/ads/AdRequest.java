// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads): the request an ad is loaded with (no targeting
// is set by the code), and the error code a load answers with when the request lacks its ad unit id.
package com.google.android.gms.ads;

public final class AdRequest
{
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private AdRequest()
	{
	}

	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
