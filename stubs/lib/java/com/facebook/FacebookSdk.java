// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): the application id is a setting, read from the manifest's
// com.facebook.sdk.ApplicationId meta-data when FacebookInitProvider starts the SDK with the application.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class FacebookSdk
{
	public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

	private static Context sContext;
	private static String sApplicationId = "";
	private static boolean sInitialized;
	private static boolean sAutoInitEnabled;
	private static boolean sAdvertiserIDCollectionEnabled;
	private static boolean sAutoLogAppEventsEnabled;

	// The application starts (FacebookInitProvider): read its id; a newly started application has nobody logged in
	public static synchronized void sdkInitialize(Context context)
	{
		sContext = context.getApplicationContext();
		sApplicationId = "";
		try
		{
			Bundle meta = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object id = meta == null ? null : meta.get(APPLICATION_ID_PROPERTY);
			if(id instanceof Integer)
				id = sContext.getString((Integer)id);
			if(id != null)
				sApplicationId = id.toString();
		}
		catch(PackageManager.NameNotFoundException e)
		{
			Log.w("mylog", "FacebookSdk: " + e);
		}
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		sInitialized = true;
	}

	public static Context getApplicationContext()
	{
		return sContext;
	}

	public static String getApplicationId()
	{
		return sApplicationId;
	}

	public static boolean isFullyInitialized()
	{
		return sInitialized;
	}

	public static void setAutoInitEnabled(boolean flag)
	{
		sAutoInitEnabled = flag;
	}

	public static void setAdvertiserIDCollectionEnabled(boolean flag)
	{
		sAdvertiserIDCollectionEnabled = flag;
	}

	public static void setAutoLogAppEventsEnabled(boolean flag)
	{
		sAutoLogAppEventsEnabled = flag;
	}
}
