/*
 * Starts push registration from an activity. The constructor calls native Init. setSettings hands
 * the sender ID and topics to GcmServiceRegister's static SetSettings. start checks Google Play
 * services first and only then registers a token callback and starts the GcmServiceRegister
 * service. Tokens reported to that callback go to native SetToken.
 */
package com.seldavex.Core.GcmService;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmService {

    public Activity m_act;

    public native void SetToken(String strToken);
    public native void Init();

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public GcmService(Activity act) {
        m_act = act;
        Log.w("mylog", "GcmService init..");
        Init();
    }

    /**
     * Returns true only when the availability check returns SUCCESS. Every other code returns
     * false, and the log notes whether the error is user-recoverable. No dialog is shown.
     */
    public boolean checkPlayServices() {
        Log.w("mylog", "Check the Google Play Services ");
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(m_act.getApplicationContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            Log.w("mylog", "Check the Google Play Services failed isUserRecoverableError Error Code: " + resultCode);
        } else {
            Log.w("mylog", "Check the Google Play Services failed Error Code: " + resultCode);
        }
        return false;
    }

    public void setSettings(String gcmSenderID, String[] topics) {
        Log.w("mylog", "GcmService setSettings..id: " + gcmSenderID + " topics:" + topics);
        GcmServiceRegister.SetSettings(gcmSenderID, topics);
    }

    public boolean start() {
        if ( checkPlayServices() ) {
            // The callback is registered through a static setter before the service starts, so a
            // token it reports is passed to this instance's native SetToken.
            GcmServiceRegister.SetInfoCB(new GcmServiceRegister.InfoCallback() {
                @Override
                public void OnRecvToken(String strToken) {
                    Log.w("mylog", "GcmService SetToken: " + strToken);
                    GcmService.this.SetToken(strToken);
                }
            });

            Intent intent = new Intent(m_act, GcmServiceRegister.class);
            m_act.startService(intent);
            Log.w("mylog", "GcmService - started");
            return true;
        }

        // Reached only when Play services are unavailable; no callback is registered and no
        // service is started.
        Log.w("mylog", "GcmService - start failed");
        return false;
    }
}
