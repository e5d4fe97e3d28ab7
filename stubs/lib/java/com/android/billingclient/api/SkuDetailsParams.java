// Stand-in for Google Play Billing Library 2's SkuDetailsParams (com.android.billingclient.api): the skus and type to look up.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
	List<String> mSkusList;
	String mSkuType;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public List<String> getSkusList()
	{
		return mSkusList;
	}

	public String getSkuType()
	{
		return mSkuType;
	}

	public static class Builder
	{
		final SkuDetailsParams mParams = new SkuDetailsParams();

		public Builder setSkusList(List<String> skusList)
		{
			mParams.mSkusList = skusList;
			return this;
		}

		public Builder setType(String type)
		{
			mParams.mSkuType = type;
			return this;
		}

		public SkuDetailsParams build()
		{
			return mParams;
		}
	}
}
