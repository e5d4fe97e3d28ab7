/*
 * Copies a Play Billing SkuDetails into plain strings and a micros price, keeping the raw JSON for
 * toString. When the price is one leading character followed by a number, its dollar sign is
 * swapped for the currency's symbol.
 */
package com.seldavex.Core.Billing;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.Currency;

public class IabSkuDetails 
{
	String mJson;
	
	   String  mSku;
	    String mType;
	    String mPrice;
	    long  mPriceAmountMicros; 
	    
	    String mTitle;
	    String mDescription;
		    String mCurrency;
		/**
		 * Accepts an optional minus, digits and an optional fraction: 1299.00 and -5 pass, 1299.
		 * and 1e3 do not.
		 */
		public static boolean isNumeric(String str)
		{
		    return str.matches("-?\\d+(\\.\\d+)?");  
		}
		    
	    
	public IabSkuDetails(SkuDetails sdetail)
	{

            mJson = sdetail.getOriginalJson();
            mSku = sdetail.getSku();
	       mType = sdetail.getType();
	        mPrice = sdetail.getPrice();
	         mTitle = sdetail.getTitle();
	       mDescription = sdetail.getDescription();
	       String strCurrency = sdetail.getPriceCurrencyCode();
	       	       	    
		    mPriceAmountMicros = sdetail.getPriceAmountMicros();
		    mCurrency = strCurrency;
		    // Without a currency code or price, mPrice stays as the client gave it.
		    if(strCurrency == null || mPrice == null)
		    {
		    	return ;
		    }
		    
			Currency cur = Currency.getInstance(strCurrency);
			String strSymbol = cur.getSymbol();
			String tempPrice = mPrice.replace(",", "");
			// Example: $1,299.00 gives tail 1299.00, which is numeric, so each $ is replaced;
			// NT$30 gives tail T$30 and is kept.
			if	(mPrice.length() > 1 && isNumeric(tempPrice.substring(1)) == true)
			{
				mPrice = mPrice.replace("$", strSymbol);
			}
			Log.w("mylog", "IabSkuDetails strCurrency = "+ strCurrency+ " strSymbol = "+ strSymbol+" mPrice = " + mPrice );
			Log.w("mylog", "IabSkuDetails mPriceAmountMicros = "+ mPriceAmountMicros);
	}
	
    public String getSku()  { return mSku; 

	}
    public String getType()    { return mType; }
    public String getPrice()   { return mPrice; }
    public String getTitle()   { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getCurrency(){return mCurrency;    }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }

	@Override
	public String toString() 
	{
		return "SkuDetails:" + mJson;
	}
}
