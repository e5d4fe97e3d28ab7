/*
 * Chooses an EGL configuration for an OpenGL ES 2 surface by asking the display for one matching
 * config at a time, stepping down through three attribute sets. It tries 8-bit RGBA with 24-bit
 * depth and 8-bit stencil, then 16-bit depth with 8-bit stencil, then 16-bit depth with no
 * stencil, and logs each attempt.
 */
package com.seldavex.Core.Konstruct;

import android.opengl.EGL14;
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
    // numConfigs receives the match count, and configs holds a single slot because each call asks
    // for at most one config.
    int numConfigs[] = new int[1];
    EGLConfig configs[] = new EGLConfig[1];
    int attribs[] = new int[15];
    attribs[0] = EGL10.EGL_RED_SIZE;
    attribs[1] = 8;
    attribs[2] = EGL10.EGL_GREEN_SIZE;
    attribs[3] = 8;
    attribs[4] = EGL10.EGL_BLUE_SIZE;
    attribs[5] = 8;
    attribs[6] = EGL10.EGL_ALPHA_SIZE;
    attribs[7] = 8;
    attribs[8] = EGL10.EGL_DEPTH_SIZE;
    attribs[9] = 24;
    attribs[10] = EGL10.EGL_STENCIL_SIZE;
    attribs[11] = 8;
    attribs[12] = EGL10.EGL_RENDERABLE_TYPE;
    attribs[13] = EGL14.EGL_OPENGL_ES2_BIT;
    attribs[14] = EGL10.EGL_NONE;
    Log.i("Renderer", "Attempting to find BGRA8888 + 24/8\n");
    // An attempt counts as failed when the call returns false or when it succeeds but reports zero
    // matches.
    if(!egl10.eglChooseConfig(egldisplay, attribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
    {
      Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/8\n");
      int fallbackAttribs[] = new int[15];
      fallbackAttribs[0] = EGL10.EGL_RED_SIZE;
      fallbackAttribs[1] = 8;
      fallbackAttribs[2] = EGL10.EGL_GREEN_SIZE;
      fallbackAttribs[3] = 8;
      fallbackAttribs[4] = EGL10.EGL_BLUE_SIZE;
      fallbackAttribs[5] = 8;
      fallbackAttribs[6] = EGL10.EGL_ALPHA_SIZE;
      fallbackAttribs[7] = 8;
      fallbackAttribs[8] = EGL10.EGL_DEPTH_SIZE;
      fallbackAttribs[9] = 16;
      fallbackAttribs[10] = EGL10.EGL_STENCIL_SIZE;
      fallbackAttribs[11] = 8;
      fallbackAttribs[12] = EGL10.EGL_RENDERABLE_TYPE;
      fallbackAttribs[13] = EGL14.EGL_OPENGL_ES2_BIT;
      fallbackAttribs[14] = EGL10.EGL_NONE;
      if(!egl10.eglChooseConfig(egldisplay, fallbackAttribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
      {
        Log.w("Renderer", "Attempting fallback to BGRA8888 + 16/0\n");
        // Last attempt without a stencil buffer
        fallbackAttribs[11] = 0;
        if(!egl10.eglChooseConfig(egldisplay, fallbackAttribs, configs, 1, numConfigs) || numConfigs[0] <= 0)
        {
          Log.wtf("Renderer", "No more fallbacks available\n");
          // Returns configs[0] as the last call left it, and only the wtf log marks that no
          // attempt matched.
          return configs[0];
        }
      }
    }
      return configs[0];

  }
}
