/*
 * Connects native code, reached through JNI, to the Facebook SDK for login, Graph API queries,
 * link sharing, game requests, profile pictures and app event logging, and reports each outcome
 * through a native callback carrying the caller's ID. Each public operation first calls
 * checkToken; when the token is missing or lacks permissions, the operation is saved as a TaskInfo
 * in mTasks and a login starts. The login callback then drains that queue through handledTasks,
 * either re-running each operation or reporting its failure. Graph requests are started on the
 * main handler's thread and picture downloads run on a private worker thread. Initialize must come
 * first, SetInfo registers the SDK callbacks, and the activity must forward its results to
 * handleActivityResult.
 */
package com.seldavex.Core.Sociality;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is expected: Initialize stores it in the static msThis, which the login
 * callbacks and the picture download runnable use to reach the queue and the native callbacks.
 */
public class FacebookSoc {
 
	protected Activity  			mActivity;
	protected Context			mContext;
	/**
	 * Default read permissions that every operation checks for, except the publish step of
	 * publishFeed. Arrays.asList gives a fixed-size list, so it can't be grown in place.
	 */
	protected List				mPermissions;
	protected ShareDialog		mShareDialog;
	/**
	 * Created in Initialize without a Looper argument, so it is bound to the looper of the thread
	 * that called Initialize.
	 */
	protected Handler			mMainHandler;
	/**
	 * Posts to the worker HandlerThread; only the blocking picture download is sent here.
	 */
	protected Handler    		mThreadHandler;
	protected HandlerThread		mThread;
	/**
	 * Stays null until SetInfo finds a configured application ID; until then logPurchase and
	 * logEvent drop their events.
	 */
	protected AppEventsLogger 	mlogger;
	

	/**
	 * Picture size codes understood by getSizeString.
	 */
	static final  int	size_small   = 0;
	static final  int	size_normal  = 1;
	static final  int	size_large   = 2;

	/**
	 * The native result callbacks. Each one echoes back the caller's ID so the native side can
	 * match the result to its request; error codes are RwAppResult values.
	 */
	public native void  onQueryUserInfo(int iErrCode,String strRespond,UserInfo userInfo,int iUserCusID);
	public native void  onRecvFriendsList(int iErrCode, String strRespond, List<UserInfo> userList,int iUserCusID);
	/**
	 * puchNum carries the length of strPictureBuf, or 0 when the buffer is null.
	 */
	public native void  onFetchPictureResult(int iErrCode, String strRespond,String strFacebookID, byte[] strPictureBuf,int puchNum,int iUserCusID);
	
	
	
	public native void  onInviteFriendsResult( int iErrCode, String strRespond, int iUserCusID );
	public native void  onPublishFeedResult(int ierrCode, String strRespond, int iUserCusID);
	public native void  onFeedResult(int ierrCode, String strRespond, int iUserCusID);
	public native void  onAcqCurrProfile(int ierrCode, String strRespond, FsProfileInfo pProfileInfo, int iUserCusID);
	
	/**
	 * Created fresh each time registerLoginCB runs; inviteFriends shows it, so it is null until
	 * that first registration.
	 */
	protected GameRequestDialog requestDialog;
	/**
	 * Created once, lazily, and shared by the login, game request and share dialog callbacks.
	 */
	CallbackManager mCallbackManager;
	/**
	 * FIFO queue of operations waiting for a login to finish; handledTasks removes entries from
	 * the head.
	 */
	List<TaskInfo> mTasks;
	
	static FacebookSoc msThis;
	
	/**
	 * Set by feed just before the dialog is shown and read later by the share success callback.
	 */
	boolean  mHaveNative;
	/**
	 * The game request callbacks are registered once and take no per-call ID, so they report
	 * whichever ID the latest inviteFriends stored here.
	 */
	int      mIrUserCusID;
	int      mTryCount;
	
	/**
	 * Snapshot of the SDK's current profile, filled only by getCurrProfile. It is an inner class,
	 * so each instance belongs to a FacebookSoc.
	 */
	public class FsProfileInfo 
	{
		public  String strFBID;
		public  String strFirstName;
		public  String strMidName;
		public  String strLastName;
		public  String strName;
	}
	
	/**
	 * An ID and name pair built from Graph user JSON; both fields start null.
	 */
	public class UserInfo
	{ 
		public String strFID  = null;
		public String strName = null;
	}
	
	/**
	 * Must run before any other method, on a thread that has a Looper, since it creates the queue,
	 * both handlers and the static reference. initJNI runs last, after all these fields are set.
	 */
	public void Initialize(Activity activity)
	{
		mActivity = activity;
		mContext = activity.getApplicationContext();
		requestDialog = null;
		
		mTasks = new ArrayList<TaskInfo>();
		
		msThis = this;
		
		 mPermissions = Arrays.asList("public_profile", "user_friends", "email");
		 mMainHandler = new Handler(); 
		 
		 
		// getLooper blocks until the started thread has prepared its looper, so the handler can be
		// created right after start().
		mThread = new HandlerThread("workthread");
		mThread.start();
		mThreadHandler = new Handler(mThread.getLooper());
		
		mlogger=null;
		
		
		initJNI();
	}
	
	
	
