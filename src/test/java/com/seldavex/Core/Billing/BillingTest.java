/*
 * Drives the billing wrapper through a faked store client and checks the answers it sends to the
 * engine, read back from the engine's call record. launch fills the client's catalogue and starts
 * the game, and each test queries the inventory before looking up, buying or finishing products.
 * Work that the client does on its own thread is posted back to the main looper, so await and the
 * looper idling carry results to where the test can read them. Static switches on BillingClient
 * choose whether purchases complete, are cancelled or stay pending, and stopService drops the
 * connection, so each test sets them after launch and before the call they shape.
 */
package com.seldavex.Core.Billing;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.vega.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	/**
	 * The third id is never put in the catalogue, so the query is expected to leave querySkuDetail
	 * with null for it.
	 */
	static final String[] SKUS = { "vega.gems100", "vega.gems500", "vega.unknown" };

	InAppBilling iab;

	// The store console fills the catalogue, then the game starts on the device as it is
	void launch()
	{
		// Products must be put before launch, since setup and the first query read the catalogue;
		// the TWD price string given here differs from the one getPrice is expected to return.
		BillingClient.putProduct("vega.gems100", BillingClient.SkuType.INAPP, "$0.99", 990000, "USD", "100 Gems", "A pouch of gems");
		BillingClient.putProduct("vega.gems500", BillingClient.SkuType.INAPP, "$4,990.00", 4990000000L, "TWD", "500 Gems", "A chest of gems");
		Main main = Launcher.launch(false).get();
		iab = main.mIabilling;
	}

	// queryInventoryAsync and consumeAsync work on a thread of their own and post back to the main looper
	static Object[] await(String name) throws InterruptedException
	{
		// Polls up to 100 times with a 50 ms sleep, about five seconds at most, and returns null
		// if the call never arrives; each round runs whatever the client's thread has posted to
		// the main looper.
		for(int i = 0; i < 100 && Engine.last(name) == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return Engine.last(name);
	}

	/**
	 * Buys and checks for a successful answer: code 0, null in the second slot and the sku fourth;
	 * the third slot is returned as the order id that finishTransaction takes.
	 */
	String buy(String sku)
	{
		iab.buyItem(sku);
		shadowOf(Looper.getMainLooper()).idle();
		Object[] result = Engine.last("onBuyItemResult");
		assertArrayEquals(new Object[] { 0, null, sku }, new Object[] { result[0], result[1], result[3] });
		return (String)result[2];
	}

	@Test
	public void billingThroughTheEngine() throws InterruptedException
	{
		Launcher.setUpDevice();
		launch();
		assertArrayEquals(new Object[] { 0, "IabHelper setup finished" }, Engine.last("onSetupFinished"));

		Engine.clear();
		iab.queryInventory(SKUS);
		assertArrayEquals(new Object[] { 0, "Success" }, await("onQueryInventoryFinished"));
		// A finished query first updates the engine's inventory and then reports, with nothing
		// else called in between.
		assertEquals(Arrays.asList("UpdateInv", "onQueryInventoryFinished"), Engine.names());
		IabSkuDetails chest = iab.querySkuDetail("vega.gems500");
		// The chest was put as $4,990.00 in TWD but is expected as NT$4,990.00, while the USD
		// pouch keeps $0.99 as given.
		assertArrayEquals(new Object[] { "NT$4,990.00", "TWD", 4990000000L, "500 Gems", "A chest of gems" },
			new Object[] { chest.getPrice(), chest.getCurrency(), chest.getPriceAmountMicros(), chest.getTitle(), chest.getDescription() });
		assertEquals("$0.99", iab.querySkuDetail("vega.gems100").getPrice());
		assertNull(iab.querySkuDetail("vega.unknown"));

		// The store answers unpaid
		Engine.clear();
		// Before setCompletePurchases(true), the client answers 10003 with "Billing Unavailable"
		// and empty order fields, as the only engine call.
		iab.buyItem("vega.gems100");
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new Object[] { 10003, "Billing Unavailable", "", "vega.gems100", "", "" }, Engine.last("onBuyItemResult"));
		assertEquals(Arrays.asList("onBuyItemResult"), Engine.names());
		// A product the store does not list still gets an answer
		iab.buyItem("vega.unknown");
		assertArrayEquals(new Object[] { 10004, "vega.unknown" }, new Object[] { Engine.last("onBuyItemResult")[0], Engine.last("onBuyItemResult")[3] });

		// An order id that no purchase has gets code 6 and a message that names it.
		iab.finishTransaction("GPA.0000-0000-0000-99999", true);
		assertArrayEquals(new Object[] { 6, "The OrderID: GPA.0000-0000-0000-99999 is not exist", "", "" }, Engine.last("onTransFinished"));
	}

	@Test
	public void boughtItemsFinishedWithAndWithoutConsuming() throws InterruptedException
	{
		Launcher.setUpDevice();
		launch();
		BillingClient.setCompletePurchases(true);
		iab.queryInventory(SKUS);
		await("onQueryInventoryFinished");
		Engine.clear();
		String pouch = buy("vega.gems100");
		String chest = buy("vega.gems500");
		assertNotNull(iab.getInventory().findPurchase(pouch));

		// Finishing without consuming answers at once, needing no wait, and leaves the purchase in
		// the inventory.
		iab.finishTransaction(chest, false);
		assertArrayEquals(new Object[] { 0, "Success", chest, "vega.gems500" }, Engine.last("onTransFinished"));

		Engine.clear();
		// Consuming runs on the client's thread, so its answer needs await; it comes after an
		// UpdateInv that drops the pouch from the inventory.
		iab.finishTransaction(pouch, true);
		assertArrayEquals(new Object[] { 0, "Success", pouch, "vega.gems100" }, await("onTransFinished"));
		assertEquals(Arrays.asList("UpdateInv", "onTransFinished"), Engine.names());
		assertNull(iab.getInventory().findPurchase(pouch));
		assertNotNull(iab.getInventory().findPurchase(chest));

		// The store agrees: it still owns only the unconsumed purchase
		Engine.clear();
		iab.queryInventory(SKUS);
		await("onQueryInventoryFinished");
		assertNull(iab.getInventory().findPurchase(pouch));
		assertNotNull(iab.getInventory().findPurchase(chest));
	}

	// The person closes the purchase screen, or pays by a slow method: one answer each, and no purchase;
	// then the store's billing service goes away
	@Test
	public void cancelledPendingOrDisconnectedPurchases() throws InterruptedException
	{
		Launcher.setUpDevice();
		launch();
		BillingClient.setCompletePurchases(true);
		Engine.clear();
		iab.queryInventory(SKUS);
		await("onQueryInventoryFinished");
		Engine.clear();
		BillingClient.setCancelPurchases(true);
		iab.buyItem("vega.gems100");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onBuyItemResult"), Engine.names());
		assertArrayEquals(new Object[] { 3, "vega.gems100" }, new Object[] { Engine.last("onBuyItemResult")[0], Engine.last("onBuyItemResult")[3] });

		Engine.clear();
		BillingClient.setCancelPurchases(false);
		BillingClient.setPendingPurchases(true);
		iab.buyItem("vega.gems500");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onBuyItemResult"), Engine.names());
		assertArrayEquals(new Object[] { 1, "vega.gems500" }, new Object[] { Engine.last("onBuyItemResult")[0], Engine.last("onBuyItemResult")[3] });

		// Once the service is gone, buyItem answers at once with 9 "Not Setup", so no idle is
		// needed.
		BillingClient.stopService();
		iab.buyItem("vega.gems100");
		assertArrayEquals(new Object[] { 9, "Not Setup", "", "vega.gems100", "", "" }, Engine.last("onBuyItemResult"));
	}

	@Test
	public void queryFailsWithoutThePlayStore() throws InterruptedException
	{
		Launcher.setUpDevice();
		// Removing the store package makes setup fail with 10003, and a later query reports 9 "Not
		// Setup" without updating the inventory.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.android.vending");
		launch();
		assertEquals(10003, Engine.last("onSetupFinished")[0]);
		Engine.clear();
		iab.queryInventory(SKUS);
		assertArrayEquals(new Object[] { 9, "Not Setup" }, await("onQueryInventoryFinished"));
		assertFalse(Engine.names().contains("UpdateInv"));
	}
}
