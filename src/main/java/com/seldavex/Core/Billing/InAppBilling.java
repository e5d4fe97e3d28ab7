/*
 * Bridges an Android in-app billing helper to native code. Each asynchronous helper result goes to
 * a matching native callback with its response code and message. The constructor sets up a
 * LogManager tagged "Billing" and an IabHelper, then starts setup. mInventory is the shared state:
 * a successful query replaces it, a purchase adds to it, a consumption removes from it, and each
 * of these changes calls native UpdateInv. Activity results must be passed in through
 * handleActivityResult to reach the helper.
 */
package com.seldavex.Core.Billing;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class InAppBilling {
    Activity mActivity;
    IabInventory mInventory;
    IabHelper mIabHelper;
    Map<String, IabPurchase> mPurchasedMap;
    LogManager mLogManager;
    /**
     * Set to this as the constructor's last step; the listeners call UpdateInv through it.
     */
    final InAppBilling mIAB;

    /**
     * Native methods with bodies outside Java; the listeners below call them to report each helper
     * result.
     */
    protected native void init();

    protected native void onSetupFinished(int response, String msg);

    protected native void onQueryInventoryFinished(int response, String msg);

    protected native void UpdateInv();

    protected native void onBuyItemResult(int response, String msg,
            String orderID, String sku, String purchaseData, String sign);

    protected native void onTransFinished(int response, String msg,
            String orderID, String sku);


    public InAppBilling(Activity _act) {
        // The native init() runs before the body sets any field. The listener fields are already
        // built, because field initializers run before the constructor body, so startSetup gets a
        // non-null mSFListener.
        init();
        mActivity = _act;
        mPurchasedMap = new HashMap<String, IabPurchase>();
        mInventory = new IabInventory();
        mLogManager = new LogManager();
        mLogManager.setTag("Billing");
        mIabHelper = new IabHelper(mActivity.getApplicationContext(), mActivity,
                mLogManager);
        mIabHelper.startSetup(mSFListener);
        mIAB = this;
    }

    /**
     * Returns true in every case, even when the helper throws a JSONException, which is only
     * printed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        mLogManager.logDebug("handleActivityResult");

        try {
            mIabHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public IabInventory getInventory() {
        return mInventory;
    }

    public void queryInventory(String[] skuitems) {
        // On failure mInventory keeps these cleared purchases, and until the callback arrives
        // getInventory returns this cleared object.
        mInventory.clearPurchase();
        // Fixed-size list view backed by skuitems.
        List<String> InfoList = Arrays.asList(skuitems);
        mIabHelper.queryInventoryAsync(mInventory, mQueryInventoryListener,
                InfoList);

    }

    /**
     * Reads from whatever inventory is current, so the details come from the latest successful
     * query.
     */
    public IabSkuDetails querySkuDetail(String sku) {
        return mInventory.getSkuDetails(sku);
    }

    public void buyItem(String sku) {
        // The outcome arrives in mBuyItemListener.
        mIabHelper.buyItemAsync(mActivity, sku, mBuyItemListener);
    }

    public void finishTransaction(String orderID, boolean bool) {
        mLogManager.logDebug("InAppBilling::finishTransaction: " + orderID
                + " IsConsume: " + bool);

        // A purchase is found only if a query or a successful buy put it into mInventory.
        IabPurchase purchase = mInventory.findPurchase(orderID);
        if (null == purchase) {
            mLogManager.logDebug("InAppBilling::finishTransaction - The OrderID: "
                    + orderID + " is not exist");
            // An unknown order ID is reported with response 6, an empty order ID and an empty sku.
            IabResult ret = new IabResult(6, "The OrderID: " + orderID + " is not exist");
            onTransFinished(ret.getResponse(), ret.getMessage(), "", "");
            return;
        }

        if (!bool) {
            mLogManager.logDebug("test...bool");
        }

        // When true, the purchase is consumed asynchronously and mConsumeFinListener reports the
        // result. When false, success (0) is reported at once and the purchase stays in
        // mInventory.
        if (bool) {
            mLogManager.logDebug("InAppBilling::finishTransaction mIabHelper.consumeAsync");
            mIabHelper.consumeAsync(purchase, mConsumeFinListener);
        } else {
            mLogManager.logDebug("InAppBilling::finishTransaction ..");
            IabResult ret = new IabResult(0, "Success");
            onTransFinished(ret.getResponse(), ret.getMessage(), purchase.getOrderId(), purchase.getSku());
        }
    }

    IabHelper.SetupFinishedListener mSFListener = new IabHelper.SetupFinishedListener() {
        @Override
        public void onSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                mLogManager.logDebug("IabHelper Setup failed");
            }
            // The result is forwarded whether setup succeeded or failed, so native code sees
            // failures too.
            InAppBilling.this.onSetupFinished(result.getResponse(),
                    result.getMessage());
        }
    };

    IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                IabInventory inventory) {
            mLogManager.logDebug("Billing onQueryInventoryFinished - "
                    + result.getMessage());

            // On failure UpdateInv is not called, and mInventory stays as queryInventory left it.
            if (result.isFailure()) {
                InAppBilling.this.onQueryInventoryFinished(result.getResponse(),
                        result.getMessage());
                return;
            }

            // The inventory is replaced and UpdateInv is called before the completion callback, so
            // native code reads the new inventory first.
            mInventory = inventory;
            mIAB.UpdateInv();
            mLogManager.logDebug(result.getMessage());
            InAppBilling.this.onQueryInventoryFinished(result.getResponse(),
                    result.getMessage());
        }
    };

    IabHelper.BuyItemFinishedListener mBuyItemListener = new IabHelper.BuyItemFinishedListener() {
        @Override
        public void onBuyItemFinished(IabResult result, IabPurchase purchase) {
            if (result.isSuccess()) {
                mLogManager.logDebug("Bought the Item: " + purchase.getSku() + " OrderID: "
                        + purchase.getOrderId());
                // Recorded here so that finishTransaction can later find the purchase by its order
                // ID.
                mInventory.addPurchase(purchase);
                mIAB.UpdateInv();

                onBuyItemResult(result.getResponse(), result.getMessage(),
                        purchase.getOrderId(), purchase.getSku(),
                        purchase.getPurchaseData(), purchase.getSignature());
            } else {
                mLogManager.logDebug("Buy the Item failed : " + result.toString());
                // Failure passes on the same purchase fields and leaves the inventory unchanged.
                onBuyItemResult(result.getResponse(), result.getMessage(),
                        purchase.getOrderId(), purchase.getSku(),
                        purchase.getPurchaseData(), purchase.getSignature());
            }
        }
    };

    IabHelper.ConsumeFinishedListener mConsumeFinListener = new IabHelper.ConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(IabResult result, IabPurchase purchase) {
            if (result.isSuccess()) {
                mLogManager.logDebug("IabHelper::Consume Success, OrderID: "
                        + purchase.getOrderId() + " Sku: " + purchase.getSku());
                String orderID = purchase.getOrderId();
                // Removed only on success; after a failed consume the purchase stays, so a later
                // finishTransaction can still find it.
                mInventory.removePurchase(orderID);
                mIAB.UpdateInv();
            } else {
                mLogManager.logDebug("IabHelper::Consume failed, Result: "
                        + result + " OrderID: " + purchase.getOrderId()
                        + " Sku: " + purchase.getSku());
            }

            // Both outcomes end the transaction through the same native callback.
            onTransFinished(result.getResponse(), result.getMessage(),
                    purchase.getOrderId(), purchase.getSku());

        }
    };
}
