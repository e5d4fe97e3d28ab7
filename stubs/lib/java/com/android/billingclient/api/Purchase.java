// Stand-in for Google Play Billing Library 2's Purchase (com.android.billingclient.api): a purchase the store made, with the
// order id and token it gave. Unsigned: the stand-in holds no licence key to sign it with.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds one purchase the store made, with its order id, package, sku, time and token, and gives it
 * back as JSON.
 */
public class Purchase
{
	public interface PurchaseState
	{
		int PURCHASED = 1;
		int PENDING = 2;
	}

	public static class PurchasesResult
	{
		final BillingResult mBillingResult;
		final List<Purchase> mPurchasesList;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList)
		{
			mBillingResult = billingResult;
			mPurchasesList = purchasesList;
		}

		public int getResponseCode()
		{
			return mBillingResult.getResponseCode();
		}

		public List<Purchase> getPurchasesList()
		{
			return mPurchasesList;
		}
	}

	final String mOrderId;
	final String mPackageName;
	final String mSku;
	final long mPurchaseTime;
	final String mPurchaseToken;
	volatile boolean mAcknowledged;
	int mState = PurchaseState.PURCHASED;

	Purchase(String orderId, String packageName, String sku, long purchaseTime, String purchaseToken)
	{
		mOrderId = orderId;
		mPackageName = packageName;
		mSku = sku;
		mPurchaseTime = purchaseTime;
		mPurchaseToken = purchaseToken;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getPackageName()
	{
		return mPackageName;
	}

	public String getSku()
	{
		return mSku;
	}

	public long getPurchaseTime()
	{
		return mPurchaseTime;
	}

	public int getPurchaseState()
	{
		return mState;
	}

	public String getPurchaseToken()
	{
		return mPurchaseToken;
	}

	public boolean isAcknowledged()
	{
		return mAcknowledged;
	}

	public String getSignature()
	{
		// This stub gives no signature, unlike Play Billing, which returns the store's signature
		// of the purchase JSON.
		return "";
	}

	public String getOriginalJson()
	{
		return "{\"orderId\":\"" + mOrderId + "\",\"packageName\":\"" + mPackageName + "\",\"productId\":\"" + mSku
			+ "\",\"purchaseTime\":" + mPurchaseTime + ",\"purchaseState\":0,\"purchaseToken\":\"" + mPurchaseToken
			+ "\",\"acknowledged\":" + mAcknowledged + "}";
	}
}
