/*
 * Keeps sku details and purchases in memory, both keyed by sku, so adding a second purchase for
 * the same sku replaces the first. Lookups and removals by order id scan every stored purchase in
 * turn.
 */
package com.seldavex.Core.Billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IabInventory 
{
	Map<String, IabSkuDetails> mSkuMap;
	Map<String, IabPurchase> mPurchases;

	
	public IabInventory()
	{
		mSkuMap = new HashMap<String, IabSkuDetails>();
		mPurchases = new HashMap<String, IabPurchase>();
	}

	public void addPurchase(IabPurchase p) 
	{
		mPurchases.put(p.getSku(), p);
	}

	public void removePurchase(IabPurchase p) 
	{
		mPurchases.remove(p.getSku());
	}
	public void clearPurchase() 
	{
		mPurchases.clear();
	}
	public IabPurchase findPurchase(String orderId) 
	{
		// Iterates a copy taken by getPurchases; the first purchase whose order id matches wins,
		// and null comes back when none match.
		for (IabPurchase item : getPurchases()) 
		{
			if (item.getOrderId().equals(orderId)) 
			{
				return item;
			}
		}
		return null;
	}
	void removePurchase(String orderId) 
	{
		for (Iterator<IabPurchase> iter = mPurchases.values().iterator(); iter.hasNext(); ) 
		{
			IabPurchase item = iter.next();
			if (item.getOrderId().equals(orderId)) 
			{
				// Removing through the iterator avoids a ConcurrentModificationException, and
				// returning stops after the first match.
				iter.remove();
				return;
			}
		}
	}
	
	public List<IabPurchase> getPurchases() 
	{
		// Returns a new list each call, so callers can change it without touching the map.
		return new ArrayList<IabPurchase>(mPurchases.values());
	}
	
	List<String> getAllOwnedSkus() 
	{
		List<String> result = new ArrayList<String>();
		for (IabSkuDetails s : mSkuMap.values()) 
		{
			result.add(s.getSku());
		}
		return result;
	}

	void addSkuDetails(IabSkuDetails d) 
	{
		mSkuMap.put(d.getSku(), d);
	}
	
	public IabSkuDetails getSkuDetails(String sku) 
	{
		return mSkuMap.get(sku);
	} 
	
}
