// Stand-in for Google AdWords conversion tracking (com.google.ads.conversiontracking): conversions and click referrers are
// kept for the application (no AdWords server here); a non-repeatable conversion is kept once. getConversions/getReferrers are the console.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps conversions and click referrers in static lists for one application; a call with a
 * different application context clears both lists.
 */
public class AdWordsConversionReporter
{
	public static class Conversion
	{
		public final String id, label, value;
		public final boolean repeatable;

		Conversion(String id, String label, String value, boolean repeatable)
		{
			this.id = id;
			this.label = label;
			this.value = value;
			this.repeatable = repeatable;
		}
	}

	private static Context s_app;
	private static final List<Conversion> s_conversions = new ArrayList<Conversion>();
	private static final List<Uri> s_referrers = new ArrayList<Uri>();

	private static void use(Context context)
	{
		Context app = context.getApplicationContext();
		if(app == s_app)
			return;
		s_app = app;
		s_conversions.clear();
		s_referrers.clear();
	}

	public static synchronized void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable)
	{
		use(context);
		if(!isRepeatable)
			for(Conversion c : s_conversions)
				if(c.id.equals(conversionId) && c.label.equals(label))
					return;
		s_conversions.add(new Conversion(conversionId, label, value, isRepeatable));
	}

	public static synchronized boolean registerReferrer(Context context, Uri uri)
	{
		use(context);
		if(uri == null)
			return false;
		s_referrers.add(uri);
		return true;
	}

	// Console
	public static synchronized List<Conversion> getConversions()
	{
		return s_conversions;
	}

	public static synchronized List<Uri> getReferrers()
	{
		return s_referrers;
	}
}
