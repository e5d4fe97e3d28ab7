package com.seldavex.Core.Konstruct;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class CustomEGLConfigChooser
  implements GLSurfaceView.EGLConfigChooser
{

  public CustomEGLConfigChooser()
  {
  }

  public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay)
  {
    int numConfigs[] = new int[1];
    EGLConfig configs[] = new EGLConfig[1];
    int attribs[] = new int[15];
    attribs[0] = 12324;
    attribs[1] = 8;
    attribs[2] = 12323;
    attribs[3] = 8;
    attribs[4] = 12322;
    attribs[5] = 8;
    attribs[6] = 12321;
    attribs[7] = 8;
    attribs[8] = 12325;
    attribs[9] = 24;
    attribs[10] = 12326;
    attribs[11] = 8;
    attribs[12] = 12352;
    attribs[13] = 4;
    attribs[14] = 12344;
    Log.i("Renderer", "Attempting to find BGRA8888 + 24/8\n");
    if(!egl10.eglChooseConfig(egldisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
    {
      Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/8\n");
      int fallbackAttribs[] = new int[15];
      fallbackAttribs[0] = 12324;
      fallbackAttribs[1] = 8;
      fallbackAttribs[2] = 12323;
      fallbackAttribs[3] = 8;
      fallbackAttribs[4] = 12322;
      fallbackAttribs[5] = 8;
      fallbackAttribs[6] = 12321;
      fallbackAttribs[7] = 8;
      fallbackAttribs[8] = 12325;
      fallbackAttribs[9] = 16;
      fallbackAttribs[10] = 12326;
      fallbackAttribs[11] = 8;
      fallbackAttribs[12] = 12352;
      fallbackAttribs[13] = 4;
      fallbackAttribs[14] = 12344;
      if(!egl10.eglChooseConfig(egldisplay, fallbackAttribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
      {
        Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/0\n");
        // Last attempt without a stencil buffer
        fallbackAttribs[11] = 0;
        if(!egl10.eglChooseConfig(egldisplay, fallbackAttribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
        {
          Log.wtf("Renderer", "No more fallbacks available\n");
          return configs[0];
        }
      }
    }
      return configs[0];

  }
}
