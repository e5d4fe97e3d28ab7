// Stand-in for Google Cloud Messaging's GcmPubSub (com.google.android.gms.gcm): keeps the app's topic subscriptions per token.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {
	private static GcmPubSub s_instance;
	private final Context mApp;
	private final Map<String, Set<String>> mTopics = new HashMap<String, Set<String>>();

	private GcmPubSub(Context app) {
		mApp = app;
	}

	public static synchronized GcmPubSub getInstance(Context context) {
		if (s_instance == null || s_instance.mApp != context.getApplicationContext())
			s_instance = new GcmPubSub(context.getApplicationContext());
		return s_instance;
	}

	/**
	 * Nothing goes over the network here, so extras are ignored and no IOException is thrown,
	 * whereas the real subscribe sends a request that can fail with one.
	 */
	public synchronized void subscribe(String registrationToken, String topic, android.os.Bundle extras) throws IOException {
		if (registrationToken == null || registrationToken.length() == 0)
			throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
		if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}"))
			throw new IllegalArgumentException("Invalid topic name: " + topic);
		if (!mTopics.containsKey(registrationToken))
			mTopics.put(registrationToken, new HashSet<String>());
		mTopics.get(registrationToken).add(topic);
	}

	// Console: the topics the push network holds for that token
	public synchronized Set<String> topics(String registrationToken) {
		return mTopics.containsKey(registrationToken) ? mTopics.get(registrationToken) : new HashSet<String>();
	}
}
