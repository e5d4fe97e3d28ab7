// Stand-in for the AppsFlyer SDK 4.x (com.appsflyer): tracking starts with a dev key and reports the install as organic
// (no attribution server here) with the install time the device's package manager gives; events and deep links are kept.
// State belongs to one application and is dropped when another one is seen. getStarted/getEvents/getAttribution are the console.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerLib
{
	public static class Event
	{
		public final String name;
		public final Map<String, Object> values;

		Event(String name, Map<String, Object> values)
		{
			this.name = name;
			this.values = values;
		}
	}

	private static final AppsFlyerLib s_instance = new AppsFlyerLib();

	private Context m_app;
	private AppsFlyerConversionListener m_listener;
	private final List<String> m_started = new ArrayList<String>();
	private final List<Event> m_events = new ArrayList<Event>();
	private Map<String, String> m_attribution;

	public static AppsFlyerLib getInstance()
	{
		return s_instance;
	}

	private void use(Context context)
	{
		Context app = context.getApplicationContext();
		if(app == m_app)
			return;
		m_app = app;
		m_listener = null;
		m_started.clear();
		m_events.clear();
		m_attribution = null;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener)
	{
		use(context);
		m_listener = listener;
	}

	public void startTracking(Application application, String devKey)
	{
		use(application);
		m_started.add(devKey);
		Log.w("mylog", "AppsFlyerLib startTracking " + devKey);
		if(m_listener == null)
			return;

		PackageInfo info;
		try
		{
			info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
		}
		catch(Exception e)
		{
			m_listener.onInstallConversionFailure(e.toString());
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		Map<String, String> data = new HashMap<String, String>();
		data.put("af_status", "Organic");
		data.put("af_message", "organic install");
		data.put("is_first_launch", String.valueOf(m_started.size() == 1));
		data.put("install_time", format.format(new Date(info.firstInstallTime)));
		m_listener.onInstallConversionDataLoaded(data);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		use(context);
		m_events.add(new Event(eventName, new HashMap<String, Object>(eventValues)));
	}

	public void sendDeepLinkData(Activity activity)
	{
		use(activity);
		Uri link = activity.getIntent() != null ? activity.getIntent().getData() : null;
		if(link == null)
			return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("link", link.toString());
		if(link.isHierarchical())
			for(String name : link.getQueryParameterNames())
				params.put(name, link.getQueryParameter(name));
		m_attribution = params;
		if(m_listener != null)
			m_listener.onAppOpenAttribution(params);
	}

	// Console: the dev keys tracking was started with, the events kept and the latest deep link's parameters
	public List<String> getStarted()
	{
		return m_started;
	}

	public List<Event> getEvents()
	{
		return m_events;
	}

	public Map<String, String> getAttribution()
	{
		return m_attribution;
	}
}
