// Stand-in for the Facebook SDK's Profile (com.facebook): the logged-in user's names, fetched from the graph (GET /me).
package com.facebook;

import org.json.JSONObject;

public final class Profile
{
	private static Profile sCurrent;

	private final String mId;
	private final String mFirstName;
	private final String mMiddleName;
	private final String mLastName;
	private final String mName;

	/**
	 * Takes no link Uri, unlike the SDK's constructor, which takes one after the name.
	 */
	public Profile(String id, String firstName, String middleName, String lastName, String name)
	{
		mId = id;
		mFirstName = firstName;
		mMiddleName = middleName;
		mLastName = lastName;
		mName = name;
	}

	public static synchronized Profile getCurrentProfile()
	{
		return sCurrent;
	}

	/**
	 * Only stores the profile here; the SDK's setter also broadcasts the change so ProfileTracker
	 * instances hear of it.
	 */
	public static synchronized void setCurrentProfile(Profile profile)
	{
		sCurrent = profile;
	}

	public static void fetchProfileForCurrentAccessToken()
	{
		AccessToken token = AccessToken.getCurrentAccessToken();
		if(token == null)
		{
			setCurrentProfile(null);
			return;
		}
		new GraphRequest(token, "me", null, HttpMethod.GET, new GraphRequest.Callback()
		{
			@Override
			public void onCompleted(GraphResponse response)
			{
				JSONObject me = response.getJSONObject();
				if(me != null)
					setCurrentProfile(new Profile(me.optString("id"), me.optString("first_name"), me.optString("middle_name"), me.optString("last_name"), me.optString("name")));
			}
		}).executeAsync();
	}

	public String getId()
	{
		return mId;
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public String getMiddleName()
	{
		return mMiddleName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public String getName()
	{
		return mName;
	}
}
