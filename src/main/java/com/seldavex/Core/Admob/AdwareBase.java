/*
 * Holds the state and helpers shared by ad wrappers: load and auto-manage flags, an interstitial
 * handle, a handler, a load timer, the run mode and the placement parameters. show, load and
 * setSettings are empty here and hide only resets the run mode, so any real ad work comes from
 * code that overrides them. transToParams turns the same anchor bit flags that Admob uses into
 * RelativeLayout rules.
 */
package com.seldavex.Core.Admob;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;

public class AdwareBase {
	protected boolean 			mAutoManage, mIsLoaded;
	protected InterstitialAd 	mInterstitialAd;
	protected Handler 			mHandler;
	protected Activity 			mParentAct;
	protected Timer 			mloadTimer;
	
	// Run Mode Handler
	protected enum RunMode{
		RMShow,
		RMHide,
	}
	protected RunMode 			mRunMode = RunMode.RMHide;
	
	/**
	 * The same parameter record as in Admob, without an ad type field.
	 */
	class CAdParams
	{
		public CAdParams(){
			mUnitId = "";
		}
		
		public int mModes;
		public float mX, mY;
		public String mUnitId;		
		public void Printf(CAdParams Params){
			Log.w("mylog", "===================================");
			Log.w("mylog", "[ "  + Params.mModes + " ]");
			Log.w("mylog", "[ "  + Params.mX + " ]");
			Log.w("mylog", "[ "  + Params.mY + " ]");
			Log.w("mylog", "[ "  + Params.mUnitId + " ]");
			Log.w("mylog", "===================================");
		}
		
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
		 * Coordinates may differ by up to 1e-3: an mY of 5.0 against 5.002 differs by 0.002 and
		 * returns false.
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

	// Define AnchorMode Enum
	public enum	AnchorMode{	
		/**
		 * Powers of two, so anchors combine by OR into one int, as in Admob.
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
	
	public boolean isVisible(){
		return mRunMode != RunMode.RMHide;
	}
	
	public boolean isLoaded(){
		return mIsLoaded;
	}
	
	/**
	 * Each set bit adds its own rule; for example, modes 5 (AMTop|AMRight) aligns the view to the
	 * top right corner.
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
	 * Placeholders for show and load; on a plain AdwareBase they do nothing.
	 */
	public void show(){}
	
	public void load(){}
	
	/**
	 * Nothing in this class assigns mloadTimer, so this only stops a timer that other code has
	 * set. A cancelled Timer cannot schedule again, so loading later needs a new Timer.
	 */
	public void stopLoad(){
		if(mloadTimer != null)
			mloadTimer.cancel();
	}
	
	public void setSettings( String UnitId, boolean AutoManage ){};
	
	/**
	 * Only the run mode changes and a log line is written; no view is removed here.
	 */
	public void hide(){
		mRunMode = RunMode.RMHide;
		Log.w("AdView","AdwareBase hide()");
	}
}
