/*
 * Hosts the game's OpenGL surface and its native core, and ties them to Android lifecycle, input,
 * sensor and service callbacks. onCreate sets the toolkit owner, calls native Initialize, sets up
 * immersive UI and orientation tracking, and builds the ES 2 surface and renderer. It then creates
 * the platform helpers in initCtrls and calls native Launching. Pause, resume and destroy
 * callbacks forward to native Suspend, Resume and Shutdown and to the helpers. Rotation-vector
 * readings are remapped for the current device rotation and cached in degrees, so querySensor can
 * hand them out and toggleSensor can switch the sensor on and off. The static block loads the
 * native libraries before any native method can be called.
 */
package com.seldavex.Core.Konstruct;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.seldavex.Core.Accounts.SelectAccActivity;
import com.seldavex.Core.Admob.Admob;
import com.seldavex.Core.Billing.InAppBilling;
import com.seldavex.Core.Common.RuEnums;
import com.seldavex.Core.GcmService.ClientNotify;
import com.seldavex.Core.GcmService.GcmService;
import com.seldavex.Core.Play.GameFramework;
import com.seldavex.Core.Sociality.FacebookSoc;
import com.seldavex.Core.SystemEnv.SystemEnv;
import com.seldavex.Core.Trackers.AppTrackers;
import com.seldavex.Core.Trackers.AppsFlyer;
import com.seldavex.Core.Video.VideoPlayer;
import com.seldavex.Core.WebView.GameWebView;

import java.io.File;
import java.util.List;

