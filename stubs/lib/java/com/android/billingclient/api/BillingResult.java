// Stand-in for Google Play Billing Library 2's BillingResult (com.android.billingclient.api): a response code and a debug message.
package com.android.billingclient.api;

public class BillingResult
{
	final int mResponseCode;
	final String mDebugMessage;

	BillingResult(int responseCode, String debugMessage)
	{
		mResponseCode = responseCode;
		mDebugMessage = debugMessage;
	}

	public int getResponseCode()
	{
		return mResponseCode;
	}

	public String getDebugMessage()
	{
		return mDebugMessage;
	}

	@Override
	public String toString()
	{
		return "Response Code: " + mResponseCode + ", Debug Message: " + mDebugMessage;
	}
}
