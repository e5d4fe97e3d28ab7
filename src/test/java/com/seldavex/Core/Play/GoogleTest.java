/*
 * Drives the game's Google account login and its Play Games service under Robolectric. Each test
 * launches Main, reads its GameFramework field by reflection, and clears the engine's record of
 * calls, so Engine.last only sees what the test itself caused. The login tests call Main.Fetch(1,
 * id), build the GoogleActivity that Main started, let it finish, and hand its result back to
 * Main. They then check which of OnResult, OnCancel or OnError reached the engine with the id. The
 * Play Games tests call Start, Stop, Save and Load on the framework and check its service state
 * and callback arguments.
 */
package com.seldavex.Core.Play;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.Core.Accounts.GoogleActivity;
import com.seldavex.vega.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleTest
{
	/**
	 * The login tests expect the token stored under this type to come back in OnResult.
	 */
	private static final String TOKEN_TYPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
	private Main main;
	private GameFramework gf;

	@Before
	public void setUp()
	{
		Launcher.setUpDevice();
		main = Launcher.launch(false).get();
		// Read from Main's field by reflection; the cloud-save tests call the framework directly
		// instead of going through the engine.
		gf = ReflectionHelpers.getField(main, "m_gameFramework");
		// The launch's own engine calls are dropped here, so an assertNull on a callback name
		// means this test never caused it.
		Engine.clear();
	}

	private static void idle()
	{
		// Runs the main looper's queued work, so posted callbacks and started activities are in
		// place before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the person's device account, with the token its authenticator hands out
	private static void account(String name, String token)
	{
		AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
		Account account = new Account(name, "com.google");
		shadowOf(am).addAccount(account);
		// Each call adds one account of the Google type. With two accounts, GoogleActivity shows a
		// chooser first, which chooserAnsweredOrCancelled relies on.
		am.setAuthToken(account, TOKEN_TYPE, token);
	}

	// the engine's Fetch(1, id) starts GoogleActivity for result, which the host then runs
	private GoogleActivity fetchGoogle(int id)
	{
		main.Fetch(1, id);
		idle();
		// Main must have started GoogleActivity for result with this request code. The activity is
		// then built from that same intent, so the id it carries reaches it.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(100000, started.requestCode);
		assertEquals(GoogleActivity.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(GoogleActivity.class, started.intent).setup().get();
	}

	private void handBack(GoogleActivity ga)
	{
		idle();
		// The activity must already have finished itself; its result code and data go to Main as
		// if returned for the original request.
		assertTrue(ga.isFinishing());
		shadowOf(main).receiveResult(ga.getIntent(), shadowOf(ga).getResultCode(), shadowOf(ga).getResultIntent());
	}

	@Test
	public void googleLoginReachesOnResult()
	{
		account("player@gmail.com", "tok-1");
		handBack(fetchGoogle(7));
		// With a single account no chooser appears; the engine gets the account name, its token
		// and the fetch id 7, in that order.
		assertArrayEquals(new Object[] { "player@gmail.com", "tok-1", 7 }, Engine.last("OnResult"));
	}

	@Test
	public void chooserAnsweredOrCancelled()
	{
		account("a@gmail.com", "tok-a");
		account("b@gmail.com", "tok-b");
		GoogleActivity ga = fetchGoogle(8);
		// Two accounts, so the account chooser is started first under request code 10.
		ShadowActivity.IntentForResult chooser = shadowOf(ga).getNextStartedActivityForResult();
		assertEquals(10, chooser.requestCode);
		// Picking b makes the activity fetch b's token, so OnResult carries tok-b.
		shadowOf(ga).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
			.putExtra(AccountManager.KEY_ACCOUNT_NAME, "b@gmail.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
		handBack(ga);
		assertArrayEquals(new Object[] { "b@gmail.com", "tok-b", 8 }, Engine.last("OnResult"));

		ga = fetchGoogle(9);
		// Cancelling the chooser ends in OnCancel with just the id, not in OnError.
		shadowOf(ga).receiveResult(shadowOf(ga).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		handBack(ga);
		assertArrayEquals(new Object[] { 9 }, Engine.last("OnCancel"));

		// the person backs out of the login itself: no result data, still a cancel
		ga = fetchGoogle(10);
		// Backing out gives no result data, and Main still turns it into OnCancel.
		ga.onBackPressed();
		handBack(ga);
		assertArrayEquals(new Object[] { 10 }, Engine.last("OnCancel"));
	}

	@Test
	public void withoutPlayServicesTheErrorDialogRefusedReachesOnError()
	{
		// With the Play services package removed, GoogleActivity shows an error dialog instead of
		// logging in.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
		account("player@gmail.com", "tok-1");
		GoogleActivity ga = fetchGoogle(5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Accepting the dialog starts one more activity for result, under code 11. Cancelling that
		// leaves no login, so the engine gets OnError with id 5 and never OnResult.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult store = shadowOf(ga).getNextStartedActivityForResult();
		assertEquals(11, store.requestCode);
		shadowOf(ga).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		handBack(ga);
		assertEquals(5, Engine.last("OnError")[0]);
		assertNull(Engine.last("OnResult"));
	}

	@Test
	public void cloudSaveAfterSignIn()
	{
		gf.Start();
		ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
		// With no earlier sign-in, Start opens the sign-in screen under request code 9001.
		// signInOnScreen sets the account the result will carry, and an OK result moves the state
		// to READY.
		assertEquals(9001, signIn.requestCode);
		GoogleSignIn.signInOnScreen(main, "player@gmail.com");
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		assertEquals(GameFramework.SERVICESTATE_READY, gf.ServiceState());

		byte[] bytes = { 1, 2, 3, 42 };
		gf.Save(3, "slot1", bytes);
		// OnSaveComplete carries the request id, a success flag, a code and a message: here 3,
		// true, 0 and an empty message.
		assertArrayEquals(new Object[] { 3, true, 0, "" }, Engine.last("OnSaveComplete"));
		gf.Load(4, "slot1");
		Object[] load = Engine.last("OnLoadComplete");
		// OnLoadComplete carries id 4, true, 1 and an empty message, then a list whose first entry
		// holds the saved bytes.
		assertEquals(Arrays.asList(4, true, 1, ""), Arrays.asList(load).subList(0, 4));
		assertArrayEquals(bytes, ((ArrayList<byte[]>)load[4]).get(0));
		gf.Save(5, "slot1", new byte[] { 7 });	// the loaded snapshot was closed: it opens again
		assertArrayEquals(new Object[] { 5, true, 0, "" }, Engine.last("OnSaveComplete"));

		// Stop drops the service to INACTIVE. After a successful sign-in, the next Start reaches
		// READY without starting any activity.
		gf.Stop();
		assertEquals(GameFramework.SERVICESTATE_INACTIVE, gf.ServiceState());
		gf.Start();	// signed in before: silent
		assertEquals(GameFramework.SERVICESTATE_READY, gf.ServiceState());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void loadAndSaveBeforeStartAreNotReady()
	{
		gf.Load(1, "slot1");
		// Before Start, both calls fail at once with -90001 and the not-ready message. Load also
		// adds a null data slot that Save does not have.
		assertArrayEquals(new Object[] { 1, false, -90001, "SERVICESTATE NOT READY", null }, Engine.last("OnLoadComplete"));
		gf.Save(2, "slot1", new byte[] { 1 });
		assertArrayEquals(new Object[] { 2, false, -90001, "SERVICESTATE NOT READY" }, Engine.last("OnSaveComplete"));
	}

	@Test
	public void refusedSignInFailsAndIsRemembered()
	{
		gf.Start();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
		// A cancelled sign-in sets FAILED and writes google_play_config.txt into the files dir.
		assertEquals(GameFramework.SERVICESTATE_FAILED, gf.ServiceState());
		assertTrue(new File(main.getFilesDir(), "google_play_config.txt").exists());

		gf.Stop();
		// Because of that file, a later Start stays FAILED and opens no sign-in screen, so the
		// refusal holds across restarts of the service.
		gf.Start();
		assertEquals(GameFramework.SERVICESTATE_FAILED, gf.ServiceState());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
