// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm): the token scope of GCM.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
	public static final String INSTANCE_ID_SCOPE = "GCM";
}
