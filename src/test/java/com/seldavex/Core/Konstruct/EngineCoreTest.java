/*
 * Checks the host side of the engine: each test launches Main, then reads either the ordered calls
 * it made into the engine's record or the state of Android services shadowed by Robolectric. The
 * tests cover rendering, input, dialogs, links and device services. setUp clears the record after
 * launch, so calls made while starting up never enter a test's expected lists.
 */
package com.seldavex.Core.Konstruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.konstruct.engine.Engine;
import com.konstruct.host.Launcher;
import com.seldavex.vega.Main;
import com.seldavex.vega.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EngineCoreTest
{
	Main main;

	@Before
	public void setUp()
	{
		Launcher.setUpDevice();
		main = Launcher.launch(false).get();
		Engine.clear();
	}

	// the first surface initializes the engine's renderer, a re-created one invalidates it
	@Test
	public void renderLoop()
	{
		// The first surface calls Renderer.Initialize with the assets, the numbers 640 and 1080,
		// the locale's country and the files directory, then SetDisplayDPI with the x dpi, Resize
		// and Update, in exactly that order.
		Launcher.firstFrame(main);
		Object[] init = Engine.last("Renderer.Initialize");
		assertArrayEquals(new Object[] { main.getAssets(), 640, 1080, main.getResources().getConfiguration().locale.getCountry(), main.getFilesDir().toString() }, init);
		assertEquals(main.getResources().getDisplayMetrics().xdpi, Engine.last("SetDisplayDPI")[0]);
		assertEquals(Arrays.asList("Renderer.Initialize", "SetDisplayDPI", "Resize", "Update"), Engine.names());
		assertTrue(((KonstructRenderer)Launcher.renderer(main)).IsInitialized());

		// A second surface on the already initialized renderer gets Invalidate in place of
		// Initialize and SetDisplayDPI, followed by the same Resize and Update.
		Engine.clear();
		Launcher.firstFrame(main);
		assertEquals(Arrays.asList("Invalidate", "Resize", "Update"), Engine.names());
	}

	@Test
	public void safeModeOnListedDevice()
	{
		// Build values must be set before the first frame, which is where the device model leads
		// to EnableSafeMode.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-I9000");
		Launcher.firstFrame(main);
		assertTrue(Engine.names().contains("EnableSafeMode"));
	}

	// The device's EGL: it finds a config only for 16 bit depth without stencil, and remembers what it was asked
	static class DeviceEgl implements EGL10
	{
		/**
		 * found is the single config handed out, so the test can check by identity that the
		 * chooser returns the device's answer.
		 */
		final EGLConfig found = new EGLConfig() {};
		final List<String> asked = new ArrayList<String>();

		public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num)
		{
			// Records the requested pair from attribs slots 9 and 11 as "depth/stencil", then
			// reports one config only for 16/0, leaving configs[0] null and returning false
			// otherwise.
			asked.add(attribs[9] + "/" + attribs[11]);
			num[0] = attribs[9] == 16 && attribs[11] == 0 ? 1 : 0;
			configs[0] = num[0] > 0 ? found : null;
			return num[0] > 0;
		}
		public boolean eglCopyBuffers(EGLDisplay a0, EGLSurface a1, Object a2) { return false; }
		public EGLContext eglCreateContext(EGLDisplay a0, EGLConfig a1, EGLContext a2, int[] a3) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay a0, EGLConfig a1, int[] a2) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay a0, EGLConfig a1, Object a2, int[] a3) { return null; }
		public boolean eglDestroyContext(EGLDisplay a0, EGLContext a1) { return false; }
		public boolean eglDestroySurface(EGLDisplay a0, EGLSurface a1) { return false; }
		public boolean eglGetConfigAttrib(EGLDisplay a0, EGLConfig a1, int a2, int[] a3) { return false; }
		public boolean eglGetConfigs(EGLDisplay a0, EGLConfig[] a1, int a2, int[] a3) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int a0) { return null; }
		public EGLDisplay eglGetDisplay(Object a0) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay a0, int[] a1) { return false; }
		public boolean eglMakeCurrent(EGLDisplay a0, EGLSurface a1, EGLSurface a2, EGLContext a3) { return false; }
		public boolean eglQueryContext(EGLDisplay a0, EGLContext a1, int a2, int[] a3) { return false; }
		public String eglQueryString(EGLDisplay a0, int a1) { return null; }
		public boolean eglQuerySurface(EGLDisplay a0, EGLSurface a1, int a2, int[] a3) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay a0, EGLSurface a1) { return false; }
		public boolean eglTerminate(EGLDisplay a0) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int a0, Object a1) { return false; }
	}

	@Test
	public void eglConfigFallbacks()
	{
		DeviceEgl egl = new DeviceEgl();
		assertSame(egl.found, new CustomEGLConfigChooser().chooseConfig(egl, null));
		// The chooser must try 24/8, then 16/8, then 16/0, and stop at the first pair the device
		// accepts; a null display is passed, since this EGL never reads it.
		assertEquals(Arrays.asList("24/8", "16/8", "16/0"), egl.asked);
	}

	static MotionEvent.PointerCoords coords(float x, float y, float pressure)
	{
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = pressure;
		return c;
	}

	// single and multi pointer touches reach the engine with their ids, coordinates and pressure
	@Test
	public void touchInput()
	{
		KonstructView view = ReflectionHelpers.getField(main, "m_glSurfaceView");
		// Pointer ids start at 3, so the ids in engine calls can be told apart from pointer
		// indexes 0 and 1.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for(int i = 0; i < 2; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i + 3;
		}
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerCoords first = coords(10, 20, 0.5f), second = coords(30, 40, 0.7f);
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, new MotionEvent.PointerCoords[] { first }, 0, 0, 1, 1, 0, 0, 0, 0));
		// The index bits put 1 in the action's pointer index, so the second pointer, id 4, is the
		// one going down, at 30, 40.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, new MotionEvent.PointerCoords[] { first, second }, 0, 0, 1, 1, 0, 0, 0, 0));
		// One move event carrying both pointers becomes one InputEventMove per pointer, in index
		// order.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, new MotionEvent.PointerCoords[] { coords(11, 21, 0.5f), coords(31, 41, 0.7f) }, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer up for index 1 and the final up send coordinates without pressure.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, new MotionEvent.PointerCoords[] { coords(11, 21, 0.5f), coords(31, 41, 0.7f) }, 0, 0, 1, 1, 0, 0, 0, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, props, new MotionEvent.PointerCoords[] { coords(11, 21, 0.5f) }, 0, 0, 1, 1, 0, 0, 0, 0));

		List<String> calls = new ArrayList<String>();
		for(Engine.Call call : Engine.calls)
			calls.add(call.toString());
		assertEquals(Arrays.asList("InputEventDown(3, 10.0, 20.0, 0.5)", "InputEventPtrDown(4, 30.0, 40.0, 0.7)",
			"InputEventMove(3, 11.0, 21.0, 0.5)", "InputEventMove(4, 31.0, 41.0, 0.7)", "InputEventPtrUp(4, 31.0, 41.0)",
			"InputEventUp(3, 11.0, 21.0)"), calls);
	}

	static AlertDialog dialog()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	// a text entry dialog hands the typed text to the engine char by char on OK, IME done, or nothing on cancel
	@Test
	public void textEntry()
	{
		// A second invoke while the dialog is showing reuses that dialog and keeps the first text.
		InputToolkit.InvokeMinimalInterface("abc");
		AlertDialog first = dialog();
		EditText text = first.findViewById(R.id.et_Text);
		assertEquals("abc", text.getText().toString());
		InputToolkit.InvokeMinimalInterface("ignored");
		assertSame(first, dialog());

		text.setText("héllo");
		first.findViewById(R.id.btn_OK).performClick();
		// OK sends TextClear, one InputEventChar for each of the five chars of "héllo", then
		// TextConfirm; call 2 holds 'é', because call 0 is the clear and call 1 is 'h'.
		assertEquals(Arrays.asList("InputEventTextClear", "InputEventChar", "InputEventChar", "InputEventChar", "InputEventChar",
			"InputEventChar", "InputEventTextConfirm"), Engine.names());
		assertEquals('é', Engine.calls.get(2).args[0]);
		assertFalse(first.isShowing());

		Engine.clear();
		InputToolkit.InvokeStandardInterface("Name", "x");
		AlertDialog standard = dialog();
		assertEquals("Name", ((TextView)standard.findViewById(R.id.et_TextView)).getText().toString());
		((EditText)standard.findViewById(R.id.et_Text)).onEditorAction(6);
		assertEquals(Arrays.asList("InputEventTextClear", "InputEventChar", "InputEventTextConfirm"), Engine.names());
		assertFalse(standard.isShowing());

		Engine.clear();
		InputToolkit.InvokeMinimalInterface("y");
		// Cancelling sends nothing to the engine, and the next invoke shows its own text z; the
		// last cancel and idle leave no dialog open.
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog().isShowing());
		assertTrue(Engine.calls.isEmpty());
		InputToolkit.InvokeMinimalInterface("z");
		assertEquals("z", ((EditText)dialog().findViewById(R.id.et_Text)).getText().toString());
		dialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a handler entry for pkg so the package manager can resolve a view intent to it.
	 */
	static ResolveInfo activity(String pkg)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.name = pkg + ".Main";
		info.activityInfo.packageName = pkg;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	// store pages open in the Play Store app only, other links in whatever handles them
	@Test
	public void openUri()
	{
		Context app = RuntimeEnvironment.getApplication();
		String market = "market://details?id=com.seldavex.vega";
		// With no activity for the market link, openURI returns false and starts nothing.
		assertFalse(main.openURI(market));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), activity("com.android.vending"));
		// Once the Play Store package resolves the link, it is started with that package named in
		// the component.
		assertTrue(main.openURI(market));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.vending", started.getComponent().getPackageName());

		String web = "https://example.com/news";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), activity("com.android.browser"));
		// A web link is started from main with the link as its data.
		assertTrue(main.openURI(web));
		assertEquals(Uri.parse(web), shadowOf(main).getNextStartedActivity().getData());
	}

	@Test
	public void rotationSensorAndVibration()
	{
		SensorManager sm = (SensorManager)main.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSm = shadowOf(sm);
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowSm.addSensor(rotation);
		float[] values = new float[3];
		// Type 11 matches Sensor.TYPE_ROTATION_VECTOR; before it is toggled on, querying it gives
		// false, and toggling type 4 is expected to fail.
		assertFalse(main.querySensor(11, values));
		assertFalse(main.toggleSensor(4, true));

		assertTrue(main.toggleSensor(11, true));
		assertTrue(shadowSm.hasListener(main, rotation));
		// The quaternion (0, 0, sin 45°, cos 45°) is a 90° turn about the z axis, and after
		// onSensorChanged the first value is expected near -90, within 0.5.
		SensorEvent event = SensorEventBuilder.newBuilder(rotation, new float[] { 0, 0, (float)Math.sin(Math.PI / 4), (float)Math.cos(Math.PI / 4) }).build();
		main.onSensorChanged(event);
		assertTrue(main.querySensor(11, values));
		assertEquals(-90.0f, values[0], 0.5f);

		// Turning the sensor off removes main's listener, and querying it fails again.
		assertTrue(main.toggleSensor(11, false));
		assertFalse(shadowSm.hasListener(main, rotation));
		assertFalse(main.querySensor(11, values));

		long[] pattern = { 0, 100, 50, 100 };
		// The vibrator is expected to receive the exact pattern array.
		main.vibrate(pattern);
		assertArrayEquals(pattern, ((ShadowVibrator)shadowOf((android.os.Vibrator)main.getSystemService(Context.VIBRATOR_SERVICE))).getPattern());
	}
}
