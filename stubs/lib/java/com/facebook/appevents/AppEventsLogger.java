// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): keeps the purchases and events it is given
// (events, read by the start and tests) instead of sending them to Facebook.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger
{
	public final List<String> events = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context)
	{
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency)
	{
		events.add("fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}

	public void logEvent(String eventName)
	{
		events.add(eventName);
	}
}
