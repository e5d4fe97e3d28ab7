// Stand-in for the Konstruct engine: Robolectric shadows of the project's classes that have native methods.
// Each native hands its name and arguments to Engine.call; the ones that answer give the default value.
package com.konstruct.engine;

import android.content.Context;
import android.content.res.AssetManager;

import com.seldavex.Core.Accounts.SelectAccActivity;
import com.seldavex.Core.Admob.AdBanner;
import com.seldavex.Core.Admob.AdInterstitialAw;
import com.seldavex.Core.Admob.AdIsListener;
import com.seldavex.Core.Admob.Admob;
import com.seldavex.Core.Billing.InAppBilling;
import com.seldavex.Core.GcmService.ClientNotify;
import com.seldavex.Core.GcmService.GcmService;
import com.seldavex.Core.GcmService.GcmServiceListener;
import com.seldavex.Core.Konstruct.InputToolkit;
import com.seldavex.Core.Konstruct.KonstructActivity;
import com.seldavex.Core.Konstruct.KonstructRenderer;
import com.seldavex.Core.Konstruct.KonstructView;
import com.seldavex.Core.Play.GameFramework;
import com.seldavex.Core.Sociality.FacebookSoc;
import com.seldavex.Core.SystemEnv.SystemEnv;
import com.seldavex.Core.Trackers.AppAdWords;
import com.seldavex.Core.Trackers.AppFabric;
import com.seldavex.Core.Trackers.AppsFlyer;
import com.seldavex.Core.Video.VideoPlayer;
import com.seldavex.Core.WebView.GameWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

public class EngineShadows
{
	@Implements(SelectAccActivity.class)
	public static class ShadowSelectAccActivity extends ShadowActivity
	{
		@Implementation protected void SimulateClicked(int cookies) { Engine.call("SimulateClicked", cookies); }
		@Implementation protected void OnResult(String account, String authtoken, int cookies) { Engine.call("OnResult", account, authtoken, cookies); }
		@Implementation protected void OnError(int errCode, String errInfo) { Engine.call("OnError", errCode, errInfo); }
		@Implementation protected void OnCancel(int cookies) { Engine.call("OnCancel", cookies); }
		@Implementation protected void Init(String strLocalDir, String strDeviceID) { Engine.call("Init", strLocalDir, strDeviceID); }
	}

	@Implements(KonstructActivity.class)
	public static class ShadowKonstructActivity extends ShadowSelectAccActivity
	{
		@Implementation protected void Initialize() { Engine.call("Initialize"); }
		@Implementation protected void Shutdown() { Engine.call("Shutdown"); }
		@Implementation protected void Launching(boolean isFromNotification) { Engine.call("Launching", isFromNotification); }
		@Implementation protected void Suspend() { Engine.call("Suspend"); }
		@Implementation protected void Resume() { Engine.call("Resume"); }
		@Implementation protected void InputEventBack() { Engine.call("InputEventBack"); }
	}

	@Implements(InputToolkit.class)
	public static class ShadowInputToolkit
	{
		@Implementation protected static void InputEventChar(int i) { Engine.call("InputEventChar", (char)i); }
		@Implementation protected static void InputEventTextClear() { Engine.call("InputEventTextClear"); }
		@Implementation protected static void InputEventTextConfirm() { Engine.call("InputEventTextConfirm"); }
	}

	@Implements(KonstructRenderer.class)
	public static class ShadowKonstructRenderer
	{
		@Implementation protected void Initialize(AssetManager asset, int canvasWidth, int canvasHeight, String countryCode, String internalDataDir) { Engine.call("Renderer.Initialize", asset, canvasWidth, canvasHeight, countryCode, internalDataDir); }
		@Implementation protected void Resize(int width, int height) { Engine.call("Resize", width, height); }
		@Implementation protected void Update() { Engine.call("Update"); }
		@Implementation protected void Invalidate() { Engine.call("Invalidate"); }
		@Implementation protected void SetDisplayDPI(float dpi) { Engine.call("SetDisplayDPI", dpi); }
		@Implementation protected void EnableSafeMode() { Engine.call("EnableSafeMode"); }
	}

