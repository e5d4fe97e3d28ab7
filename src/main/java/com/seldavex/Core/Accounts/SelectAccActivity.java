/*
 * Bridges native code to the account sign-in activities. Native code calls Fetch with an
 * AccountType ordinal and a request id. The work moves onto the main-thread handler, where
 * FetchAccImp picks the Google or Facebook activity and starts it with the id in its extras. When
 * that activity finishes, onActivityResult reads the result code, account, token or error from the
 * returned extras and calls the native OnResult, OnError or OnCancel with the request id. onCreate
 * also passes the files directory and the Android ID to native Init and turns on Facebook SDK auto
 * features when an app id is configured.
 */
package com.seldavex.Core.Accounts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.seldavex.Core.Common.RuEnums;

public class SelectAccActivity extends BasicActivity {
	/**
	 * Sub-activity kinds; FetchAccImp uses only None, Google and Facebook.
	 */
	enum ActivityType {
		EM_ActType_None( 0 ),
		EM_ActType_Google( 1 ),
		EM_ActType_Facebook( 2 ),
		EM_ActType_Apple( 3 );
		
		private int value;
		private ActivityType( int value )
		{
			this.value = value;
		}
		public int value()
		{
			return this.value;
		}
	};
	protected AccountType MapAccType( ActivityType actType )
	{
		// Defaults to None, so EM_ActType_None maps to EM_AccType_None.
		AccountType rst = AccountType.EM_AccType_None;
		switch( actType )
		{
			case EM_ActType_None:
				break;
			case EM_ActType_Google:
				rst = AccountType.EM_AccType_Google;
				break;
			case EM_ActType_Facebook:
				rst = AccountType.EM_AccType_Facebook;
				break;
			case EM_ActType_Apple:
				rst = AccountType.EM_AccType_Apple;
				break;
		}
		return rst;
	}
	public native void SimulateClicked( int cookies );
	/**
	 * Points at the most recently created instance; FetchAccImp starts sub-activities through it.
	 */
	protected static SelectAccActivity msThis;
	
