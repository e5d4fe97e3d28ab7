// Stand-in for Google Play Billing Library 2's BillingClient (com.android.billingclient.api): the Play Store's billing
// service. It keeps the store's product catalogue and the purchases owned on the device, and answers unpaid: a purchase
// is only made when the store console has been set to complete purchases (a run's or test's own call).
// Queries are answered on the calling thread; the purchase screen's answer reaches onPurchasesUpdated on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient
{
	public interface BillingResponseCode
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType
	{
		String INAPP = "inapp";
	}

	// The store: its catalogue, the purchases owned on the device, whether the player's account can pay
	static final Map<String, SkuDetails> s_catalogue = new LinkedHashMap<String, SkuDetails>();
	static final List<Purchase> s_owned = new ArrayList<Purchase>();
	static boolean s_completePurchases = false;
	static boolean s_cancelPurchases = false;
	static boolean s_pendingPurchases = false;
	static final List<BillingClientStateListener> s_connected = new ArrayList<BillingClientStateListener>();
	static Context s_app;
	static int s_orders = 0;

	// Store console: put a product in the catalogue (it replaces one of the same sku)
	public static synchronized void putProduct(String sku, String type, String price, long priceAmountMicros, String currencyCode, String title, String description)
	{
		s_catalogue.put(sku, new SkuDetails(sku, type, price, priceAmountMicros, currencyCode, title, description));
	}

	// Store console: purchases complete (as for a licence tester) instead of answering BILLING_UNAVAILABLE.
	// Like the owned purchases it belongs to the device: a new application starts unpaid and owning nothing.
	public static synchronized void setCompletePurchases(boolean complete)
	{
		s_completePurchases = complete;
	}

	// The person on the purchase screen closes it instead of paying
	public static synchronized void setCancelPurchases(boolean cancel)
	{
		s_cancelPurchases = cancel;
	}

	// The person pays by a slow method: the purchase is made but stays pending until the money arrives
	public static synchronized void setPendingPurchases(boolean pending)
	{
		s_pendingPurchases = pending;
	}

	// The Play Store's billing service stops (it is updated, or the system kills it): each connected client hears of it
	public static void stopService()
	{
		List<BillingClientStateListener> connected;
		synchronized(BillingClient.class)
		{
			connected = new ArrayList<BillingClientStateListener>(s_connected);
			s_connected.clear();
		}
		for(BillingClientStateListener listener : connected)
			listener.onBillingServiceDisconnected();
	}

	final Context mContext;
	final PurchasesUpdatedListener mListener;

	BillingClient(Context context, PurchasesUpdatedListener listener)
	{
		mContext = context;
		mListener = listener;
		synchronized(BillingClient.class)
		{
			if(s_app != context.getApplicationContext())
			{
				s_app = context.getApplicationContext();
				s_owned.clear();
				s_completePurchases = false;
				s_cancelPurchases = false;
				s_pendingPurchases = false;
				s_connected.clear();
			}
		}
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder(context);
	}

	public static class Builder
	{
		final Context mContext;
		PurchasesUpdatedListener mListener;

		Builder(Context context)
		{
			mContext = context;
		}

		/**
		 * The request is ignored, so build() here never fails; the library's build() throws when
		 * pending purchases were not enabled.
		 */
		public Builder enablePendingPurchases()
		{
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			mListener = listener;
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(mContext, mListener);
		}
	}

	// The service is the Play Store's: without it on the device there is no billing
	public void startConnection(BillingClientStateListener listener)
	{
		// The listener hears the answer before this returns, whereas the library's client binds to
		// the service in the background and answers later on the main thread.
		try
		{
			mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
			synchronized(BillingClient.class)
			{
				s_connected.add(listener);
			}
			listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public Purchase.PurchasesResult queryPurchases(String skuType)
	{
		List<Purchase> list = new ArrayList<Purchase>();
		synchronized(BillingClient.class)
		{
			for(Purchase p : s_owned)
				if(s_catalogue.get(p.getSku()).getType().equals(skuType))
					list.add(p);
		}
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
	{
		List<SkuDetails> list = new ArrayList<SkuDetails>();
		synchronized(BillingClient.class)
		{
			for(String sku : params.getSkusList())
			{
				SkuDetails details = s_catalogue.get(sku);
				if(details != null && details.getType().equals(params.getSkuType()))
					list.add(details);
			}
		}
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		Purchase purchase;
		synchronized(BillingClient.class)
		{
			if(!s_completePurchases)
				return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "This account cannot make purchases.");
			if(s_cancelPurchases)
			{
				answer(new BillingResult(BillingResponseCode.USER_CANCELED, ""), null);
				return new BillingResult(BillingResponseCode.OK, "");
			}
			if(find(params.getSku(), null) != null)
				return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
			purchase = new Purchase(String.format("GPA.0000-0000-0000-%05d", ++s_orders), mContext.getPackageName(), params.getSku(),
				System.currentTimeMillis(), UUID.randomUUID().toString());
			if(s_pendingPurchases)
				purchase.mState = Purchase.PurchaseState.PENDING;
			s_owned.add(purchase);
		}
		answer(new BillingResult(BillingResponseCode.OK, ""), Arrays.asList(purchase));
		return new BillingResult(BillingResponseCode.OK, "");
	}

	// The purchase screen's answer reaches the listener on the main thread
	void answer(final BillingResult result, final List<Purchase> list)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mListener.onPurchasesUpdated(result, list);
			}
		});
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
	{
		boolean owned;
		synchronized(BillingClient.class)
		{
			owned = s_owned.remove(find(null, params.getPurchaseToken()));
		}
		// The answer comes on the calling thread before returning, not later on the main thread as
		// in the library.
		listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken());
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
	{
		Purchase purchase;
		synchronized(BillingClient.class)
		{
			purchase = find(null, params.getPurchaseToken());
			if(purchase != null)
				purchase.mAcknowledged = true;
		}
		// The answer comes on the calling thread before returning, not later on the main thread as
		// in the library.
		listener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""));
	}

	// The owned purchase of that sku or that token
	static Purchase find(String sku, String token)
	{
		for(Purchase p : s_owned)
			if(p.getSku().equals(sku) || p.getPurchaseToken().equals(token))
				return p;
		return null;
	}
}