	@Implements(KonstructView.class)
	public static class ShadowKonstructView extends ShadowGLSurfaceView
	{
		@Implementation protected void AttachCore() { Engine.call("AttachCore"); }
		@Implementation protected void InputEventDown(int id, float x, float y, float pressure) { Engine.call("InputEventDown", id, x, y, pressure); }
		@Implementation protected void InputEventMove(int id, float x, float y, float pressure) { Engine.call("InputEventMove", id, x, y, pressure); }
		@Implementation protected void InputEventUp(int id, float x, float y) { Engine.call("InputEventUp", id, x, y); }
		@Implementation protected void InputEventPtrDown(int id, float x, float y, float pressure) { Engine.call("InputEventPtrDown", id, x, y, pressure); }
		@Implementation protected void InputEventPtrUp(int id, float x, float y) { Engine.call("InputEventPtrUp", id, x, y); }
	}

	@Implements(Admob.class)
	public static class ShadowAdmob
	{
		@Implementation protected void Init() { Engine.call("Admob.Init"); }
		@Implementation protected void NotifyOpened() { Engine.call("Admob.NotifyOpened"); }
		@Implementation protected void NotifyClosed() { Engine.call("Admob.NotifyClosed"); }
		@Implementation protected void NotifyLoaded() { Engine.call("Admob.NotifyLoaded"); }
		@Implementation protected void NotifyFailedLoad(int err, String err_desc) { Engine.call("Admob.NotifyFailedLoad", err, err_desc); }
	}

	@Implements(AdBanner.class)
	public static class ShadowAdBanner
	{
		@Implementation protected void Init() { Engine.call("AdBanner.Init"); }
		@Implementation protected void NotifyOpened() { Engine.call("AdBanner.NotifyOpened"); }
		@Implementation protected void NotifyClosed() { Engine.call("AdBanner.NotifyClosed"); }
		@Implementation protected void NotifyLoaded() { Engine.call("AdBanner.NotifyLoaded"); }
		@Implementation protected void NotifyFailedLoad(int error, String message) { Engine.call("AdBanner.NotifyFailedLoad", error, message); }
	}

	@Implements(AdInterstitialAw.class)
	public static class ShadowAdInterstitialAw
	{
		@Implementation protected void Init() { Engine.call("AdInterstitialAw.Init"); }
	}

	@Implements(AdIsListener.class)
	public static class ShadowAdIsListener
	{
		@Implementation protected void NotifyOpened(long cInstance) { Engine.call("AdIs.NotifyOpened", cInstance); }
		@Implementation protected void NotifyClosed(long cInstance) { Engine.call("AdIs.NotifyClosed", cInstance); }
		@Implementation protected void NotifyFailedLoad(int error, String message, long cInstance) { Engine.call("AdIs.NotifyFailedLoad", error, message, cInstance); }
		@Implementation protected void NotifyLoaded(long cInstance) { Engine.call("AdIs.NotifyLoaded", cInstance); }
		@Implementation protected void NotifyVideoFinish(long cInstance, boolean isSkip) { Engine.call("AdIs.NotifyVideoFinish", cInstance, isSkip); }
	}

	@Implements(InAppBilling.class)
	public static class ShadowInAppBilling
	{
		@Implementation protected void init() { Engine.call("InAppBilling.init"); }
		@Implementation protected void onSetupFinished(int response, String msg) { Engine.call("onSetupFinished", response, msg); }
		@Implementation protected void onQueryInventoryFinished(int response, String msg) { Engine.call("onQueryInventoryFinished", response, msg); }
		@Implementation protected void UpdateInv() { Engine.call("UpdateInv"); }
		@Implementation protected void onBuyItemResult(int response, String msg, String orderID, String sku, String purchaseData, String sign) { Engine.call("onBuyItemResult", response, msg, orderID, sku, purchaseData, sign); }
		@Implementation protected void onTransFinished(int response, String msg, String orderID, String sku) { Engine.call("onTransFinished", response, msg, orderID, sku); }
	}

