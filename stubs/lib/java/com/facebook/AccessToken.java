// Stand-in for the Facebook SDK's AccessToken (com.facebook): a token the login gives for one user and the permissions granted.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken
{
	private static AccessToken sCurrent;

	private final String mToken;
	private final String mApplicationId;
	private final String mUserId;
	private final Set<String> mPermissions;

	public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions)
	{
		mToken = accessToken;
		mApplicationId = applicationId;
		mUserId = userId;
		mPermissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
	}

	public static synchronized AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	public static synchronized void setCurrentAccessToken(AccessToken token)
	{
		sCurrent = token;
	}

	// The graph never changes a token's permissions after giving it (a new login gives a new token): nothing to refresh
	public static void refreshCurrentAccessTokenAsync()
	{
	}

	public String getToken()
	{
		return mToken;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public Set<String> getPermissions()
	{
		return mPermissions;
	}

	@Override
	public String toString()
	{
		return "{AccessToken user:" + mUserId + " app:" + mApplicationId + " permissions:" + mPermissions + "}";
	}
}
