/*
 * Binds native ad callbacks to one cInstance: Init stores the value and each public Notify method
 * forwards its event with it to the matching native method.
 */
package com.seldavex.Core.Admob;

public class AdIsListener
{
	protected native void NotifyOpened(long cInstance);
	protected native void NotifyClosed(long cInstance);
	protected native void NotifyFailedLoad(int error, String message, long cInstance);
	protected native void NotifyLoaded(long cInstance);
	protected native void NotifyVideoFinish(long cInstance, boolean isSkip);

	/**
	 * Stays 0 until Init is called, so Init must run before any notification.
	 */
	protected long mcInstance;

	public void Init(long cInstance)
	{
		mcInstance = cInstance;
	}

	public void NotifyOpened()
	{
		NotifyOpened(mcInstance);
	}
	public void NotifyClosed()
	{
		NotifyClosed(mcInstance);
	}
	public void NotifyFailedLoad(int error, String message)
	{
		NotifyFailedLoad(error, message, mcInstance);
	}
	public void NotifyLoaded()
	{
		NotifyLoaded(mcInstance);
	}
	public void NotifyVideoFinish(boolean isSkip)
	{
		NotifyVideoFinish(mcInstance, isSkip);
	}
}
