/*
 * Gathers app environment data for native code and offers restart and APK-install helpers. The
 * constructor calls the native Init first and passes the cache and files directory paths. It then
 * fills a CInformation with version name, code and package name from the package manager and hands
 * it over through SetInfo as the last step. doRestart schedules the app's launch intent shortly
 * ahead and exits the process, and handleActivityResult claims results carrying the system request
 * code.
 */
package com.seldavex.Core.SystemEnv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.seldavex.Core.Common.RuEnums;

import java.io.File;
import java.io.IOException;

public class SystemEnv 
{	
	/**
	 * Version data handed to native code by SetInfo; when the activity is null or the package
	 * lookup fails, its strings stay null and versionCode stays 0.
	 */
	public class CInformation {
		String versionName;		// Version name 
		int versionCode;		// Version code
		String packageName;		// Package
	}

	Activity		m_act;
	Context			m_context;
	
	String packageName;
	
	CInformation mInfo;
	
	public SystemEnv( Activity _act, Context _context)
	{
		Init(_context);
		
		m_act = _act;
		m_context = _context;
		
		mInfo = new CInformation();
		
		SetCacheDir( _context.getCacheDir().getPath() );
		SetFilesDir( _context.getFilesDir().getPath() );
		
		// An empty path fails the existence check in installAPK, so this call returns without
		// launching anything.
		installAPK("");
		
		if(_act != null) {
			String packageName = _act.getPackageName();
			Log.w( "mylog", "Version packageName = " + packageName );
			
			PackageInfo info = null;
			try {
				info = _act.getPackageManager().getPackageInfo( packageName, 0 );	// Get package info
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if(info != null) {
				mInfo.versionName = info.versionName;				// Version name
				mInfo.versionCode = info.versionCode;				// Version code
				mInfo.packageName = packageName;						// Package name
			}
		}
		
		Log.w( "mylog", "Version mInfo.versionName = " + mInfo.versionName );
		SetInfo( mInfo );
	}
	
	protected native void Init( Context _activity );
	protected native void SetInfo( CInformation mInfo );
	protected native void SetFilesDir( String pszFilesDir );
	protected native void SetCacheDir( String pszCacheDir );

	/**
	 * Makes the APK world-readable and its parent directory traversable through shell chmod, then
	 * opens the file with the package installer as a new task and kills the current process; a
	 * path that doesn't exist returns before any of this.
	 */
	public void installAPK(String strAPKPath) 
	{
		File file = new File(strAPKPath);
		if(!file.exists()) {
			return;
		}
		Log.w( "mylog", "SystemEnv installAPK" );

		try {
			String command = "chmod 666 " + strAPKPath;
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String parent = file.getParent();
		
		try {
			String command = "chmod 755 " + parent;
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		m_act.startActivity(intent);
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Restarts the app by scheduling its launch intent 100 ms ahead on the alarm manager and then
	 * exiting; if the context, package manager or launch intent is missing, or any step throws, it
	 * only logs and the app keeps running.
	 */
	public void doRestart() 
	{
		Log.w( "mylog", "doRestart..." );

        Context context = m_context;

        if (context != null) {
            try {
                // getting packagemanager
                PackageManager packageManager = context.getPackageManager();

                if (packageManager != null) {

                    // intent to start a new activity
                    Intent mStartActivity = packageManager.getLaunchIntentForPackage(context.getPackageName());
                    int mPendingIntentId = 223344;

                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
                        // request code, so repeated restarts leave only the newest one scheduled.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // Here we are actually setting the pending intent to after 100 miliseconds
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);

                        // Killing the application
                        System.exit(0);
            
                    } else {
                        Log.w( "mylog", "Was not able to restart application, mStartActivity null");
                    }
                } else {
                	Log.w( "mylog", "Was not able to restart application, PM null");
                }
            } catch (Exception e) {
            	Log.w( "mylog", "Was not able to restart application");
            }
        } else {
        	Log.w( "mylog", "Was not able to restart application, Context null");
        }
	}
	
	/**
	 * Returns true only for the system request code, telling the caller the result is handled
	 * here; the result code and data are not inspected.
	 */
	public boolean handleActivityResult( int _requestCode, int _resultCode, Intent _data ) 
	{
		boolean bRet = false;
		
		if( _requestCode == RuEnums.ActivityType.EM_REQUEST_CODE_SYSTEM ) 
		{
			bRet = true;
		}
		
		return bRet;
	}
}
