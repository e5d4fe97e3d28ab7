/*
 * Schedules local notifications through AlarmManager and posts them when the alarm fires, unless
 * this app's own activity is on top. An instance built with an Activity queues alarms with Notify,
 * which packs a Settings into the extras of a broadcast aimed back at this same receiver class.
 * The system later creates a receiver with the no-argument constructor, and onReceive unpacks
 * those extras and hands them to NotifyImpl. Each Settings.iIndex is the PendingIntent request
 * code, so alarms with different indices coexist and one with the same index replaces the earlier
 * one. Reset clears posted notifications and the alarms for indices below iMaxCount.
 */
package com.seldavex.Core.GcmService;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class ClientNotify extends BroadcastReceiver   {
   
   /**
    * Marks broadcasts queued by Notify; onReceive only logs any intent that lacks this action.
    */
   static final String ACTION = "com.seldavex.game.receiver";
   static final String BOOT_ACTION="android.intent.action.BOOT_COMPLETED";
   private Activity m_act;
   public static Class<?> cls;
   /**
    * Upper bound of Reset's sweep, so an alarm scheduled with an index of 1000 or more is not
    * cancelled by Reset.
    */
   static final int iMaxCount = 1000;
   
   public static int smallIcon;
   public static int bigIcon;
   
   public static Class<?> thiscls = ClientNotify.class;
   
   /**
    * Notify, SetAlarm, CancelAlarm and Reset all go through m_act, so they only work on an
    * instance built here; the native Init runs after m_act is set.
    */
   public ClientNotify(Activity act){
       m_act = act;
       Log.w( "mylog", "ClientNotify init.. m_act = " + m_act + " this = " + this );
       Init();
   }
   
   /**
    * The system instantiates manifest receivers through a public no-argument constructor, leaving
    * m_act null, so onReceive relies only on its Context argument.
    */
   public ClientNotify(){
       
   }
   
   public native void OnRecv();
   public native void Init();
   
   int notifyId = 0;
   
   /**
    * Holds one notification's content and schedule; Notify writes it into extras and onReceive
    * rebuilds it from the same keys. Being a non-static inner class, it needs an enclosing
    * ClientNotify to be created.
    */
   public class Settings{
       String contentTitle;
       String contentText;
       String statusInfo;
       boolean bAutoCancel;
       boolean bOngoing;
       int iFlags;
       /**
        * Milliseconds added to SystemClock.elapsedRealtime() when the alarm is set.
        */
       long lDelayTime;
       /**
        * Number of notification ids that iIndex cycles through; zero or less means iIndex is used
        * as the id directly.
        */
       int iDisplayCount;
       int iIndex;
   }
   
   @Override
   public void onReceive(Context context, Intent intent ) {
       Log.w( "mylog", "ClientNotify onReceive.. act = " + m_act + " this = " + this );
       if( intent == null || intent.getAction() == null || !intent.getAction().equals( ACTION )){
           Log.w( "mylog", "ClientNotify onReceive.." );
       }else{
           ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
           List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
           // An empty task list yields an empty package name, which cannot equal the app's
           // package, so the notification still goes ahead.
           ComponentName cn = tasks.isEmpty() ? new ComponentName( "", "" ) : tasks.get(0).topActivity;
           Log.w( "mylog", "ClientNotify onReceive.. getPackageName = " + cn.getPackageName() + " context.getPackageName = " + context.getPackageName() );
           // Only notify when the game itself is not in the foreground
           if( cn.getPackageName().equalsIgnoreCase( context.getPackageName() ) ){
               return;
           }
            
       
           Settings s = new Settings();
           Bundle b = intent.getExtras();
           if( b == null ){
               return;
           }
           // Keys absent from the bundle read as 0, false or null, the Bundle defaults.
           s.iIndex = b.getInt( "index" );
           s.bAutoCancel = b.getBoolean( "auto_cancel" );
           s.contentTitle = b.getString( "title" );
           s.contentText = b.getString( "text" );
           s.bOngoing = b.getBoolean( "ongoing" );
           s.iFlags = b.getInt( "flags" );
           s.lDelayTime = b.getLong("delay_time");
           s.iDisplayCount = b.getInt("display_count");
           String strMainClsName = context.getPackageName() + ".Main";
           
           Log.w( "mylog", "ClientNotify onReceive..Action = " + intent.getAction() + " Content = " + context + " contentTitle = " + b.getString( "title" )
           );
           NotifyImpl( context, strMainClsName, s );
       }

   }
   
   /**
    * Fires a broadcast to this class five seconds from now with request code 0; the intent has no
    * action, so onReceive takes its logging-only branch.
    */
   public void SetAlarm( ){
       AlarmManager alarmMgr  = (AlarmManager)(m_act.getApplicationContext().getSystemService( Context.ALARM_SERVICE ));
       Intent intent = new Intent( m_act, thiscls );
       
       intent.putExtra( "id", "testid" );
       
       PendingIntent pendingIntent = PendingIntent.getBroadcast(m_act, 0, intent, 0);
       alarmMgr.set( 
           AlarmManager.ELAPSED_REALTIME_WAKEUP, 
           SystemClock.elapsedRealtime() + 5000, pendingIntent );
   }
   
   private void NotifyImpl( Context context, String strMainClsName, Settings s ){
       
       Log.w( "mylog", "ClientNotify NotifyImpl context = " + context + " strMainCls = " + strMainClsName + " Settings = " + s );
       Log.w( "mylog", "ClientNotify NotifyImpl setContentTitle = " + s.contentTitle + " setContentText = " + s.contentText + " DelayTime = " + 
               s.lDelayTime + " DisplayCount = " + s.iDisplayCount + " Index = " + s.iIndex );
       // Looks up the launcher drawable by name and falls back to ic_notification; if neither
       // exists the icon stays 0.
       int icon = context.getResources()
               .getIdentifier("ic_launcher", "drawable", context.getPackageName());
       if (icon == 0) {
           icon = context.getResources().
           getIdentifier("ic_notification", "drawable", context.getPackageName());
       }
          
       
       Log.w( "mylog", "ClientNotify NotifyImpl Icon = " + icon + " m_act = " + m_act );
       try{
	       // If the Main class cannot be loaded, Class.forName throws and the catch below logs it
	       // without posting anything.
	       Intent intent = new Intent( context, Class.forName( strMainClsName ));
	       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	       intent.putExtra( "StFromNotification", true );
	       // Request code 0 with no flags means every notification posted here shares one content
	       // PendingIntent, since PendingIntent matching ignores extras.
	       PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
	      
	       NotificationCompat.Builder mBuilder = 
	    		new NotificationCompat.Builder(context).setContentIntent( contentIntent ).setSmallIcon(icon)
	   		   	.setTicker( s.statusInfo )
	   		   	.setAutoCancel(s.bAutoCancel)
	   		   	.setContentTitle( s.contentTitle ).setContentText( s.contentText )
	   		   	.setOngoing( s.bOngoing )
	   		   	.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),  
	                icon) )
	   		   	.setDefaults( s.iFlags )
	   		   	;	
	        
	       NotificationManager notificationManager = (NotificationManager) context
	               .getSystemService(Context.NOTIFICATION_SERVICE);
	       
	       // The id wraps by display count: index 7 with a display count of 3 gives id 1,
	       // replacing whatever was posted for indices 1 or 4.
	       notificationManager.notify( s.iDisplayCount > 0 ? s.iIndex % s.iDisplayCount : s.iIndex, mBuilder.build());
       }catch( Exception e ){
    	   Log.w( "mylog", "ClientNotify NotifyImpl exception = " + e );
       }
   }
    
   
   public void CancelAlarm( int iIndex ){
       Context context = m_act.getApplicationContext();

       // PendingIntent matching ignores extras, so this intent with the same target class and
       // ACTION matches the one Notify created for the same iIndex.
       Intent intent_ = new Intent( m_act, thiscls );
       Bundle b_ = new Bundle();
       intent_.putExtras( b_ );
       intent_.setAction( ACTION );
       // FLAG_NO_CREATE returns null when no matching pending intent exists, in which case there
       // is no alarm to cancel.
       PendingIntent pendingIntent = PendingIntent.getBroadcast(m_act, iIndex, intent_,
               PendingIntent.FLAG_NO_CREATE );
       if( pendingIntent != null ){
           AlarmManager alarmMgr = (AlarmManager)( context.getSystemService( Context.ALARM_SERVICE ));
           try {
               alarmMgr.cancel( pendingIntent );
           } catch (Exception e) {
               Log.w( "mylog", "ClientNotify Notify..AlarmManager update was not canceled. " + e.toString() );
           }
       }
   }
   
   private void CancelAll(  ){
       NotificationManager notificationManager =
               (NotificationManager) m_act.getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE );
       // Removes every notification this app has posted, including those from GcmServiceListener.
       notificationManager.cancelAll();
   }
   
   public void Reset( ){
       CancelAll( );
       // Makes iMaxCount PendingIntent lookups, one per index.
       for( int i = 0; i < iMaxCount; i++ ){
           CancelAlarm( i );
       }
   }
   
   public void Notify( Settings s ){
       Log.w( "mylog", "ClientNotify Notify.." );
       Context context = m_act.getApplicationContext();
       AlarmManager alarms = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
         
       Intent intent = new Intent( m_act, thiscls );
       
       Log.w( "mylog", "ClientNotify Notify..ActContext: " + context + " BaseContext: " + m_act.getBaseContext() + " DelayTime: " + s.lDelayTime );
       
       Bundle b = new Bundle();
       b.putBoolean( "auto_cancel", s.bAutoCancel );
       b.putString( "title", s.contentTitle );
       b.putString( "text", s.contentText );
       b.putBoolean( "ongoing", s.bOngoing );
       b.putInt( "flags", s.iFlags );
       b.putLong( "delay_time", s.lDelayTime );
       b.putString( "maincls_name", context.getPackageName() + ".Main" );
       b.putInt( "display_count", s.iDisplayCount );
       b.putInt( "index", s.iIndex );
       
       intent.putExtras( b );
       intent.setAction( ACTION );
       
       Log.w( "mylog", "ClientNotify Notify.. Main Class = " + context.getPackageName() + ".Main s.iIndex = " + s.iIndex );
       // FLAG_UPDATE_CURRENT reuses the pending intent for this index but swaps in the new extras;
       // setting an alarm with an equal PendingIntent replaces the earlier alarm.
       PendingIntent alarmIntent = PendingIntent.getBroadcast( m_act, s.iIndex, intent, PendingIntent.FLAG_UPDATE_CURRENT );
       
       // ELAPSED_REALTIME_WAKEUP counts from boot, including deep sleep, and wakes the device; a
       // delay of 60000 fires one minute from now.
       alarms.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + s.lDelayTime, alarmIntent );
   }
}
