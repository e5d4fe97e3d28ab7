package com.seldavex.Core.Billing;

/**
 * Result codes passed to the listeners. Codes 0 to 10 are set by this package. Any billing library
 * response other than OK and USER_CANCELED becomes EM_IabEnum_BillingResCodeBase plus the library
 * code, so it cannot clash with them.
 */
public class IabEnums 
{
	public static final int EM_IabEnum_Ok = 0;
	public static final int EM_IabEnum_Failed = 1;
	
	public static final int EM_IabEnum_UnknownError = 2;
	public static final int EM_IabEnum_UserAbort = 3;
	public static final int EM_IabEnum_QueryPurchaseFailed = 4;
	public static final int EM_IabEnum_QueryInvetoryFailed = 5;
	public static final int EM_IabEnum_ConsumePurchaseFailed = 6;
	public static final int EM_IabEnum_BuyFailed = 7;
	public static final int EM_IabEnum_GetSkuFailed = 8;
	public static final int EM_IabEnum_NotSetup = 9;
	public static final int EM_IabEnum_NotFound = 10;

 	/**
     * Offset added to billing response codes other than OK and user canceled.
     */
     
    public static final int EM_IabEnum_BillingResCodeBase = 10000;
     
    /**
     * Requested product is not available for purchase.
     */
    public static final int EM_IabEnum_ItemUnavailable = EM_IabEnum_BillingResCodeBase + 4;
    /**
     * Invalid arguments provided to the API. This error can also indicate that
     * the application was not correctly signed or properly set up for in-app
     * billing in Google Play, or does not have the necessary permissions in
     * its manifest
     */
    public static final int EM_IabEnum_DeveloperError = EM_IabEnum_BillingResCodeBase + 5;
    /**
     * Fatal error during the API action
     */
    public static final int EM_IabEnum_BillingError = EM_IabEnum_BillingResCodeBase + 6;
    /**
     * Failure to purchase since item is already owned
     */
    public static final int EM_IabEnum_ItemAlreadyOwned = EM_IabEnum_BillingResCodeBase + 7;
    /**
     * Failure to consume since item is not owned
     */
    public static final int EM_IabEnum_ItemNotOwned = EM_IabEnum_BillingResCodeBase + 8;

    /**
     * Billing service unavailable
     */
     public static final int EM_IabEnum_BillingSerUnavailable = EM_IabEnum_BillingResCodeBase + 2;

    
    /**
     * Unable to purchase
     */
     public static final int EM_IabEnum_BillingUnavailable = EM_IabEnum_BillingResCodeBase + 3;
    
	
	/**
	 * Returns the text for a code from this class. Any other value gives "Unkown:" followed by the
	 * number, e.g. 10012 gives "Unkown:10012".
	 */
	public static String getResponseDesc(int code) {
		switch (code)
		{
			case EM_IabEnum_Ok:
				return "Success";
			case EM_IabEnum_Failed:
				return "Failed";
			case EM_IabEnum_UnknownError:
				return "Unknown Error";
			case EM_IabEnum_UserAbort:
				return "User abort";
			case EM_IabEnum_QueryPurchaseFailed:
				return "Query purchase failed";
			case EM_IabEnum_QueryInvetoryFailed:
				return "Query invetory failed";
			case EM_IabEnum_ConsumePurchaseFailed:
				return "Consume purchase failed";
			case EM_IabEnum_BuyFailed:
				return "Buy failed";
			case EM_IabEnum_GetSkuFailed:
				return "Get Sku failed";
			case EM_IabEnum_NotSetup:
				return "Not setup";
			case EM_IabEnum_NotFound:
				return "Not found";
			// These cases only match codes that already have the base added. A raw library code 3
			// would match EM_IabEnum_UserAbort instead, so convert library codes with
			// convBillingResCode first.
			case EM_IabEnum_BillingSerUnavailable:
				return "Billing Service Unavailable";
			case EM_IabEnum_BillingUnavailable:
				return "Billing Unavailable";
			case EM_IabEnum_ItemUnavailable:
				return "Item Unavailable";
			case EM_IabEnum_DeveloperError:
				return "Developer Error";
			case EM_IabEnum_BillingError:
				return "Billing Error";
			case EM_IabEnum_ItemAlreadyOwned:
				return "Item Already Owned";
			case EM_IabEnum_ItemNotOwned:
				return "Item not owned";
			default:
				return "Unkown:" + code;
		}
	}
	
}
