/*
 * Handles Google Cloud Messaging pushes: the "extra" string goes to native code, and the "aps"
 * string, a JSON object keyed by country code, becomes a system notification. onMessageReceived
 * picks the title and message from the entry for the device's country, falling back to the "Other"
 * entry, and passes them to sendNotification, which posts them under one fixed id.
 */
package com.seldavex.Core.GcmService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmServiceListener extends GcmListenerService {

    private static final String TAG = "GcmServiceListener";

    /**
     * If this native method is not bound in the process, the call throws UnsatisfiedLinkError;
     * that error is caught so the aps handling still runs.
     */
    public native void OnRecvMsg(String strMsg);

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String extra = data.getString("extra");
        String aps = data.getString("aps");
        // Country code such as "US", used as the key into the aps object.
        String jsLocale = getResources().getConfiguration().locale.getCountry();
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Extra: " + extra + " APS: "+ aps + "data: " + data + " locale: " + jsLocale );

        try {
            if (extra != null) {
                try {
                    OnRecvMsg( extra );
                } catch (UnsatisfiedLinkError e) {
                    Log.d(TAG, "OnRecvMsg UnsatisfiedLinkError Error: " + e);
                }
                Log.d(TAG, "Recv Extra String: " + extra);
            }

            // Without aps no notification is shown, although extra has already been delivered.
            if (aps == null) {
                return;
            }
            JSONObject jsAps = new JSONObject(aps);
            Log.d(TAG, "jsAps: " + jsAps);

            String strTitle = "";
            String strLocMsg = "";

            // "Other" is the fallback text, overridden by the entry for the device's country
            JSONObject jsLocMsg = null;
            try {
                jsLocMsg = jsAps.getJSONObject("Other");
                strTitle = jsLocMsg.getString("title");
                strLocMsg = jsLocMsg.getString("message");
            }catch (JSONException e) {
                Log.d(TAG, "Parse Json Error: " + e);
            }

            // If the country entry has a title but no message, the title is replaced while the
            // message keeps the "Other" text, because getString throws after the first assignment.
            try {
                jsLocMsg = jsAps.getJSONObject(jsLocale);

                strTitle = jsLocMsg.getString("title");
                strLocMsg = jsLocMsg.getString("message");
            }catch (JSONException e) {
                Log.d(TAG, "Parse Json Error: " + e);
            }

            // If neither entry supplied a message, nothing is posted.
            if(strLocMsg.length() != 0){
                Log.d(TAG, "SendNotification Title: " + strTitle + " Message: " + strLocMsg);
                sendNotification(strTitle, strLocMsg );
            }
        } catch (JSONException e) {
            // Reached only when aps itself is not valid JSON, since the inner lookups catch their
            // own errors.
            e.printStackTrace();
        }
    }

    @Override
    public void onDeletedMessages() {
    }

    private void sendNotification( String strTitle, String strMessage) {
        Context context = getBaseContext();

        String strMainClsName = context.getPackageName() + ".Main";
        int icon = context.getResources().
                getIdentifier("ic_launcher", "drawable", context.getPackageName());
        if (icon == 0) {
            icon = context.getResources().
                    getIdentifier("ic_notification", "drawable", context.getPackageName());
        }

        Log.w("mylog", "GcmServiceListener sendNotification title = " + strTitle + " message = " + strMessage + " icon = " + icon);
        try{
            Intent intent = new Intent( this, Class.forName( strMainClsName));
            intent.putExtra( "StFromNotification", true );

            // CLEAR_TOP brings an existing Main activity forward and finishes any activities above
            // it instead of stacking a new copy.
            intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

            PendingIntent contentIntent =
                    PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( this )
                    .setSmallIcon( icon )
                    .setContentText( strMessage )
                    .setAutoCancel( true )
                    .setSound( defaultSoundUri )
                    .setContentIntent( contentIntent );

            // The title is optional; an empty one leaves the notification with message text only.
            if( strTitle.length() > 0 ){
                notificationBuilder.setContentTitle( strTitle );
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
            // The fixed id 0 means each new push replaces the one still showing.
            notificationManager.notify( 0 , notificationBuilder.build());
        }catch( Exception e ){
            Log.w("mylog", "GcmServiceListener Exception = " + e );
        }
    }
}
