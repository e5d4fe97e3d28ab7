/*
 * Holds the activity and runs the native Init during construction. Callers such as purchase,
 * level, event and user-identity reports reach methods with empty bodies, so they have no effect.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

// ---------------------------------------------------------------------- //

/**
 * AppFabric
 *
 * Analytics tracker; the logging methods are currently empty.
 */
public class AppFabric {
	
	protected Activity m_act;

	public AppFabric( Activity _act ) {
		m_act = _act;
		// m_act is assigned before Init runs.
		Init();
	}
	
	protected native void Init();
	
	void logPurchase( double _price, String _currency, String _id )
	{
		
	}
	
	void logLevelStart( String _levelTitle )
	{
				
	}

	void logLevelEnd( String _levelTitle )
	{
		
	}
	
	void setUserId( String _userid )
	{
		
	}
	
	void setUserName( String _username ) 
	{
		
	}

	void setUserEmail( String _email )
	{
					
	}
	
	void logEvent( String _event )
	{
		
	}
}

// ---------------------------------------------------------------------- //
