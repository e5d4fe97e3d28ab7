/*
 * Wraps one Google Mobile Ads InterstitialAd and reports its events to native code through an
 * AdIsListener bound to cInstance. setSettings posts CreateISAd to a main-looper handler and, when
 * auto-managed, starts a 30-second timer that refreshes mIsLoaded from the SDK and loads while
 * nothing is loaded. show() either displays a loaded ad or requests one, and onAdLoaded then
 * displays it because mRunMode is RMShow. Closing an auto-managed ad requests the next one at
 * once.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class AdIsAdmob extends AdwareBase
{

	protected Context mContext;
	protected Activity mParentAct;
	protected RelativeLayout mLayout;
	protected AdIsListener mAdObserver;
	protected InterstitialAd mInterstitialAd;
	protected AdListener mAdListener;
	protected Handler mHandler;

	public static int GUIUPDATEIDENTIFIER = 0x101;

	public AdIsAdmob(RelativeLayout layout, Activity act, final long cInstance)
	{
		mLayout = layout;

		mContext = act.getApplicationContext();
		mParentAct = act;
		// Using the main looper means posted work runs on the UI thread whichever thread builds
		// this object.
		mHandler = new Handler(act.getMainLooper());
		mAutoManage = true;

		mIsLoaded = false;
		mParams = new CAdParams();
		mLastParams = new CAdParams();

		mAdObserver = new AdIsListener();
		mAdObserver.Init(cInstance);

		mAdListener = new AdListener()
		{
			@Override
			public void onAdOpened()
			{
				Log.w("AdView", "AdOpened");
				mAdObserver.NotifyOpened();
				// Clearing mIsLoaded on open lets the timer and load() fetch a replacement.
				mIsLoaded = false;
			}

			@Override
			public void onAdClosed()
			{
				// This is the inherited AdwareBase hide(), as this class does not override it.
				hide();

				if(mAutoManage && mInterstitialAd != null)
				{
					requestNewISAd();
				}

				Log.w("AdView", "AdClosed");
				mAdObserver.NotifyClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				hide();

				Log.w("AdView", "AdFailedToLoad:"+errorCode);
				mIsLoaded = false;
				mAdObserver.NotifyFailedLoad(errorCode, "");
			}

			@Override
			public void onAdLoaded()
			{
				Log.w("AdView", "AdLoaded");
				if(mRunMode == RunMode.RMShow)
				{
					if(mInterstitialAd != null)
						mInterstitialAd.show();
					Log.w("mylog", "InterstitialAd show()");
				}

				mIsLoaded = true;
				mAdObserver.NotifyLoaded();
			}
		};
	}

	@Override
	public void setSettings(String unitID, boolean autoManage)
	{
		Log.w("mylog","AdIsAdmob::setSettings modes:  UnitID: " + unitID);

		mParams.mUnitId = unitID;
		mAutoManage = autoManage;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				CreateISAd();
			}
		});

		if(mAutoManage)
			startLoad();
	}

	protected void startLoad()
	{
		if(mloadTimer != null)
		{
			mloadTimer.cancel();
			mloadTimer.purge();
		}
		mloadTimer = new Timer();
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(mInterstitialAd != null)
						{
							// The flag is refreshed from the SDK before deciding, so a tick does
							// not request while the SDK already reports an ad loaded.
							mIsLoaded = mInterstitialAd.isLoaded();
						}
						if(!isLoaded())
							load();
					}
				});
			}

		};
		mloadTimer.schedule(task, 1000, 1000*30);

	}

	@Override
	public void show()
	{
		Log.w("mylog","AdIsAdmob::show()");
		mRunMode = RunMode.RMShow;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.w("mylog","InterstitialAd show()");

				// An unloaded ad is requested instead; since mRunMode is already RMShow,
				// onAdLoaded shows it once it arrives.
				if(mInterstitialAd.isLoaded())
					mInterstitialAd.show();
				else
					requestNewISAd();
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
			return;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.w("mylog","InterstitialAd::load()");

				if(mInterstitialAd != null)
				{
					Log.w("mylog","InterstitialAd load()");
					requestNewISAd();
					// This reads the SDK's state right after loadAd; onAdLoaded sets the flag to
					// true when the load completes.
					mIsLoaded = mInterstitialAd.isLoaded();
				}
			}
		});
	}

	protected void requestNewISAd()
	{
		Log.w("mylog","AdIsAdmob::requestNewISAd()");

		if(mInterstitialAd != null)
		{
			mIsLoaded = false;
			AdRequest adRequest = new AdRequest.Builder().build();

			if(adRequest != null)
			{
				mInterstitialAd.loadAd(adRequest);
			}
		}
	}

	protected void CreateISAd()
	{
		Log.w("mylog","AdIsAdmob::CreateISAd()");

		// Each call replaces mInterstitialAd with a new object built on the Activity and requests
		// its first ad.
		mInterstitialAd = new InterstitialAd(mParentAct);
		mInterstitialAd.setAdUnitId(mParams.mUnitId);
		requestNewISAd();
		mInterstitialAd.setAdListener(mAdListener);
	}
}
