// Stand-in for Google's InstanceID (com.google.android.gms.iid): an id of its own for the app, and a registration token
// per sender and scope, kept until the app is new; a missing sender id fails as the real one does.
package com.google.android.gms.iid;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InstanceID {
	private static InstanceID s_instance;
	private final Context mApp;
	private final String mId = UUID.randomUUID().toString().substring(0, 11);
	private final Map<String, String> mTokens = new HashMap<String, String>();

	private InstanceID(Context app) {
		mApp = app;
	}

	public static synchronized InstanceID getInstance(Context context) {
		if (s_instance == null || s_instance.mApp != context.getApplicationContext())
			s_instance = new InstanceID(context.getApplicationContext());
		return s_instance;
	}

	public synchronized String getToken(String authorizedEntity, String scope, android.os.Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.length() == 0)
			throw new IOException("MISSING_SENDER");
		String key = authorizedEntity + "/" + scope;
		if (!mTokens.containsKey(key))
			mTokens.put(key, mId + ":" + mApp.getPackageName() + ":" + UUID.randomUUID());
		return mTokens.get(key);
	}
}