	  /**
	   * appID and appName are only logged here. The work is posted to the main handler; if the SDK
	   * reports a non-empty application ID, the event logger is created and the login and game
	   * request callbacks are registered.
	   */
	  protected void SetInfo(final String appID, final String appName)
	  {
		 Log.w("myLog","App::SetInfo = " + appID+" AppName = "+appName);
	     mMainHandler.post(new Runnable() {
			@Override
			public void run() {
	            Log.w("myLog","App::FacebookSdk.sdkInitialize appID = " + appID);
	            if(FacebookSdk.getApplicationId().length()>0)
	            {
	            	mlogger = AppEventsLogger.newLogger(mActivity);
	            	msThis.registerLoginCB();
	            }
	            
			}
	        
	    });
	  }
	
	 /**
	  * Linear scan with equals. Returns true when the permission is already present and leaves the
	  * list unchanged; otherwise it appends and returns false. Example: on ["email"], adding
	  * "email" gives true, while adding "user_friends" gives false and a two-entry list.
	  */
	 protected  boolean addPermission(List permissions, String permision)
	 {
		 for(int i=0; i<permissions.size(); i++)
		 {
			 if(permissions.get(i).equals(permision))
				 return true;
		 }
		 
		 permissions.add(permision);
		 
		 return  false;
	 }
	
	/**
	 * The task keeps the permission list so handledTasks can check that same set again. It is
	 * queued before the login starts, so the login callback finds it when the result comes back
	 * through handleActivityResult.
	 */
	protected  void obtainPermissions(List permissions,  TaskInfo task)
	{
		Log.w("myLog","App::obtainPermissions, permissions: " + permissions + " Add Task: " + task);
		
		task.permissions = permissions;
		
		mTasks.add(task);
		LoginManager.getInstance().logInWithReadPermissions(msThis.mActivity, permissions);
	}
	 
    /**
     * Returns true only when a current token exists and holds every listed permission; the scan
     * stops at the first one missing. Example: a token with {public_profile, email} checked
     * against mPermissions fails on "user_friends". Both outcomes have side effects: success
     * starts an async token refresh, and failure registers the callbacks again, which also
     * replaces requestDialog.
     */
    protected  boolean  checkToken(List permissions)
    {
    	Log.w("myLog","App::checkToken, permissions: " + permissions);
    	
    	AccessToken token = AccessToken.getCurrentAccessToken();
    	
    	boolean  bHasPermissions = true;
    	
    	if(token!=null)
    	{
    		Set<String> tks = token.getPermissions();
    		for(int i=0; i<permissions.size(); i++)
    		{
    			if(!tks.contains(permissions.get(i)))
    			{
    				Log.w("mylog","Check token, don't have the permission " + permissions.get(i));
    				bHasPermissions = false;
    				break;
    			}
    		}
    	}
    	
    	Log.w("myLog","App::checkToken..., token = " + (token==null?"null":token) + " bHasPermissions = "+bHasPermissions);
    	    	
    	if(token!=null && bHasPermissions)
    	{
    		Log.w("mylog","Check token, that is correctly UserName = "+token.getUserId());
    		
    		AccessToken.refreshCurrentAccessTokenAsync();
    		
    		return  true;
    	}
    	else
    	{
    		msThis.registerLoginCB();
    		
    		Log.w("mylog","Check token, AccToken is invalid");
    		return  false;
    	}
    }

    /**
     * Each call registers new login and game request callbacks on the same CallbackManager. Login
     * success first asks the SDK to fetch the profile and then drains the queue with Ok, cancel
     * drains it with UserAbort, and error drains it with Unknown.
     */
    protected void registerLoginCB()
    {
    	Log.w("myLog","App::registerLoginCB...");
    	
    	if(mCallbackManager==null)
    		mCallbackManager = CallbackManager.Factory.create();
    	
    	
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    	Log.w("mylog", "Facebook Soc - Login success"+" Task size: "+mTasks.size());

						Profile.fetchProfileForCurrentAccessToken();
						handledTasks(RwAppResult.EM_RwARes_Ok, "");
                    }

