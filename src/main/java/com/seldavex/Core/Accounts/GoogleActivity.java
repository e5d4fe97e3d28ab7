/*
 * Signs in with a Google account on the device and returns an OAuth2 token for the userinfo.email
 * scope through SendResult. onCreate first checks Google Play services. If the problem is
 * recoverable it shows the system error dialog, whose result returns to onActivityResult and
 * retries the login; if it is not recoverable it reports a failure. GoogleLogin uses the only
 * account directly when exactly one exists; otherwise it opens the account picker with request
 * code 10, and the chosen account also comes back through onActivityResult. ObtainInfo then asks
 * AccountManager for the token asynchronously, and GetAuthTokenCallback maps the outcome to
 * success, user abort or failure.
 */
package com.seldavex.Core.Accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleActivity extends BasicActivity {
	/**
	 * Set by GetAccounts. ObtainInfo uses it, so GetAccounts must have run first; both paths into
	 * ObtainInfo go through it.
	 */
	public AccountManager am; 
	/**
	 * Request code for the Play services error dialog. It must differ from 10, the picker's code,
	 * so onActivityResult can tell the two apart.
	 */
	public int RESULTCODE_GOOGLE_PLAY_SERVICES = 11;
	
	public void GoogleLogin()
	{
		Log.w( "mylog", "SelectAccActivity  = " + this );
        Account[] curAcc = GetAccounts();
        // Zero accounts or two and more both go to the picker, for example an empty list after
        // GetAccounts caught an exception.
        if( curAcc.length == 1 )
        {
        	ObtainInfo( curAcc[ 0 ] );
        }
        else
        {
            SelectAccounts();
        }
	}
	
	private boolean CheckGPlayServices() 
	{
		Log.w( "mylog", "Check the Google Play Services " );
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( getApplicationContext() );
    	if( errorCode != ConnectionResult.SUCCESS ) 
    	{
    		if ( GooglePlayServicesUtil.isUserRecoverableError( errorCode ) )
    		{
    			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, RESULTCODE_GOOGLE_PLAY_SERVICES);
    			dialog.setCanceledOnTouchOutside( false );
    			dialog.show();
    			Log.w( "mylog", "Check the Google Play Services failed isUserRecoverableError Error Code: " + errorCode );
    		} 
    		else
    		{
    			Log.w( "mylog", "Check the Google Play Services failed Error Code: " + errorCode );
    			SendResult( SelResultCode.EM_SA_FAILED, "Start the Google Play failed", true );
    		}
    		// Both failure branches return false, so onCreate does not start the login. The
    		// recoverable case continues in onActivityResult once the dialog closes.
    		return false;
    	} 
    	else
    	{
    		return true;
    	}
	}
	
	@Override
    protected void onActivityResult( int requestCode,int resultCode, Intent data ) 
    {
        // Matches the request code passed to startActivityForResult in SelectAccounts.
        if ( requestCode == 10 )
        {
            if( resultCode == Activity.RESULT_OK ) 
            {
                String accountName = data.getStringExtra( AccountManager.KEY_ACCOUNT_NAME );
                String accountType = data.getStringExtra( AccountManager.KEY_ACCOUNT_TYPE );
                // Rebuilds the Account from the picker's name and type extras so that
                // AccountManager can request a token for it.
                Account account = new Account(accountName, accountType);
                ObtainInfo( account );
                Log.w( "GoogleActivity", "onActivityResult!!" + accountName + " Type = " + accountType );
            }
            else if( resultCode == Activity.RESULT_CANCELED ) 
            {
                // 用户未选择账户
                SendResult( SelResultCode.EM_SA_USERABORT, "", true );
                Log.w( "GoogleActivity", "onActivityResult!! User abort" );
            }
        }
        
        // Start Google Play Services
        if ( requestCode == RESULTCODE_GOOGLE_PLAY_SERVICES )
        {
        	// Any result other than RESULT_OK from the Play services dialog counts as a failure.
        	if( resultCode != Activity.RESULT_OK ) 
            {
                // 用户未选择Google服务
                SendResult( SelResultCode.EM_SA_FAILED, "Start the Google Play failed", true );
            }
            else
            {
            	// Runs the login directly once services are resolved; the services check is not
            	// repeated.
            	GoogleLogin();
            }
        }
    }
	
	@Override
    public void onCreate( Bundle savedInstanceState )
    {
    	super.onCreate( savedInstanceState );
    	if ( CheckGPlayServices() )
    	{
    		GoogleLogin();
    	}
    }
	
	public void SelectAccounts() 
	{ 
		Account[] accts = GetAccounts();
		 
		for (Account ac : accts )
		{
		String acname = ac.name;
		String actype = ac.type;
		// Take your time to look at all available accounts
		Log.i("--Get Account Example--", acname);
		Log.i("--Get Account Example--", actype);
		}
		 
		try 
		{
			Log.w( "GoogleActivity", "Ready select account " );
		    // The picker offers only "com.google" accounts. The false argument means it does not
		    // always prompt, so it may return a single eligible account without asking.
		    Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
		    startActivityForResult(googlePicker, 10 );
		}catch (Exception e)
		{
			Log.w( "GoogleActivity", "Select account crash!! " + e.toString() );
		}
	}
	
	public Account[] GetAccounts()
	{
		am = AccountManager.get( getApplicationContext() );
		Account[] accts = null;
		try
		{
			accts = am.getAccounts();
		}
		catch( Exception e )
		{
			// When listing fails, an empty array is used so that callers fall through to the
			// picker.
			accts = new Account[ 0 ];
		}
		if( accts != null )
		{
			for ( Account ac : accts )
			{
				String acname = ac.name; 
				String actype = ac.type;
				// Take your time to look at all available accounts
				Log.i( "--Get Account Example--", acname );
				Log.i( "--Get Account Example--", actype );
			}
		}
		return accts;
	}
	
    protected void ObtainInfo( Account account )
    {
    	try
    	{
    		// Passing this activity lets the system show its own consent screen if needed. With a
    		// null handler, the callback runs on the main thread once the request finishes.
    		am.getAuthToken( account, "oauth2:https://www.googleapis.com/auth/userinfo.email", 
					null, this, new GetAuthTokenCallback(), null );
    	}catch( Exception e )
    	{
    		// Only exceptions thrown while starting the request land here; later failures arrive
    		// in the callback.
    		SendResult( SelResultCode.EM_SA_FAILED, e.toString(), true );
    	}
    }
    
    private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> 
    {  
        public void run( AccountManagerFuture<Bundle> result )
        {
         	try
         	{
         		// getResult rethrows the request's outcome as the exceptions caught below.
         		Bundle bundle = result.getResult();
         		String fullName = bundle.getString( AccountManager.KEY_ACCOUNT_NAME );
                String token = bundle.getString( AccountManager.KEY_AUTHTOKEN );
                
                // Success reports the account name as the account and the auth token string as the
                // token.
                SendResult(SelResultCode.EM_SA_SUCCESS, fullName, token, true );
            }
            catch( OperationCanceledException e ) 
            {  
            	// Cancellation, including the user declining the consent screen, is reported as a
            	// user abort rather than as a failure.
            	SendResult( SelResultCode.EM_SA_USERABORT, "", true );
            }
            catch( AuthenticatorException e ) 
            {
            	SendResult( SelResultCode.EM_SA_FAILED, e.toString(), true );
            }
            catch( Exception e )
            {
            	// Covers the remaining failures, such as IOException from the request, with the
            	// exception text as detail.
            	SendResult( SelResultCode.EM_SA_FAILED, e.toString(), true );
            } 
        } 
    }
}
