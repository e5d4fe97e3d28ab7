/*
 * Wraps the Play Billing client for one-time in-app products, turning its callbacks into IabResult
 * codes from IabEnums and into listener calls. startSetup must succeed first, since every query,
 * buy and consume checks mbSetupDone and otherwise returns NotSetup. queryInventory loads owned
 * purchases and then caches SkuDetails in mSkuDetails, which buyItem needs before it can launch a
 * purchase; the purchase outcome arrives later in onPurchasesUpdated and goes to the listener
 * stored by buyItemAsync. Inventory and consume calls block their thread until a callback sets the
 * shared mbRunEnd flag, so the async wrappers run them on a new thread and post results back
 * through mhandler.
 */
package com.seldavex.Core.Billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class IabHelper implements PurchasesUpdatedListener,ConsumeResponseListener
{

	/**
	 * Set by buyItemAsync and read by onPurchasesUpdated, so only the listener of the most recent
	 * buy receives purchase updates.
	 */
	public BuyItemFinishedListener mBuyItemListenter;
	 LogManager mLogManager;	

	Context mContext;
	Activity mActivity;
	Handler  mhandler;

	boolean mSubscriptionSupported = false;
	/**
	 * Set true only when the billing connection reports OK and cleared on disconnect; isSetupDone
	 * reads it to gate every billing call.
	 */
	boolean mbSetupDone = false;
	String mSignatureBase64;
	
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	// The Billing response json key in data object in queryPurchases result
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    
    // The Billing GetSkuDetails Json
    public static final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    
    // Key for the continuation token (for queryPurchases)
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	 
    // Various Billing responses
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final int BUY_ITEM_INTENT_REQUEST_CODE = 1001;
    
    BillingClient mService;
    ServiceConnection mServiceConn;
    String mPurchaseToken;
    /**
     * SKU of the last buyItemAsync call, used to label failed, cancelled or pending results in
     * onPurchasesUpdated, which have no Purchase to take it from.
     */
    String mBuyingSku;
    IabInventory mInv;
    /**
     * Cache of SkuDetails keyed by SKU, filled by querySkuDetail; buyItem fails with
     * ItemUnavailable for any SKU not in it, so inventory must be queried before buying.
     */
    Map<String, SkuDetails> mSkuDetails;
    
	/**
	 * The Handler binds to the constructing thread's looper, so the async wrappers deliver their
	 * results on that thread; mActivity is used both to build the client and to launch purchase
	 * flows.
	 */
	public IabHelper(Context context, Activity activity, LogManager logmanager)
	{
		mLogManager = new LogManager();
		mLogManager.setTag("Billing");
		mContext = context;
		mSignatureBase64 = "";
		mActivity = activity;
		mhandler = new Handler();
		mSkuDetails = new HashMap<String, SkuDetails>();
	}
	
	/**
	 * Only a purchase in PURCHASED state that is not yet acknowledged is acknowledged; pending and
	 * already acknowledged purchases are left as they are.
	 */
	void handlePurchase(Purchase purchase) {
	        // Acknowledge a completed purchase that has not been acknowledged yet.

	        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
	            if (!purchase.isAcknowledged()) {
	                AcknowledgePurchaseParams acknowledgePurchaseParams =
	                    AcknowledgePurchaseParams.newBuilder()
	                        .setPurchaseToken(purchase.getPurchaseToken())
	                        .build();
	                mService.acknowledgePurchase(acknowledgePurchaseParams,
	                    new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult result) {
						}
	                });
	            }
	        }
	    }

	
	/**
	 * Gives each update one onBuyItemFinished call: UnknownError for an OK result without a list,
	 * Ok for the first PURCHASED entry, Failed with purchase pending if none is purchased,
	 * UserAbort on cancel, and the converted billing code otherwise.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult,List<Purchase> list) {
		int nResponseCode = billingResult.getResponseCode();
		
		mLogManager.logDebug("IabHelper::handleActivityResult");
		// An OK response with no purchase list cannot be tied to a purchase, so it is reported as
		// UnknownError against mBuyingSku.
		if (list == null && nResponseCode == BillingClient.BillingResponseCode.OK)
		{
			 mLogManager.logError("Null data reuqestCode = " + nResponseCode + " resultCode = " + nResponseCode);
			 IabPurchase iapItemPurchase = new IabPurchase();
				iapItemPurchase.setSku(mBuyingSku);
			 IabResult IABResult = new IabResult(IabEnums.EM_IabEnum_UnknownError, "buy failed- null data");
			 mBuyItemListenter.onBuyItemFinished(IABResult, iapItemPurchase);
			 return;
		}
		
		if (nResponseCode == BillingClient.BillingResponseCode.OK) {
			for (Purchase purchase : list) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Acknowledgement starts asynchronously before the listener hears of success,
					// and the return below leaves any later entries in the list unreported.
					handlePurchase(purchase); 
					IabPurchase iapItemPurchase = new IabPurchase(purchase);
			        mLogManager.logDebug("IabHelper::onPurchasesUpdated, PurchaseData: " + purchase.getPurchaseToken());
                    IabResult IABResult = new IabResult(IabEnums.EM_IabEnum_Ok, null);
			        mBuyItemListenter.onBuyItemFinished(IABResult, iapItemPurchase);
			        return;
				}
			}
			// None purchased yet: the payment is pending
			IabPurchase iapItemPurchase = new IabPurchase();
			iapItemPurchase.setSku(mBuyingSku);
			mBuyItemListenter.onBuyItemFinished(new IabResult(IabEnums.EM_IabEnum_Failed, "purchase pending"), iapItemPurchase);

   		} else if (nResponseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			mLogManager.logDebug("IabHelper::handleActivityResult Cancel");
			IabPurchase iapItemPurchase = new IabPurchase();
			iapItemPurchase.setSku(mBuyingSku);
			IabResult IABResult = new IabResult(IabEnums.EM_IabEnum_UserAbort, null);
			mBuyItemListenter.onBuyItemFinished(IABResult, iapItemPurchase);
		}
		else   {
			mLogManager.logDebug("IabHelper::handleActivityResult Failed");
			// Example: ITEM_ALREADY_OWNED (7) becomes 10007, which matches
			// EM_IabEnum_ItemAlreadyOwned.
			int result = convBillingResCode(nResponseCode);
			IabPurchase iapItemPurchase = new IabPurchase();
			iapItemPurchase.setSku(mBuyingSku);
			IabResult IABResult = new IabResult(result, billingResult.toString());
			mBuyItemListenter.onBuyItemFinished(IABResult, iapItemPurchase);
		}
	}
	

    /**
     * Builds the client with this object as the purchase listener and connects; the listener gets
     * Ok after a successful connection, or the converted billing code, e.g. BILLING_UNAVAILABLE
     * (3) as 10003.
     */
    public void startSetup(final SetupFinishedListener listener) {
         mService = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();  		 
      
          mService.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					mbSetupDone = true;
					mSubscriptionSupported = true;
		            mLogManager.logDebug("Billing - Setup Done");
					listener.onSetupFinished(new IabResult(IabEnums.EM_IabEnum_Ok, "IabHelper setup finished"));

                }
                else  {
		            mLogManager.logDebug("Billing - IabHelper setup failed" + billingResult.toString());
                        	
					listener.onSetupFinished(new IabResult(convBillingResCode(billingResult.getResponseCode()), "IabHelper setup failed" + billingResult.toString()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a disconnect every guarded call returns NotSetup until startSetup runs
                // again, since the client reference is dropped as well.
                mbSetupDone = false;
                mService = null;
            }
        });
		
	}

	public interface SetupFinishedListener
    {
		public void 	onSetupFinished(IabResult result);
	}
	
	//可做消耗與非消耗兩項道具
	public void queryInventoryAsync(final IabInventory inv, final QueryInventoryFinishedListener listener, final List<String> moreSku)
	{

		mLogManager.logError("queryInventoryAsync0");
        // queryInventory blocks while waiting for the sku-details callback, so it runs on a new
        // thread and its result is posted back through mhandler; inv is filled in place and handed
        // to the listener.
        new Thread(new Runnable() {
			
			public void run() {
				final IabResult result_f = queryInventory(inv, moreSku);
				final IabInventory inv_f = inv;
				mhandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result_f, inv_f);
					}
				});
			}
		}).start();
	}
	
    /**
     * Fills inv in two stages: owned in-app purchases first, then details for the owned SKUs plus
     * moreItemSku, the second only if the first succeeded. Any exception becomes
     * QueryInvetoryFailed with the exception text instead of being thrown.
     */
    public IabResult queryInventory(IabInventory inv, List<String> moreItemSku)
	{
		mLogManager.logDebug("IabHelper::queryInventory... moreItemSku:" + moreItemSku);
		IabResult result = isSetupDone();
		mLogManager.logDebug("IabHelper::queryInventory... result:" + result);
		if(result.isFailure())
		{
			return result;
		}
		
		try 
		{
			result = queryPurchases(inv, ITEM_TYPE_INAPP);
			if(result.isSuccess())
			{
				result = querySkuDetail(inv, moreItemSku); 
			}
		} catch (Exception e) 
		{
			result = new IabResult(IabEnums.EM_IabEnum_QueryInvetoryFailed, e.toString());
		}
	
		return result;
	}
	
	/**
	 * Adds each purchase reported by the client to inv and keeps the Ok result; a non-OK response
	 * leaves inv untouched and returns the converted code with its description.
	 */
	IabResult queryPurchases(IabInventory inv, String itemType) {
        
		mLogManager.logDebug("IabHelper::queryPurchases");
		IabResult result = isSetupDone();
		if(result.isFailure())
		{
			return result;
		}

		Purchase.PurchasesResult queryResult = mService.queryPurchases(ITEM_TYPE_INAPP);
        int responseCode = queryResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchasesList = queryResult.getPurchasesList();
            mLogManager.logDebug("Consume purchase, Count: " + purchasesList.size());
            for (int i = 0; i < purchasesList.size(); i++) {
                Purchase purchase = purchasesList.get(i);
                inv.addPurchase(new IabPurchase(purchase));
            }
        }else {
			int mresponseCode = convBillingResCode(responseCode);
			result = new IabResult(mresponseCode, IabEnums.getResponseDesc(mresponseCode));
		}
        return result;
    }

	/**
	 * A failure to launch the flow is reported to the listener at once; a successful launch
	 * reports nothing here, and the final result comes later through onPurchasesUpdated.
	 */
	public void buyItemAsync(Activity activity, final String sku, final BuyItemFinishedListener listener)
	{
		mBuyItemListenter = listener;
		IabResult result = buyItem(activity, sku, ITEM_TYPE_INAPP, BUY_ITEM_INTENT_REQUEST_CODE);
		mBuyingSku = sku;
		if (result.isSuccess() == false)
		{		
			mLogManager.logDebug("IabHelper::buyItemAsync failed");
			IabPurchase iapItemPurchase = new IabPurchase();
			iapItemPurchase.setSku(sku);
			listener.onBuyItemFinished(result, iapItemPurchase);
		}
	}
	
	public IabResult buyItem(Activity activityhasbuy, String sku, String itemType, int requestCode)
	{
		mLogManager.logDebug("IabHelper::buyItem Sku: " + sku);
		
		 IabResult result = isSetupDone();
		if(result.isFailure())
		{
			return result;
		}

		   // SkuDetails come only from the mSkuDetails cache, so a SKU not returned by an earlier
		   // querySkuDetail fails here as ItemUnavailable (10004).
		   SkuDetails skutail =  mSkuDetails.get(sku); 
		   if (skutail == null) return new IabResult(IabEnums.EM_IabEnum_ItemUnavailable, IabEnums.getResponseDesc(IabEnums.EM_IabEnum_ItemUnavailable));
		   
		   BillingFlowParams flowParams = BillingFlowParams.newBuilder()
			    .setSkuDetails(skutail)
			    .build();
		   
		   // The returned code only says whether the flow was launched; OK converts to Ok, and the
		   // purchase itself is reported through onPurchasesUpdated.
		   BillingResult r = mService.launchBillingFlow( mActivity, flowParams);
		   int nResponseCode = r.getResponseCode();

		    int mresponseCode = convBillingResCode(nResponseCode);
			result = new IabResult(mresponseCode, IabEnums.getResponseDesc(mresponseCode));
    		return result;
	}
	
	/**
	 * Completion flag and last result shared by consume and querySkuDetail: each clears the flag,
	 * starts a client call whose callback stores tempRes and sets the flag, then polls the flag
	 * every 100 ms before returning tempRes.
	 */
	boolean mbRunEnd;
    IabResult tempRes = null;
    
    	/**
    	 * consume blocks until the client answers, so it runs on a new thread and the listener is
    	 * called through the captured handler with the same purchase p that was passed in.
    	 */
    	public void consumeAsync(final IabPurchase p, final ConsumeFinishedListener listener)
	{
		
		
		mLogManager.logDebug("IabHelper consumeAsync");
		final Handler handler = mhandler;
        new Thread(new Runnable() {
			public void run() {
				final IabResult res = consume(p);
				handler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(res, p);
					}
				});
			}
		}).start();
	}
	//只能消耗品; 用real token...
	public IabResult consume(IabPurchase p)
	{
		mLogManager.logDebug("IabHelper::consume Sku: " + p.getSku());
		IabResult result = isSetupDone();
		if(result.isFailure())
		{
			return result;
		}
		 mbRunEnd = false;
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
			   	int mresponseCode = convBillingResCode(billingResult.getResponseCode());
			    tempRes = new IabResult(mresponseCode, IabEnums.getResponseDesc(mresponseCode));
				mbRunEnd = true; 
            }
        };
        
         ConsumeParams consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(p.getToken())
            .build();

         // Consumes by the token held in p; the answer arrives on the local listener above, not on
         // this class's own onConsumeResponse.
         mService.consumeAsync(consumeParams, listener);

		 // Block until the consume callback has delivered its result
		 while (mbRunEnd == false)
		  {
			   // An interrupt restores the thread's interrupt flag but the loop keeps waiting, so
			   // the method returns only after the callback has run.
			   try {
        				Thread.sleep(100);
    			    } catch (InterruptedException e) {
        				Thread.currentThread().interrupt();
    			   }		
		  }	  
			
		 return tempRes;
	}
	

	/**
	 * Required by the ConsumeResponseListener interface; consume supplies its own listener, so
	 * this one stays empty.
	 */
	@Override
	public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {}
	
    static public  interface ConsumeFinishedListener
    {
		public void onConsumeFinished(IabResult result, IabPurchase purchase);
    }
	
	/**
	 * Queries details for the owned SKUs plus moreSkus without duplicates, e.g. owned [a] with [a,
	 * b] queries [a, b]. Each returned detail is added to inv and cached in mSkuDetails for
	 * buyItem, and the converted callback code is returned after the blocking wait.
	 */
	public IabResult querySkuDetail(final IabInventory inv, List<String> moreSkus)
	{

		mLogManager.logDebug("IabHelper::querySkuDetail");
		IabResult result = new IabResult(IabEnums.EM_IabEnum_Ok, null);
		ArrayList<String>  skuList = new ArrayList<String>();
		Bundle querySkus = new Bundle();
		
		skuList.addAll(inv.getAllOwnedSkus());
		if (moreSkus != null)
		{
			for (String sku : moreSkus) 
			{
				if (skuList.contains(sku) == false)
				{
					skuList.add(sku);
				}
			}
		}
		mLogManager.logDebug("IabHelper::querySkuDetail skuList...size: " + skuList.size());
		// With no SKUs to ask about, the client is not called and Ok is returned at once.
		if (skuList.size() == 0)
		{
			result = new IabResult(IabEnums.EM_IabEnum_Ok, "");
			return result;
		}

	   SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
       params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
	   mbRunEnd = false;
	   mInv = inv;
	   
	 mService.querySkuDetailsAsync(params.build(),
        new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                    List<SkuDetails> skuDetailsList) {
                
                int nResultCode =  billingResult.getResponseCode();
				int mresponseCode = convBillingResCode(nResultCode);
			    tempRes = new IabResult(mresponseCode, IabEnums.getResponseDesc(mresponseCode));
				// A null list still yields the converted code, and the flag is set either way so
				// the wait below ends.
				if(skuDetailsList != null)
				{
					for (int i = 0; i < skuDetailsList.size(); ++i)
					{
						SkuDetails sdetail = skuDetailsList.get(i);
						IabSkuDetails tempSkuDetails = new IabSkuDetails(sdetail);

						mInv.addSkuDetails(tempSkuDetails);
						mSkuDetails.put(sdetail.getSku(),sdetail);	
					}
				}
				mbRunEnd = true; 
         }
     });
		 // Block until the sku details callback has delivered its result
		 while (mbRunEnd == false)
		  {
			   try {
        				Thread.sleep(100);
    			    } catch (InterruptedException e) {
        				Thread.currentThread().interrupt();
    			   }		
		  }	  
			
		 return tempRes;
	}

	/**
	 * Builds a fresh Ok or NotSetup result from mbSetupDone; callers return it unchanged when it
	 * is a failure.
	 */
	public IabResult isSetupDone() 
	{
		if(mbSetupDone)
		{
			return new IabResult(IabEnums.EM_IabEnum_Ok, null);
		}
		return new IabResult(IabEnums.EM_IabEnum_NotSetup, "Not Setup");
	}
	
 	 /**
 	  * Maps OK to Ok (0) and USER_CANCELED to UserAbort (3); any other code is offset by 10000, so
 	  * SERVICE_UNAVAILABLE (2) becomes 10002, and a code with no IabEnums name, such as
 	  * SERVICE_DISCONNECTED (-1) as 9999, is described by getResponseDesc as Unkown:9999.
 	  */
 	 int convBillingResCode(int nBillingCode)
	{
		if(nBillingCode == BillingClient.BillingResponseCode.OK)
		{
			return IabEnums.EM_IabEnum_Ok;
		}
		if(nBillingCode == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			return IabEnums.EM_IabEnum_UserAbort;
		}
		return IabEnums.EM_IabEnum_BillingResCodeBase + nBillingCode;
	}
	 /**
	  * Always returns true and reads none of its arguments; purchase results arrive through
	  * onPurchasesUpdated instead.
	  */
	 public boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws JSONException 
	 {
		 return true;
	}
	
	
	
	static public interface QueryInventoryFinishedListener
	{
		public void onQueryInventoryFinished(IabResult result, IabInventory p);
	}
	
	/**
	 * On any result other than success, the purchase passed here carries only the SKU.
	 */
	static public interface BuyItemFinishedListener
	{
		public void onBuyItemFinished(IabResult result, IabPurchase p);

	}
	
}
