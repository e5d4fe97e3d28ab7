// Stand-in for the Facebook SDK's GraphResponse (com.facebook): a Graph API answer, a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse
{
	private final JSONObject mJson;
	private final FacebookRequestError mError;

	public GraphResponse(JSONObject json, FacebookRequestError error)
	{
		mJson = json;
		mError = error;
	}

	public JSONObject getJSONObject()
	{
		return mJson;
	}

	public FacebookRequestError getError()
	{
		return mError;
	}

	@Override
	public String toString()
	{
		return "{Response: graphObject: " + mJson + ", error: " + mError + "}";
	}
}
