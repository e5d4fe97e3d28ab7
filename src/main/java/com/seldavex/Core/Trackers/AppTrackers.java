/*
 * Creates one AppFabric and one AppAdWords for the activity and forwards resume events only to
 * AdWords.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;

public class AppTrackers				
{
	protected	Activity			m_act;	
	
	protected	AppFabric			m_fabric;
	protected	AppAdWords			m_adwords;
	
	public AppTrackers( Activity _act) {
		
		m_act = _act;
				
		m_fabric = new AppFabric( _act );
		m_adwords = new AppAdWords( _act );
	}
	
	public void onResume()
	{
		m_adwords.onResume();
	}
}
