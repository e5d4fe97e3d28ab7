// Stand-in for Google Play Billing Library 2's ConsumeParams (com.android.billingclient.api): the token of the purchase to consume.
package com.android.billingclient.api;

public class ConsumeParams
{
	String mPurchaseToken;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public String getPurchaseToken()
	{
		return mPurchaseToken;
	}

	public static class Builder
	{
		final ConsumeParams mParams = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken)
		{
			mParams.mPurchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build()
		{
			return mParams;
		}
	}
}
