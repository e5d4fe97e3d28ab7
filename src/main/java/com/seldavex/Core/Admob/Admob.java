/*
 * Manages one AdMob ad, either a banner placed in a RelativeLayout or a full-screen interstitial,
 * and reports its lifecycle events to a native side. setSettings stores the placement and unit id,
 * posts creation of the chosen ad to the handler, and may start a timer that retries loading every
 * 30 seconds. show, hide and load post their view and request work through that same handler. A
 * single shared AdListener drives the state: it sets mIsLoaded, displays a loaded ad while the run
 * mode is RMShow, reloads after a close when auto-managed, and forwards each event to the native
 * Notify methods.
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Admob {
	
	// Define AnchorMode Enum
	public enum	AnchorMode{	
		/**
		 * Bit flags combined into the modes int; each value is a distinct power of two, so any set
		 * of anchors fits in one int, e.g. AMBottom|AMHCenter = 8|16 = 24.
		 */
		AMTop(1),
		AMLeft(2),
		AMRight(4),
		AMBottom(8),
		AMHCenter(16),
		AMVCenter(32);
		
		private int val;
		AnchorMode(int value){val = value;}
		public int value(){return val;}
	}
	
	// Define Admob Ad Type : Banner or InterstitialAd
	public enum AdType{
		/**
		 * Picked by setSettings: Type 0 gives a banner, and every other value gives an
		 * interstitial.
		 */
		EM_Type_Banner,
		EM_Type_InterstitialAd,
	};
	
	// Admob handle
	protected InterstitialAd mInterstitialAd;
	/**
	 * setSettings' posted task creates one of mAdView or mInterstitialAd; show and load test
	 * mAdView first, so a banner takes precedence if both exist.
	 */
	protected AdView mAdView;
	protected AdListener mAdListener;
	protected RelativeLayout 	mLayout;
	protected Context 			mContext;
	protected Activity 			mParentAct;
	/**
	 * Bound to the looper of the thread that constructs this object; every view change and ad
	 * request in this class is posted through it.
	 */
	protected Handler 			mHandler;
	
	// Admob Settings
	class CAdParams
	{
		/**
		 * Starts mUnitId as an empty string so Compare can call equals on it without a null check.
		 */
		public CAdParams(){
			mUnitId = "";
		}
		public int mModes;
		public float mX, mY;
		public String mUnitId;
		AdType mAdType;
		
		public void Printf(CAdParams Params){
			Log.w("mylog", "===================================");
			Log.w("mylog", "[ "  + Params.mModes + " ]");
			Log.w("mylog", "[ "  + Params.mX + " ]");
			Log.w("mylog", "[ "  + Params.mY + " ]");
			Log.w("mylog", "[ "  + Params.mUnitId + " ]");
			Log.w("mylog", "===================================");
		}
		
		/**
		 * Logs both sides, then copies mModes, mX, mY and mUnitId into Params; mAdType is not
		 * copied.
		 */
		public void CloneTo(CAdParams Params){
			Log.w("mylog", "================CloneTo===================");
			Printf(this);
			Printf(Params);
			Params.mModes = this.mModes;
			Params.mX = this.mX;
			Params.mY = this.mY;
			Params.mUnitId = this.mUnitId;
		}
		
		/**
		 * Equal when modes and unit id match and each coordinate differs by at most 1e-3, so an mX
		 * of 10.0 against 10.0005 still counts as equal; the first differing field returns false
		 * and is logged.
		 */
		public boolean Compare(CAdParams Params){
			Log.w("mylog", "================Compare===================");
			Printf(this);
			Printf(Params);
			if( this.mModes != Params.mModes ){
				Log.w("mylog", "================Compare1===================");
				return false;
			} else if( Math.abs(this.mX - Params.mX) > 1e-3f ){
				Log.w("mylog", "================Compare2===================");
				return false;
			} else if( Math.abs(this.mY - Params.mY) > 1e-3f ){
				Log.w("mylog", "================Compare3===================");
				return false;
			} else if( !this.mUnitId.equals(Params.mUnitId) ) {
				Log.w("mylog", "================Compare4===================");
				return false;
			}
			
			return true;
		}
	}
	
	// Setting Params Handler
	protected CAdParams mParams, mLastParams;
	
	// Run Mode Handler
	protected enum RunMode{
		RMShow,
		RMHide,
	}
	/**
	 * Starts hidden; show sets RMShow, hide and releaseAD set RMHide, and onAdLoaded displays an
	 * ad only while this is RMShow.
	 */
	protected RunMode mRunMode = RunMode.RMHide;
	
	// Auto Manage Flag
	protected boolean mAutoManage;
	
	// Native Methods
	public native void Init();
	public native void NotifyOpened();
	public native void NotifyClosed();
	public native void NotifyLoaded();
	public native void NotifyFailedLoad(int err, String err_desc);
	
	// Is Loaded
	protected boolean mIsLoaded;
	
	static public int GUIUPDATEIDENTIFIER = 0x101;
	
	// Load Timer
	protected Timer mloadTimer;
	
	protected AdInterstitialAw 	mExIs;
	protected AdBanner 			mExAd;
	
	public Admob( RelativeLayout layout, Activity activity ){
		mLayout 		= layout;
		mContext 		= activity.getApplicationContext();
		mAdView 		= null;
		mParentAct 		= activity;
		mHandler		= new Handler();
		mAutoManage 	= true;
		mIsLoaded		= false;
		mParams			= new CAdParams();
		mLastParams		= new CAdParams();
		
		mExIs			= new AdInterstitialAw( layout, activity );
		mExAd			= new AdBanner( layout, activity );
		
		Init(); // native
		
		// ad listener Init
		mAdListener = new AdListener(){
			
			// Detaches the banner view once the user opens the ad and clears mIsLoaded, so the
			// next timer tick or load() requests a fresh ad.
			public void onAdOpened() {
				if( mAdView != null ){
					mLayout.removeView( mAdView );
				}
								
				Log.w("AdView","AdOpened");
				NotifyOpened();
				mIsLoaded = false;
			}
			
			// hide resets the run mode first, so an ad reloaded here is not displayed by
			// onAdLoaded until show is called again. The two null checks are independent, so both
			// kinds reload if both exist.
			public void onAdClosed() {
				hide();
					
				// AutoManage is auto load Ad when closed
				if( mAutoManage ){
					if( mAdView != null ){
						releaseAD();
						requestNewBanner();
					} if( mInterstitialAd != null ){
						requestNewISAd();
					}
				}
			
				Log.w("AdView","AdClosed");
				NotifyClosed();
			}
			
			// For a banner, only the view is removed and mRunMode is kept, so a banner that was in
			// RMShow is re-added by onAdLoaded; every other case goes through hide.
			public void onAdFailedToLoad(int errorCode) {
				// A shown banner stays shown and comes back with its next ad
				if( mParams.mAdType == AdType.EM_Type_Banner && mAdView != null ){
					mLayout.removeView( mAdView );
				} else {
					hide();
				}
				
				Log.w("AdView","AdFailedToLoad:"+errorCode);
				mIsLoaded = false;
				NotifyFailedLoad( errorCode, "" );
			};
			
			// Displays the ad only in RMShow: a banner through show, which re-adds its view, and
			// an interstitial directly. Either way, mIsLoaded becomes true before the native side
			// is told.
			public void onAdLoaded(){
				Log.w( "AdView", "AdLoaded" );
				if( mRunMode == RunMode.RMShow ){
					if( mParams.mAdType == AdType.EM_Type_Banner ){
						show();
					} else if( mInterstitialAd != null ){
						mInterstitialAd.show();
					}
					
					Log.w( "mylog", "InterstitialAd show()" );
				}
				mIsLoaded = true;
				NotifyLoaded();
			}
		};
	}
	
	/**
	 * Stores the parameters synchronously but defers ad creation to the handler. The timer's work
	 * is posted to the same handler later, so creation runs before the first load check. Calling
	 * this again replaces the banner or builds a new interstitial from the new values.
	 */
	public void setSettings( int Modes, float X, float Y, final String UnitId, int Type, boolean AutoManage ){
		
		Log.w( "mylog", "setSettings modes: " + Modes + " UnitID: " + UnitId + " Type: " + Type );
		
		mParams.mModes 		= Modes;
		mParams.mX 			= X;
		mParams.mY 			= Y;
		mParams.mUnitId		= UnitId;
		mAutoManage 		= AutoManage;
		
		if( Type == 0 ){
			mParams.mAdType = AdType.EM_Type_Banner;
		} else {
			mParams.mAdType = AdType.EM_Type_InterstitialAd;
		}
		
		mHandler.post( new Runnable(){
			public void run(){
				if( mParams.mAdType == AdType.EM_Type_Banner ){
					CreateBanner();
				} else if( mParams.mAdType == AdType.EM_Type_InterstitialAd ){
					CreateISAd();
				}
			}
		} );
		
		if( mAutoManage ){
			startLoad();
		}
	}
	
	
	/**
	 * Cancels and purges any previous timer so only one cycle runs: the first tick comes after 1
	 * s, then one every 30 s. The TimerTask runs on the timer's own thread and only posts to
	 * mHandler, keeping ad calls on the handler thread. Each tick refreshes mIsLoaded from the
	 * interstitial, if there is one, and calls load when nothing is loaded.
	 */
	protected void startLoad(){
		
		if( mloadTimer != null ){
			mloadTimer.cancel();
			mloadTimer.purge();
		}
		
		mloadTimer = new Timer();
		
		
		TimerTask task = new TimerTask(){
			public void run(){
				mHandler.post( new Runnable(){
					public void run(){
						if( mInterstitialAd != null ){
							mIsLoaded = mInterstitialAd.isLoaded();
						}
						
						if( !isLoaded() ){
							load();
						}
					}
				} );
			}
		};
		
		mloadTimer.schedule( task, 1000, 30000 ); // Schedule every 30s
	}
	
	// Stops the load timers of every ad, as the activity goes away
	public void stopLoad(){
		if( mloadTimer != null ){
			mloadTimer.cancel();
		}
		mExAd.stopLoad();
		for( AdwareBase ad : mExIs.mAds.values() ){
			ad.stopLoad();
		}
	}
	
	/**
	 * Each anchor bit is tested on its own, so rules add up. For example, modes 24 yields
	 * ALIGN_PARENT_BOTTOM plus CENTER_HORIZONTAL, while modes 0 adds no rule and leaves
	 * RelativeLayout's top-left default.
	 */
	protected void transToParams( int modes, RelativeLayout.LayoutParams params )
	{
		
		if( ( AnchorMode.AMTop.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
		} if(( AnchorMode.AMBottom.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE );
		} if(( AnchorMode.AMLeft.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE );
		} if(( AnchorMode.AMRight.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE );
		} if(( AnchorMode.AMVCenter.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE );
		} if(( AnchorMode.AMHCenter.value() & modes ) > 0 ){
			params.addRule( RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE );
		}  
	}
	
	/**
	 * Sets RMHide and pauses and detaches the banner without destroying it, so show can resume and
	 * re-add the same view.
	 */
	protected void releaseAD(){
		mRunMode = RunMode.RMHide;
		
		if( mAdView != null ){
			mAdView.pause();
			mLayout.removeView( mAdView );
		}
	}
	
	/**
	 * Sets RMShow at once, so an ad that finishes loading before the posted task runs is still
	 * displayed by onAdLoaded. For a banner, releaseAD detaches the view first, so addView never
	 * gets a child that already has a parent, which would throw. Because releaseAD resets the
	 * mode, RMShow is set again afterwards. An interstitial that is not yet loaded is requested
	 * here and shown later by onAdLoaded.
	 */
	public void show(){
		Log.w( "mylog", "Admob::show()" );
		mRunMode = RunMode.RMShow;
		
		
		// Add views to the layout with layoutParams in the main thread
		mHandler.post( new Runnable(){
			public void run(){
				Log.w( "mylog", "Admob::show() - run" );
				if( mAdView != null ){
					Log.w( "mylog", "Banner show()" );
					releaseAD();
					mAdView.resume();
					mLayout.addView( mAdView );
					mRunMode = RunMode.RMShow;
				} else if( mInterstitialAd != null ){
					Log.w( "mylog", "InterstitialAd show()" );
					// Adready Loaded
					if( mInterstitialAd.isLoaded() ){
						mInterstitialAd.show();
					}
					
					// Not loaded
					else{
						requestNewISAd();
					}
				}
			}	
		});	
	}
	
	/**
	 * The mode changes immediately; only a banner needs its view removed, and that removal is
	 * posted. An interstitial is not dismissed here.
	 */
	public void hide(){
		Log.w("mylog", "Admob::hide()");
		mRunMode = RunMode.RMHide;
		
		// Just Hide Banner Ad
		if( mAdView != null ){
			mHandler.post( new Runnable(){
				public void run(){
					releaseAD();
				}
			});
		}
	}
	
	public boolean isLoaded(){
		return mIsLoaded;
	}
	
	/**
	 * True while the mode is RMShow, which show sets before any ad is actually on screen.
	 */
	public boolean isVisible(){
		return mRunMode != RunMode.RMHide;
	}
	
	/**
	 * Returns early when mIsLoaded is true. Otherwise it requests a new ad of whichever kind
	 * exists, on the handler thread, and does nothing if neither has been created yet.
	 */
	public void load(){
		
		if( isLoaded() ){
			return;
		}
				
		
		// make sure load Ad in main thread
		mHandler.post( new Runnable(){
			public void run(){
				Log.w( "mylog", "Admob::load()" );
				if( mAdView != null ){
					Log.w( "mylog", "Banner load()" );
					requestNewBanner();
				} else if( mInterstitialAd != null ){
					Log.w( "mylog", "InterstitialAd load()" );
					requestNewISAd();
					mIsLoaded = mInterstitialAd.isLoaded();
				}
			}
		});
	}
	
	/**
	 * Clears mIsLoaded before requesting, so isLoaded reports false until onAdLoaded sets it;
	 * nothing happens before CreateISAd has run.
	 */
	protected void requestNewISAd(){
		
		Log.w( "mylog", "Admob::requestNewISAd()" );
		
		if( mInterstitialAd != null ){
			mIsLoaded = false;
			
			AdRequest adRequest = new AdRequest.Builder().build();
			
			if( adRequest != null ){
				mInterstitialAd.loadAd(adRequest);
			}
		}
	}
	
	/**
	 * Same pattern as requestNewISAd, applied to the banner view.
	 */
	protected void requestNewBanner(){
		Log.w( "mylog", "Admob::requestNewBanner()" );
		
		if( mAdView != null ){
			mIsLoaded = false;
			AdRequest adRequest = new AdRequest.Builder().build();
			
			if( adRequest != null ){
				mAdView.loadAd(adRequest);
			}
		}
	}
	
	/**
	 * Builds a new interstitial on each call, issues its first request, and then attaches the
	 * shared listener.
	 */
	protected void CreateISAd(){
		Log.w( "mylog", "Admob::CreateISAd()" );
		
		// Create an ad
		mInterstitialAd = new InterstitialAd( mParentAct );
		mInterstitialAd.setAdUnitId( mParams.mUnitId );
		requestNewISAd();
		mInterstitialAd.setAdListener( mAdListener );
	}
	
	/**
	 * Builds the banner with the application context and BANNER size, then positions it from the
	 * anchor bits and sets mX and mY as its view X and Y. It then starts the first request; only
	 * show places the view in the layout.
	 */
	protected void CreateBanner(){
		Log.w( "mylog", "Admob::CreateBanner()" );
		
		// always make sure the reference points to a new object in main thread
		releaseAD();
		// The old view is destroyed only after releaseAD has detached it from the layout.
		if( mAdView != null ){
			mAdView.destroy();
		}
		mAdView = new AdView( mContext );
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setAdUnitId( mParams.mUnitId );
		
		Log.w( "mylog", "CreateAD X:" + mParams.mX + " Y: " + mParams.mY + " Mode: " + mParams.mModes );
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT );
		
		transToParams( mParams.mModes, params );
		
		mAdView.setLayoutParams( params );
		mAdView.setX( mParams.mX );
		mAdView.setY( mParams.mY );
		
		Log.w( "mylog", "UID = " + mParams.mUnitId );
	
		// Create an ad hide it at first
		requestNewBanner();
		mAdView.setAdListener( mAdListener );
	}
}
