/*
 * Obtains a GCM registration token on the IntentService worker thread, reports it through a static
 * callback, subscribes it to topics and records whether that worked. SetSettings and SetInfoCB
 * store static state, so they must be called before the service starts. A local
 * REGISTRATION_COMPLETE broadcast is sent at the end whether or not registration succeeded.
 */
package com.seldavex.Core.GcmService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class GcmServiceRegister extends IntentService {

    public static interface InfoCallback {
        public void OnRecvToken(String strToken);
    }

    private static final String TAG = "GcmServiceRegister";
    private static String gcmSenderID;
    private static InfoCallback m_infoCB;
    /**
     * Default topic list, replaced by SetSettings only when it receives a non-null array.
     */
    private static String[] TOPICS = {"global"};

    public GcmServiceRegister() {
        super(TAG);
    }

    public static void SetSettings(String strSenderID, String[] topics) {
        gcmSenderID = strSenderID;
        if (topics != null) {
            TOPICS = topics;
        }
        Log.w(TAG, "GCM SendID: " + gcmSenderID);
    }

    public static void SetInfoCB(InfoCallback infoCB){
        m_infoCB = infoCB;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;
        Log.i(TAG, "onHandleIntent...SendID:" + gcmSenderID);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // Blocking network call; any exception here or later skips the remaining steps and
            // lands in the catch.
            token = instanceID.getToken(gcmSenderID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if(m_infoCB != null){
                // The callback runs on the IntentService worker thread, not the main thread.
                m_infoCB.OnRecvToken( token );
            }

            Log.i(TAG, "GCM Registration Token: " + token);
            sendRegistrationToServer(token);

            subscribeTopics(token);

            // Set to true only after the token, callback and every topic subscription have all
            // succeeded; the catch stores false.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void sendRegistrationToServer(String token) {

    }
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Topic "global" becomes "/topics/global"; if one subscription fails, the topics
            // before it remain subscribed.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
