/*
 * When Instance ID reports a token refresh, starts the GcmServiceRegister service with an explicit
 * intent and no extras.
 */
package com.seldavex.Core.GcmService;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListener extends InstanceIDListenerService  {

    private static final String TAG = "InstanceIDListener";

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, GcmServiceRegister.class);
        startService(intent);
    }
}