	Handler mhandler;
	String mFBAppID, mFBAppName;
	/**
	 * Holds the request id of the latest StartAct, used when a result arrives with no data to read
	 * an id from.
	 */
	int mReqID;
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
    	msThis = this;
    	// Built in onCreate on the main thread, so every posted runnable runs on the main thread's
    	// looper.
    	mhandler = new Handler();
    	super.onCreate( savedInstanceState );
        // The Android ID is passed to native Init as the device id, together with the app's
        // private files path.
        String strAndroid_id = Settings.Secure.getString( this.getContentResolver(), Settings.Secure.ANDROID_ID ); 
        Init( getFilesDir().getPath(), strAndroid_id );
        if( FacebookSdk.getApplicationId().length() > 0 )
    	{
	        FacebookSdk.setAutoInitEnabled(true);
	        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
	        FacebookSdk.setAutoLogAppEventsEnabled(true);
	        Log.w("AccountLogin", "App::FacebookSdk.sdkInitialize AutoInitEnabled AdvertiserIDCollectionEnabled AutoLogAppEventsEnabled");
    	}
    }
    
    @Override
	protected void onActivityResult( int requestCode,int resultCode, Intent data ) 
	{
    	super.onActivityResult( requestCode, resultCode, data );
    	// Closed without a result, e.g. by the back key
    	if( data == null )
    	{
    		OnCancel( mReqID );
    		return;
    	}
        try
        {
        	Bundle bundle = data.getExtras();
        	int rst = bundle.getInt( "Result" );
        	// The id comes from the returned extras, not from mReqID; Bundle.getInt yields 0 if
        	// the key is absent.
        	int cookies = bundle.getInt( "CustomReqID" );
        	// The stored int is used as an index into SelResultCode.values(). An index out of
        	// range throws, and the catch below only logs it, so no native callback is made.
        	SelResultCode code = SelResultCode.values()[ rst ]; 
        	if( code == SelResultCode.EM_SA_SUCCESS )
        	{
        		String fullName = bundle.getString( "Account" );
                String token = bundle.getString( "AuthToken" );
                OnResult( fullName, token, cookies );
        	} 
        	else if( code == SelResultCode.EM_SA_FAILED )
        	{
        		String strErr = bundle.getString( "Error" );
        		OnError( cookies, strErr );
        		Log.w( "AccountLogin", "onActivityResult Error:" + strErr );
        	}
        	else if( code == SelResultCode.EM_SA_USERABORT )
        	{
        		OnCancel( cookies );
        	}
        }
        catch( Exception e )
        {
        	// Logs the array's toString, not the individual stack frames.
        	Log.w( "AccountLogin", e.getStackTrace().toString() );
        }
    }
    
    /**
     * Saves the values that FetchAccImp later hands to FacebookActivity.setConfig.
     */
    public void SetFBAppInfo( String appid, String appname )
    {
    	mFBAppID = appid;
    	mFBAppName = appname;
	    if( FacebookSdk.getApplicationId().length() > 0 )
    	{
	    	FacebookSdk.setAutoInitEnabled(true);
	        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
	        FacebookSdk.setAutoLogAppEventsEnabled(true);
	        Log.w("AccountLogin", "App::FacebookSdk.sdkInitialize AutoInitEnabled AdvertiserIDCollectionEnabled AutoLogAppEventsEnabled");
    	}
	    Log.w("AccountLogin", "App::FacebookSdk.sdkInitialize " );
    }
	
	public void StartAct( final String className, final int iRequestID ) 
	{ 
		Log.w( "AccountLogin", "Start Activity - " + className + " CustomRequest: " + iRequestID );
		// Assigned at once, before the posted runnable runs, so a result arriving later sees this
		// id.
		mReqID = iRequestID;
		mhandler.post( new Runnable() 
        {
			@Override
        	public void run()
        	{
        		Intent intent = new Intent();
        		// The name is resolved inside this package; for example "GoogleActivity" becomes
        		// com.seldavex.Core.Accounts.GoogleActivity.
        		intent.setClassName( SelectAccActivity.this.getApplicationContext(), "com.seldavex.Core.Accounts." + className );
        		Bundle val = new Bundle();
        		// The sub-activity receives the caller's request id under CustomReqID;
        		// onActivityResult reads the same key back.
        		val.putInt( "CustomReqID", iRequestID );
        		intent.putExtras( val );
        		startActivityForResult( intent, RuEnums.ActivityType.EM_REQUEST_CODE_ACCOUNT );
        	}
		} );
	}
	
	/**
	 * Same as the name-based overload, but the target is given as a Class.
	 */
	public void StartAct( final Class<?> cls, final int iRequestID ) 
	{ 
		mReqID = iRequestID;
		mhandler.post( new Runnable() 
        {
			@Override
        	public void run()
        	{
        		Intent intent = new Intent();
        		intent.setClass( SelectAccActivity.this.getApplicationContext(), cls );
        		Bundle val = new Bundle();
        		val.putInt( "CustomReqID", iRequestID );
        		intent.putExtras( val );
        		startActivityForResult( intent, RuEnums.ActivityType.EM_REQUEST_CODE_ACCOUNT );
        	}
		} );
	}
	
	protected void FetchAccImp( int iType, int iRequestID )
	{
		String subActName = "";
		ActivityType subType = ActivityType.EM_ActType_None;
		// iType must be a valid AccountType ordinal; any other value makes values() indexing
		// throw.
		AccountType curType = AccountType.values()[ iType ];
		// Types other than Google and Facebook, such as Apple, keep subType None and get the
		// unsupported-type error.
		switch ( curType )
		{
			case EM_AccType_Google:
				subType = ActivityType.EM_ActType_Google;
				subActName = "GoogleActivity";
				break;
			case EM_AccType_Facebook:
				subType = ActivityType.EM_ActType_Facebook;
				subActName = "FacebookActivity";
				// Stored before the Facebook activity starts, so its static config is already set
				// when it runs.
				FacebookActivity.setConfig( mFBAppID, mFBAppName );
				break;
		}

		if( subType == ActivityType.EM_ActType_None )
		{
			Log.w( "AccountLogin", "Type isn't supported" );
			// The request id is passed in the errCode slot.
			OnError( iRequestID, "Type isn't supported" );
		}
		else
		{
			msThis.StartAct( subActName, iRequestID );
		}
	}
	
	/**
	 * Only posts to mhandler, so native code may call it from another thread while the lookup and
	 * launch run on the main thread.
	 */
	public void Fetch( final int iType, final int iRequestID ) {
		mhandler.post( new Runnable() 
        {
			@Override
        	public void run()
        	{
				FetchAccImp( iType, iRequestID );
        	}
		} );
	}
	
	/**
	 * Implemented in native code and called from onActivityResult with the request id as cookies.
	 */
	protected native void OnResult( String account, String authtoken, int cookies );
	protected native void OnError( int errCode, String errInfo );
	protected native void OnCancel( int cookies );
	
	protected native void Init( String strLocalDir, String strDeviceID);
	
    protected boolean checkFBInfo()
    {
    	// The app id is checked for null here before its length is read.
    	return FacebookSdk.isFullyInitialized() && ( FacebookSdk.getApplicationId() != null ) 
				&& ( FacebookSdk.getApplicationId().length() > 0 );
    }
    
    @Override
    protected void onResume()
    {
    	if( checkFBInfo() )
    	{
	    	Log.w( "AppEventsLogger", "AppEventsLogger.activateApp: " + this );
	    	FacebookSdk.setAutoLogAppEventsEnabled(true);
    	}
    	super.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	checkFBInfo();
    	super.onPause();
    }
    
    public void TestCrash()
	{
		// Throws on every call.
		throw new RuntimeException("This is a crash");
	}
}
