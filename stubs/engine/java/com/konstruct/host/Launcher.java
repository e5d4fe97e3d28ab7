// Stand-in for the host (Android launching the game): runs Main under Robolectric, plays the GL thread's part
// (surface created, changed, one frame), prints the engine calls, then pauses, stops and destroys Main.
// Start: mvn -q test-compile exec:exec@run-main   (-Dvega.fromNotification=true starts it from a notification)
package com.konstruct.host;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.opengl.GLSurfaceView;
import android.provider.Settings;

import com.konstruct.engine.Engine;
import com.seldavex.vega.Main;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	public static final int SURFACE_WIDTH = 1080;
	public static final int SURFACE_HEIGHT = 1920;

	// A GL context for the renderer: every GL call answers its default value
	public static final GL10 GL = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
		(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

	// The device as a player's phone has it: an Android id, OpenGL ES 2, the Play Store and Google Play services installed
	public static void setUpDevice()
	{
		Context context = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		for(String pkg : new String[] { "com.android.vending", "com.google.android.gms" })
		{
			PackageInfo p = new PackageInfo();
			p.packageName = pkg;
			shadowOf(context.getPackageManager()).installPackage(p);
		}
	}

	public static ActivityController<Main> launch(boolean fromNotification)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		if(fromNotification)
			intent.putExtra("StFromNotification", true);
		startProviders();
		return Robolectric.buildActivity(Main.class, intent).setup();
	}

	private static Application sProvidersStartedFor;

	// Android creates the manifest's content providers when the application starts; Robolectric does not (its
	// installContentProviders switch is off): done here, once per application
	static void startProviders()
	{
		Application app = RuntimeEnvironment.getApplication();
		if(app == sProvidersStartedFor)
			return;
		sProvidersStartedFor = app;
		try
		{
			for(ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
				Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static GLSurfaceView.Renderer renderer(Main main)
	{
		return ReflectionHelpers.getField(main, "m_renderer");
	}

	// The GL thread's part: the surface is created, sized, and one frame is drawn
	public static void firstFrame(Main main)
	{
		GLSurfaceView.Renderer renderer = renderer(main);
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, SURFACE_WIDTH, SURFACE_HEIGHT);
		renderer.onDrawFrame(GL);
	}

	@Test
	public void start()
	{
		setUpDevice();
		ActivityController<Main> controller = launch(Boolean.getBoolean("vega.fromNotification"));
		firstFrame(controller.get());
		shadowOf(controller.get().getMainLooper()).idle();
		controller.pause().stop().destroy();
		System.out.println("Engine calls:");
		for(Engine.Call call : new ArrayList<Engine.Call>(Engine.calls))
			System.out.println("  " + call);
	}

	public static void main(String[] args)
	{
		Result result = new JUnitCore().run(Launcher.class);
		for(Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
