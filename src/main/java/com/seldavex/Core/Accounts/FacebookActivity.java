/*
 * Signs the user in to Facebook and passes the outcome to SendResult. onCreate first registers a
 * login callback, then checks for a current access token. If none exists it starts the SDK login
 * with read permissions; otherwise it reports the existing token straight away. The login outcome
 * comes back through onActivityResult, which hands it to callbackManager, which then calls
 * onSuccess, onCancel or onError. Success reports the user id and token, cancel reports a user
 * abort, and error reports a failure with the exception text.
 */
package com.seldavex.Core.Accounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookActivity extends BasicActivity {
	
	/**
	 * Created in setUpCallbacks. onActivityResult dereferences it, so setUpCallbacks must run
	 * before any activity result can arrive.
	 */
	private CallbackManager callbackManager;
    /**
     * Static, so SelectAccActivity.FetchAccImp can store them through setConfig before this
     * activity is started.
     */
    protected static String mApplicationID = null;
    protected static String mApplicationName = null;
    protected HandlerThread m_thread;
    protected Handler m_threadHandler;
    
    protected Context m_context;
    protected Intent intent;

    public LoginManager manager;
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK learns of the login result only through this forwarding; without it none of the
        // registered callbacks would fire.
        callbackManager.onActivityResult( requestCode, resultCode, data );
    }
    
    public static void setConfig( String appId, String appName)
    {
    	mApplicationID = appId;
    	mApplicationName = appName;
    }
    // Sleeps forever in one-second steps
    private Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	Log.w("myLog", "App::FacebookActivity");
    	// Runs before the login is started so that callbackManager and the callback exist when the
    	// result returns.
    	setUpCallbacks();
    	
    	AccessToken token = AccessToken.getCurrentAccessToken();
        // A null token means there is no earlier session, so the SDK login screen is shown asking
        // for three read permissions.
        if (token == null) {
        	//设置登录权限
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
        } else {
            //上一次登录成功后并没有退出
        	String profileID = token.getUserId();
        	// Reports the stored token at once, with no new login round trip.
        	SendAccInfo();
        	
        	Log.w( "mylog", "Facebook UserName = " + profileID );
        }
    }
    
    void SendAccInfo()
    {
		Log.w( "mylog", "Login success" );
		
		Profile.fetchProfileForCurrentAccessToken();
		AccessToken token = AccessToken.getCurrentAccessToken();
    	// Assumes a current token exists: this is reached only from onSuccess or after onCreate
    	// found a non-null token.
    	String profileID = token.getUserId();
    	String accessToken = token.getToken();
    	// Success passes the Facebook user id as the account and the raw token string as the auth
    	// token.
    	SendResult( SelResultCode.EM_SA_SUCCESS, profileID, accessToken, true );
    }
    
    protected void setUpCallbacks() {
    	callbackManager = CallbackManager.Factory.create();
    	manager = LoginManager.getInstance();
    	manager.registerCallback( callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess( LoginResult loginResult ) {
                	SendAccInfo();
                }
    
                @Override
                public void onCancel() {
                    Log.w( "mylog", "Login Cancel" );
                    // Clearing the token makes the next onCreate find null and start a fresh login
                    // rather than report a stale session.
                    AccessToken.setCurrentAccessToken( null );
                    currentUserChanged();
                    SendResult( SelResultCode.EM_SA_USERABORT, "", true );
                }
    
                @Override
                public void onError(FacebookException exception) {
                    Log.w( "mylog", "Login Error" );
                    AccessToken.setCurrentAccessToken( null );
                    currentUserChanged();
                    // The failure text is the exception's toString, passed on as the error detail.
                    SendResult( SelResultCode.EM_SA_FAILED, exception.toString(), true );
                }
            });
    }
     
    private void currentUserChanged() {
    }
}
