/*
 * Keeps a map of interstitial ad objects keyed by the cInstance value and routes each call to the
 * entry for that key. createAd builds the object with AdIsAdmob for firmType 0 and with
 * AdIsUnityAds for 1, applies its settings and stores it; other firmType values create nothing.
 * The per-key methods ignore unknown keys, and the query methods return false for them.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class AdInterstitialAw extends AdwareBase
{
	public native void Init();
	protected Context mContext;
	protected Activity mParentAct;
	protected RelativeLayout mLayout;
	protected Handler mHandler;
	protected Map<Long,AdwareBase> mAds;

	public AdInterstitialAw(RelativeLayout layout, Activity act)
	{
		mLayout = layout;
		mContext = act.getApplicationContext();
		mParentAct = act;
		mAds = new HashMap<Long, AdwareBase>();
		Init();
	}

	void createAd(final String unitID, final boolean autoManage, final int firmType, final long cInstance)
	{
		Log.w("mylog","AdInterstitialAw CreateAD: UnitID - " + unitID + " FirmType: " + firmType + " cInstance: " + cInstance);

		if(firmType == 0)
		{
			AdIsAdmob newAd = new AdIsAdmob(mLayout,mParentAct,cInstance);
			newAd.setSettings(unitID, autoManage);
			// A repeated cInstance replaces the earlier entry in the map.
			mAds.put(cInstance, newAd);
		}
		else if(firmType == 1)
		{
			AdIsUnityAds newAd = new AdIsUnityAds(mLayout,mParentAct,cInstance);
			newAd.setSettings(unitID,autoManage);
			mAds.put(cInstance,newAd);
		}
	}

	public void setSettings(String unitID, boolean autoManage, long cInstance)
	{
		Log.w("mylog","AdIntersitialAw: " + unitID);

		AdwareBase iad = mAds.get(cInstance);

		if(iad == null)
		{
		  return;
		}

		iad.setSettings(unitID,autoManage);
	}

	public void deleteAd(long cInstance)
	{
		// The entry leaves the map first, so later calls with this key find nothing; stopLoad is
		// then called on the removed object.
		AdwareBase iad = mAds.remove(cInstance);

		if(iad != null)
			iad.stopLoad();
	}

	public void show(long cInstance)
	{
		AdwareBase iad = mAds.get(cInstance);

		if(iad != null)
			iad.show();
	}

	public boolean isLoaded(long cInstance)
	{
		AdwareBase iad = mAds.get(cInstance);

		if(iad != null)
			return iad.isLoaded();

		return false;
	}

	public boolean isVisible(long cInstance)
	{
		AdwareBase iad = mAds.get(cInstance);

		if(iad != null)
			return iad.isVisible();

		return false;
	}

	public void load(long cInstance)
	{
		AdwareBase iad = mAds.get(cInstance);

		if(iad != null)
		{
			iad.load();
		}
	}
	
}
