/*
 * Tracks the state of one interstitial ad for firmType 1 and reports it to native code through an
 * AdIsListener bound to cInstance. setSettings only stores the unit ID and auto-manage flag, and
 * show, hide and load change no state; mRunMode and mIsLoaded change only in the on* methods,
 * which also send the matching native notifications.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdIsUnityAds extends AdwareBase
{

	protected Context mContext;
	protected Activity mParentAct;
	protected RelativeLayout mLayout;
	protected AdIsListener mAdListener;
	protected Handler mHandler;



	public AdIsUnityAds(RelativeLayout layout, Activity act, final long cInstance)
	{
		Log.w("mylog","AdIsUnityAds::AdIsUnityAds...cInstance: " + cInstance);
		mLayout = layout;

		mContext = act.getApplicationContext();
		mParentAct = act;
		mHandler = new Handler(act.getMainLooper());
		mAutoManage = true;

		mIsLoaded = false;
		mParams = new CAdParams();
		mAdListener = new AdIsListener();
		mAdListener.Init(cInstance);
	}

	@Override
	public void setSettings(String unitID, boolean autoManage)
	{
		Log.w("mylog","AdISUnityAds::setSettings modes:  UnitID: " + unitID);
		mParams.mUnitId = unitID;
		mAutoManage = autoManage;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

			}
		});
	}

	@Override
	public void show()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

			}
		});
	}

	@Override
	public void hide()
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

			}
		});
	}

	@Override
	public boolean isLoaded()
	{
		return mIsLoaded;
	}

	@Override
	public boolean isVisible()
	{
		return mRunMode != RunMode.RMHide;
	}

	@Override
	public void load()
	{
		if(isLoaded())
		{

		}
	}

	public void onShow()
	{
		mRunMode = RunMode.RMShow;
		Log.w("mylog","AdIsUnityAds::onShow");
	}

	/**
	 * A hidden ad counts as used: the loaded flag is cleared before native code is told it closed.
	 */
	public void onHide()
	{
		Log.w("mylog","AdIsUnityAds::onHide");
		mRunMode = RunMode.RMHide;
		mIsLoaded = false;
		mAdListener.NotifyClosed();
	}

	public void onVideoStarted()
	{
		// Starting playback clears mIsLoaded without sending a notification.
		mIsLoaded = false;
		Log.w("mylog","AdIsUnityAds::onVideoStarted");
	}

	/**
	 * Only isSkip reaches native code; rewardItemKey is only logged.
	 */
	public void onVideoCompleted(String rewardItemKey, boolean isSkip)
	{
		mAdListener.NotifyVideoFinish(isSkip);
		Log.w("mylog","AdIsUnityAds::onVideoCompleted rewardItemKey = " + rewardItemKey + " IsSkip = " + isSkip);
	}

	public void onFetchCompleted()
	{
		mIsLoaded = true;
		mAdListener.NotifyLoaded();
		Log.w("mylog","AdIsUnityAds::onFetchCompleted");
	}

	public void onFetchFailed()
	{
		mIsLoaded = false;
		// A failed fetch is reported with error code 0 and an empty message.
		mAdListener.NotifyFailedLoad(0,"");
		Log.w("mylog","AdIsUnityAds::onFetchFailed");
	}
}
