package com.seldavex.Core.Trackers;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;

// ---------------------------------------------------------------------- //

/**
 * AFDeeplink
 *
 * Deeplink activity for the AppsFlyer SDK
 */
public class AFDeeplink extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we're sending deeplink data to the SDK
        AppsFlyerLib.getInstance().sendDeepLinkData(this);

        Log.w( "AppsFlyer_4.6.2", "Deeplink...");
    }
}

// ---------------------------------------------------------------------- //
