package com.seldavex.Core.Konstruct;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Bridges GLSurfaceView's renderer callbacks, which run on the GL thread, to the native engine;
 * each callback forwards to a native method.
 */
public class KonstructRenderer implements GLSurfaceView.Renderer {
    protected boolean     m_initialized=false;
    protected boolean     m_surfaceRecreated=false;
    protected AssetManager m_assetManager;
    protected DisplayMetrics    m_displayMetrics;
    protected int         m_canvasWidth;
    protected int         m_canvasHeight;
    protected String      m_countryCode;
    protected String      m_internalDataDir;
    /// Construct the renderer with the given assets, display metrics and canvas settings
    public KonstructRenderer(AssetManager asset,DisplayMetrics metrics,int canvasWidth,int canvasHeight,
            String countryCode,String internalDataDir) {
        // Save off the settings
        m_assetManager=asset;
        m_displayMetrics=metrics;
        m_canvasWidth=canvasWidth;
        m_canvasHeight=canvasHeight;
        m_countryCode=countryCode;
        m_internalDataDir=internalDataDir;
    }//KonstructRenderer

    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Query the GL renderer and extension strings
        gl.glGetString(GL10.GL_RENDERER);
        gl.glGetString(GL10.GL_EXTENSIONS);

        // Does the simulation need to initialize itself?  This, of course, should only happen on the first surface create.
        // If it happens on any other surface create, we need to issue a data invalidation as all resources were destroyed.
        if (!m_initialized)
        {
            // Native setup runs once per renderer object; later surface creations only invalidate,
            // so native state must outlive a lost GL context.
            Initialize(m_assetManager, m_canvasWidth, m_canvasHeight, m_countryCode, m_internalDataDir);
            SetDisplayDPI(m_displayMetrics.xdpi);
            Log.i("DPI",m_displayMetrics.xdpi+" DPI\n");
            // Matched as substrings of the lowercased device name, so entries must be lowercase,
            // and any longer name containing one also turns on safe mode.
            String[] unsupportedDevices={
                    "samsung gt-i9000"
            };
            String deviceName=getDeviceName().toLowerCase();
            Log.i("Device",deviceName+"\n");
            for(int i=0;i<unsupportedDevices.length;i++)
            {
                if(deviceName.indexOf(unsupportedDevices[i]) >= 0)
                {
                    EnableSafeMode();
                    break;
                }//if
            }//for unsupported devices

            // Done
            m_initialized = true;
        }//if
        else
        {
            // We were already initialized, meaning that the simulation has already started and we are just
            // getting the surface re-created.  Data that went away must be rebuilt.
            Log.i("Renderer", "Surface re-created.\n");
            // Every surface creation after the first means GL objects from the old context are
            // gone, so the native side is told to rebuild them.
            Invalidate();

            // Save off the fact that the surface was just re-created.
            m_surfaceRecreated = true;
        }//else
    }//onSurfaceCreated

    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        Log.i("Renderer","Surface changed.\n");
        Resize(width,height);
    }//onSurfaceChanged

    public void onDrawFrame(GL10 unused)
    {
        // Clear the re-created flag
        if (m_surfaceRecreated)
        {
            // The flag is true only from a re-creation until the next drawn frame.
            m_surfaceRecreated = false;
        }//if

        // Update now
        Update();
    }//onDrawFrame

    public boolean IsInitialized()
    {
        return m_initialized;
    }//IsInitialized

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: MANUFACTURER "samsung" with MODEL "GT-I9000" gives "samsung
        // gt-i9000". The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model.toLowerCase();
        } else {
            return (manufacturer + " " + model).toLowerCase();
        }
    }

    // Native functions
    public native void Initialize(AssetManager asset,int canvasWidth,int canvasHeight,String countryCode,
            String internalDataDir);
    public native void Resize(int width, int height);
    public native void Update();
    public native void Invalidate();
    public native void SetDisplayDPI(float dpi);
    public native void EnableSafeMode();
}//class KonstructRenderer
