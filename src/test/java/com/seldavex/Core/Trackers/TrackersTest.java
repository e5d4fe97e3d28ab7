/*
 * Checks the tracker wrappers Main builds. It covers AppsFlyer's one start per key and its
 * purchase logging, AdWords conversion and referrer reporting, the AFDeeplink activity's
 * attribution, and the Firebase instance. The wrappers are reached through Main's fields by
 * reflection. Results are read from AppsFlyerLib, AdWordsConversionReporter and the log.
 */
package com.seldavex.Core.Trackers;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.konstruct.host.Launcher;
import com.seldavex.vega.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest
{
	static boolean logged(String tag, String start)
	{
		// Uses a prefix match, so any detail after the expected start of the message does not
		// matter.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if(item.msg.startsWith(start))
				return true;
		return false;
	}

	// AppsFlyer starts once per key (an empty or repeated key starts nothing) and logs purchases only once a key is set
	@Test
	public void appsFlyerTracksOncePerKeyAndLogsPurchasesWithKey()
	{
		Launcher.setUpDevice();
		Main main = Launcher.launch(false).get();
		AppsFlyer af = ReflectionHelpers.getField(main, "m_af");
		AppsFlyerLib lib = AppsFlyerLib.getInstance();

		af.setConfig("");	// also drops a key an earlier test left in the static m_devID
		af.addPurchaseLog("gems_100", "USD", "gems", 199);
		// With no key set, nothing is started and the purchase records no event.
		assertTrue(lib.getStarted().isEmpty());
		assertTrue(lib.getEvents().isEmpty());

		af.setConfig("devKeyA");
		// The second call with the same key starts nothing, so the key appears once.
		af.setConfig("devKeyA");
		assertEquals(Arrays.asList("devKeyA"), lib.getStarted());
		assertTrue(logged("AppsFlyer", "install_type: Install Type: Organic"));

		// With a key set, the purchase becomes one af_purchase event, mapping its id, currency,
		// content type and revenue arguments to the af_ value keys.
		af.addPurchaseLog("gems_100", "USD", "gems", 199);
		assertEquals(1, lib.getEvents().size());
		assertEquals("af_purchase", lib.getEvents().get(0).name);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("af_revenue", 199);
		values.put("af_content_type", "gems");
		values.put("af_content_id", "gems_100");
		values.put("af_currency", "USD");
		assertEquals(values, lib.getEvents().get(0).values);
	}

	// AdWords reports the conversion and each later resume registers the launch link; AFDeeplink hands on its link; Firebase exists
	@Test
	public void adWordsReferrerDeepLinkAndFirebase()
	{
		Launcher.setUpDevice();
		Uri link = Uri.parse("vega://open?gclid=abc123");
		// Main is built from a view intent for the link, so the launch has a link that later
		// resumes can register.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
			new Intent(Intent.ACTION_VIEW, link, RuntimeEnvironment.getApplication(), Main.class)).setup();
		Main main = controller.get();
		AppAdWords adwords = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "m_trackers"), "m_adwords");

		// SetSettings reports the conversion at once, with the given id, label and value as
		// strings.
		adwords.SetSettings("987654321", "launch", "1.00");
		AdWordsConversionReporter.Conversion conversion = AdWordsConversionReporter.getConversions().get(0);
		assertEquals(Arrays.asList("987654321", "launch", "1.00"), Arrays.asList(conversion.id, conversion.label, conversion.value));
		assertTrue(AdWordsConversionReporter.getReferrers().isEmpty());	// the launch's resume came before the settings
		controller.pause().resume();
		controller.pause().resume();
		// Each pause and resume after the settings registers the launch link once, so two cycles
		// give two entries.
		assertEquals(Arrays.asList(link, link), AdWordsConversionReporter.getReferrers());

		Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("vega://promo?campaign=spring&level=3"), main, AFDeeplink.class);
		// AFDeeplink logs that the deep link works and puts each query parameter of its link into
		// the attribution.
		Robolectric.buildActivity(AFDeeplink.class, open).setup();
		assertTrue(logged("AppsFlyer", "DEEP LINK WORKING"));
		assertEquals("spring", AppsFlyerLib.getInstance().getAttribution().get("campaign"));
		assertEquals("3", AppsFlyerLib.getInstance().getAttribution().get("level"));

		assertNotNull(ReflectionHelpers.getField(main, "mFirebaseAnalytics"));
		// Main's field holds the same object that FirebaseAnalytics.getInstance returns for Main.
		assertSame(FirebaseAnalytics.getInstance(main), ReflectionHelpers.getField(main, "mFirebaseAnalytics"));
	}
}
