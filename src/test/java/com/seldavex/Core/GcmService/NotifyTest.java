/*
 * Drives local alarm notifications and push messaging through the ClientNotify and GcmService
 * objects read from Main by reflection. A local notification goes from Notify to a scheduled
 * alarm, whose saved broadcast the test hands to a fresh ClientNotify; that receiver posts when
 * another app or no task is in front, and not when the game is. Push goes from start to the
 * register service, then to the engine's SetToken and a topic subscription; after that, messages
 * through GcmServiceListener both reach the engine and post a notification in the device's
 * language. setUp fixes that language to French before launch and clears the engine's call record,
 * so each test sees only its own calls.
 */
package com.seldavex.Core.GcmService;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.vega.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest
{
	private Application app;
	private Main main;

	@Before
	public void setUp()
	{
		// The qualifier must be set before launch; the push tests expect the FR entry of a message
		// to be chosen under it.
		RuntimeEnvironment.setQualifiers("fr-rFR");
		Launcher.setUpDevice();
		main = Launcher.launch(false).get();
		app = RuntimeEnvironment.getApplication();
		Engine.clear();
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications()
	{
		return (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void assertPosted(int id, String title, String text)
	{
		Notification n = shadowOf(notifications()).getNotification(id);
		assertEquals(title + "/" + text, n.extras.getString(Notification.EXTRA_TITLE) + "/" + n.extras.getString(Notification.EXTRA_TEXT));
	}

	// the device's task list: which app is in front
	private void inFront(String pkg)
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf((ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	// the engine's Notify; returns the broadcast its alarm fires
	private Intent notify(ClientNotify clin, int index, int displayCount)
	{
		ClientNotify.Settings s = clin.new Settings();
		s.contentTitle = "Energy full";
		s.contentText = "Come back and play";
		s.lDelayTime = 60000;
		s.iIndex = index;
		s.iDisplayCount = displayCount;
		clin.Notify(s);
		// The alarm must fire no earlier than the 60000 ms delay from now, and its pending
		// intent's saved broadcast is returned so the test can deliver it by hand.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + 60000);
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void notifyPostsWhenAnotherAppIsInFront()
	{
		ClientNotify clin = ReflectionHelpers.getField(main, "m_clin");
		Intent fired = notify(clin, 7, 5);
		inFront("com.other.app");
		// A new receiver instance gets the broadcast, as the system creates one per delivery, so
		// the title and text cannot come from clin's fields; the expected id is 7 % 5 = 2.
		new ClientNotify().onReceive(app, fired);
		assertPosted(7 % 5, "Energy full", "Come back and play");

		notify(clin, 8, 5);
		// Two alarms exist here, for indexes 7 and 8, and cancelling 7 leaves one; Reset then
		// clears both alarms and posted notifications, and SetAlarm schedules one alarm again.
		clin.CancelAlarm(7);
		assertEquals(1, alarms().getScheduledAlarms().size());
		clin.Reset();
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertEquals(0, shadowOf(notifications()).size());
		clin.SetAlarm();
		assertEquals(1, alarms().getScheduledAlarms().size());
	}

	@Test
	public void nothingPostedWhileTheGameIsInFront()
	{
		Intent fired = notify(ReflectionHelpers.<ClientNotify>getField(main, "m_clin"), 1, 5);
		inFront(app.getPackageName());
		new ClientNotify().onReceive(app, fired);
		assertEquals(0, shadowOf(notifications()).size());
	}

	// an alarm without a display count, fired while the device lists no running task, still posts
	@Test
	public void notifyPostsWithoutCountOrTaskList()
	{
		Intent fired = notify(ReflectionHelpers.<ClientNotify>getField(main, "m_clin"), 3, 0);
		// With a display count of 0, the expected id is the index itself, 3, not a remainder.
		new ClientNotify().onReceive(app, fired);
		assertPosted(3, "Energy full", "Come back and play");
	}

	private Intent startGcm(String senderId)
	{
		GcmService gcm = ReflectionHelpers.getField(main, "mgcm");
		gcm.setSettings(senderId, new String[] { "global" });
		// start must succeed and launch GcmServiceRegister; the intent is returned so the test can
		// run the service's work directly with onHandleIntent.
		assertTrue(gcm.start());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmServiceRegister.class.getName(), started.getComponent().getClassName());
		return started;
	}

	// the push network delivers a message to the declared listener
	private void push(String aps)
	{
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmServiceListener.class)
			.putExtra("from", "/topics/global").putExtra("extra", "reward=5").putExtra("aps", aps);
		// Runs the listener the way a RECEIVE broadcast would, with flags 0 and start id 1; the
		// extra field goes to the engine, and the aps JSON chooses the notification text.
		Robolectric.buildService(GcmServiceListener.class, msg).create().startCommand(0, 1);
	}

	@Test
	public void pushRegistersAndDeliversTheLocalizedMessage()
	{
		// Collects local REGISTRATION_COMPLETE broadcasts so the test can check that exactly one
		// is sent.
		final List<Intent> completed = new ArrayList<Intent>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			public void onReceive(Context c, Intent i) { completed.add(i); }
		}, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
		Intent started = startGcm("123456789");
		Robolectric.buildService(GcmServiceRegister.class, started).create().get().onHandleIntent(started);
		// The token reaches the engine through the main looper, so idling is needed before
		// SetToken can be read.
		shadowOf(Looper.getMainLooper()).idle();
		String token = (String)Engine.last("SetToken")[0];
		// Registration subscribes the new token to the topic given to setSettings and records in
		// preferences that the token was sent.
		assertTrue(GcmPubSub.getInstance(app).topics(token).contains("/topics/global"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
		assertEquals(1, completed.size());

		push("{\"Other\":{\"title\":\"News\",\"message\":\"Come back\"},\"FR\":{\"title\":\"Nouvelles\",\"message\":\"Reviens\"}}");
		assertArrayEquals(new Object[] { "reward=5" }, Engine.last("OnRecvMsg"));
		// Under fr-rFR the FR entry wins over Other and is posted with id 0.
		assertPosted(0, "Nouvelles", "Reviens");

		// A token refresh on the instance id listener starts the register service again.
		Robolectric.buildService(GcmInstanceIDListener.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 2);
		assertEquals(GcmServiceRegister.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void apsWithoutTheCountryUsesOther()
	{
		push("{\"Other\":{\"title\":\"News\",\"message\":\"Come back\"},\"DE\":{\"title\":\"Neues\",\"message\":\"Komm\"}}");
		assertPosted(0, "News", "Come back");
		// a message with only the extra field reaches the engine and posts nothing new
		Engine.clear();
		notifications().cancelAll();
		// With aps null the engine still gets the extra, and after cancelAll no notification
		// appears.
		push(null);
		assertArrayEquals(new Object[] { "reward=5" }, Engine.last("OnRecvMsg"));
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void missingSenderOrPlayServicesGetsNoToken()
	{
		// A null sender still lets start succeed, but registration then sends no token; the
		// preference is read with a default of true, so false means it was stored as false.
		Intent started = startGcm(null);
		Robolectric.buildService(GcmServiceRegister.class, started).create().get().onHandleIntent(started);
		assertNull(Engine.last("SetToken"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true));

		// Without the Play services package, start itself returns false.
		shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
		assertFalse(ReflectionHelpers.<GcmService>getField(main, "mgcm").start());
	}
}
