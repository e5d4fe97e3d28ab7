/*
 * Wraps the AppsFlyer SDK for attribution and purchase tracking. The constructor calls native Init
 * and registers a conversion listener whose callbacks only log install, attribution and failure
 * data. Both setConfig variants share the static m_devID and start tracking once per new non-empty
 * key. That key gates addPurchaseLog, which sends an af_purchase event only after one has been
 * set.
 */
package com.seldavex.Core.Trackers;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer
{
	protected	Activity	m_act;
	/**
	 * Static, so a key set by either setConfig variant is seen by every instance; it is null until
	 * the first setConfig.
	 */
	protected static String m_devID;

    public AppsFlyer( Activity _act ) {
		m_act = _act;
		Init();
		AppsFlyerLib.getInstance().registerConversionListener(m_act, new AppsFlyerConversionListener() {
		    @Override
		    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

						for (String attrName : conversionData.keySet()){
    						Log.d("AppsFlyer", "attribute: " + attrName + " = " + conversionData.get(attrName));	
						}
						// Keys missing from the map show up as the text null in these log strings.
						String status = "Install Type: " + conversionData.get("af_status");
						String media_source = "Media Source: " + conversionData.get("media_source");
						String install_time = "Install Time(GMT): " + conversionData.get("install_time");
					    String click_time = "Click Time(GMT): " + conversionData.get("click_time");
						Log.d("AppsFlyer","install_type: " + status + " media_source: " + media_source + " install_time: " + install_time + " click_time: " + click_time);
		    }

		    @Override
		    public void onInstallConversionFailure(String errorMessage) {
		        Log.d("AppsFlyer", "error getting conversion data: " + errorMessage);
		    }

		    @Override
		    public void onAppOpenAttribution(Map<String, String> conversionData) {
						Log.d("AppsFlyer", "DEEP LINK WORKING");
		    }

		    @Override
		    public void onAttributionFailure(String errorMessage) {
		        Log.d("AppsFlyer", "error onAttributionFailure : " + errorMessage);
		    }
		});
	}
    
    public static void setConfig( Activity _act, String _appKey )
    {
		Log.w( "mylog", "AppsFlyer::SetConfig DevID =" + _appKey + " m_DevID = " + m_devID );

		// Repeating the current key returns early, so two calls with the same key start tracking
		// once; a null key passes this check and then throws at length().
		if(m_devID != null && m_devID.equals(_appKey)) {
			return;
		}
		
		// Stored before the length check, so an empty key replaces any earlier one and makes
		// addPurchaseLog skip events.
		m_devID = _appKey;
		
		if( _appKey.length() > 0 )
		{
			AppsFlyerLib.getInstance().startTracking(_act.getApplication(), _appKey);
		}
    }
    
    /**
     * Same steps as the static variant, using the activity given to the constructor.
     */
    public void setConfig( String _appKey )
    {
		Log.w( "mylog", "AppsFlyer::SetConfig DevID =" + _appKey + " m_DevID = " + m_devID );

		if(m_devID != null && m_devID.equals(_appKey)) {
			return;
		}
		
		m_devID = _appKey;
		
		if( _appKey.length() > 0 )
		{
			AppsFlyerLib.getInstance().startTracking(m_act.getApplication(), _appKey);
		}
    }
    
    protected native void Init();
	
    public void addPurchaseLog( String _content_id, 
            String _currency, 
            String _content_type, 
            int _revenue )
    {
    	// Nothing is sent until a setConfig call has stored a non-empty key.
    	if( m_devID == null || m_devID.length() == 0 )
    		return;
		
    	Log.w( "mylog", "AppsFlyer::addPurchaseLog content_id =" + _content_id
    			+ " strCurrency = " + _currency 
    			+ " content_type = "+ _content_type
    			+ " iRevenue = " + _revenue );
    	
    	Map<String, Object> eventPurchaseValue = new HashMap<String, Object>();
    	eventPurchaseValue.put("af_revenue", _revenue);
    	eventPurchaseValue.put("af_content_type", _content_type);
    	eventPurchaseValue.put("af_content_id", _content_id);
    	eventPurchaseValue.put("af_currency",_currency);
    	
    	AppsFlyerLib.getInstance().trackEvent( m_act.getApplicationContext(), "af_purchase", eventPurchaseValue);
    }
}
