/*
 * Checks what Main hands the engine at start: the cache and files dirs, and a package info object
 * whose fields are read by reflection. It also checks that SystemEnv.installAPK, given an existing
 * file, starts a view intent for the package-archive type and then kills the process.
 */
package com.seldavex.Core.SystemEnv;

import android.content.Intent;
import android.os.Process;

import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.vega.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemEnvTest
{
	// the start hands the engine the dirs and the package's version; installAPK of a file starts the installer and ends the process
	@Test
	public void startHandsInfoAndInstallApkStartsInstaller() throws Exception
	{
		Launcher.setUpDevice();
		// Cleared before launch, so the recorded SetCacheDir, SetFilesDir and SetInfo calls come
		// from this launch.
		Engine.clear();
		Main main = Launcher.launch(false).get();
		assertEquals(main.getCacheDir().getPath(), Engine.last("SetCacheDir")[0]);
		assertEquals(main.getFilesDir().getPath(), Engine.last("SetFilesDir")[0]);
		Object info = Engine.last("SetInfo")[0];
		// The version name, version code and package name are the installed package's values.
		assertEquals("1.0", ReflectionHelpers.getField(info, "versionName"));
		assertEquals(1, (int)ReflectionHelpers.getField(info, "versionCode"));
		assertEquals("com.seldavex.vega", ReflectionHelpers.getField(info, "packageName"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));	// the start's installAPK("") found no file

		File apk = new File(main.getCacheDir(), "update.apk");
		FileOutputStream out = new FileOutputStream(apk);
		// The file only has to exist for installAPK to go ahead; two bytes are enough here.
		out.write(new byte[] { 'P', 'K' });
		out.close();
		while(shadowOf(main).getNextStartedActivity() != null);
		SystemEnv se = ReflectionHelpers.getField(main, "m_se");
		se.installAPK(apk.getPath());
		// The loop above drained the activities started during launch, so this is the one
		// installAPK started.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The data is a plain file URI of the APK path, typed as a package archive.
		assertEquals("file://" + apk.getPath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The process is killed right after the installer starts.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
