// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook): the error a Graph API call answers.
package com.facebook;

/**
 * Holds the code, subcode, type and message of one failed Graph API call.
 */
public final class FacebookRequestError
{
	private final int mErrorCode;
	private final int mSubErrorCode;
	private final String mErrorType;
	private final String mErrorMessage;

	public FacebookRequestError(int errorCode, int subErrorCode, String errorType, String errorMessage)
	{
		mErrorCode = errorCode;
		mSubErrorCode = subErrorCode;
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public int getSubErrorCode()
	{
		return mSubErrorCode;
	}

	public String getErrorType()
	{
		return mErrorType;
	}

	public String getErrorMessage()
	{
		return mErrorMessage;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError errorCode: " + mErrorCode + ", subErrorCode: " + mSubErrorCode + ", errorType: " + mErrorType + ", errorMessage: " + mErrorMessage + "}";
	}
}
