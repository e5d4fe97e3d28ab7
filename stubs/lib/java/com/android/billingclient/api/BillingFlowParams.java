// Stand-in for Google Play Billing Library 2's BillingFlowParams (com.android.billingclient.api): the product to buy.
package com.android.billingclient.api;

public class BillingFlowParams
{
	SkuDetails mSkuDetails;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public String getSku()
	{
		return mSkuDetails.getSku();
	}

	public static class Builder
	{
		final BillingFlowParams mParams = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails)
		{
			mParams.mSkuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build()
		{
			return mParams;
		}
	}
}
