// Stand-in for Google Play Billing Library 2's AcknowledgePurchaseParams (com.android.billingclient.api): the token of the purchase to acknowledge.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams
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
		final AcknowledgePurchaseParams mParams = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String purchaseToken)
		{
			mParams.mPurchaseToken = purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build()
		{
			return mParams;
		}
	}
}
