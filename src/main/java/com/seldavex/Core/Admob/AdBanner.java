/*
 * Shows a Google Mobile Ads banner of size BANNER in a RelativeLayout and forwards its events to
 * native code through the native Notify methods. setSettings stores the unit ID and placement,
 * posts CreateBanner to mHandler and, when auto-managed, starts a timer that calls load until an
 * ad is loaded. The AdListener keeps mIsLoaded and the view's place in the layout in step with the
 * SDK, and a load that finishes while mRunMode is RMShow puts the ad on screen. releaseAD is the
 * shared step that pauses the view, detaches it and sets RMHide.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdBanner extends AdwareBase
{
	public native void NotifyOpened();
	public native void NotifyClosed();
	public native void NotifyFailedLoad(int error, String message);
	public native void NotifyLoaded();

	protected Context mContext;
	protected Activity mParentAct;
	protected RelativeLayout mLayout;
	protected CAdParams   mParams;
	protected CAdParams   mLastParams;
	protected AdView mAdView;
	protected AdListener mAdListener;

	protected boolean mIsLoaded;
	protected boolean mAutoManage;
	protected Handler mHandler;
	
	public AdBanner(RelativeLayout layout, Activity act) 
	{
		mLayout = layout;
		
		mContext = act.getApplicationContext();
		mAdView = null;
		mParentAct = act;
		mHandler = new Handler();
		mAutoManage = true;
		
		mIsLoaded = false;

		mParams = new CAdParams();
		mLastParams = new CAdParams();		
		Init();
		mAdListener = new AdListener() 
		{
			@Override
			public void onAdOpened()
			{
				// Opening the ad takes the banner off the layout and clears mIsLoaded, so the next
				// timer tick requests a fresh ad.
				if(mAdView != null)
						mLayout.removeView(mAdView);
				
				Log.w("AdView", "AdOpened");
				NotifyOpened();
				mIsLoaded = false;
			}
			@Override
			public void onAdClosed()
			{
				hide();

				if(mAutoManage && mAdView != null)
				{
					releaseAD();
					requestNewBanner();
				}
				
				Log.w("AdView", "AdClosed");
				NotifyClosed();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// A shown banner stays shown and comes back with its next ad
				if(mAdView != null)
					mLayout.removeView(mAdView);
	
				Log.w("AdView", "AdFailedToLoad:"+errorCode);
				mIsLoaded = false;
				NotifyFailedLoad(errorCode, "");
			}
			
			@Override
			public void onAdLoaded()
			{
				Log.w("AdView", "AdLoaded");
				// A load that arrives in RMShow is displayed at once, through mInterstitialAd when
				// that is non-null, otherwise by re-adding the banner with show().
				if(mRunMode == RunMode.RMShow)
				{
					if(mInterstitialAd != null)
						mInterstitialAd.show();
					else
						show();
					Log.w("mylog", "InterstitialAd show()");
					
				}
				mIsLoaded = true;
				NotifyLoaded();
			}
		};		
	}
	
	public native void Init();
	
	public void setSettings(int modes, float x, float y, String unitID, boolean autoManage)
	{
		Log.w("mylog","AdBanner::setSettings modes: " + modes+ " UnitID: " + unitID);
		
			mParams.mModes= modes;
			mParams.mX = x;
			mParams.mY = y;
			mParams.mUnitId = unitID;
			mAutoManage = autoManage;

			// Posted before startLoad's first tick, so on the same handler the view exists by the
			// time load() runs.
			mHandler.post(new Runnable()
			{
				@Override
				public void run() {
					CreateBanner();
					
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
			public void run() {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if(!isLoaded())
							load();
					}
				});


			}
			
		};
		// First tick after 1 s, then every 30 s; each tick posts to mHandler so load() runs on the
		// handler's thread, not the Timer thread.
		mloadTimer.schedule(task, 1000, 1000*30);
	}
	
	protected void releaseAD()
	{
		// This always leaves RMHide, so callers that want the banner visible set RMShow
		// afterwards.
		mRunMode = RunMode.RMHide;
		
		if(mAdView != null)
		{
			mAdView.pause();
			mLayout.removeView(mAdView);
		}
	}

	@Override
	public void show()
	{
		Log.w("mylog","AdBanner::show()");

		mRunMode = RunMode.RMShow;

		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				Log.w("mylog","Admob::show() - run");

				if(mAdView != null)
				{
						Log.w("mylog","Banner show()");
						
						// Detaching first avoids adding a view that already has a parent, which
						// addView rejects; resume undoes releaseAD's pause, and RMShow is set
						// again because releaseAD cleared it.
						releaseAD();
						mAdView.resume();
						mLayout.addView(mAdView);
						mRunMode = RunMode.RMShow;
				}
			}
		});
	}

	@Override
	public void hide() 
	{
		Log.w("mylog","Admob::hide()");

		// The mode changes at once so isVisible turns false now, while the view is removed later
		// on the handler.
		mRunMode = RunMode.RMHide;

		if(mAdView != null)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					releaseAD();
				}
			});
		}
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
				Log.w("mylog","Admob::load()");
				if(mAdView != null)
				{
					Log.w("mylog","Banner load()");
					requestNewBanner();
				}
			}
		});
	}

	protected void requestNewBanner()
	{
		Log.w("mylog","AdBanner::requestNewBanner()");

		if(mAdView != null)
		{
			// mIsLoaded stays false from here until onAdLoaded sets it.
			mIsLoaded = false;
			AdRequest adRequest = new AdRequest.Builder().build();

			if(adRequest != null)
			{
				mAdView.loadAd(adRequest);
			}
		}
	}
	
	protected void CreateBanner()
	{
		Log.w("mylog","AdBanner::CreateBanner()");
		// The old view is detached and destroyed first, so repeated setSettings calls leave no old
		// banner in the layout.
		releaseAD();
		if(mAdView != null)
			mAdView.destroy();
		
		mAdView = new AdView(mContext);		
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId(mParams.mUnitId);

		Log.w("mylog", "CreateAD X:" + mParams.mX + " Y: " + mParams.mY + " Mode: " + mParams.mModes);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		transToParams(mParams.mModes, adParams);
		mAdView.setLayoutParams(adParams);
		mAdView.setX(mParams.mX);
		mAdView.setY(mParams.mY);

		Log.w("mylog", "UID = " + mParams.mUnitId);

		requestNewBanner();
		mAdView.setAdListener(mAdListener);

	}
}
