// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads): a banner, a real View a layout holds, sized by its
// AdSize. No ad server is reachable here: loadAd answers on the main looper, onAdLoaded when an ad unit id was set and
// onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) when it is empty. A person's tap on a loaded banner opens the ad
// (onAdOpened) and the person comes back (onAdClosed).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private final Handler mHandler;
	private String mAdUnitId;
	private AdListener mAdListener;
	private boolean mLoaded;

	public AdView(Context context)
	{
		super(context);
		mHandler = new Handler(context.getMainLooper());
		setClickable(true);
	}

	public void setAdSize(AdSize size)
	{
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(size.mWidth * density));
		setMinimumHeight((int)(size.mHeight * density));
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		mAdListener = listener;
	}

	/**
	 * Works with no ad size set; Google Mobile Ads throws IllegalStateException when the size or
	 * ad unit id is unset.
	 */
	public void loadAd(final AdRequest request)
	{
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mLoaded = request.serve(mAdUnitId, mAdListener);
			}
		});
	}

	public void pause()
	{
		// no refresh runs here to pause
	}

	public void resume()
	{
	}

	// A destroyed banner hears no more answers
	public void destroy()
	{
		mAdListener = null;
	}

	@Override
	public boolean performClick()
	{
		super.performClick();
		if(!mLoaded || mAdListener == null)
			return false;
		Log.w("mylog", "AdView: ad opened and closed by the person");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mAdListener.onAdOpened();
				mAdListener.onAdClosed();
			}
		});
		return true;
	}
}
