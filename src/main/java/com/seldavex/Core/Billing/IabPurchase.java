/*
 * Copies a billing library Purchase into plain fields with getters and setters, while the
 * no-argument constructor starts strings empty and numbers at zero. When the library gives no
 * order id, one is built from sku and purchase time, so the order-id matching in IabInventory has
 * a value to compare.
 */
package com.seldavex.Core.Billing;

import com.android.billingclient.api.Purchase;

public class IabPurchase 
{

    long mPurchaseTime;
    int mPurchaseState;
    String mOrderId;
    String mPackageName;
    String mSku;
    /**
     * Holds the purchase's original JSON as returned by getOriginalJson.
     */
    String  mPurchaseData;
    String mSignature;
    /**
     * Set only by the constructors, since there is no setter for it.
     */
    String mToken;
	   
	public IabPurchase()
	{
		super();
		this.mOrderId = "";
		this.mPackageName = "";
		this.mSku = "";
		this.mPurchaseTime = 0;
		this.mPurchaseState = 0;
		this.mPurchaseData = "";
		this.mSignature = "";
		this.mToken = "";
	}
	
	public IabPurchase(Purchase purhase)
	{
		super();
		this.mOrderId = purhase.getOrderId();
		this.mPackageName = purhase.getPackageName();
		this.mSku = purhase.getSku();
		this.mPurchaseTime = purhase.getPurchaseTime();
		this.mPurchaseState = purhase.getPurchaseState();
		this.mToken = purhase.getPurchaseToken();
		this.mSignature = purhase.getSignature();
		this.mPurchaseData = purhase.getOriginalJson();
		
		// Test purchases carry no order id; build one from the sku and purchase time
		if (this.mOrderId == null || this.mOrderId.isEmpty()) 
		{
			// For sku "coins" bought at time 1500, the id becomes "test-coins-1500".
			this.mOrderId = "test-"+this.mSku+"-"+this.mPurchaseTime;
		}
	}

	public void setOrderId(String orderId)
	{
		this.mOrderId = orderId;
	}

	public void setPackagename(String package_name)
	{
		this.mPackageName = package_name;
	}

	public void setPurchaseTime(long purchase_time)
	{
		this.mPurchaseTime = purchase_time;
	}

	public void setPurchaseState(int purchase_state)
	{
		this.mPurchaseState = purchase_state;
	}

	public void setSignature(String signature)
	{
		this.mSignature = signature;
	}

	public void setSku(String sku)
	{
		this.mSku = sku;
	}
	
	public String getOrderId()
	{
		return mOrderId;
	}
	public String getPackagename()
	{
		return mPackageName;
	}
	public long getPurchaseTime()
	{
		return mPurchaseTime;
	}
	public int getPurchaseState()
	{
		return mPurchaseState;
	}
	public String getSignature()
	{
		return mSignature;
	}
	public String getToken()
	{
		return mToken;
	}
	public String getSku() 
	{
		return mSku;
	}
	public String getPurchaseData()
	{
		return mPurchaseData;
	}
}
