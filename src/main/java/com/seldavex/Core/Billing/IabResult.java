/*
 * Holds a billing response code and its message; only a code equal to IabEnums.EM_IabEnum_Ok
 * counts as success, and every other code is a failure.
 */
package com.seldavex.Core.Billing;

public class IabResult 
{
	int mResponse;
	String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isSuccess()
	{
		return mResponse == IabEnums.EM_IabEnum_Ok;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString() 
	{
		return "IabResult: " + mResponse + " " + mMessage;
	}
}
