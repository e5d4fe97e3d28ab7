// Stand-in for Google Play Billing Library 2's SkuDetails (com.android.billingclient.api): a catalogue product as the store lists it.
package com.android.billingclient.api;

public class SkuDetails
{
	final String mSku;
	final String mType;
	final String mPrice;
	final long mPriceAmountMicros;
	final String mPriceCurrencyCode;
	final String mTitle;
	final String mDescription;

	SkuDetails(String sku, String type, String price, long priceAmountMicros, String priceCurrencyCode, String title, String description)
	{
		mSku = sku;
		mType = type;
		mPrice = price;
		mPriceAmountMicros = priceAmountMicros;
		mPriceCurrencyCode = priceCurrencyCode;
		mTitle = title;
		mDescription = description;
	}

	public String getSku()
	{
		return mSku;
	}

	public String getType()
	{
		return mType;
	}

	public String getPrice()
	{
		return mPrice;
	}

	public long getPriceAmountMicros()
	{
		return mPriceAmountMicros;
	}

	public String getPriceCurrencyCode()
	{
		return mPriceCurrencyCode;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getDescription()
	{
		return mDescription;
	}

	/**
	 * Builds the text from the fields, with each string put in as it is; the library returns the
	 * JSON string that its public constructor parsed.
	 */
	public String getOriginalJson()
	{
		return "{\"productId\":\"" + mSku + "\",\"type\":\"" + mType + "\",\"price\":\"" + mPrice + "\",\"price_amount_micros\":"
			+ mPriceAmountMicros + ",\"price_currency_code\":\"" + mPriceCurrencyCode + "\",\"title\":\"" + mTitle
			+ "\",\"description\":\"" + mDescription + "\"}";
	}
}
