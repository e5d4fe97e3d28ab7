/*
 * Checks Main's launch and life cycle against the engine's record of calls. It covers the order of
 * the first calls, which service inits come before Launching, and what the renderer gets on the
 * first frame. A device without OpenGL ES 2 stops after Init and Initialize. Pause, resume and
 * back reach the engine only once the renderer is up. setUp prepares the device and clears the
 * record, so each test sees only its own calls.
 */
package com.seldavex.vega;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;

import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	@Before
	public void setUp()
	{
		Launcher.setUpDevice();
		Engine.clear();
	}

	// the launch initializes the engine, builds every service, and hands the canvas to the renderer
	@Test
	public void launchReachesEngineAndRenderer()
	{
		Main main = Launcher.launch(false).get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		// Init and Initialize must be the first two calls; Launching gets false for a normal
		// launch.
		assertEquals(Arrays.asList("Init", "Initialize"), Engine.names().subList(0, 2));
		assertArrayEquals(new Object[] { false }, Engine.last("Launching"));
		assertTrue(Engine.names().containsAll(Arrays.asList("AttachCore", "Admob.Init", "InAppBilling.init", "SetInfo",
			"FacebookSoc.initJNI", "AppsFlyer.Init", "ClientNotify.Init", "GameFramework.InitializeJNI", "VideoPlayer.Init",
			"GameWebView.Init", "GcmService.Init")));
		// GcmService.Init has to run before Launching.
		assertTrue(Engine.names().indexOf("GcmService.Init") < Engine.names().indexOf("Launching"));

		// firstFrame brings up the surface. The renderer then gets 640 and 1080 at indices 1 and 2
		// and the files dir at 4, Resize gets the launcher's surface size, and Update is the last
		// call.
		Launcher.firstFrame(main);
		Object[] init = Engine.last("Renderer.Initialize");
		assertEquals(640, init[1]);
		assertEquals(1080, init[2]);
		assertEquals(main.getFilesDir().toString(), init[4]);
		assertArrayEquals(new Object[] { Launcher.SURFACE_WIDTH, Launcher.SURFACE_HEIGHT }, Engine.last("Resize"));
		assertEquals("Update", Engine.names().get(Engine.names().size() - 1));
	}

	@Test
	public void launchFromNotification()
	{
		// A launch from a notification passes true to Launching.
		Launcher.launch(true);
		assertArrayEquals(new Object[] { true }, Engine.last("Launching"));
	}

	@Test
	public void withoutGles2NothingStarts()
	{
		ConfigurationInfo info = new ConfigurationInfo();
		// The GL ES version keeps its major number in the high 16 bits, so 0x10000 is version 1.0,
		// below the 2 the renderer needs.
		info.reqGlEsVersion = 0x10000;
		shadowOf((ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		Robolectric.buildActivity(Main.class).create();
		// Only Init and Initialize run, and the renderer logs that OpenGL ES 2 is unsupported.
		assertEquals(Arrays.asList("Init", "Initialize"), Engine.names());
		assertTrue(ShadowLog.getLogsForTag("Renderer").get(0).msg.contains("OpenGL ES 2 is unsupported"));
	}

	// pause, resume and back reach the engine once the renderer is initialized; destroy shuts it down
	@Test
	public void lifecycleAndBack()
	{
		ActivityController<Main> controller = Launcher.launch(false);
		controller.pause().resume();
		// Before the first frame, the renderer is not initialized, so pause and resume reach the
		// engine with nothing.
		assertNull(Engine.last("Suspend"));
		assertNull(Engine.last("Resume"));

		Launcher.firstFrame(controller.get());
		// Cleared after the first frame, so the list starts with this test's Suspend.
		Engine.clear();
		controller.pause();
		assertEquals(Arrays.asList("Suspend"), Engine.names());
		controller.resume();
		assertEquals(Arrays.asList("Suspend", "Resume"), Engine.names());
		controller.get().onBackPressed();
		// Back is the third call, after Suspend and Resume.
		assertEquals("InputEventBack", Engine.names().get(2));
		controller.pause().stop().destroy();
		assertEquals("Shutdown", Engine.names().get(Engine.names().size() - 1));
		// Destroy ends with Shutdown, and the cycle never calls Initialize again.
		assertFalse(Engine.names().contains("Initialize"));
	}
}
