/*
 * Thin wrapper over android.util.Log that writes debug, error and warning messages under one tag,
 * which setTag sets.
 */
package com.seldavex.Core.Billing;

import android.util.Log;

public class LogManager{
    public String strTag;
    
    public void setTag(String strTag){
        this.strTag = strTag;
    }
    
    public void logDebug(String msg)
    {
        Log.d(strTag, msg);
    }

    public void logError(String msg)
    {
        Log.e(strTag, msg);
    }

    public void logWarn(String msg)
    {
        Log.w(strTag, msg);
    }
}
