package com.seldavex.Core.Admob;

import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test launches its own game and clears the engine log in setUp, so the asserts see only
 * calls made by the test itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private Admob mAd;

	@Before
	public void setUp()
	{
		Launcher.setUpDevice();
		mAd = Launcher.launch(false).get().mAd;
		// The log is cleared after the launch, so calls made while the game starts are never
		// counted.
		Engine.clear();
	}

	// the auto-manage timers would go on loading into later tests
	@After
	public void tearDown()
	{
		mAd.stopLoad();
	}

	private static void idle()
	{
		// Loads and listener callbacks are posted to the main looper and run only here, so each
		// step that waits on an ad is followed by idle().
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the engine saw these calls in this order (other calls, e.g. a timer's load, may come between)
	private static void assertOrder(String... names)
	{
		// at moves on only when a name matches, so a log of Opened, Loaded, Closed checked for
		// (Opened, Closed) reaches 2, while (Closed, Opened) stops at 1 and fails with the whole
		// log shown.
		int at = 0;
		for(String name : Engine.names())
			if(at < names.length && name.equals(names[at]))
				at++;
		assertEquals(Engine.names().toString(), names.length, at);
	}

	// a banner anchored bottom and horizontal centre stands in the layout, moved by x 10, y 20 from its anchor
	private static void assertStands(AdView view, RelativeLayout layout)
	{
		assertSame(layout, view.getParent());
		// getRules() is indexed by rule verb: TRUE marks a rule that is set, 0 one that is not.
		int[] rules = ((RelativeLayout.LayoutParams)view.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// Mode 8 | 16 must set bottom and centre only, so a top rule here means the modes were
		// mixed up.
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(10f, view.getTranslationX(), 0f);
		assertEquals(20f, view.getTranslationY(), 0f);
	}

	// an Admob banner loads, show() puts it in the layout as set, hide() takes it out
	@Test
	public void admobBannerShowsAndHides()
	{
		// 8 | 16 is bottom plus horizontal centre, as anchorModesGiveTheirRules shows; 10f and 20f
		// come back as the translation checked in assertStands.
		mAd.setSettings(8 | 16, 10f, 20f, "ca-app-pub-1/banner", 0, true);
		idle();
		assertTrue(mAd.isLoaded());
		assertOrder("Admob.NotifyLoaded");
		mAd.show();
		idle();
		assertStands(mAd.mAdView, mAd.mLayout);
		assertTrue(mAd.isVisible());
		mAd.hide();
		idle();
		assertNull(mAd.mAdView.getParent());
		assertFalse(mAd.isVisible());
	}

	// the same through AdBanner, with its own natives
	@Test
	public void adBannerShowsAndHides()
	{
		AdBanner banner = mAd.mExAd;
		banner.setSettings(8 | 16, 10f, 20f, "ca-app-pub-1/banner", true);
		idle();
		assertTrue(banner.isLoaded());
		assertOrder("AdBanner.NotifyLoaded");
		banner.show();
		idle();
		assertStands(banner.mAdView, mAd.mLayout);
		assertTrue(banner.isVisible());
		banner.hide();
		idle();
		assertNull(banner.mAdView.getParent());
		assertFalse(banner.isVisible());
	}

	// interstitials keep their instance ids apart; deleteAd forgets one; Unity Ads callbacks carry their id
	@Test
	public void interstitialsKeepTheirIds()
	{
		AdInterstitialAw is = mAd.mExIs;
		// The last argument is the instance id; show, isLoaded and deleteAd take it, and every
		// AdIs call reports it.
		is.createAd("ca-app-pub-1/a", true, 0, 7L);
		is.createAd("ca-app-pub-1/b", false, 0, 9L);
		idle();
		assertTrue(is.isLoaded(7L) && is.isLoaded(9L));
		List<Object> loaded = new ArrayList<Object>();
		// The two loads may come in either order, so only the set of reported ids is checked.
		for(Engine.Call c : Engine.calls)
			if(c.name.equals("AdIs.NotifyLoaded"))
				loaded.add(c.args[0]);
		assertTrue(loaded.toString(), loaded.containsAll(Arrays.asList(7L, 9L)));
		Engine.clear();
		is.show(7L);
		idle();
		assertOrder("AdIs.NotifyOpened", "AdIs.NotifyClosed");
		// After the clear only the show of 7 is logged, so every call must carry 7 even though 9
		// is loaded too.
		for(Engine.Call c : Engine.calls)
			assertEquals(c.toString(), 7L, c.args[0]);
		is.deleteAd(9L);
		assertFalse(is.isLoaded(9L));

		// Kind 1 is read back from mAds as AdIsUnityAds; its callbacks are called directly, so no
		// idle() is needed before the asserts.
		is.createAd("unity-1", true, 1, 11L);
		AdIsUnityAds unity = (AdIsUnityAds)is.mAds.get(11L);
		unity.onFetchCompleted();
		assertTrue(is.isLoaded(11L));
		assertArrayEquals(new Object[] { 11L }, Engine.last("AdIs.NotifyLoaded"));
		unity.onVideoCompleted("coins", true);
		unity.onHide();
		unity.onFetchFailed();
		assertArrayEquals(new Object[] { 11L, true }, Engine.last("AdIs.NotifyVideoFinish"));
		assertArrayEquals(new Object[] { 11L }, Engine.last("AdIs.NotifyClosed"));
		// onFetchFailed reports code 0 and an empty message, with the id as the third argument.
		assertArrayEquals(new Object[] { 0, "", 11L }, Engine.last("AdIs.NotifyFailedLoad"));
	}

	// each anchor mode gives its one rule, in Admob and in AdwareBase alike
	@Test
	public void anchorModesGiveTheirRules()
	{
		// Each mode is a single bit paired with the one rule it must set; every other rule must
		// stay 0.
		int[][] modeRule = { { 1, RelativeLayout.ALIGN_PARENT_TOP }, { 2, RelativeLayout.ALIGN_PARENT_LEFT },
			{ 4, RelativeLayout.ALIGN_PARENT_RIGHT }, { 8, RelativeLayout.ALIGN_PARENT_BOTTOM },
			{ 16, RelativeLayout.CENTER_HORIZONTAL }, { 32, RelativeLayout.CENTER_VERTICAL } };
		for(int[] m : modeRule)
		{
			// -2 is WRAP_CONTENT; fresh params each round keep one mode's rules out of the next.
			RelativeLayout.LayoutParams a = new RelativeLayout.LayoutParams(-2, -2), b = new RelativeLayout.LayoutParams(-2, -2);
			mAd.transToParams(m[0], a);
			mAd.mExAd.transToParams(m[0], b);
			for(int rule = 0; rule < a.getRules().length; rule++)
			{
				int want = rule == m[1] ? RelativeLayout.TRUE : 0;
				assertEquals("mode " + m[0] + " rule " + rule, want, a.getRules()[rule]);
				assertEquals("mode " + m[0] + " rule " + rule, want, b.getRules()[rule]);
			}
		}
	}

	// an empty ad unit id is an invalid request: each kind reaches its NotifyFailedLoad
	@Test
	public void emptyUnitIdFailsToLoad() throws InterruptedException
	{
		mAd.setSettings(0, 0f, 0f, "", 1, false);
		mAd.mExAd.setSettings(0, 0f, 0f, "", false);
		mAd.mExIs.createAd("", false, 0, 5L);
		idle();
		int code = AdRequest.ERROR_CODE_INVALID_REQUEST;
		assertArrayEquals(new Object[] { code, "" }, Engine.last("Admob.NotifyFailedLoad"));
		assertArrayEquals(new Object[] { code, "" }, Engine.last("AdBanner.NotifyFailedLoad"));
		assertArrayEquals(new Object[] { code, "", 5L }, Engine.last("AdIs.NotifyFailedLoad"));
		assertFalse(mAd.isLoaded() || mAd.mExAd.isLoaded() || mAd.mExIs.isLoaded(5L));

		// a deleted auto-managed interstitial loads no more
		mAd.mExIs.createAd("", true, 0, 6L);
		// Thread.sleep lets 1.5 s of real time pass for the auto-manage timer; a timer that
		// outlived deleteAd would log another NotifyFailedLoad at the next idle().
		idle();
		mAd.mExIs.deleteAd(6L);
		Engine.clear();
		Thread.sleep(1500);
		idle();
		assertNull(Engine.last("AdIs.NotifyFailedLoad"));
	}

	// a shown banner whose refresh fails comes back with its next ad (AdBanner and Admob)
	@Test
	public void shownBannerComesBackAfterAFailedRefresh()
	{
		AdBanner banner = mAd.mExAd;
		banner.setSettings(8 | 16, 10f, 20f, "ca-app-pub-1/banner", false);
		idle();
		banner.show();
		idle();
		// The listener is called directly to make a refresh of an ad already on screen fail; the
		// view must leave the layout.
		banner.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		idle();
		assertNull(banner.mAdView.getParent());
		// No new show() is made: the next good load alone must put the banner back where it stood.
		banner.load();
		idle();
		assertStands(banner.mAdView, mAd.mLayout);
		assertTrue(banner.isVisible());

		mAd.setSettings(8 | 16, 10f, 20f, "ca-app-pub-1/banner", 0, false);
		idle();
		mAd.show();
		idle();
		// No idle() between the failure and the load, so only the end state is checked.
		mAd.mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		mAd.load();
		idle();
		assertStands(mAd.mAdView, mAd.mLayout);
		assertTrue(mAd.isVisible());
	}

	// a closed ad is loaded again when auto-managed (Admob interstitial, AdBanner banner a person tapped), else not
	@Test
	public void closedAdReloadsWhenAutoManaged()
	{
		mAd.setSettings(0, 0f, 0f, "ca-app-pub-1/inter", 1, true);
		idle();
		assertTrue(mAd.isLoaded());
		Engine.clear();
		mAd.show();
		idle();
		assertOrder("Admob.NotifyOpened", "Admob.NotifyClosed", "Admob.NotifyLoaded");
		assertTrue(mAd.isLoaded());
		assertFalse(mAd.isVisible());

		AdBanner banner = mAd.mExAd;
		banner.setSettings(8, 0f, 0f, "ca-app-pub-1/banner", true);
		idle();
		banner.show();
		idle();
		Engine.clear();
		// performClick returns true only if a click listener ran, so a false here means the banner
		// took no click.
		assertTrue(banner.mAdView.performClick());
		idle();
		assertOrder("AdBanner.NotifyOpened", "AdBanner.NotifyClosed", "AdBanner.NotifyLoaded");
		assertTrue(banner.isLoaded());

		// Auto-manage is off: the log must end at NotifyClosed and the id must no longer count as
		// loaded.
		mAd.mExIs.createAd("ca-app-pub-1/c", false, 0, 3L);
		idle();
		Engine.clear();
		mAd.mExIs.show(3L);
		idle();
		assertEquals("AdIs.NotifyClosed", Engine.names().get(Engine.names().size() - 1));
		assertFalse(mAd.mExIs.isLoaded(3L));
	}

	// an interstitial that is not auto-managed, shown again before it reloaded, shows once it has loaded; no ad is
	// visible before its first show
	@Test
	public void interstitialShownAgainShowsWhenLoaded()
	{
		mAd.setSettings(0, 0f, 0f, "ca-app-pub-1/inter", 1, false);
		mAd.mExIs.createAd("ca-app-pub-1/d", false, 0, 4L);
		idle();
		assertFalse(mAd.isVisible() || mAd.mExIs.isVisible(4L) || mAd.mExAd.isVisible());
		// The first show of each uses up its ad; the second show below comes before any reload and
		// must wait for NotifyLoaded before it opens.
		mAd.show();
		mAd.mExIs.show(4L);
		idle();
		Engine.clear();
		mAd.show();
		mAd.mExIs.show(4L);
		idle();
		assertOrder("Admob.NotifyLoaded", "Admob.NotifyOpened", "Admob.NotifyClosed");
		assertOrder("AdIs.NotifyLoaded", "AdIs.NotifyOpened", "AdIs.NotifyClosed");
	}
}
