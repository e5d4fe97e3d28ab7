/*
 * Base activity that reports outcomes to its launcher: each SendResult overload returns the launch
 * intent's extras plus a "Result" code and either an account and token or an error text, then
 * optionally finishes.
 */
package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BasicActivity extends Activity {
	/**
	 * Outcome codes, written as ints to the "Result" extra.
	 */
	public enum SelResultCode
	{
		EM_SA_SUCCESS( 0 ),
		EM_SA_FAILED( 1 ),
		EM_SA_USERABORT( 2 );
		
		private int val;
		private SelResultCode( int val )
		{
			this.val = val;
		}
		public int value()
		{
			return val;
		}
	}
	protected void SendResult( SelResultCode code, String account, String authtoken, boolean finish )
	{
		Intent i = new Intent();
		Bundle cfgVal = getIntent().getExtras();
		cfgVal.putInt( "Result", code.value() );
        cfgVal.putString( "Account", account );
        cfgVal.putString( "AuthToken", authtoken );
        i.putExtras(cfgVal);
        // This is RESULT_OK even on failure or user abort, so callers must read the real outcome
        // from "Result".
        setResult( Activity.RESULT_OK, i );
        if( finish )
        {
        	finish();
        }
	}
	/**
	 * Error variant; it adds an "Error" string instead of "Account" and "AuthToken".
	 */
	protected void SendResult( SelResultCode code, String strError, boolean finish )
	{
		Intent i = new Intent();
        Bundle cfgVal = getIntent().getExtras();
        cfgVal.putInt( "Result", code.value() );
        cfgVal.putString( "Error", strError );
        i.putExtras(cfgVal);
        setResult( Activity.RESULT_OK, i );
        if( finish )
        {
        	finish();
        }
	}
}
