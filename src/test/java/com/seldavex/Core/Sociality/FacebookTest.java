/*
 * Exercises the Facebook social layer that Main builds, under Robolectric. launch takes Main's
 * FacebookSoc by reflection, seeds GraphServer with Ann (friends with Bob and Cy) and Bob and Cy,
 * and runs SetInfo before the engine record is cleared. A request made without a token is held
 * until a login is answered. answer plays the person's reply to the most recently started screen,
 * after which queued requests run and their engine callbacks can be checked. fetchFacebook covers
 * the engine's Fetch(2, id) path, through FacebookActivity and back to Main. The tests cover
 * logins, per-task permissions, the web and native dialogs, cancellations and Graph errors.
 */
package com.seldavex.Core.Sociality;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.GraphServer;
import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.Core.Accounts.FacebookActivity;
import com.seldavex.vega.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	/**
	 * Every test calls launch first, and launch is what fills in both fields.
	 */
	Main main;
	FacebookSoc soc;

	// A launched Main with the engine's SetInfo done; Facebook has Ann, friends with Bob and Cy
	void launch()
	{
		Launcher.setUpDevice();
		main = Launcher.launch(false).get();
		soc = ReflectionHelpers.getField(main, "mSocFB");
		// The reset means no users or posts carry over from an earlier test. The tests then expect
		// post ids 1001_1, 1001_2 in posting order.
		GraphServer.reset();
		GraphServer.addUser("1001", "Ann", "Lee", Color.RED);
		GraphServer.addUser("1002", "Bob", "Kim", Color.GREEN);
		GraphServer.addUser("1003", "Cy", "Park", Color.BLUE);
		GraphServer.addFriends("1001", "1002", "1003");
		soc.SetInfo(FacebookSdk.getApplicationId(), "vega");
		// Lets SetInfo's posted work finish, so clear also drops the engine calls it made.
		idle();
		Engine.clear();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent as(String userId)
	{
		// A login reply names the person who logged in by this user_id extra.
		return new Intent().putExtra("user_id", userId);
	}

	// The person answers the Facebook screen the activity started last; returns that screen's intent
	static Intent answer(Activity activity, int resultCode, Intent data)
	{
		idle();
		ShadowActivity.IntentForResult started = null;
		// Drains every queued start and keeps the last one, so the reply goes to the newest
		// screen. The caller must have caused at least one start.
		for(ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; )
			started = next;
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		// Idles again so callbacks posted while the result is handled reach the engine before the
		// caller checks them.
		idle();
		return started.intent;
	}

	// The engine's Fetch(2, id): FacebookActivity runs (the person answers its login screen, if any), its result goes to Main
	FacebookActivity fetchFacebook(int id, int resultCode, Intent data)
	{
		main.Fetch(2, id);
		idle();
		// Main starts FacebookActivity for result. Building the activity from that intent hands it
		// the fetch id.
		Intent toFacebook = shadowOf(main).getNextStartedActivityForResult().intent;
		FacebookActivity fb = Robolectric.buildActivity(FacebookActivity.class, toFacebook).setup().get();
		// Null data means no login screen is expected, as when a token already exists. The
		// activity's own result is still passed on to Main.
		if(data != null)
			answer(fb, resultCode, data);
		shadowOf(main).receiveResult(toFacebook, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		idle();
		return fb;
	}

	@Test
	public void j11FacebookLogin()
	{
		launch();
		assertEquals("0000000000", FacebookSdk.getApplicationId());
		fetchFacebook(7, Activity.RESULT_OK, as("1001"));
		// OnResult carries the user id, the current access token string and the fetch id.
		assertEquals(Arrays.asList("1001", AccessToken.getCurrentAccessToken().getToken(), 7), Arrays.asList(Engine.last("OnResult")));
		// logged in already: answered at once, no login screen
		Engine.clear();
		// No reply is given, because the existing token lets FacebookActivity finish without
		// starting a login screen.
		FacebookActivity fb = fetchFacebook(8, 0, null);
		assertNull(shadowOf(fb).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("1001", AccessToken.getCurrentAccessToken().getToken(), 8), Arrays.asList(Engine.last("OnResult")));
	}

	@Test
	public void j12SocialAfterLogin() throws Exception
	{
		launch();
		soc.queryUserInfo("1002", 1);
		idle();
		// Without a token the query only waits and starts a login; the engine hears nothing until
		// that login is answered.
		assertNull(Engine.last("onQueryUserInfo"));
		answer(main, Activity.RESULT_OK, as("1001"));
		Object[] info = Engine.last("onQueryUserInfo");
		FacebookSoc.UserInfo bob = (FacebookSoc.UserInfo)info[2];
		// onQueryUserInfo carries code 0, "Ok", a UserInfo for Bob and the request id 1.
		assertEquals(Arrays.asList(0, "Ok", "1002", "Bob Kim", 1), Arrays.asList(info[0], info[1], bob.strFID, bob.strName, info[3]));

		soc.getFriendsList(2);
		idle();
		Object[] friends = Engine.last("onRecvFriendsList");
		assertEquals(Arrays.asList(0, "ok", 2), Arrays.asList(friends[0], friends[1], friends[3]));
		// Friends come back in the order addFriends gave them, Bob then Cy, so index 1 is Cy.
		assertEquals("Cy Park", ((List<FacebookSoc.UserInfo>)friends[2]).get(1).strName);

		soc.getPicture("1002", 16, 16, 3);
		idle();
		// The picture is finished on FacebookSoc's own thread, so that looper is idled too before
		// the callback shows up.
		shadowOf(soc.mThread.getLooper()).idle();
		Object[] pic = Engine.last("onFetchPictureResult");
		byte[] jpeg = (byte[])pic[3];
		// Picture args are code, message, user id, JPEG bytes, the byte count and the request id.
		assertEquals(Arrays.asList(0, "ok", "1002", jpeg.length, 3), Arrays.asList(pic[0], pic[1], pic[2], pic[4], pic[5]));
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(16, bmp.getWidth());
		// Bob was seeded GREEN, so the centre pixel of the 16 by 16 decode has a high green and
		// low red value.
		assertTrue(Color.green(bmp.getPixel(8, 8)) > 200 && Color.red(bmp.getPixel(8, 8)) < 50);

		FacebookSoc.FsProfileInfo me = soc.getCurrProfile();
		assertEquals(Arrays.asList("1001", "Ann", "Lee", "Ann Lee"), Arrays.asList(me.strFBID, me.strFirstName, me.strLastName, me.strName));
		soc.logPurchase(0.99, "USD");
		soc.logEvent("level_up");
		idle();
		// The purchase is recorded as one string of event name, amount and currency.
		assertEquals(Arrays.asList("fb_mobile_purchase 0.99 USD", "level_up"), soc.mlogger.events);
		assertTrue(soc.isTokeValid());
		soc.logOut();
		// logOut drops the token and the current profile together.
		assertFalse(soc.isTokeValid());
		assertNull(soc.getCurrProfile());
	}

	@Test
	public void dialogsFeedPublishInvite() throws Exception
	{
		launch();
		// feed before login: queued, the login runs it, the web feed dialog posts and the post is checked
		soc.feed("Vega", "Level 3", "http://vega.example/l3", "http://vega.example/p.png", 4);
		// The first reply answers the login the queued feed started. The second answers the web
		// feed dialog, whose post GraphServer stores as 1001_1.
		answer(main, Activity.RESULT_OK, as("1001"));
		Intent share = answer(main, Activity.RESULT_OK, new Intent());
		assertEquals("com.facebook.FEED_DIALOG", share.getAction());
		assertEquals(Arrays.asList(0, "", 4), Arrays.asList(Engine.last("onFeedResult")));
		assertEquals("Vega", GraphServer.posts.get("1001_1").getString("name"));

		// publishing needs publish_actions: asked for, then posted
		soc.publishFeed("hi", "Vega", "desc", "cap", "http://vega.example", "http://vega.example/p.png", 5);
		// A read login is not enough to publish. The publish_actions request is answered, and the
		// post lands as 1001_2.
		Intent login = answer(main, Activity.RESULT_OK, as("1001"));
		assertEquals(Arrays.asList("publish_actions"), login.getStringArrayListExtra("permissions"));
		assertEquals(Arrays.asList(0, "ok", 5), Arrays.asList(Engine.last("onPublishFeedResult")));
		assertEquals("hi", GraphServer.posts.get("1001_2").getString("message"));

		soc.inviteFriends("Play vega", 6);
		// An OK reply to the invite dialog gives code 0, an empty message and id 6.
		answer(main, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList(0, "", 6), Arrays.asList(Engine.last("onInviteFriendsResult")));

		// with the Facebook app the share is native and its answer is taken as is
		PackageInfo katana = new PackageInfo();
		// Once com.facebook.katana is installed, feed goes through the platform activity instead
		// of the web dialog, and an OK with empty data counts as success.
		katana.packageName = "com.facebook.katana";
		shadowOf(main.getPackageManager()).installPackage(katana);
		soc.feed("Vega", "Level 4", "http://vega.example/l4", "http://vega.example/p.png", 7);
		share = answer(main, Activity.RESULT_OK, new Intent());
		assertEquals("com.facebook.platform.PLATFORM_ACTIVITY", share.getAction());
		assertEquals(Arrays.asList(0, "", 7), Arrays.asList(Engine.last("onFeedResult")));
	}

	// tasks queued behind one login: one that lacks its permission fails alone; a publish queued behind the read
	// login still asks for publish_actions before posting
	@Test
	public void queuedTasksEachCheckTheirPermissions() throws Exception
	{
		launch();
		soc.getFriendsList(1);
		answer(main, Activity.RESULT_OK, as("1001"));
		soc.publishFeed("hi", "Vega", "desc", "cap", "http://vega.example", "http://vega.example/p.png", 5);
		// After logOut, both the publish and getFriendsList(2) wait on the single login the next
		// answer gives.
		soc.logOut();
		soc.getFriendsList(2);
		answer(main, Activity.RESULT_OK, as("1001"));
		// That login grants no publish_actions, so the publish fails alone with 114 while the
		// friends list still succeeds.
		assertEquals(114, Engine.last("onPublishFeedResult")[0]);
		assertEquals(Arrays.asList(0, "ok", 2), Arrays.asList(Engine.last("onRecvFriendsList")[0], Engine.last("onRecvFriendsList")[1], Engine.last("onRecvFriendsList")[3]));

		soc.logOut();
		soc.publishFeed("hello", "Vega", "desc", "cap", "http://vega.example", "http://vega.example/p.png", 7);
		answer(main, Activity.RESULT_OK, as("1001"));
		// The first reply is the read login. The queued publish then asks for publish_actions, and
		// the second reply grants it before the post is made.
		Intent login = answer(main, Activity.RESULT_OK, as("1001"));
		assertEquals(Arrays.asList("publish_actions"), login.getStringArrayListExtra("permissions"));
		assertEquals(Arrays.asList(0, "ok", 7), Arrays.asList(Engine.last("onPublishFeedResult")));
		// It is the first post since the reset, hence 1001_1.
		assertEquals("hello", GraphServer.posts.get("1001_1").getString("message"));
	}

	@Test
	public void cancelledAndFailedDialogs()
	{
		launch();
		// A cancelled login screen makes Main report OnCancel with the fetch id.
		fetchFacebook(5, Activity.RESULT_CANCELED, new Intent());
		assertEquals(Arrays.asList(5), Arrays.asList(Engine.last("OnCancel")));
		// An OK result that carries an error extra becomes OnError, whose message includes that
		// error text.
		fetchFacebook(6, Activity.RESULT_OK, new Intent().putExtra("error", "net::ERR_NAME_NOT_RESOLVED"));
		Object[] error = Engine.last("OnError");
		assertEquals(6, error[0]);
		assertTrue(((String)error[1]).contains("net::ERR_NAME_NOT_RESOLVED"));

		// a login cancelled with tasks queued hands each its error
		soc.queryUserInfo("1002", 1);
		soc.getFriendsList(2);
		// A cancelled login with two tasks waiting gives each one 114, "User Abort", null data and
		// its own id.
		answer(main, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(114, "User Abort", null, 1), Arrays.asList(Engine.last("onQueryUserInfo")));
		assertEquals(Arrays.asList(114, "User Abort", null, 2), Arrays.asList(Engine.last("onRecvFriendsList")));

		soc.getFriendsList(3);
		answer(main, Activity.RESULT_OK, as("1001"));
		soc.feed("Vega", "Level 3", "http://vega.example/l3", "http://vega.example/p.png", 4);
		answer(main, Activity.RESULT_CANCELED, null);
		// A cancelled feed dialog reports code 2 with "User abort"; a cancelled invite reports 2
		// with an empty message.
		assertEquals(Arrays.asList(2, "User abort", 4), Arrays.asList(Engine.last("onFeedResult")));
		soc.inviteFriends("Play vega", 6);
		answer(main, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(2, "", 6), Arrays.asList(Engine.last("onInviteFriendsResult")));
	}

	@Test
	public void graphErrorsMapped()
	{
		launch();
		// no token: OAuthException 104
		soc.getPicture("1002", 16, 16, 3);
		idle();
		// With no token, getPicture fails at once with 113, keeps the asked id and returns null
		// bytes, without starting a login.
		Object[] pic = Engine.last("onFetchPictureResult");
		assertEquals(Arrays.asList(113, "1002", null), Arrays.asList(pic[0], pic[2], pic[3]));
		// unknown id: error 100
		soc.queryUserInfo("nobody", 1);
		// After login, an unknown id also maps to 113, and the UserInfo still carries the asked
		// id.
		answer(main, Activity.RESULT_OK, as("1001"));
		Object[] info = Engine.last("onQueryUserInfo");
		assertEquals(Arrays.asList(113, "nobody"), Arrays.asList(info[0], ((FacebookSoc.UserInfo)info[2]).strFID));
	}
}