                    @Override
                    public void onCancel() {
                    	Log.w("mylog", "Facebook Soc - Login Cancel");
                    	handledTasks(RwAppResult.EM_RwARes_UserAbort, "User Abort");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    	Log.w("mylog", "Facebook Soc - Login Error: "+exception);
                    	handledTasks(RwAppResult.EM_RwARes_Unknown, exception.toString());
                    	// After a failed login, logging out clears any leftover token, so the next
                    	// checkToken fails and starts a new login.
                    	if( AccessToken.getCurrentAccessToken() != null )
                    	{
    						   LoginManager.getInstance().logOut();
                    	}
                    	
                    }
                });
	    
	       // The dialog is rebuilt with every registration, so its callbacks always use the
	       // current CallbackManager.
	       requestDialog = new GameRequestDialog(mActivity);
           requestDialog.registerCallback(mCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
               public void onSuccess(GameRequestDialog.Result result) {
            	   Log.w("mylog","GameDlgSuccess");
            	   onInviteFriendsResult(RwAppResult.EM_RwARes_Ok, "", mIrUserCusID);
               }

               public void onCancel() {
            	   onInviteFriendsResult(RwAppResult.EM_RwARes_UserAbort, "",mIrUserCusID);
               }

               public void onError(FacebookException error) {
            	   Log.w("mylog","Login Error");
            	   onInviteFriendsResult(RwAppResult.EM_RwARes_Failed, error.toString(),mIrUserCusID);
               }
           });	    
	}  
	
    /**
     * A deferred operation. The bundle keys depend on the type and match the keys handledTasks
     * reads back; FetchFriendsList tasks carry no bundle.
     */
    class TaskInfo
    {
    	  RuType   type;
    	  List     permissions;
    	  Bundle   bundle;
    	  int      userCusID;
    };
    
    enum RuType{
    	 EM_RuType_Login,
    	 EM_RuType_GetProfile,
    	 EM_RuType_PublishFeed,
    	 EM_RuType_FetchFriendsList,
    	 EM_RuType_InviteFriends,
    	 EM_RuType_FetchPicture,
    	 EM_RuType_Feed,
    	 EM_RuType_QueryUserInfo
    };
  
	/**
	 * A missing token turns every task's base code into Failed, even when the login reported Ok.
	 * Each task's own permission check can then override that with PermissionError. Example: the
	 * login succeeds but "user_friends" was declined, so every queued task gets PermissionError
	 * and its native failure callback is called.
	 */
	public void  handledTasks(int errorCode, String strRes)
	{
		AccessToken token  = AccessToken.getCurrentAccessToken();
		int  baseCode = errorCode;
		
		
		if(token==null)
			baseCode = RwAppResult.EM_RwARes_Failed;

		// The size is read once, so tasks added while this loop runs (for instance, publishFeed
		// asking for publish permission) wait for the next login instead of being handled in this
		// pass.
		int tasksNum = mTasks.size();
		Log.w("mylog","App::FacebookSoc, handledTasks Size: " + tasksNum );
		 
		for(int i=0; i< tasksNum; i++)
		{
			// Always taking index 0 processes the queue in arrival order, while the loop counter
			// only limits how many tasks are handled.
			TaskInfo  task = mTasks.get(0);
			mTasks.remove(0);
			int  code = baseCode;
			

			if(!checkToken(task.permissions))
				code = RwAppResult.EM_RwARes_PermissionError;
			 
			 
			 Log.w("mylog","App::FacebookSoc, handleing the task, Size: " + mTasks.size());
			 
			 
			 
			 // The QueryUserInfo and Feed checks are separate ifs, and an if/else-if chain starts
			 // at PublishFeed. A task whose type matches none of the branches is removed without
			 // any callback.
			 if(task.type==RuType.EM_RuType_QueryUserInfo)
			 {
				 
				String strFID = task.bundle.getString("fbid");
			    if(code == RwAppResult.EM_RwARes_Ok)
			    	queryUserInfo(strFID, task.userCusID);
				else
				{
					UserInfo  userInfo  = new UserInfo( );
					userInfo.strFID = strFID;
					onQueryUserInfo(code,strRes,null, task.userCusID);
				}
			 }
			 if(task.type==RuType.EM_RuType_Feed)
			 {
				 // The bundle values are passed to feed in the same positional order that feed
				 // used when it stored them.
				 if(code == RwAppResult.EM_RwARes_Ok)
					 feed(task.bundle.getString("contentTitle"), task.bundle.getString("contentDesc"),task.bundle.getString("contentUrl"),
							task.bundle.getString("picUrl"), task.userCusID);
				 else
					 onFeedResult(code,strRes,task.userCusID);
			 }	
			 if(task.type==RuType.EM_RuType_PublishFeed)
			 {
				 if(code == RwAppResult.EM_RwARes_Ok)
				 { 
					 publishFeed(task.bundle.getString("message"), task.bundle.getString("name"), task.bundle.getString("description"),
							 task.bundle.getString("caption"), task.bundle.getString("link"), task.bundle.getString("picture"), task.userCusID);
				 }
				 else
					 onPublishFeedResult(code,strRes,task.userCusID);
			 }
			 else if(task.type==RuType.EM_RuType_FetchPicture)
			 {
				 // A replayed picture task reads its ID under "FBID" and its request parameters
				 // from a nested "params" bundle.
				 if(code == RwAppResult.EM_RwARes_Ok)
					 getPictureImp(task.bundle.getString("FBID"), task.bundle.getBundle("params") ,task.userCusID);
				 else
					 onFetchPictureResult(code, strRes,task.bundle.getString("FBID"),null,0,task.userCusID);
			 }
			 else if(task.type==RuType.EM_RuType_FetchFriendsList)
			 {
				 if(code == RwAppResult.EM_RwARes_Ok)
					 getFriendsList(task.userCusID);
				 else
				     onRecvFriendsList(code, strRes,null,task.userCusID);
			 }
			 else if(task.type==RuType.EM_RuType_InviteFriends)
			 {
				 String  strMessage = task.bundle.getString("message");
				 
				 
				 if(code == RwAppResult.EM_RwARes_Ok)
					 inviteFriends(strMessage, task.userCusID);
				 else
					 onInviteFriendsResult(code, strRes, task.userCusID);
			 }
			 Log.w("mylog","App::FacebookSoc, handledTasks End, Size: " + mTasks.size());
		}
	}
		
	/**
	 * On success, with the native app present, the result is reported right away. Otherwise the
	 * post ID is looked up with a Graph GET, and an error response is reported as UserAbort.
	 */
	protected void registerFeedCB(final ShareDialog dlg,final int iUCI)
	{
		 mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			    @Override
			    public void onSuccess(Sharer.Result res) {

			    	if(mHaveNative)
			    	{
						Log.w("mylog", "App::Feed success: " + res.getPostId());
			    		onFeedResult(RwAppResult.EM_RwARes_Ok, "",iUCI);
			    	}
			    	else
			    	{
			    		  // without the native app, confirm the post exists before reporting success
				    	  String   strPath   = "/"+res.getPostId();
				    	  // Uses the current token at callback time and the post ID that the share
				    	  // result returned.
				    	  GraphRequest   greq = 
								new GraphRequest(AccessToken.getCurrentAccessToken(),strPath,null,HttpMethod.GET,new GraphRequest.Callback() {
									
									@Override
									public void onCompleted(GraphResponse response) {
										if(response.getError()==null){
											Log.w("mylog", "App::Feed success: " + res.getPostId());
								    		onFeedResult(RwAppResult.EM_RwARes_Ok, "", iUCI);
										}
										else
										{
											Log.w("mylog", "App::Feed cancel");
						                    onFeedResult(RwAppResult.EM_RwARes_UserAbort, "User abort", iUCI);
										}
									}		
								});
				    	  greq.executeAsync();
				    	  
			    	}
			    }

			    @Override
			    public void onCancel() {
			    	Log.w("mylog", "App::Feed cancel");
                    onFeedResult(RwAppResult.EM_RwARes_UserAbort, "User abort", iUCI);
			    }

			    @Override
			    public void onError(FacebookException exception) {
			    	Log.w("mylog", "App::Feed Error"+exception.toString());
			    	onFeedResult(RwAppResult.EM_RwARes_Failed, exception.getMessage(), iUCI);
			    }
			});
	}
		
	/**
	 * Without the default permissions, the query is queued under the key "fbid" and a login
	 * starts. Otherwise it sends GET "/<id>". Success reports the parsed user; an error reports a
	 * UserInfo holding only the ID, plus the mapped error code.
	 */
	public void queryUserInfo(String strFID, final int iUserCusID)
	{
        String strSearch = "/"+strFID;
        
		Log.w("mylog","App::queryUserInfo FBID: "+strFID);
        
        if(!checkToken(mPermissions))
        {
        	TaskInfo taskInfo   = new TaskInfo();
        	taskInfo.type       = RuType.EM_RuType_QueryUserInfo;
        	taskInfo.bundle     = new Bundle();
        	taskInfo.bundle.putString("fbid",strFID);
        	taskInfo.userCusID  = iUserCusID;
        	obtainPermissions(mPermissions,taskInfo);
        	
        	return;
        }
        
		Log.w("mylog","App::queryUserInfo Search str: "+strSearch+" Token: "+AccessToken.getCurrentAccessToken());
        
		GraphRequest   greq = 
				new GraphRequest(AccessToken.getCurrentAccessToken(),strSearch,null,HttpMethod.GET,new GraphRequest.Callback() {
					
					@Override
					public void onCompleted(GraphResponse response) {
						FacebookRequestError  err = response.getError();
						
						Log.w("mylog","App::queryUserInfo: "+response);

						if(err==null){
							
							Log.w("mylog","App::queryUserInfo 1");
							UserInfo  userInfo = parseUserJson(response.getJSONObject());
							// The requested ID replaces the parsed one, so the native side gets
							// back the same ID it asked about.
							userInfo.strFID = strFID;
							Log.w("mylog","App::queryUserInfo 2");
							onQueryUserInfo(RwAppResult.EM_RwARes_Ok,"Ok",userInfo, iUserCusID);
							Log.w("mylog","App::queryUserInfo 3");
						}
						else
						{
							
				        	String strErr = err.getErrorMessage();
				        	int   nVal    = convReqCodeToRwAppRes(err);

							UserInfo  userInfo = new UserInfo( );
							userInfo.strFID = strFID;
							
							onQueryUserInfo(nVal,strErr,userInfo,iUserCusID);
							Log.w("mylog","App::queryUserInfo 5");
						}
						
					}		
				});
		
		// Posting the start to the main handler means the request always starts from the thread
		// that ran Initialize, whatever thread called this method.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				greq.executeAsync();
			}
			});
		

	}
		
	/**
	 * strCaption becomes the link's description and strDescription the content URL; the queued
	 * bundle stores them under matching keys. A new ShareDialog is built each call, and its
	 * callback is registered before show so no result is missed.
	 */
	public void  feed( final String strName,final String strCaption,final String strDescription,final String strPicture,final int iUserCusID)
	{
        if(!checkToken(mPermissions))
        {
        	TaskInfo taskInfo = new TaskInfo();
        	taskInfo.type = RuType.EM_RuType_Feed;
        	taskInfo.bundle = new Bundle();
        	taskInfo.bundle.putString("contentTitle", strName);
        	taskInfo.bundle.putString("contentDesc",  strCaption);
        	taskInfo.bundle.putString("contentUrl",   strDescription);
        	taskInfo.bundle.putString("picUrl",       strPicture);
        	taskInfo.userCusID = iUserCusID;
        	obtainPermissions(mPermissions,taskInfo);
        	
        	return;
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
        .setContentTitle(strName)
        .setContentDescription(strCaption)
        .setImageUrl(Uri.parse(strPicture))
        .setContentUrl(Uri.parse(strDescription))
        .build();
		mShareDialog = new ShareDialog(mActivity);
		registerFeedCB(mShareDialog,iUserCusID);
	    // Checked before show because the success callback relies on this flag to choose between
	    // trusting the result and asking the Graph API.
	    mHaveNative = mShareDialog.canShow(content, ShareDialog.Mode.NATIVE);
		mShareDialog.show(content);
	}
	    
		/**
		 * Permissions are obtained in two stages. First the default read permissions are checked,
		 * and the task is queued with them if they are missing. Then "publish_actions" is checked,
		 * and the task is queued with only that permission before a publish login starts. A replay
		 * re-enters this method, so both checks run again.
		 */
		public void publishFeed(String strMessage, String strName, String strDescription,
				String strCaption,String strLink, String strPicture, int iUserCusID) {

			  
		    Bundle params = new Bundle();
		    params.putString("message", strMessage);
		    params.putString("link", strLink);
		    
		    params.putString("description",strDescription);
		    params.putString("caption",strCaption);

		    params.putString("name", strName);
		    params.putString("picture",strPicture);
		 

		    
		    if(!checkToken(mPermissions))
		    {
		      TaskInfo taskInfo = new TaskInfo();
		      taskInfo.type       = RuType.EM_RuType_PublishFeed;
		      taskInfo.bundle     = params;
		      taskInfo.userCusID  = iUserCusID;
		      obtainPermissions(mPermissions, taskInfo);
		      
		      return;
		    }

		        AccessToken accessToken = AccessToken.getCurrentAccessToken();
		        if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
		            /* make the API call */
		        	Log.w("mylog","starting publishFeed");
		        	publishFeed(params,accessToken,iUserCusID);
		            
		        } else {
		            /* request publish_actions permission */ 
					Log.w("myLog","No publish permissions");
					TaskInfo taskInfo   = new TaskInfo();
					taskInfo.type       = RuType.EM_RuType_PublishFeed;
					taskInfo.bundle     = params;
					taskInfo.userCusID  = iUserCusID;
					// The task is queued before the login starts, and its permission list is just
					// "publish_actions", so handledTasks checks only that after the login.
					mTasks.add(taskInfo);
		    		List listP = Arrays.asList("publish_actions");
					taskInfo.permissions = listP;
		    		LoginManager.getInstance().logInWithPublishPermissions(mActivity, listP);
		        }
		    }
	    
	    
	    /**
	     * POSTs the bundle to "/me/feed" with the given token and reports Ok or the mapped Graph
	     * error code.
	     */
	    protected void publishFeed(Bundle params, AccessToken accessToken, final int iUcID)
	    {    	
	    	String  strPath = "/me/feed";
			Log.w("myLog","App::publishFeed");
			GraphRequest   greq = 
					new GraphRequest(accessToken,strPath,params,HttpMethod.POST,new GraphRequest.Callback() {
						
						@Override
						public void onCompleted(GraphResponse response) {
			        		Log.w("mylog", "Feed:"+response.toString());
			        		FacebookRequestError  err = response.getError();
			        		if(err==null)
			        			onPublishFeedResult(RwAppResult.EM_RwARes_Ok,"ok", iUcID);
							  else
							  {
								  
								  String strErr = err.getErrorMessage();
								  int nVal = convReqCodeToRwAppRes(err);
								  
								  onPublishFeedResult(nVal, strErr, iUcID);							  
							  }
					
						}		
					});
			
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					greq.executeAsync();
				}
				});
	    }

	/**
	 * Returns null when "id" or "name" is missing, because getString throws and the exception is
	 * caught.
	 */
	protected  UserInfo  parseUserJson(JSONObject json)
	{
		try{
		 UserInfo userInfo  = new UserInfo();
		 userInfo.strFID    = json.getString("id");
		 userInfo.strName   = json.getString("name");		 
		 return  userInfo;
	   }
	   	catch(JSONException e){
		   e.printStackTrace();
	   }
	
		  return 	null;
	}
	
	/**
	 * Reads "summary" first and then each entry of "data". A JSON error stops parsing but keeps
	 * what was already added: with three entries where the third has no "name", two users are
	 * returned, and with no "summary" the list comes back empty.
	 */
	protected  List<UserInfo>  parseUsersJson(JSONObject json)
	{
		List  list  = new ArrayList<UserInfo>();
		
	   try {

     	   int count = json.getJSONObject("summary").getInt("total_count");
     	   JSONArray friends =json.getJSONArray("data");

     	   for (int i = 0; i < friends.length(); i++) {
     	   JSONObject f = friends.getJSONObject(i);
     	   String id = (String) f.get("id");
     	   String name= (String) f.get("name");
     	   UserInfo  userInfo = new UserInfo();
     	   userInfo.strFID  = id;
     	   userInfo.strName = name;
     	   Log.w("mylog","FID: "+id+" Name: "+name);
     	   list.add(userInfo);
		   }
     	   	  
	   }
	   	catch(JSONException e){
		   e.printStackTrace();
	   }
	
		return  list;
	}
	
	/**
	 * Returns Ok for a null error. For OAuthException errors, a known sub-code wins first;
	 * otherwise the code passes through the switch, then the inclusive ranges, and finally the
	 * sub-code test. Example: code 190 with sub-code 463 gives Expired, while code 190 with an
	 * unknown sub-code gives ParamterErr. nSubCode stays 0 for non-OAuth errors, so the final
	 * sub-code test can only match OAuth errors.
	 */
	public   int  convReqCodeToRwAppRes(FacebookRequestError err)
	{
		int   nSubCode   = 0;
		     if(err==null)
		    	 return RwAppResult.EM_RwARes_Ok;
		    	
			  int ccode = err.getErrorCode();
			  String errType   = err.getErrorType();
			  
			  if("OAuthException".equals(errType))
			  {
				  nSubCode = err.getSubErrorCode();
				  
				  int nVal = convAuthErrToRwAppRes(nSubCode);
				  if(nVal!=RwAppResult.EM_RwARes_Unknown)
					  return  nVal;
			  }

			  switch(ccode)
			  {
			    case 1:
			          return RwAppResult.EM_RwARes_Unknown;
			    case 2:
			          return 100;
			    case 17:
			    case 4:
			          return RwAppResult.EM_RwARes_TooManyCalls;
			    case 341:
			          return RwAppResult.EM_RwARes_LimitReached;
			    case 506:
			          return RwAppResult.EM_RwARes_DuplicatePost;
			    case 1609005:
			          return RwAppResult.EM_RwARes_ErrPostingLink;
			    default:
			          break;
			  }

			  if(ccode>= 100 && ccode<=190)
			  {
				  return RwAppResult.EM_RwARes_ParamterErr;
			  }
			  if(ccode >=200 && ccode<=299)
			  {
				  return RwAppResult.EM_RwARes_PermissionError;
			  }
			  if(ccode >=400 && ccode<=403)
			  {
				  return RwAppResult.EM_RwARes_AuthError;
			  }
			  // fall back on the OAuth sub-code, if any
			  if(nSubCode==10 || (nSubCode>=200 && nSubCode<300))
			  {
				  return RwAppResult.EM_RwARes_PermissionDenied;
			  }

			  return  RwAppResult.EM_RwARes_Unknown;  
	}
	
	/**
	 * Without the default permissions, a task with no bundle is queued. Otherwise it sends GET
	 * "/me/friends"; success reports the parsed list, and failure reports a null list with the
	 * mapped code.
	 */
	public void  getFriendsList(final int fUserCusID)
	{
		Log.w("myLog","App::getFriendsList "+AccessToken.getCurrentAccessToken());
		
		if(!checkToken(mPermissions))
		{
			TaskInfo taskInfo   = new TaskInfo();
			taskInfo.type       = RuType.EM_RuType_FetchFriendsList;
			taskInfo.userCusID   = fUserCusID;
			Log.w("myLog","App::getFriendsList reqest permissions.. "+taskInfo);
			obtainPermissions(mPermissions,taskInfo);
			
			return;
		}
		
		  
		  GraphRequest   greq = 
				new GraphRequest(AccessToken.getCurrentAccessToken(),"/me/friends",null,HttpMethod.GET,new GraphRequest.Callback() {
					
					@Override
					public void onCompleted(GraphResponse response) {
		        		Log.w("mylog", "friend:"+response.toString());
		        		FacebookRequestError  err = response.getError();
		        		if(err==null){
		        			List<UserInfo> userList = parseUsersJson(response.getJSONObject());
		     
		        			
							 onRecvFriendsList(RwAppResult.EM_RwARes_Ok,"ok",userList, fUserCusID);
		        		}
							  else
							  {
								  
									  String strErr = err.getErrorMessage();
								      int   nVal = convReqCodeToRwAppRes(err);
								  
								  onRecvFriendsList(nVal, strErr, null, fUserCusID);
								  
								  
							  }
						
					}		
				});
		  
		  mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				greq.executeAsync();
			}
			});
	    }

	
		 /**
		  * Shows the game request dialog, limited to people who don't use the app yet.
		  * requestDialog must already exist, which happens once registerLoginCB has run through
		  * SetInfo or a failed token check.
		  */
		 public void inviteFriends(String strMessage, int iUserCusID)
         {            
				 		if(!checkToken(mPermissions)){
	         
	         TaskInfo taskInfo   = new TaskInfo();
	         taskInfo.type       = RuType.EM_RuType_InviteFriends;
    		  Log.w("mylog","strMessage = "+strMessage);
	         taskInfo.bundle     = new Bundle();
	         taskInfo.bundle.putString("message", strMessage);
	         taskInfo.userCusID  = iUserCusID;
	         obtainPermissions(mPermissions,taskInfo);
	         
	         return;
	     }
	     
	     mIrUserCusID = iUserCusID;
	     
	     GameRequestContent content = new GameRequestContent.Builder()
             .setMessage(strMessage)
             .setFilters(GameRequestContent.Filters.APP_NON_USERS)
             .build();
         
         requestDialog.show(content);
    }
	
	 public void  relogin(int iUserCusid)
	 {
		  if(!checkToken(mPermissions))
	      {
	     	 TaskInfo taskInfo    = new TaskInfo();
	     	 taskInfo.type        = RuType.EM_RuType_InviteFriends;
	      }
		 
	 }
	 
	 /**
	  * Setting redirect to false makes the Graph API answer with JSON holding data.url instead of
	  * the image, which is what getPictureImp parses. Example: (id, 200, 200, 7) requests
	  * "/<id>/picture" with width 200 and height 200. This path does no token check.
	  */
	 public void getPicture(final String strFacebookID, int iWidth,int iHeight, final int iUserCusID )
	 {
		 Bundle  params = new Bundle();
	     params.putInt("width", iWidth);
	     params.putInt("height", iHeight);
	     params.putBoolean("redirect",false);
	     
	     getPictureImp(strFacebookID,params,iUserCusID);

	 }
	/**
	 * Returns null when the SDK holds no current profile; otherwise it copies the five name and ID
	 * fields.
	 */
	public  FsProfileInfo getCurrProfile()
    {
			Profile       profile        = null; 
			FsProfileInfo fsProfileInfo  = null;
			
			profile = Profile.getCurrentProfile();

			if(profile!=null)
			{
				fsProfileInfo = new FsProfileInfo();
				fsProfileInfo.strFBID = profile.getId();
				fsProfileInfo.strFirstName  = profile.getFirstName();
				fsProfileInfo.strMidName    = profile.getMiddleName();
				fsProfileInfo.strLastName   = profile.getLastName();
				fsProfileInfo.strName       = profile.getName();
    		
				Log.w("mylog","App::getCurrProfile id = "+fsProfileInfo.strFBID);
    	
			}
    	
			return  fsProfileInfo;
    	
    }
	 /**
	  * Asks for the picture URL on the main handler's thread, then hands the download to the
	  * worker thread. Graph errors are mapped. A malformed URL or missing JSON fields are reported
	  * as Unknown, with the exception text and a null buffer.
	  */
	 protected  void getPictureImp(final String strFacebookID, Bundle params, final int iUserCusID )
	 {
		String   strPath   = "/"+strFacebookID+"/picture";
         
    	GraphRequest   greq = 
				new GraphRequest(AccessToken.getCurrentAccessToken(),strPath,params,HttpMethod.GET,new GraphRequest.Callback() {
					
					@Override
					public void onCompleted(GraphResponse response) {
						try{
			        		FacebookRequestError  err = response.getError();
			        		
			        		if(err==null){

			                  	 JSONObject picJson = response.getJSONObject();
			     	     	
			    	     	   JSONObject f       = picJson.getJSONObject("data");
			    	     	   String     strUrl  = (String) f.get("url");
                               
			    	     	  URL picUrl = new URL(strUrl);
			    	     	  Log.w("mylog","picUrlString = "+strUrl);
			      		
			     	     	   // download the picture on the worker thread
			     	     	   mThreadHandler.post(new fetchPicRunnable(strUrl,strFacebookID,iUserCusID));  
			          			
			        		}
								else
								{
									  
									  String strErr = err.getErrorMessage();
									  int nVal = convReqCodeToRwAppRes(err);
									  
									  onFetchPictureResult(nVal,strErr,strFacebookID,null,0,iUserCusID);
								}
						}
						catch(MalformedURLException e){
							
			        		
							e.printStackTrace();
							onFetchPictureResult(RwAppResult.EM_RwARes_Unknown,e.toString(),strFacebookID,null,0,iUserCusID);
						}

						catch(JSONException e){
							e.printStackTrace();
							onFetchPictureResult(RwAppResult.EM_RwARes_Unknown,e.toString(),strFacebookID,null,0,iUserCusID);
						}

				     
						  
					}		
				});
    	
    	  mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					greq.executeAsync();
				}
				});
	 }

	 
	 /**
	  * Must be called from the activity's onActivityResult; the login, share and game request
	  * callbacks only fire through this CallbackManager call. Without a manager, the result is
	  * only logged.
	  */
	 public void    handleActivityResult(int requestCode, int resultCode, Intent data) 
	 {
		 if(data==null)
			 Log.w("mylog","handleActivityResult data = null");
		 
		 if(mCallbackManager==null)
			 Log.w("mylog","handleActivityResult mCallbackManager = null");
		 else
			 mCallbackManager.onActivityResult(requestCode, resultCode, data);
	 } 
	  
	 /**
	  * Same as checkToken on the default permissions, including the token refresh or callback
	  * re-registration it triggers.
	  */
	 public boolean  isTokeValid()
	 {
		 return checkToken(mPermissions);
	 }
	  

	 void  logOut()
	 {
		 Log.w("mylog","Facebook Logout");
 	     LoginManager.getInstance().logOut();
	 }
	 /**
	  * Runs on the main handler's thread and does nothing while mlogger is null. strfUnit must be
	  * an ISO 4217 code such as "USD", since Currency.getInstance rejects anything else; example
	  * call: (0.99, "USD").
	  */
	 void  logPurchase(final double dufAmount, final String strfUnit)
	 {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mlogger!=null)
						mlogger.logPurchase(BigDecimal.valueOf(dufAmount),Currency.getInstance(strfUnit));
					Log.w("myLog","Facebook : "+strfUnit+"."+dufAmount);
				}
				});
	
	 }
	 /**
	  * Dropped silently while mlogger is null.
	  */
	 void  logEvent(final String strEvent)
	 {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mlogger!=null)
						mlogger.logEvent(strEvent);
				}
				});
	 }
	   /**
	    * Maps OAuth sub-codes; any other value returns Unknown, which tells convReqCodeToRwAppRes
	    * to keep trying the main error code.
	    */
	   public   int  convAuthErrToRwAppRes(int iErrCode)
	   {
	     switch (iErrCode)
	     {
	         case 458:
	            return  RwAppResult.EM_RwARes_NotInstalled;
	          case 459:
	           return RwAppResult.EM_RwARes_UserCheckPointed;
	       case 460:
	           return  RwAppResult.EM_RwARes_PasswordChanged;
	       case 463:
	           return  RwAppResult.EM_RwARes_Expired;
	       case 464:
	           return RwAppResult.EM_RwARes_UnConfirmedUser;
	       case 467:
	            return RwAppResult.EM_RwARes_InvalidSession;
	       default:
	           return  RwAppResult.EM_RwARes_Unknown;
	     }

	   }
	   
	  /**
	   * 1 gives "normal" and 2 gives "large". Every other value, including size_small, negatives
	   * and out-of-range numbers such as 5, gives "small".
	   */
	  public String getSizeString(int nSize)
	  {
		  switch(nSize)
		  {
		  case size_normal:
			  return "normal";
		  case size_large:
			  return "large";
		  default:
			  break;
		  }
		  return  "small";
	  }
	  public native void  initJNI();
	  /**
	   * Runs on the worker thread, so its native callback arrives on a different thread than the
	   * other results.
	   */
	  class fetchPicRunnable implements Runnable
	  {
		  
		   RwAppResult   result;
		   GraphResponse response;
		   String        strUrl = null;
		   String        mFID   = null;
		   int           mUserCusID = 0;
		   
		   
		  public   fetchPicRunnable(String strUrl2,String strFID,int rid)
		  {
			  strUrl = strUrl2;    	  
			  mFID   = strFID;
			  mUserCusID = rid;
		  }
           
		   
		   /**
		    * Returns null for a malformed URL, an I/O failure, or data BitmapFactory can't decode.
		    * try-with-resources closes the stream in every case.
		    */
		   public Bitmap getFacebookProfilePicture(String strUrl)
		   {    
    	    Bitmap bitmap = null;
		    Log.w("mylog","getFacebookProfilePicture");

		    URL imageURL;
		    try {
		        imageURL = new URL(strUrl);

		        try (InputStream in = imageURL.openConnection().getInputStream()) {
		            bitmap = BitmapFactory.decodeStream(in);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    } catch (MalformedURLException e) {
		        e.printStackTrace();
		    }

		    return bitmap;
		   }


			/**
			 * Downloads the image, re-encodes it as JPEG and passes the bytes and their length to
			 * native code; a failed download or a failed compression is reported as Failed with a
			 * null buffer.
			 */
			@Override
			public void run() {
				Log.w("mylog","Ready GetFacebookProfile Picture");
				Bitmap bmp   = getFacebookProfilePicture(strUrl);
                byte[] bytes = null; 
				
			  if(bmp!=null)
			  {
				 ByteArrayOutputStream bos = new ByteArrayOutputStream();
				 // JPEG quality on Android's 0 to 100 scale; a lower value gives a smaller buffer.
				 int nQuality = 80;
				 if(bmp.compress(Bitmap.CompressFormat.JPEG,nQuality,bos))
				 {
				    bytes = bos.toByteArray();
					Log.w("mylog","picture bytes:"+bos.toString());
					Log.w("mylog","picture size:"+bos.size());
					msThis.onFetchPictureResult(RwAppResult.EM_RwARes_Ok,"ok", mFID, bytes,bos.size(),mUserCusID);
				 }
				 else
					 msThis.onFetchPictureResult(RwAppResult.EM_RwARes_Failed,"compress picture failed", mFID, null, 0, mUserCusID);
			  }
			  else
				 msThis.onFetchPictureResult(RwAppResult.EM_RwARes_Failed,"get picture failed from web", mFID, null, 0, mUserCusID);
			}

	  }

}
