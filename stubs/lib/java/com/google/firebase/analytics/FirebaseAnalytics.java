// Stand-in for Firebase Analytics (com.google.firebase.analytics): one instance per application; nothing is sent (no Google servers here).
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics
{
	private static FirebaseAnalytics s_instance;

	private final Context m_app;

	private FirebaseAnalytics(Context app)
	{
		m_app = app;
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		Context app = context.getApplicationContext();
		if(s_instance == null || s_instance.m_app != app)
			s_instance = new FirebaseAnalytics(app);
		return s_instance;
	}
}