	@Implements(FacebookSoc.class)
	public static class ShadowFacebookSoc
	{
		@Implementation protected void onQueryUserInfo(int iErrCode, String strRespond, FacebookSoc.UserInfo userInfo, int iUserCusID) { Engine.call("onQueryUserInfo", iErrCode, strRespond, userInfo, iUserCusID); }
		@Implementation protected void onRecvFriendsList(int iErrCode, String strRespond, List<FacebookSoc.UserInfo> userList, int iUserCusID) { Engine.call("onRecvFriendsList", iErrCode, strRespond, userList, iUserCusID); }
		@Implementation protected void onFetchPictureResult(int iErrCode, String strRespond, String strFacebookID, byte[] strPictureBuf, int puchNum, int iUserCusID) { Engine.call("onFetchPictureResult", iErrCode, strRespond, strFacebookID, strPictureBuf, puchNum, iUserCusID); }
		@Implementation protected void onInviteFriendsResult(int iErrCode, String strRespond, int iUserCusID) { Engine.call("onInviteFriendsResult", iErrCode, strRespond, iUserCusID); }
		@Implementation protected void onPublishFeedResult(int ierrCode, String strRespond, int iUserCusID) { Engine.call("onPublishFeedResult", ierrCode, strRespond, iUserCusID); }
		@Implementation protected void onFeedResult(int ierrCode, String strRespond, int iUserCusID) { Engine.call("onFeedResult", ierrCode, strRespond, iUserCusID); }
		@Implementation protected void onAcqCurrProfile(int ierrCode, String strRespond, FacebookSoc.FsProfileInfo pProfileInfo, int iUserCusID) { Engine.call("onAcqCurrProfile", ierrCode, strRespond, pProfileInfo, iUserCusID); }
		@Implementation protected void initJNI() { Engine.call("FacebookSoc.initJNI"); }
	}

	@Implements(GameFramework.class)
	public static class ShadowGameFramework
	{
		@Implementation protected void OnLoadComplete(int id, boolean success, int result_code, String message, ArrayList<byte[]> data) { Engine.call("OnLoadComplete", id, success, result_code, message, data); }
		@Implementation protected void OnSaveComplete(int id, boolean success, int result_code, String message) { Engine.call("OnSaveComplete", id, success, result_code, message); }
		@Implementation protected byte[] TransData(ArrayList<byte[]> data) { Engine.call("TransData", data); return null; }
		@Implementation protected void InitializeJNI() { Engine.call("GameFramework.InitializeJNI"); }
	}

	@Implements(ClientNotify.class)
	public static class ShadowClientNotify extends ShadowBroadcastReceiver
	{
		@Implementation protected void OnRecv() { Engine.call("ClientNotify.OnRecv"); }
		@Implementation protected void Init() { Engine.call("ClientNotify.Init"); }
	}

	@Implements(GcmService.class)
	public static class ShadowGcmService
	{
		@Implementation protected void SetToken(String strToken) { Engine.call("SetToken", strToken); }
		@Implementation protected void Init() { Engine.call("GcmService.Init"); }
	}

	@Implements(GcmServiceListener.class)
	public static class ShadowGcmServiceListener extends ShadowService
	{
		@Implementation protected void OnRecvMsg(String strMsg) { Engine.call("OnRecvMsg", strMsg); }
	}

	@Implements(SystemEnv.class)
	public static class ShadowSystemEnv
	{
		@Implementation protected void Init(Context _activity) { Engine.call("SystemEnv.Init", _activity); }
		@Implementation protected void SetInfo(SystemEnv.CInformation mInfo) { Engine.call("SetInfo", mInfo); }
		@Implementation protected void SetFilesDir(String pszFilesDir) { Engine.call("SetFilesDir", pszFilesDir); }
		@Implementation protected void SetCacheDir(String pszCacheDir) { Engine.call("SetCacheDir", pszCacheDir); }
	}

	@Implements(AppsFlyer.class)
	public static class ShadowAppsFlyer
	{
		@Implementation protected void Init() { Engine.call("AppsFlyer.Init"); }
	}

	@Implements(AppAdWords.class)
	public static class ShadowAppAdWords
	{
		@Implementation protected void Init() { Engine.call("AppAdWords.Init"); }
	}

	@Implements(AppFabric.class)
	public static class ShadowAppFabric
	{
		@Implementation protected void Init() { Engine.call("AppFabric.Init"); }
	}

	@Implements(VideoPlayer.class)
	public static class ShadowVideoPlayer
	{
		@Implementation protected void Init() { Engine.call("VideoPlayer.Init"); }
		@Implementation protected void OnStarted() { Engine.call("OnStarted"); }
		@Implementation protected void OnEnded(int extra) { Engine.call("OnEnded", extra); }
	}

	@Implements(GameWebView.class)
	public static class ShadowGameWebView extends ShadowActivity
	{
		@Implementation protected void Init() { Engine.call("GameWebView.Init"); }
		@Implementation protected void Close() { Engine.call("GameWebView.Close"); }
	}

}