public class KonstructActivity extends SelectAccActivity
  implements SensorEventListener
{

  public InAppBilling mIabilling;
  public Admob mAd;
  public Handler msgHandler;
  protected GameWebView m_webview;
  protected SystemEnv m_se;
  protected FacebookSoc mSocFB;
  protected ClientNotify m_clin;
  protected GcmService mgcm;
  protected AppsFlyer m_af;
  protected AppTrackers m_trackers;
  protected FirebaseAnalytics mFirebaseAnalytics;
  protected VideoPlayer m_videoPlayer;

  /**
   * Starts with the identity axis mapping. m_screenOrientation and the canvas size are not set
   * here, and they stay zero unless assigned before onCreate reads them.
   */
  public KonstructActivity()
  {
    m_renderer = null;
    m_orientationListener = null;
    m_sensorManager = null;
    m_rotVecSensor = null;
    m_orientX = SensorManager.AXIS_X;
    m_orientY = SensorManager.AXIS_Y;
    m_gameFramework = null;
  }

  /**
   * Passes the up action to the web view and returns false, so it is not reported as handled here.
   */
  public boolean onSupportNavigateUp()
  {
    m_webview.onSupportNavigateUp();
    return false;
  }

  public native void Initialize();

  public native void Shutdown();

  public native void Launching(boolean isFromNotification);

  public native void Suspend();

  public native void Resume();

  public native void InputEventBack();

  /**
   * Hands the back key to native code without calling super, so the activity does not finish on
   * its own.
   */
  public void onBackPressed()
  {
    InputEventBack();
  }

  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The toolkit owner is set first so dialogs and ToPX work as soon as native code is
    // initialized.
    InputToolkit.Initialize(this);
    Initialize();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(m_screenOrientation);
    int sdkVersion = Build.VERSION.SDK_INT;
    AssetManager assetmanager = getAssets();
    Resources resources = getResources();
    File file = getFilesDir();
    // Below KitKat only stable layout is requested. From KitKat on, immersive sticky fullscreen
    // hides both bars. The value is kept so hideMenu can apply it again.
    m_uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    if(sdkVersion >= Build.VERSION_CODES.KITKAT)
      m_uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB)
    {
      getWindow().getDecorView().setSystemUiVisibility(m_uiVisibilityFlags);
      getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
      {
        public void onSystemUiVisibilityChange(int visibility)
        {
          // Hide the system bars again once fullscreen mode is left
          if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            hideMenu();
        }
      });
    }
    // Remap the sensor axes to match the current device rotation
    m_orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL)
    {
      public void onOrientationChanged(int orientation)
      {
        if(orientation > -1)
        {
          // Rounds the angle to the nearest quarter turn, so 100 becomes 145 / 90 = 1 and 350
          // becomes 395 / 90 % 4 = 0. The earlier check skips -1, which marks an unknown
          // orientation.
          int quadrant = (orientation + 45) / 90 % 4;
          // In landscape only quadrants 1 and 3 change the mapping, and in portrait only 0 and 2
          // do. Any other quadrant keeps the previous axes.
          if(m_screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
          {
            if(quadrant == 1)
            {
              m_orientX = SensorManager.AXIS_MINUS_Y;
              m_orientY = SensorManager.AXIS_X;
            } else if(quadrant == 3)
            {
              m_orientX = SensorManager.AXIS_Y;
              m_orientY = SensorManager.AXIS_MINUS_X;
            }
          } else if(m_screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
          {
            if(quadrant == 0)
            {
              m_orientX = SensorManager.AXIS_X;
              m_orientY = SensorManager.AXIS_Y;
            } else if(quadrant == 2)
            {
              m_orientX = SensorManager.AXIS_MINUS_X;
              m_orientY = SensorManager.AXIS_MINUS_Y;
            }
          }
        }
      }
    };
    // When orientation cannot be detected, the listener is dropped so onDestroy skips disabling
    // it, and the axes keep their default mapping.
    if(m_orientationListener.canDetectOrientation())
      m_orientationListener.enable();
    else
      m_orientationListener = null;
    // Holds azimuth, pitch and roll in degrees, written by onSensorChanged and read by
    // querySensor.
    m_sensor_RotationVec = new float[3];
    m_glSurfaceView = new KonstructView(this);
    int glEsVersion = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
    // reqGlEsVersion carries the major version in its upper 16 bits, so 0x20000 means ES 2.0.
    // Below that, the method only logs and sets no content view.
    if(glEsVersion >= 0x20000)
    {
      m_glSurfaceView.setEGLContextClientVersion(2);
      m_glSurfaceView.setEGLConfigChooser(new CustomEGLConfigChooser());
      // The renderer is given the assets, display metrics, canvas size, the locale's country code
      // and the app's files directory path.
      String countryCode = resources.getConfiguration().locale.getCountry();
      m_renderer = new KonstructRenderer(assetmanager, resources.getDisplayMetrics(), m_canvasWidth, m_canvasHeight, countryCode, file.toString());
      m_glSurfaceView.setRenderer(m_renderer);
      m_glSurfaceView.AttachCore();
      setContentView(m_glSurfaceView);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      initCtrls();
      mgcm = new GcmService(this);
      boolean isFromNotification = false;
      // The StFromNotification boolean extra tells native code whether the launch came from a
      // notification, and it defaults to false when there are no extras.
      Bundle extras = getIntent().getExtras();
      if(extras != null)
        isFromNotification = extras.getBoolean("StFromNotification");
      Log.i("Log", "Start from notification: " + isFromNotification);
      Launching(isFromNotification);
      return;
    }
    Log.wtf("Renderer", "OpenGL ES 2 is unsupported by this device.\n");
  }

  /**
   * Lays a full-size RelativeLayout over the GL view, which is passed to the ad helper. It then
   * creates the billing, system, social, tracking, framework, video and web view helpers. The
   * framework helper's InitializeJNI runs right after it is constructed.
   */
  protected void initCtrls()
  {
    RelativeLayout relativelayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    addContentView(relativelayout, layoutparams);
    Context context = getApplicationContext();
    mAd=new Admob(relativelayout,this);
    mIabilling = new InAppBilling(this);
    m_se = new SystemEnv(this, context);

    mSocFB = new FacebookSoc();
    mSocFB.Initialize(this);

    m_af = new AppsFlyer(this);
    m_clin = new ClientNotify(this);
    m_trackers = new AppTrackers(this);
    m_gameFramework = new GameFramework(this);
    m_gameFramework.InitializeJNI();

    m_videoPlayer = new VideoPlayer(this, m_glSurfaceView);
    this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    this.m_webview=new GameWebView(this,context);

  }

  /**
   * A one-millisecond animator defers the flag reset to its end callback, so the bars are hidden
   * again on a later frame instead of inside the visibility callback.
   */
  private void hideMenu()
  {
    final ValueAnimator val = ValueAnimator.ofInt(1, 2);
    val.setDuration(1);

    val.addListener(new AnimatorListenerAdapter()
    {
      @Override
      public void onAnimationEnd(Animator animation)
      {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          getWindow().getDecorView().setSystemUiVisibility(m_uiVisibilityFlags);
        }
      }
    });

    val.start();
  }

  /**
   * Disables the orientation listener and stops ad loading before native Shutdown, which runs
   * last.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if(m_orientationListener != null)
      m_orientationListener.disable();
    if(mAd != null)
      mAd.stopLoad();
    Shutdown();
  }

  /**
   * Native Suspend is called only once the renderer reports itself initialized, and before the GL
   * view pauses.
   */
  protected void onPause()
  {
    super.onPause();
    if(m_sensorManager != null)
      m_sensorManager.unregisterListener(this);
    if(m_renderer != null && m_renderer.IsInitialized())
      Suspend();
    m_glSurfaceView.onPause();
  }

  /**
   * The sensor is registered again only if toggleSensor had enabled it. Native Resume runs before
   * the GL view resumes, and the immersive flags are applied again.
   */
  protected void onResume()
  {
    super.onResume();
    if(m_sensorManager != null && m_rotVecSensor != null)
      m_sensorManager.registerListener(this, m_rotVecSensor, SensorManager.SENSOR_DELAY_NORMAL);
    if(m_renderer != null && m_renderer.IsInitialized())
      Resume();
    m_glSurfaceView.onResume();
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      hideMenu();
    m_trackers.onResume();
    if(m_gameFramework!=null){
      m_gameFramework.Resume();
    }
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    if(m_gameFramework!=null){
      m_gameFramework.Stop();
    }
  }

  /**
   * The base class sees only the account request code, while each helper receives every result.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode==RuEnums.ActivityType.EM_REQUEST_CODE_ACCOUNT)
      super.onActivityResult(requestCode,resultCode,data);

    m_se.handleActivityResult(requestCode, resultCode, data);
    mIabilling.handleActivityResult(requestCode, resultCode, data);
    mSocFB.handleActivityResult(requestCode, resultCode, data);
    m_gameFramework.handleActivityResult(requestCode,resultCode,data);
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }

  /**
   * Builds a rotation matrix from the vector, remaps it with the axes the orientation listener
   * chose, and converts the azimuth, pitch and roll in place from radians to degrees, so pi/2
   * becomes 90.
   */
  public void onSensorChanged(SensorEvent event)
  {
    if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR)
    {
      float rotationMatrix[] = new float[16];
      float remappedMatrix[] = new float[16];
      SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
      SensorManager.remapCoordinateSystem(rotationMatrix, m_orientX, m_orientY, remappedMatrix);
      SensorManager.getOrientation(remappedMatrix, m_sensor_RotationVec);
      m_sensor_RotationVec[0] = (float)Math.toDegrees(m_sensor_RotationVec[0]);
      m_sensor_RotationVec[1] = (float)Math.toDegrees(m_sensor_RotationVec[1]);
      m_sensor_RotationVec[2] = (float)Math.toDegrees(m_sensor_RotationVec[2]);
    }
  }

  public boolean openURI(String uri)
  {
    if(uri.indexOf("market://") == 0)
    {
      Context context = getApplicationContext();
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
      for(ResolveInfo resolveinfo : list)
      {
        ActivityInfo activityinfo = resolveinfo.activityInfo;
        if(activityinfo.applicationInfo.packageName.equals("com.android.vending"))
        {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
          intent.setComponent(new ComponentName(activityinfo.applicationInfo.packageName, activityinfo.name));
          context.startActivity(intent);
          return true;
        }
      }

      return false;
    }
    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(uri));
    if (i.resolveActivity(getPackageManager())!=null)
      startActivity(i);

    return true;
  }

  /**
   * Copies the cached angles into the caller's array, which needs room for three values. It
   * returns false when the type is not the rotation vector or that sensor is off.
   */
  public boolean querySensor(int type, float values[])
  {
    if(type == Sensor.TYPE_ROTATION_VECTOR && m_rotVecSensor != null)
    {
      values[0] = m_sensor_RotationVec[0];
      values[1] = m_sensor_RotationVec[1];
      values[2] = m_sensor_RotationVec[2];
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * Creates the sensor manager on first use. Enabling the rotation vector registers its default
   * sensor once, and repeated enables change nothing. Disabling unregisters it and clears the
   * field. Other types return false unchanged, while the rotation vector returns true even when
   * the device lacks that sensor.
   */
  public boolean toggleSensor(int type, boolean enable)
  {
    if(m_sensorManager == null)
      m_sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
    switch(type)
    {
      default:
        return false;

      case Sensor.TYPE_ROTATION_VECTOR:
        if(!enable || m_rotVecSensor != null)
          break;
        m_rotVecSensor = m_sensorManager.getDefaultSensor(type);
        if(m_rotVecSensor != null)
          m_sensorManager.registerListener(this, m_rotVecSensor, SensorManager.SENSOR_DELAY_NORMAL);
        break;
    }
    if(!enable && m_rotVecSensor != null)
    {
      m_sensorManager.unregisterListener(this, m_rotVecSensor);
      m_rotVecSensor = null;
    }
    return true;


  }

  public void vibrate(long[] pattern)
  {
    Vibrator vibrator=(Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
    // A repeat index of -1 plays the pattern once.
    vibrator.vibrate(pattern, -1);
  }

  /**
   * Failing to load AppBase is ignored. fmod and jni_core must load, or class initialization
   * fails.
   */
  static
  {
    System.loadLibrary("fmod");
    try
    {
      System.loadLibrary("AppBase");
    }catch(UnsatisfiedLinkError e)
    {
    }
    System.loadLibrary("jni_core");
  }

  private KonstructView m_glSurfaceView;
  protected KonstructRenderer m_renderer;
  protected int m_screenOrientation;
  protected int m_canvasWidth;
  protected int m_canvasHeight;
  protected int m_uiVisibilityFlags;
  protected OrientationEventListener m_orientationListener;
  protected SensorManager m_sensorManager;
  protected Sensor m_rotVecSensor;
  /**
   * Axis constants written by the orientation listener and read in onSensorChanged when the
   * rotation matrix is remapped.
   */
  protected int m_orientX;
  protected int m_orientY;
  protected float m_sensor_RotationVec[];
  protected GameFramework m_gameFramework;

}
