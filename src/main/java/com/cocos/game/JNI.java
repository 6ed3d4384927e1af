package com.cocos.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.SubpackageLoader;
import com.huawei.fastapp.UserInfoBridge;
import com.huawei.fastapp.NativeAppRouter;
import com.huawei.fastapp.RunQueue;
import com.huawei.fastapp.EventBridge;
import com.huawei.fastapp.CompassUtil;
import com.huawei.fastapp.UdidFetcher;
import com.huawei.fastapp.AccelerometerUtil;
import com.huawei.fastapp.GameAccountBridge;
import com.huawei.fastapp.PlayerInfoBridge;
import com.huawei.fastapp.CustomCommandResult;
import com.huawei.fastapp.GameAdvertModule;
import com.huawei.fastapp.DeepLinkBridge;
import com.huawei.fastapp.PreviewImageCallback;
import com.huawei.fastapp.GameInstallBridge;
import com.huawei.fastapp.NetworkTypeUtils;
import com.huawei.fastapp.GameLocationApi;
import com.huawei.fastapp.ScreenBrightnessUtils;
import com.huawei.fastapp.HwGameNavigator;
import com.huawei.fastapp.PackageInfoBridge;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.HwPayBridge;
import com.huawei.fastapp.PushBridge;
import com.huawei.fastapp.ServiceShareHandler;
import com.huawei.fastapp.GameShortcutBridge;
import com.huawei.fastapp.SystemShare;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.CanvasRenderingContext2DImpl;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.O000000000;
import org.cocos2dx.lib.QQOOOOOOO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no field belongs to an instance, so the class is only a holder for
 * the bridge methods and the native declarations they call.
 */
public class JNI {
    
    /**
     * Log tag for FastLogUtils in most methods. The clipboard, permission, save-image and
     * brightness code logs under its own literal tags instead.
     */
    static String TAG = "JNI";
    
    /**
     * Each native method is bound to a symbol in the engine's native library. Its name, parameter
     * list and static modifier must stay exactly as declared, or the native side can no longer be
     * linked to it.
     */
    public static native String nativeCopyFileToTmp(String path);
    /**
     * In this class the three audio stream natives are called from
     * onExecuteAudioEngineStreamCallback, onExecuteAudioEngineStreamErrorCallback and
     * onExecuteAudioEngineStreamPraparedCallback, which pass their arguments through unchanged.
     */
    static native void nativeExecuteAudioEngineStreamCallback(int streamId, int action);
    static native void nativeExecuteAudioEngineStreamErrorCallback(int streamId, int errType, int code, String errMsg);
    static native void nativeExecuteAudioEngineStreamPreparedCallback(int streamId, boolean isBufferingStarted, boolean isBufferingEnded, float downloadRatio, int errCode, String errMsg);
    static native void nativeExit();
    /**
     * These path helpers are public and are not called inside this class. Unlike the callbacks,
     * they are not wrapped in any posting runnable here.
     */
    public static native String nativeGetFullFilePath(String name);
    public static native boolean nativeIsSandBoxPath(String path);
    /**
     * Private natives can only be reached through code in this class. Each one has a public
     * wrapper below, for example nativeLaunchNativeAppComplete through onLaunchNativeAppComplete.
     */
    private static native void nativeLaunchNativeAppComplete(final String result);
    public static native void nativeOnAccelerometer(float x, float y, float z);
    private static native void nativeOnAgdConnectResult(final String result);
    private static native void nativeOnAgdDisconnectResult(final String result);
    /**
     * In this class these two public natives are reached through onAudioInterrupted and
     * onAudioInterruptedEnd. Both of those gate the call on nativeReady inside a RunQueue
     * runnable.
     */
    public static native void nativeOnAudioInterrupted();
    public static native void nativeOnAudioInterruptedEnd();
    /**
     * Takes three strings. In its empty-parameter case, _onJniAuthorize fills them with an empty
     * JSON array, a JSON array naming "userInfo" and an error text.
     */
    public static native void nativeOnAuthorize(String result, String additionMsg, String errorMsg);
    /**
     * Receives the Bundle itself as an object rather than a serialized string, so native code
     * reads its contents through JNI calls.
     */
    static native void nativeOnCallCustomCommandComplete(Bundle result, int callbackId, boolean success, String errorMsg);
    /**
     * Gets the session check result as a bare boolean, posted by onCheckUserSession.
     */
    private static native void nativeOnCheckUserSession(boolean isSessionValid);
    private static native void nativeOnChooseImageComplete(final String result);
    private static native void nativeOnClickInterstitialAdResult(final String result);
    private static native void nativeOnCloseBannerAdResult(final String result);
    private static native void nativeOnCloseInterstitialAdResult(final String result);
    /**
     * The ad callbacks that name a specific ad take adUnitId as a separate first argument. The
     * others take only the result string.
     */
    static native void nativeOnCloseRewardedVideoAdResult(final String adUnitId, final String result);
    public static native void nativeOnCompassChangeData(float angle);
    private static native void nativeOnCreateNativeAdResult(final String result);
    private static native void nativeOnCreateRewardedVideoAdResult(final String result);
    private static native void nativeOnDownloadProgressNativeAdResult(final String adUnitId, final String result);
    private static native void nativeOnErrorBannerAdResult(final String adUnitId, final String result);
    private static native void nativeOnErrorInterstitialAdResult(final String adUnitId, final String result);
    private static native void nativeOnErrorNativeAdResult(final String adUnitId, final String result);
    private static native void nativeOnErrorRewardedVideoAdResult(final String adUnitId, final String result);
    private static native void nativeOnEventComplete(final String result);
    private static native void nativeOnGameLoginComplete(final String result);
    private static native void nativeOnGameLoginWithRealResult(final String result);
    /**
     * Receives the API name together with the version that _onJniGetApiVersion worked out: 0, 1 or
     * 2.
     */
    static native void nativeOnGetApiVersionComplete(String apiName, int version);
    private static native void nativeOnGetCachePlayerIdResult(final String result);
    public static native void nativeOnGetClipboardData(String data);
    private static native void nativeOnGetInstalledPackageInfoComplete(final String result);
    private static native void nativeOnGetLocation(final String result);
    private static native void nativeOnGetPlayerExtraInfoResult(final String result);
    /**
     * Takes a status code plus a message. _onJniGetSetting sends 0 with the permission JSON, or 1
     * with an error text; _onJniOpenSetting sends 1 when no dialog handler exists.
     */
    public static native void nativeOnGetSetting(final int code, final String message);
    private static native void nativeOnGetSignatureDigestsComplete(final String result);
    static native void nativeOnGetUserInfo(final int code, final String retCode);
    private static native void nativeOnHasInstalledComplete(final String retCode);
    private static native void nativeOnHideFloatWindowComplete(final String result);
    private static native void nativeOnHwGetOrderDetailComplete(final String result);
    private static native void nativeOnHwGetProductDetailsComplete(final String result);
    private static native void nativeOnHwGetPurchaseInfoComplete(final String result);
    private static native void nativeOnHwGetUDIDComplete(final String result);
    private static native void nativeOnHwPayComplete(final String result);
    private static native void nativeOnHwProductPayComplete(final String result);
    private static native void nativeOnInstallCallbackResult(final String pkgName, final String result);
    private static native void nativeOnInstallComplete(final String result);
    /**
     * name can be null. _onJniLoadSubpackage sends null for both name and errorCode when it
     * refuses a load.
     */
    static native void nativeOnLoadSubpackageComplete(final String name, final String errorCode, final String errorMsg);
    /**
     * Byte counts are long, so sizes above the int range pass through without overflow. second is
     * forwarded unchanged.
     */
    static native void nativeOnLoadSubpackageProgressUpdate(final String name, final long totalByteCount, final long receivedByteCount, final long second);
    private static native void nativeOnLoadedBannerAdResult(final String result);
    private static native void nativeOnLoadedInterstitialAdResult(final String result);
    private static native void nativeOnLoadedNativeAdResult(final String adUnitId, final String result);
    private static native void nativeOnLoadedRewardedVideoAdResult(final String result);
    private static native void nativeOnNavigateToQuickAppComplete(final String retCode);
    public static native void nativeOnNetworkStatusChange(final String json);
    public static native void nativeOnOpenSetting(final int code, final String message);
    private static native void nativeOnOperReportComplete(final String result);
    private static native void nativeOnPreviewImageComplete(boolean isSuccess);
    private static native void nativeOnPushOnComplete(final String retCode);
    private static native void nativeOnPushSubscribeComplete(final String retCode);
    private static native void nativeOnPushUnsubscribeComplete(final String retCode);
    private static native void nativeOnReportComplete(final String result);
    private static native void nativeOnRequestConsentUpdateResult(final String result);
    private static native void nativeOnSaveImageComplete(boolean isSuccess);
    private static native void nativeOnSavePlayerInfoComplete(final String result);
    private static native void nativeOnSavePlayerInfoResult(final String result);
    private static native void nativeOnServiceShareComplete(final String result);
    private static native void nativeOnShowFloatWindowComplete(final String result);
    private static native void nativeOnStartInstallAppResult(final String result);
    private static native void nativeOnStatusChangedNativeAdResult(final String adUnitId, final String result);
    private static native void nativeOnSubmitPlayerEventResult(final String result);
    private static native void nativeOnSystemShareComplete(final String result);
    private static native void nativeOnUnregisterCallbackResult(final String pkgName, final String result);
    static native void nativeSetAppEnv(String[] env);
    static native void nativeSetClassLoaderFrom(ClassLoader classLoader);
    /**
     * Private. setConsoleLogLevel is its only caller and forwards the level unchanged on the
     * calling thread.
     */
    private static native void nativeSetConsoleLogLevel(int i);
    /**
     * Private. It is reached only through setGameOnShowOptions, which calls it from the UI thread.
     */
    private static native void nativeSetOnShowOptions(String options);
    static native void nativeSetUserEnv(String[] env);

    public static void done() {
        // meant to be empty
    }
    
    // Callbacks posted through RunQueue only reach native code while this is set.
    public static boolean nativeReady;

    /**
     * Private and empty, so a call from native code changes nothing on the Java side.
     */
    private static void _OnV8Start() {
    }
    
    /**
     * Unsubscribes through a new PushBridge on the UI thread. This method sends nothing back to
     * native code itself, and it drops the request when there is no GameHandle or no activity.
     */
    private static void _onJniPushUnsubscribe() {
        // Almost every posting method starts with this pair of checks. The singleton supplies the
        // activity used for runOnUiThread, so without either one the request cannot be posted and
        // is dropped without a reply.
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null){
            return;
        }
        // runOnUiThread runs the runnable at once when the caller is already on the UI thread and
        // queues it otherwise. Called from a native thread, this method therefore returns before
        // the bridge runs.
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                // A new PushBridge is made for each request, so no bridge state survives between
                // calls in this class. Any subscription state has to live inside PushBridge.
                new PushBridge().pushUnsubscribe();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Same guard and posting as the unsubscribe path, but calls pushSubscribe on a fresh bridge.
     */
    private static void _onJniPushSubscribe() {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null){
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PushBridge().pushSubscribe();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Turns push on through a new PushBridge on the UI thread. Like the other push entry points,
     * it sends no reply of its own.
     */
    private static void _onJniPushOn() {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null){
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PushBridge().pushOn();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Counterpart of _onJniPushOn: calls pushOff on its own new PushBridge.
     */
    private static void _onJniPushOff() {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null){
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PushBridge().pushOff();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * The GameHandle activity only gates and posts the call. The activity actually passed to
     * AccelerometerUtil.onChange comes from Cocos2dxHelper.getActivity().
     */
    private static void _onJniAccelerometerChange() {
        FastLogUtils.d(TAG, "_onJniAccelerometerChange()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                AccelerometerUtil.onChange(Cocos2dxHelper.getActivity());
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * fps is read inside the runnable without a final copy. This compiles because the parameter is
     * never reassigned. It reaches AccelerometerUtil.start unchanged, so any range check is left
     * to that class.
     */
    private static void _onJniStartAccelerometer(int fps) {
        FastLogUtils.d(TAG, "_onJniStartAccelerometer(),fps = " + fps);
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                AccelerometerUtil.start(Cocos2dxHelper.getActivity(), fps);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Stops accelerometer updates, passing a literal false as the second argument. What that flag
     * does is decided inside AccelerometerUtil.stop.
     */
    private static void _onJniStopAccelerometer() {
        FastLogUtils.d(TAG, "_onJniStopAccelerometer()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                AccelerometerUtil.stop(Cocos2dxHelper.getActivity(), false);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Differs from _onJniStartCompass only in calling CompassUtil.startCompassIfIdle instead of
     * startCompass.
     */
    private static void _onJniCompassChange() {
        FastLogUtils.d(TAG, "_onJniCompassChange()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                CompassUtil.startCompassIfIdle(Cocos2dxHelper.getActivity());
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Starts the compass through CompassUtil.startCompass with the Cocos2dx activity, with no idle
     * condition in this method.
     */
    private static void _onJniStartCompass() {
        FastLogUtils.d(TAG, "_onJniStartCompass()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                CompassUtil.startCompass(Cocos2dxHelper.getActivity());
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Mirrors the accelerometer stop: CompassUtil.stopCompass receives the Cocos2dx activity and
     * false.
     */
    private static void _onJniStopCompass() {
        FastLogUtils.d(TAG, "_onJniStopCompass()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                CompassUtil.stopCompass(Cocos2dxHelper.getActivity(), false);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Once its runnable runs, this always answers through pushClipboardData. The answer is the
     * first clip item as text, or null when the clipboard is empty or reading it throws.
     */
    private static void _onJniGetClipboardData() {
        FastLogUtils.d(TAG, "_onJniGetClipboardData()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                Activity cocosActivity = Cocos2dxHelper.getActivity();
                String data = null;
                try {
                    // "clipboard" is the value of Context.CLIPBOARD_SERVICE. A null service or a
                    // refused read raises an exception, and the catch below turns it into a null
                    // answer.
                    ClipData primaryClip = ((ClipboardManager) cocosActivity.getSystemService("clipboard")).getPrimaryClip();
                    // Only item 0 is read. coerceToText also turns URI and intent items into text,
                    // so a non-text clip still yields a string.
                    if (primaryClip != null && primaryClip.getItemCount() > 0) {
                        data = primaryClip.getItemAt(0).coerceToText(cocosActivity).toString();
                    }
                } catch (Exception e) {
                    FastLogUtils.w("ClipboardDataUtil", "getClipboardData exception", e);
                }
                // Kept outside the try so that a failed read still produces a reply.
                // pushClipboardData then delivers it only if nativeReady is set when its queued
                // runnable runs.
                pushClipboardData(data);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Writes msg as the primary clip. No reply goes back to native code, so a failed write shows
     * up only in the log.
     */
    private static void _onJniSetClipboardData(String msg) {
        FastLogUtils.d(TAG, "_onJniSetClipboardData()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        // Copied to a final local so the anonymous runnable can capture it. Most entry points
        // below follow the same pattern.
        final String runMsg = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                Activity cocosActivity = Cocos2dxHelper.getActivity();
                // newPlainText with a null label makes a clip whose single item holds runMsg. A
                // null msg is passed on as is.
                try {
                    ((ClipboardManager) cocosActivity.getSystemService("clipboard"))
                            .setPrimaryClip(ClipData.newPlainText(null, runMsg));
                } catch (Exception e) {
                    FastLogUtils.w("ClipboardDataUtil", "set clipboard data exception", e);
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * The object is cast to Bundle on the calling thread before any other check, so an object of
     * another type throws ClassCastException there. A null object passes the cast and reaches the
     * handler as null.
     */
    private static void _onJniCallCustomCommand(int callbackId, Object object) {
        final int runCallbackId = callbackId;
        final Bundle runObject = (Bundle) object;
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                // The singleton is read again inside the runnable because the runnable runs after
                // the outer checks, and it works with whatever instance is current at that point.
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                // If the reference field itself is null, the runnable ends without producing any
                // result. If only its referent has been collected, the else branch fails the
                // result with "unsupport", so the request still gets an answer.
                WeakReference<GameHost.DataRequest> handlerRef = gameInstance.callbackListenerRef;
                if (handlerRef == null) {
                    return;
                }
                GameHost.DataRequest handler = handlerRef.get();
                // Built before the branch so the handler path and the failure path both report
                // against the same runCallbackId.
                CustomCommandResult result = new CustomCommandResult(runCallbackId);
                if (handler != null && gameInstance.callbackListenerRef != null) {
                    handler.handle(result, runObject);
                } else {
                    result.fail("unsupport");
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Sends a JSON scope array whose first element is "userInfo" to UserInfoBridge. Any other
     * first element goes to the PermissionAuthorizer held by GameHandle, after the current
     * permission manager has been attached to it.
     */
    private static void _onJniAuthorize(String scope) {
        FastLogUtils.d(TAG, "_onJniAuthorize()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runScope = scope;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                try {
                    // Examples: ["userInfo","x"] calls authorize("x"). ["userInfo"] is answered at
                    // once with an error. ["camera"] falls through to the permission path further
                    // down.
                    JSONArray jsonArray = new JSONArray(runScope);
                    final String permissionName = jsonArray.getString(0);
                    if (!TextUtils.isEmpty(permissionName) && "userInfo".equals(permissionName)) {
                        if (jsonArray.length() >= 2) {
                            final String authList = jsonArray.getString(1);
                            new UserInfoBridge().authorize(authList);
                        } else {
                            // With only one element, the reply is sent from here as
                            // onAuthorize("[]", "[\"userInfo\"]", "params can not be empty.")
                            // without involving any bridge.
                            JSONArray jsonResultArray = new JSONArray();
                            jsonResultArray.put("userInfo");
                            onAuthorize(new JSONArray().toString(), jsonResultArray.toString(),
                                "params can not be empty.");
                        }
                        // Returning here stops a userInfo request from also reaching the
                        // permission manager below.
                        return;
                    }
                } catch (JSONException e) {
                    // Reached for unparsable text or an empty array, and the request then falls
                    // through. If a manager and an authorizer exist, the second parse below fails
                    // the same way and the reply becomes notifyAuthorize("invalid permission
                    // string", null, null).
                    FastLogUtils.d(TAG, "JSONException e");
                }
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                // The manager comes from the weak reference first and falls back to the strong
                // gameViewListener field when the referent is gone. A null reference field, or no
                // manager at all, ends the request without any reply.
                WeakReference<GameBridge.PermissionManager> providerRef = gameInstance.gameViewListenerRef;
                if (providerRef == null) {
                    return;
                }
                GameBridge.PermissionManager provider = providerRef.get();
                if (provider == null) {
                    provider = gameInstance.gameViewListener;
                }
                if (provider == null) {
                    return;
                }
                PermissionAuthorizer authorizer = gameInstance.permissionManager;
                if (authorizer == null) {
                    return;
                }
                // The shared authorizer is given the current manager right before the call, so
                // authorizePermission does not use one left from an earlier request.
                authorizer.permissionManager = provider;
                try {
                    // The scope is parsed again and only element 0 is passed on. For
                    // ["camera","x"] the authorizer sees "camera", and "x" is ignored.
                    authorizer.authorizePermission(new JSONArray(runScope).getString(0));
                } catch (JSONException e) {
                    FastLogUtils.w("permission", "json parse failed.", e);
                    authorizer.notifyAuthorize("invalid permission string", null, null);
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Hands the request JSON to PlayerInfoBridge.getPlayerExtraInfo on the UI thread. This method
     * sends no reply itself.
     */
    private static void _onJniGetPlayerExtraInfo(String json) {
        FastLogUtils.d(TAG, "_onJniGetPlayerExtraInfo()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PlayerInfoBridge().getPlayerExtraInfo(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Takes no arguments. A new PlayerInfoBridge asks for the cached player id from the UI thread.
     */
    private static void _onJniGetCachePlayerId() {
        FastLogUtils.d(TAG, "_onJniGetCachePlayerId()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PlayerInfoBridge().getCachePlayerId();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Logs in through PlayerInfoBridge. _onJniGameLogin uses GameAccountBridge instead, so the two
     * login routes share no code here.
     */
    private static void _onJniGameLoginWithReal(String json) {
        FastLogUtils.d(TAG, "_onJniGameLoginWithReal()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if(activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PlayerInfoBridge().login(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Saves player info through PlayerInfoBridge. _onJniSavePlayerInfo performs a save through
     * GameAccountBridge instead.
     */
    private static void _onJniSavePlayerInfoWithReal(String json) {
        FastLogUtils.d(TAG, "_onJniSavePlayerInfoWithReal()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if(activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PlayerInfoBridge().savePlayerInfo(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the event JSON unchanged to PlayerInfoBridge.submitEvent on the UI thread.
     */
    private static void _onJniSubmitPlayerEvent(String json) {
        FastLogUtils.d(TAG, "_onJniSubmitPlayerEvent()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PlayerInfoBridge().submitEvent(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Builds a request bundle with count and the list of source types. On the UI thread it either
     * dispatches the bundle straight away, if external-storage write permission is held, or parks
     * it in GameHandle while the system permission dialog is shown.
     */
    private static void _onJniChooseImage(int count, String sourceTypeString) {
        FastLogUtils.d(TAG, "_onJniChooseImage()," + "count=" + count + ", sourceType=" + sourceTypeString);
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        // split keeps a single entry for text without newlines: "album\ncamera" gives [album,
        // camera], "camera" gives [camera], and an empty string gives one empty entry. A null
        // string throws before anything is posted.
        String[] sourceTypeStrings = sourceTypeString.split("\n");
        final ArrayList<String> sourceTypeList = new ArrayList<>(Arrays.asList(sourceTypeStrings));
        // The bundle is filled on the calling thread and only read later by the runnable, so count
        // and sourceType are fixed when this method is called.
        final Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        bundle.putStringArrayList("sourceType", sourceTypeList);
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                // The permission check runs against the object returned by O000000000.d(), not
                // against the GameHandle activity.
                Context context = O000000000.d();
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                boolean granted = true;
                for (String permission : permissions) {
                    if ("userInfo".equals(permission)) {
                        break;
                    }
                    // checkSelfPermission returns 0 (PERMISSION_GRANTED) only when the permission
                    // is held, so any other value sends the request down the dialog path.
                    if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    // With permission already held, the bundle is dispatched at once and
                    // pendingBundle is left as it was.
                    gameInstance.dispatchResult(bundle);
                    return;
                }
                // Remember the request and continue it once storage permission is granted.
                gameInstance.pendingBundle = bundle;
                gameInstance.needWritePermission = true;
                // 65001 is the request code that the permission result delivered to the activity
                // will carry. The dialog asks for the same single permission that was checked
                // above.
                ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(),
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 65001);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Saves player info through GameAccountBridge. Unlike most entry points, it writes no log line
     * on entry.
     */
    private static void _onJniSavePlayerInfo(String json) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if(activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAccountBridge().savePlayerInfo(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Shows the float window by handing the JSON to a new GameAccountBridge on the UI thread.
     */
    private static void _onJniShowFloatWindow(String json) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAccountBridge().showFloatWindow(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hides the float window. Show and hide share no state in this class because each one creates
     * its own GameAccountBridge.
     */
    private static void _onJniHideFloatWindow(String json) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAccountBridge().hideFloatWindow(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Game login through GameAccountBridge.login on the UI thread, with the JSON unchanged.
     */
    private static void _onJniGameLogin(String json) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if(activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAccountBridge().login(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Passes the JSON unchanged to onPath of the load listener that GameHandle holds weakly. A
     * null reference or a collected listener drops the request with nothing logged.
     */
    private static void _onJniGameQueryExit(String json) {
        FastLogUtils.d(TAG, "_onJniGameQueryExit()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                WeakReference<GameBridge.PathCallback> listenerRef = gameInstance.loadListenerRef;
                if (listenerRef == null) {
                    return;
                }
                GameBridge.PathCallback listener = listenerRef.get();
                if (listener != null) {
                    listener.onPath(runJson);
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * paths is newline-separated, so "a.png\nb.png" becomes [a.png, b.png]. index goes unchanged
     * to the frame listener together with pluginManager as the callback.
     */
    private static void _onJniPreviewImage(int index, String paths) {
        FastLogUtils.d(TAG, "_onJniPreviewImage()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        String[] sourceTypeStrings = paths.split("\n");
        final ArrayList<String> imageURLs = new ArrayList<>(Arrays.asList(sourceTypeStrings));
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                GameHost.ListRequest handler = gameInstance.frameListener;
                // A missing frameListener or a missing pluginManager leads to
                // onPreviewImageComplete(false), so native code still gets an answer once the
                // runnable runs.
                if (handler != null) {
                    PreviewImageCallback callback = gameInstance.pluginManager;
                    if (callback != null) {
                        handler.handle(callback, index, imageURLs);
                        return;
                    }
                }
                onPreviewImageComplete(false);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Asks UserInfoBridge to check the session from the UI thread. No argument is needed.
     */
    private static void _onJniCheckUserSession() {
        FastLogUtils.d(TAG, "_onJniCheckUserSession()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new UserInfoBridge().checkSession();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Hands the user-info request JSON to a new UserInfoBridge on the UI thread.
     */
    private static void _onJniGetUserInfo(String json) {
        FastLogUtils.d(TAG, "_onJniGetUserInfo()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new UserInfoBridge().getUserInfo(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Reports the state of each permission as a JSON object through onGetSetting. A key is true
     * only when the app-level state is true, the name maps to an Android permission, and that
     * permission is granted at runtime.
     */
    private static void _onJniGetSetting() {
        FastLogUtils.d(TAG, "_onJniGetSetting()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                WeakReference<GameBridge.PermissionManager> providerRef = gameInstance.gameViewListenerRef;
                if (providerRef == null) {
                    return;
                }
                GameBridge.PermissionManager provider = providerRef.get();
                if (provider == null) {
                    provider = gameInstance.gameViewListener;
                }
                // Both the manager and activityResultHelper must be present. Otherwise the
                // runnable ends without any reply to native code.
                if (provider == null || gameInstance.activityResultHelper == null) {
                    return;
                }
                // States are keyed by permission name and are looked up for the current app id
                // from GameHandle.
                Map<String, Boolean> permissions = provider.getPermissionStates(GameHandle.getInstance().getAppID());
                try {
                    JSONObject result = new JSONObject();
                    if (permissions != null) {
                        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                            String key = entry.getKey();
                            // booleanValue unboxes the entry, so a null Boolean in the map throws
                            // NullPointerException, which the JSONException catch below does not
                            // handle.
                            if (entry.getValue().booleanValue()) {
                                // Example: {camera=true, location=false} gives {"camera": runtime
                                // grant of the mapped permission, "location": false}. A true entry
                                // whose name has no Android permission is also written as false.
                                String androidPermission = PermissionHandler.permissionToAndroidName(
                                        PermissionHandler.permissionTypeFromName(key));
                                if (androidPermission != null) {
                                    result.put(key, PermissionHandler.isGranted(O000000000.d(), androidPermission));
                                    continue;
                                }
                            }
                            result.put(key, false);
                        }
                    }
                    // Code 0 means success. A null map still succeeds, with "{}" as the message.
                    onGetSetting(0, result.toString());
                } catch (JSONException e) {
                    // Code 1 with a fixed message is the only failure reply. The exception is
                    // logged after the reply has been handed off.
                    onGetSetting(1, "map convert jsonObject error");
                    FastLogUtils.w(PermissionHandler.TAG, "json parse failed.", e);
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Builds a map from permission type to effective grant and hands it, together with the shared
     * settings helper, to that helper's stateListener, which starts the settings flow. Without a
     * listener, native code gets code 1.
     */
    private static void _onJniOpenSetting() {
        FastLogUtils.d(TAG, "_onJniOpenSetting()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                WeakReference<GameBridge.PermissionManager> providerRef = gameInstance.gameViewListenerRef;
                if (providerRef == null) {
                    return;
                }
                GameBridge.PermissionManager provider = providerRef.get();
                if (provider == null) {
                    provider = gameInstance.gameViewListener;
                }
                if (provider == null) {
                    return;
                }
                // The shared helper is given the current manager before the flow starts, the same
                // way _onJniAuthorize prepares its authorizer.
                PermissionHandler settingHelper = gameInstance.activityResultHelper;
                if (settingHelper == null) {
                    return;
                }
                settingHelper.permissionManager = provider;
                Map<String, Boolean> permissions = provider.getPermissionStates(GameHandle.getInstance().getAppID());
                // Keyed by PermissionType. Names that do not map to a type are left out, not
                // stored as false the way _onJniGetSetting does.
                Map<GameHost.PermissionType, Boolean> permissionStates = new HashMap<>();
                if (permissions != null) {
                    for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                        GameHost.PermissionType type = PermissionHandler.permissionTypeFromName(entry.getKey());
                        if (type != null) {
                            Boolean granted;
                            // A type counts as granted only when both the app-level state and the
                            // runtime grant are true. For {camera=true} with camera denied at
                            // runtime, the map holds camera=false.
                            if (entry.getValue().booleanValue()) {
                                String androidPermission = PermissionHandler.permissionToAndroidName(type);
                                if (PermissionHandler.isGranted(O000000000.d(), androidPermission)) {
                                    granted = Boolean.TRUE;
                                } else {
                                    granted = Boolean.FALSE;
                                }
                            } else {
                                granted = Boolean.FALSE;
                            }
                            permissionStates.put(type, granted);
                        }
                    }
                }
                GameHost.PermissionFlowCallback dialogHandler = settingHelper.stateListener;
                if (dialogHandler != null) {
                    // The listener receives the helper and the state map. This method sends no
                    // success code itself.
                    dialogHandler.start(settingHelper, permissionStates);
                    return;
                }
                // Reached when the helper has no stateListener: native code gets code 1 with a
                // fixed message.
                onOpenSetting(1, "open setting dialog fail");
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Registers an install callback by passing the JSON to the static
     * GameInstallBridge.registerInstallCallback. The install entry points call static bridge
     * methods rather than creating an instance.
     */
    private static void _onJniRegisterInstallCallback(String json) {
        FastLogUtils.d(TAG, "_onJniRegisterInstallCallback()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameInstallBridge.registerInstallCallback(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Disconnects through the static GameInstallBridge.disconnect on the UI thread. It takes no
     * arguments.
     */
    private static void _onJniDisconnectAG() {
        FastLogUtils.d(TAG, "_onJniDisconnectAG()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameInstallBridge.disconnect();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Connects through the static GameInstallBridge.connect, passing msg unchanged.
     */
    private static void _onJniConnectAG(String msg) {
        FastLogUtils.d(TAG, "_onJniConnectAG()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runMsg = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameInstallBridge.connect(runMsg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Starts an app install by handing the JSON to GameInstallBridge.downloadApp on the UI thread.
     */
    private static void _onJniStartInstallAPP(String json) {
        FastLogUtils.d(TAG, "_onJniStartInstallAPP()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if(activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameInstallBridge.downloadApp(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Removes an install callback through GameInstallBridge.unregisterInstallCallback with the
     * JSON unchanged.
     */
    private static void _onJniUnregisterInstallCallback(String json) {
        FastLogUtils.d(TAG, "_onJniUnregisterInstallCallback()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runJson = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameInstallBridge.unregisterInstallCallback(runJson);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Asks a new GameShortcutBridge whether the shortcut is installed. It takes no arguments and
     * logs nothing.
     */
    private static void _onJniHasInstalled() {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameShortcutBridge().queryHasInstalled();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Like the pay and UDID entry points below, this writes no log line on entry. callbackId goes
     * to installShortcut unchanged.
     */
    private static void _onJniInstall(String callbackId) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runCallbackId = callbackId;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameShortcutBridge().installShortcut(runCallbackId);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Starts a payment by handing the JSON parameter string to HwPayBridge.requestPay on the UI
     * thread.
     */
    private static void _onJniHwPay(String jsonParam) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runParam = jsonParam;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new HwPayBridge().requestPay(runParam);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Product payment: same route as _onJniHwPay, but through requestProductPay.
     */
    private static void _onJniHwProductPay(String jsonParam) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runParam = jsonParam;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new HwPayBridge().requestProductPay(runParam);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Requests the UDID through a new UdidFetcher on the UI thread, with no arguments.
     */
    private static void _onJniGetUDID() {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new UdidFetcher().requestUdid();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Product-details query: the parameter string goes unchanged to
     * HwPayBridge.requestProductDetails.
     */
    private static void _onJniHwGetProductDetails(String jsonParam) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runParam = jsonParam;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new HwPayBridge().requestProductDetails(runParam);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Purchase-info query through HwPayBridge.requestPurchaseInfo, following the same guard and
     * posting as the other pay calls.
     */
    private static void _onJniHwGetPurchaseInfo(String paramters) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runParam = paramters;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new HwPayBridge().requestPurchaseInfo(runParam);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Order-detail query through HwPayBridge.requestOrderDetail on the UI thread.
     */
    private static void _onJniHwGetOrderDetail(String paramters) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String runParam = paramters;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new HwPayBridge().requestOrderDetail(runParam);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Runs synchronously on the calling thread with no GameHandle check and returns the bridge's
     * string directly. It relies on Cocos2dxHelper.getActivity() being non-null.
     */
    private static String _onJniGetNetworkType() {
        FastLogUtils.d(TAG,"_onJniGetNetworkType()");
        return NetworkTypeUtils.getNetworkType(Cocos2dxHelper.getActivity().getApplicationContext());
    }
    
    /**
     * Both the argument string and isHighAccuracy are copied to finals and handed to a new
     * GameLocationApi on the UI thread.
     */
    private static void _onJniGetLocation(String arguments, boolean isHighAccuracy) {
        FastLogUtils.d(TAG,"_onJniGetLocation()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = arguments;
        final boolean isHighAccuracyTrue = isHighAccuracy;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameLocationApi().getLocation(msg, isHighAccuracyTrue);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Copies a decodable image into the device's DCIM album and reports once through
     * onSaveImageComplete when the runnable runs. The result is true after a copy and media-scan
     * broadcast, and false if the file cannot be decoded as an image or the copy throws.
     */
    private static void _onJniSaveImage(String path) {
        FastLogUtils.d(TAG,"_onJniSaveImage()");
        // Unlike the other entry points, this one gates only on the Cocos2dx activity object and
        // does not consult GameHandle.
        QQOOOOOOO cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        final String imagePath = path;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                boolean isSuccess = true;
                // inJustDecodeBounds makes decodeFile read only the image header, so checking a
                // large file costs no pixel memory.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // A width of -1 means the file could not be decoded as an image.
                if (options.outWidth != -1) {
                    File sourceFile = new File(imagePath);
                    StringBuilder builder;
                    String albumDir;
                    // For one exact Build.BRAND + Build.MODEL string the target folder is /DCIM/.
                    // Every other device uses /DCIM/Camera/.
                    if ("HUAWEIEML-AL00".equals(Build.BRAND + Build.MODEL)) {
                        builder = new StringBuilder();
                        builder.append(Environment.getExternalStorageDirectory().getPath());
                        albumDir = "/DCIM/";
                    } else {
                        builder = new StringBuilder();
                        builder.append(Environment.getExternalStorageDirectory().getPath());
                        albumDir = "/DCIM/Camera/";
                    }
                    // Example: /cache/pic.png becomes <external storage>/DCIM/Camera/pic.png. Only
                    // the file name is kept, so an album file of the same name is the copy target.
                    String targetPath = builder.append(albumDir).append(sourceFile.getName()).toString();
                    File targetFile = new File(targetPath);
                    File parentFile = targetFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        // mkdirs is only tried when the folder is missing, and its result is only
                        // logged.
                        FastLogUtils.d("SaveImageToAlbumUtil", "mkdirs result : " + parentFile.mkdirs());
                    }
                    try {
                        StreamUtils.copyFile(sourceFile, targetFile);
                        // The MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to index
                        // the new file. It is sent only after a copy that did not throw.
                        Cocos2dxHelper.getActivity()
                                .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(targetFile)));
                    } catch (IOException e) {
                        FastLogUtils.w("SaveImageToAlbumUtil", "copy file exception.", e);
                        isSuccess = false;
                    }
                } else {
                    isSuccess = false;
                }
                // Reached on every path through the runnable, so each posted save gets exactly one
                // reply.
                onSaveImageComplete(isSuccess);
            }
        };
        // The runnable is given to a on the activity object rather than to runOnUiThread.
        cocos2dxActivity.a(runnableOnUiThread);
    }
    
    /**
     * Synchronous and public: delegates every argument unchanged to
     * CanvasRenderingContext2DImpl.getTextLineHeight on the calling thread.
     */
    public static float _onJniGetTextLineHeight(String textStyleLevel, String text,
                                                float fontSize, String fontName, String style) {
        return CanvasRenderingContext2DImpl.getTextLineHeight(textStyleLevel, text, fontSize, fontName, style);
    }
    
    /**
     * Only "chooseImage" has a version: 2 when imageHandlerV2 is set, 1 when only imageHandler is
     * set, and 0 otherwise. Every other name is answered with 0.
     */
    private static void _onJniGetApiVersion(String apiName) {
        FastLogUtils.d(TAG,"_onJniGetApiVersion().name = " + apiName);
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String name = apiName;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                int version = 0;
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                // equals is called on the argument, so a null apiName throws inside the runnable
                // and no reply is sent.
                if (name.equals("chooseImage")) {
                    if (gameInstance.imageHandlerV2 != null) {
                        version = 2;
                    } else if (gameInstance.imageHandler != null) {
                        version = 1;
                    }
                }
                // The reply goes back through onGetApiVersionComplete from the same runnable that
                // worked out the version.
                onGetApiVersionComplete(name, version);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Returns name when a load was scheduled and null otherwise. A name already in
     * SubpackageLoader.getPendingSubpackages() is not loaded again until onLoadSubpackageComplete
     * removes it. A null or empty name also gets the "still loading" reply.
     */
    private static String _onJniLoadSubpackage(String name) {
        FastLogUtils.d(TAG, "_onJniLoadSubpackage()");
        // Unlike most entry points, a missing instance or activity is logged as an error. The
        // method then returns null without calling onLoadSubpackageComplete.
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            FastLogUtils.e(TAG, "_onJniLoadSubpackage failed: instance is null");
            return null;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            FastLogUtils.e(TAG, "_onJniLoadSubpackage failed: activity is null");
            return null;
        }
        // The pending check runs on the calling thread, before anything is posted.
        if (!TextUtils.isEmpty(name) && !SubpackageLoader.getPendingSubpackages().contains(name)) {
            final String runName = name;
            Runnable runnableOnUiThread = new Runnable() {
                @Override
                public void run() {
                    new SubpackageLoader().loadSubpackage(runName);
                }
            };
            activity.runOnUiThread(runnableOnUiThread);
            return name;
        }
        // Both name and errorCode are null here, so onLoadSubpackageComplete removes nothing from
        // the pending set and a load already in progress keeps its entry.
        onLoadSubpackageComplete(null, null, "subpackage is still loading.");
        return null;
    }

    /**
     * quickAppId is captured directly. The runnable rereads GameHandle so the navigator receives
     * the activity and appId that are current when it runs.
     */
    private static void _onJniNavigateToQuickApp(String quickAppId) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                new HwGameNavigator().navigate(gameInstance.getActivity(), gameInstance.appId, quickAppId);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Same posting pattern as the others, except that a dropped request is logged as an error.
     */
    private static void _onJniOpenDeeplink(String msg) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            FastLogUtils.e(TAG, "_onJniOpenDeeplink()  instance == null  ");
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            FastLogUtils.e(TAG, "_onJniOpenDeeplink()  activity == null  ");
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new DeepLinkBridge().openDeeplink(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the share content unchanged to a new ServiceShareHandler on the UI thread.
     */
    private static void _onJniServiceShare(String msg) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new ServiceShareHandler().share(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * System share: same shape as _onJniServiceShare, but through SystemShare.
     */
    private static void _onJniSystemShare(String msg) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new SystemShare().share(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Reports an ad click with both the ad id and its JSON. Each is copied to a final so the
     * runnable can pass both to GameAdvertModule.reportAdClick.
     */
    private static void onJniReportAdClick(String adId, String json) {
        FastLogUtils.d(TAG,"onJniReportAdClick()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().reportAdClick(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Same two-argument shape as onJniReportAdClick, but calls reportAdShow.
     */
    private static void onJniReportAdShow(String adId, String json) {
        FastLogUtils.d(TAG,"onJniReportAdShow()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().reportAdShow(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * The four rewarded-video setters starting here take an ad id plus JSON and each calls the
     * GameAdvertModule setter of similar name. The ad-wide setters further down take only the
     * JSON.
     */
    private static void onJniSetTagForUnderAgeOfPromiseRewardVideoAd(String adId, String json) {
        FastLogUtils.d(TAG,"onJniSetTagForUnderAgeOfPromiseRewardVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForUnderAgeOfPromiseRewardedVideoAd(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Forwards the id and JSON to setNonPersonalizedAdRewardedVideoAd on a new GameAdvertModule.
     */
    private static void onJniSetNonPersonalizedAdnRewardVideoAd(String adId, String json) {
        FastLogUtils.d(TAG,"onJniSetNonPersonalizedAdnRewardVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setNonPersonalizedAdRewardedVideoAd(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Forwards the id and JSON to setAdContentClassificationRewardedVideoAd.
     */
    private static void onJniSetAdContentClassificationRewardVideoAd(String adId, String json) {
        FastLogUtils.d(TAG,"onJniSetAdContentClassificationRewardVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setAdContentClassificationRewardedVideoAd(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Forwards the id and JSON to setTagForChildProtectionRewardedVideoAd on the UI thread.
     */
    private static void onJniSetTagForChildProtectionRewardVideoAd(String adId, String json) {
        FastLogUtils.d(TAG,"onJniSetTagForChildProtectionRewardVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String msg = json;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForChildProtectionRewardedVideoAd(id, msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Creates a rewarded video ad from the JSON through a new GameAdvertModule on the UI thread.
     * The show, destroy and load calls that follow have the same shape.
     */
    private static void onJniCreateRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniCreateRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().createRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to GameAdvertModule.showRewardedVideoAd.
     */
    private static void onJniShowRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniShowRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().showRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to destroyRewardedVideoAd. No ad object is held in this class between create
     * and destroy.
     */
    private static void onJniDestroyRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniDestroyRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().destroyRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to loadRewardedVideoAd on the UI thread.
     */
    private static void onJniLoadRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniLoadRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().loadRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onLoadRewardedVideoAd. Its opposite by name is
     * onJniOffLoadRewardedVideoAd.
     */
    private static void onJniOnLoadRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOnLoadRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onLoadRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onErrorRewardedVideoAd. It is paired by name with
     * onJniOffErrorRewardedVideoAd.
     */
    private static void onJniOnErrorRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOnErrorRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onErrorRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onCloseRewardedVideoAd, paired by name with onJniOffCloseRewardedVideoAd.
     */
    private static void onJniOnCloseRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOnCloseRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onCloseRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offLoadRewardedVideoAd on a new module instance.
     */
    private static void onJniOffLoadRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOffLoadRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offLoadRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offErrorRewardedVideoAd on the UI thread.
     */
    private static void onJniOffErrorRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOffErrorRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offErrorRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offCloseRewardedVideoAd, the last of the rewarded-video on/off pairs.
     */
    private static void onJniOffCloseRewardedVideoAd(String msg) {
        FastLogUtils.d(TAG,"onJniOffCloseRewardedVideoAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offCloseRewardedVideoAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Ad-wide setting that takes only the JSON, unlike the per-ad setters that also take an ad id.
     */
    private static void onJniSetTagForUnderAgeOfPromise(String msg) {
        FastLogUtils.d(TAG, "onJniSetTagForUnderAgeOfPromise()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForUnderAgeOfPromise(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Ad-wide setting passed to GameAdvertModule.setNonPersonalizedAd.
     */
    private static void onJniSetNonPersonalizedAd(String msg) {
        FastLogUtils.d(TAG, "onJniSetNonPersonalizedAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setNonPersonalizedAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Ad-wide setting passed to GameAdvertModule.setAdContentClassification.
     */
    private static void onJniSetAdContentClassification(String msg) {
        FastLogUtils.d(TAG, "onJniSetAdContentClassification()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setAdContentClassification(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Calls setUnderAgeOfPromise, a separate method from the setTagForUnderAgeOfPromise used by
     * onJniSetTagForUnderAgeOfPromise.
     */
    private static void onJniSetUnderAgeOfPromise(String msg) {
        FastLogUtils.d(TAG, "onJniSetUnderAgeOfPromise()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setUnderAgeOfPromise(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Ad-wide setting passed to GameAdvertModule.setTagForChildProtection.
     */
    private static void onJniSetTagForChildProtection(String msg) {
        FastLogUtils.d(TAG, "onJniSetTagForChildProtection()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForChildProtection(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Synchronous: runs the module on the calling thread, not the UI thread, and returns its style
     * string. A missing instance or activity returns an empty string rather than null.
     */
    private static String onJniGetBannerStyle(String msg) {
        FastLogUtils.d(TAG, "onJniGetBannerStyle()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return "";
        }
        if (gameInstance.getActivity() == null) {
            return "";
        }
        return new GameAdvertModule().getBannerStyle(msg);
    }

    /**
     * Creates an interstitial ad from the JSON through a new GameAdvertModule on the UI thread.
     */
    private static void onJniCreateInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniCreateInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().createInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to showInterstitialAd.
     */
    private static void onJniShowInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniShowInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().showInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to destroyInterstitialAd on the UI thread.
     */
    private static void onJniDestroyInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniDestroyInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().destroyInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to loadInterstitialAd.
     */
    private static void onJniLoadInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniLoadInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().loadInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onLoadInterstitialAd. It is paired by name with
     * onJniOffLoadInterstitialAd.
     */
    private static void onJniOnLoadInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnLoadInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onLoadInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onClickInterstitialAd. Interstitial ads also have click handlers, which
     * rewarded-video ads here lack.
     */
    private static void onJniOnClickInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnClickInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onClickInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onErrorInterstitialAd, paired by name with onJniOffErrorInterstitialAd.
     */
    private static void onJniOnErrorInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnErrorInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onErrorInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onCloseInterstitialAd, paired by name with onJniOffCloseInterstitialAd.
     */
    private static void onJniOnCloseInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnCloseInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onCloseInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offLoadInterstitialAd on a new module.
     */
    private static void onJniOffLoadInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffLoadInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offLoadInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offErrorInterstitialAd on the UI thread.
     */
    private static void onJniOffErrorInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffErrorInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offErrorInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offClickInterstitialAd, the opposite by name of
     * onJniOnClickInterstitialAd.
     */
    private static void onJniOffClickInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffClickInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offClickInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offCloseInterstitialAd.
     */
    private static void onJniOffCloseInterstitialAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffCloseInterstitialAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offCloseInterstitialAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Takes no arguments. A new GameAdvertModule requests the consent update on the UI thread.
     */
    private static void onJniRequestConsentUpdate() {
        FastLogUtils.d(TAG, "onJniRequestConsentUpdate()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().requestConsentUpdate();
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the consent status JSON unchanged to setConsentStatus.
     */
    private static void onJniSetConsentStatus(String msg) {
        FastLogUtils.d(TAG, "onJniSetConsentStatus()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setConsentStatus(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Creates a banner ad from the JSON through a new GameAdvertModule on the UI thread.
     */
    private static void onJniCreateBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniCreateBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().createBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to hideBannerAd.
     */
    private static void onJniHideBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniHideBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().hideBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to destroyBannerAd.
     */
    private static void onJniDestroyBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniDestroyBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().destroyBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to showBannerAd on the UI thread.
     */
    private static void onJniShowBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniShowBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().showBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onLoadBannerAd, paired by name with onJniOffLoadBannerAd.
     */
    private static void onJniOnLoadBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnLoadBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onLoadBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onErrorBannerAd, paired by name with onJniOffErrorBannerAd.
     */
    private static void onJniOnErrorBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnErrorBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onErrorBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onCloseBannerAd, paired by name with onJniOffCloseBannerAd.
     */
    private static void onJniOnCloseBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnCloseBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onCloseBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offLoadBannerAd.
     */
    private static void onJniOffLoadBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffLoadBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offLoadBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offErrorBannerAd.
     */
    private static void onJniOffErrorBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffErrorBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offErrorBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offCloseBannerAd, the last banner on/off pair.
     */
    private static void onJniOffCloseBannerAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffCloseBannerAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offCloseBannerAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Creates a native ad from the JSON through a new GameAdvertModule on the UI thread.
     */
    private static void onJniCreateNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniCreateNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().createNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to loadNativeAd.
     */
    private static void onJniLoadNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniLoadNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().loadNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the JSON to destroyNativeAd.
     */
    private static void onJniDestroyNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniDestroyNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().destroyNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onLoadNativeAd, paired by name with onJniOffLoadNativeAd.
     */
    private static void onJniOnLoadNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnLoadNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onLoadNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onErrorNativeAd, paired by name with onJniOffErrorNativeAd.
     */
    private static void onJniOnErrorNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnErrorNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onErrorNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onStatusChangedNativeAd, paired by name with
     * onJniOffStatusChangedNativeAd.
     */
    private static void onJniOnStatusChangedNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnStatusChangedNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onStatusChangedNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to onDownloadProgressNativeAd, paired by name with
     * onJniOffDownloadProgressNativeAd.
     */
    private static void onJniOnDownloadProgressNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOnDownloadProgressNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().onDownloadProgressNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offLoadNativeAd.
     */
    private static void onJniOffLoadNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffLoadNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offLoadNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offErrorNativeAd.
     */
    private static void onJniOffErrorNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffErrorNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offErrorNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offStatusChangedNativeAd on the UI thread.
     */
    private static void onJniOffStatusChangedNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffStatusChangedNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        } 
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offStatusChangedNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Hands the JSON to offDownloadProgressNativeAd.
     */
    private static void onJniOffDownloadProgressNativeAd(String msg) {
        FastLogUtils.d(TAG, "onJniOffDownloadProgressNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().offDownloadProgressNativeAd(content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Per-ad native setter: the ad id and JSON go to setAdContentClassificationeNativeAd, spelled
     * as the module declares it.
     */
    private static void onJniSetAdContentClassificationNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniSetAdContentClassificationNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setAdContentClassificationeNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Per-ad native setter passed to setNonPersonalizedAdNativeAd with the id and JSON.
     */
    private static void onJniSetNonPersonalizedAdNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniSetNonPersonalizedAdNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setNonPersonalizedAdNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Per-ad native setter passed to setTagForUnderAgeOfPromiseNativeAd.
     */
    private static void onJniSetTagForUnderAgeOfPromiseNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniSetTagForUnderAgeOfPromiseNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForUnderAgeOfPromiseNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Per-ad native setter passed to setTagForChildProtectionNativeAd on the UI thread.
     */
    private static void onJniSetTagForChildProtectionNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniSetTagForChildProtectionNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().setTagForChildProtectionNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Synchronous, with no GameHandle or activity check. It runs the module on the calling thread
     * and returns its int progress directly.
     */
    private static int onJniGetDownloadProgressNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniGetDownloadProgressNativeAd()");
        return new GameAdvertModule().getDownloadProgressNativeAd(adId, msg);
    }

    /**
     * Synchronous like the progress query. It returns the app status string on the calling thread.
     */
    private static String onJniGetAppStatusNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniGetAppStatusNativeAd()");
        return new GameAdvertModule().getAppStatusNativeAd(adId, msg);
    }

    /**
     * Starting a download is synchronous and returns the module's int result. Pause and cancel
     * below are posted to the UI thread instead.
     */
    private static int onJniStartDownloadNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniStartDownloadNativeAd()");
        return new GameAdvertModule().startDownloadNativeAd(adId, msg);
    }

    /**
     * Pausing is posted to the UI thread and returns nothing, unlike the synchronous start and
     * resume.
     */
    private static void onJniPauseDownloadNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniPauseDownloadNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().pauseDownloadNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Resume is synchronous and returns the module's int result on the calling thread.
     */
    private static int onJniResumeDownloadNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniResumeDownloadNativeAd()");
        return new GameAdvertModule().resumeDownloadNativeAd(adId, msg);
    }

    /**
     * Cancel is posted like pause and returns nothing to native code.
     */
    private static void onJniCancelDownloadNativeAd(String adId, String msg) {
        FastLogUtils.d(TAG, "onJniCancelDownloadNativeAd()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String id = adId;
        final String content = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new GameAdvertModule().cancelDownloadNativeAd(id, content);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Passes the event argument unchanged to a new EventBridge on the UI thread.
     */
    private static void onJniOnEvent(String argument) {
        FastLogUtils.d(TAG,"onJniOnEvent()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new EventBridge().onEvent(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Operation report: same route as onJniOnEvent, but through EventBridge.onOperReport.
     */
    private static void onJniOperReport(String argument) {
        FastLogUtils.d(TAG,"onJniOperReport()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new EventBridge().onOperReport(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Report through EventBridge.onReport with the argument unchanged.
     */
    private static void onJniOnReport(String argument) {
        FastLogUtils.d(TAG,"onJniOnReport()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new EventBridge().onReport(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Asks a new PackageInfoBridge for installed package info, passing the argument on the UI
     * thread.
     */
    private static void onJniGetInstalledPackageInfo(String argument) {
        FastLogUtils.d(TAG, "onJniGetInstalledPackageInfo()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PackageInfoBridge().getInstalledPackageInfo(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Asks PackageInfoBridge for signature digests with the argument unchanged.
     */
    private static void onJniGetSignatureDigests(String argument) {
        FastLogUtils.d(TAG, "onJniGetSignatureDigests()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new PackageInfoBridge().getSignatureDigests(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Launches another app through a new NativeAppRouter on the UI thread.
     */
    private static void onJniLaunchNativeApp(String argument) {
        FastLogUtils.d(TAG, "onJniLaunchNativeApp()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String msg = argument;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                new NativeAppRouter().launchNativeApp(msg);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Synchronous and public; versionName is an int and is passed to SystemInfo.getSystemInfo unchanged.
     */
    public static String _onJniGetSystemInfo(int versionName) {
        // Runs on the calling thread and needs Cocos2dxHelper.getActivity() for the lookup.
        return SystemInfo.getSystemInfo(Cocos2dxHelper.getActivity(), versionName);
    }
    
    /**
     * Synchronous. level is the battery fraction scaled by 100 and truncated: 0.856 gives 85,
     * 0.999 gives 99. A JSONException yields null instead of a JSON string.
     */
    public static String _onJniGetBatteryInfo() {
        try {
            JSONObject showResult = new JSONObject();
            showResult.put("level", (int)(Cocos2dxHelper.getBatteryLevel() * 100));
            showResult.put("isCharging", Cocos2dxHelper.isCharging());
            return showResult.toString();
        } catch (JSONException e) {
            return null;
        }
    }
    
    /**
     * Synchronous read on the calling thread, returning the float from
     * ScreenBrightnessUtils.getScreenBrightness.
     */
    private static float _onJniGetScreenBrightness(){
        FastLogUtils.d(TAG,"_onJniGetScreenBrightness()");
        return ScreenBrightnessUtils.getScreenBrightness(Cocos2dxHelper.getActivity());
    }

    /**
     * Clamps the value to 0..1 on the UI thread. It then sets either this window's brightness or
     * the system brightness setting, depending on the auto-brightness state and the API level.
     */
    private static void _onJniSetScreenBrightness(float brightness){
        FastLogUtils.d(TAG,"_onJniSetScreenBrightness()");
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                Activity context = Cocos2dxHelper.getActivity();
                float finalValue = brightness;
                // Examples: -0.3 becomes 0, 1.4 becomes 1, and 0.5 stays 0.5.
                if (finalValue <= 0) {
                    finalValue = 0;
                } else if (finalValue >= 1) {
                    finalValue = 1;
                }
                // From API 23 on, or when auto brightness is on, only the window attribute
                // changes. That affects this window alone and leaves the system setting untouched.
                if (ScreenBrightnessUtils.isAutoBrightness(context) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
                    layoutParams.screenBrightness = finalValue;
                    context.getWindow().setAttributes(layoutParams);
                } else {
                    // The system setting uses 0..255, so 0.5 becomes (int) 127.5 = 127 and 1
                    // becomes 255.
                    int resultValue = (int)(finalValue * 255);
                    ContentResolver contentResolver = context.getContentResolver();
                    try {
                        // Writing Settings.System requires the WRITE_SETTINGS permission. A
                        // refusal or any other exception is only logged, with no reply to native
                        // code.
                        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, resultValue);
                    } catch (Exception e) {
                        FastLogUtils.w("ScreenBrightness", "set screen brightness exception.", e);
                    }
                }
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }
    
    /**
     * Public entry for Java code. It calls the native nativeSetOnShowOptions from the UI thread
     * through runOnUiThread, not through the b posting used by the callbacks.
     */
    public static void setGameOnShowOptions(String msg) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        final String argument = msg;
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                nativeSetOnShowOptions(argument);
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Forwards the level straight to native code on the calling thread, with no guard or posting.
     */
    public static void setConsoleLogLevel(int level) {
        nativeSetConsoleLogLevel(level);
    }
    
    /**
     * Returns the stream object to native code, which keeps it and passes it back as inst to the
     * methods below.
     */
    public static Object _onJniGetAudioEngineStream(String type,int streamId) {
        return AudioEngineStream.create(type,streamId);
    }
    
    /**
     * Maps the action to a getter: "getDuration", "getCurrentTime" or "getBuffered". A null stream
     * or any other action returns 0. An inst of another class throws ClassCastException at the
     * cast.
     */
    public static float _onJniAudioEngineStreamFloatMethod(Object inst, String action) {
        float returnObject = 0;
        AudioEngineStream audioEngineStream = (AudioEngineStream)inst;
        if (audioEngineStream == null) {
            return returnObject;
        }
        if ("getDuration".equals(action)) {
            returnObject = audioEngineStream.getDuration();
        } else if ("getCurrentTime".equals(action)) {
            returnObject = audioEngineStream.getCurrentTime();
        } else if ("getBuffered".equals(action)) {
            returnObject = audioEngineStream.getBuffered();
        }
        return returnObject;
    }

    /**
     * The action string is not read. For a non-null stream the call sets loop directly.
     */
    public static void _onJniAudioEngineStreamSetLoop(Object inst, String action, boolean loop) {
        AudioEngineStream audioEngineStream = (AudioEngineStream)inst;
        if (audioEngineStream == null) {
            return;
        }
        audioEngineStream.setLoop(loop);
    }

    /**
     * As with setLoop, the action is not read and the volume is passed on unchanged.
     */
    public static void _onJniAudioEngineStreamSetVolume(Object inst, String action, float volume) {
        AudioEngineStream audioEngineStream = (AudioEngineStream)inst;
        if (audioEngineStream == null) {
            return;
        }
        audioEngineStream.setVolume(volume);
    }

    /**
     * Dispatches by action name. "removeAudioEngineStream" calls release, and "play", "stop",
     * "pause" and "resume" call their methods. Unknown names do nothing.
     */
    public static void _onJniAudioEngineStreamVoidMethod(Object inst,String action) {
        AudioEngineStream audioEngineStream = (AudioEngineStream)inst;
        if (audioEngineStream == null) {
            return;
        }
        if ("removeAudioEngineStream".equals(action)) {
            audioEngineStream.release();
        } else if ("play".equals(action)) {
            audioEngineStream.play();
        } else if ("stop".equals(action)) {
            audioEngineStream.stop();
        } else if ("pause".equals(action)) {
            audioEngineStream.pause();
        } else if ("resume".equals(action)) {
            audioEngineStream.resume();
        } else if ("play".equals(action)) {
            audioEngineStream.play();
        }
    }

    /**
     * iParam is used for "setCurrentTime" or "setAudioId" (forwarded to setAudioID). Any other
     * action is ignored.
     */
    public static void _onJniAudioEngineStreamVoidMethodWithIntParam(Object inst,String action, int iParam) {
        AudioEngineStream audioEngineStream = (AudioEngineStream)inst;
        if (audioEngineStream == null) {
            return;
        }
        if ("setCurrentTime".equals(action)) {
            audioEngineStream.setCurrentTime(iParam);
        } else if ("setAudioId".equals(action)) {
            audioEngineStream.setAudioID(iParam);
        }
    }

    /**
     * Logs the result, then gives a runnable to b on the Cocos2dx activity object that calls
     * nativeOnAgdConnectResult. Without that object, the result is dropped.
     */
    public static void onAgdConnectResult(String result) {
        FastLogUtils.d(TAG, "onAgdConnectResult() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnAgdConnectResult(result);
            }
        });
    }

    /**
     * Same shape as onAgdConnectResult, forwarding to nativeOnAgdDisconnectResult.
     */
    public static void onAgdDisconnectResult(String result) {
        FastLogUtils.d(TAG, "onAgdDisconnectResult() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnAgdDisconnectResult(result);
            }
        });
    }

    /**
     * Forwards the package name and the result as two arguments to nativeOnInstallCallbackResult.
     */
    public static void onAgdInstallCallbackResult(String pkgName, String result) {
        FastLogUtils.d(TAG, "onAgdInstallCallbackResult() : " + result + " pkgName:" + pkgName);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnInstallCallbackResult(pkgName, result);
            }
        });
    }

    /**
     * Forwards the install-start result to nativeOnStartInstallAppResult after logging it.
     */
    public static void onAgdStartInstallResult(String result) {
        FastLogUtils.d(TAG, "onAgdStartInstallResult() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnStartInstallAppResult(result);
            }
        });
    }

    /**
     * Forwards the package name and result to nativeOnUnregisterCallbackResult.
     */
    public static void onAgdUnregisterCallbackResult(String pkgName, String result) {
        FastLogUtils.d(TAG, "onAgdUnregisterCallbackResult() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnUnregisterCallbackResult(pkgName, result);
            }
        });
    }

    /**
     * Posted in two stages: the runnable given to b hands a second runnable to
     * RunQueue.runOrQueue. That inner runnable calls native code only if nativeReady is true when
     * it runs, and otherwise returns without delivering the event.
     */
    public static void onAudioInterrupted() {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnAudioInterrupted();
                    }
                });
            }
        });
    }

    /**
     * Same two-stage, nativeReady-gated path as onAudioInterrupted, ending in
     * nativeOnAudioInterruptedEnd.
     */
    public static void onAudioInterruptedEnd() {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnAudioInterruptedEnd();
                    }
                });
            }
        });
    }

    /**
     * Called directly by _onJniAuthorize for the empty-parameter case. It passes all three strings
     * unchanged to nativeOnAuthorize with no RunQueue gating.
     */
    public static void onAuthorize(String result, String additionMsg, String errorMsg) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnAuthorize(result, additionMsg, errorMsg);
            }
        });
    }

    /**
     * Passes the Bundle, callback id, success flag and error text through unchanged.
     */
    public static void onCallCustomCommandComplete(Bundle bundle, int callbackId, boolean success, String errorMsg) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCallCustomCommandComplete(bundle, callbackId, success, errorMsg);
            }
        });
    }

    /**
     * The log line is written inside the runnable, so it appears only if the activity object
     * existed.
     */
    public static void onCheckUserSession(boolean isSuccess) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "invoke:onCheckUserSession(),isSuccess=" + isSuccess);
                nativeOnCheckUserSession(isSuccess);
            }
        });
    }

    /**
     * Gated through RunQueue and nativeReady like the clipboard and audio-interruption callbacks,
     * so a result that arrives before native code is ready is not delivered.
     */
    public static void onChooseImageComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "invoke:nativeOnChooseImageComplete()");
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnChooseImageComplete(result);
                    }
                });
            }
        });
    }

    /**
     * Forwards the click result to nativeOnClickInterstitialAdResult with no RunQueue gating.
     */
    public static void onClickInterstitialAdComplete(String result) {
        FastLogUtils.d(TAG, "onClickInterstitialAdComplete() .");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnClickInterstitialAdResult(result);
            }
        });
    }

    /**
     * Logs the full result before forwarding it to nativeOnCloseBannerAdResult.
     */
    public static void onCloseBannerAdComplete(String result) {
        FastLogUtils.d(TAG, "onCloseBannerAdComplete() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCloseBannerAdResult(result);
            }
        });
    }

    /**
     * Forwards the close result to nativeOnCloseInterstitialAdResult.
     */
    public static void onCloseInterstitialAdComplete(String result) {
        FastLogUtils.d(TAG, "onCloseInterstitialAdComplete().");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCloseInterstitialAdResult(result);
            }
        });
    }

    /**
     * Two-argument callback: the ad unit id and result are forwarded unchanged.
     */
    public static void onCloseRewardedVideoAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onCloseRewardedVideoAdComplete() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCloseRewardedVideoAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the create result to nativeOnCreateNativeAdResult.
     */
    public static void onCreateNativeAdComplete(String result) {
        FastLogUtils.d(TAG, "onCreateNativeAdComplete()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCreateNativeAdResult(result);
            }
        });
    }

    /**
     * Forwards the create result to nativeOnCreateRewardedVideoAdResult.
     */
    public static void onCreateRewardedVideoAdComplete(String result) {
        FastLogUtils.d(TAG, "onCreateRewardedVideoAdComplete()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnCreateRewardedVideoAdResult(result);
            }
        });
    }

    /**
     * Forwards the ad unit id and progress result to nativeOnDownloadProgressNativeAdResult.
     */
    public static void onDownloadProgressNativeAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onStatusChangedNativeAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnDownloadProgressNativeAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the ad unit id and error result to nativeOnErrorBannerAdResult.
     */
    public static void onErrorBannerAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onErrorBannerAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnErrorBannerAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the ad unit id and error result to nativeOnErrorInterstitialAdResult.
     */
    public static void onErrorInterstitialAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onErrorInterstitialAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnErrorInterstitialAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the ad unit id and error result to nativeOnErrorNativeAdResult.
     */
    public static void onErrorNativeAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onErrorNativeAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnErrorNativeAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the ad unit id and error result to nativeOnErrorRewardedVideoAdResult, logging the
     * result text.
     */
    public static void onErrorRewardedVideoAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onErrorRewardedVideoAdComplete() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnErrorRewardedVideoAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the event result to nativeOnEventComplete without logging.
     */
    public static void onEventComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnEventComplete(result);
            }
        });
    }

    /**
     * Passes streamId and the action code through unchanged. The meaning of the action code
     * belongs to the native side.
     */
    public static void onExecuteAudioEngineStreamCallback(int streamId, int action) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeExecuteAudioEngineStreamCallback(streamId, action);
            }
        });
    }

    /**
     * Passes the stream id, error type, code and message through unchanged.
     */
    public static void onExecuteAudioEngineStreamErrorCallback(int streamId, int errType, int code, String errMsg) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeExecuteAudioEngineStreamErrorCallback(streamId, errType, code, errMsg);
            }
        });
    }

    /**
     * Six values go through unchanged to nativeExecuteAudioEngineStreamPreparedCallback, including
     * the buffering flags and downloadRatio.
     */
    public static void onExecuteAudioEngineStreamPraparedCallback(int streamId, boolean isBufferingStarted,
            boolean isBufferingEnded, float downloadRatio, int errCode, String errMsg) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeExecuteAudioEngineStreamPreparedCallback(streamId, isBufferingStarted, isBufferingEnded,
                        downloadRatio, errCode, errMsg);
            }
        });
    }

    /**
     * Forwards the login result to nativeOnGameLoginComplete.
     */
    public static void onGameLoginComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGameLoginComplete(result);
            }
        });
    }

    /**
     * Forwards the result to nativeOnGameLoginWithRealResult after logging.
     */
    public static void onGameLoginWithRealComplete(String result) {
        FastLogUtils.d(TAG, "onGameLoginWithRealComplete()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGameLoginWithRealResult(result);
            }
        });
    }

    /**
     * Called directly by _onJniGetApiVersion. It forwards the name and version pair.
     */
    public static void onGetApiVersionComplete(String apiName, int version) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetApiVersionComplete(apiName, version);
            }
        });
    }

    /**
     * Forwards the cached player id result to native code.
     */
    public static void onGetCachePlayerIdResult(String result) {
        FastLogUtils.d(TAG, "onGetCachePlayerIdResult()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetCachePlayerIdResult(result);
            }
        });
    }

    /**
     * Forwards the package info result to nativeOnGetInstalledPackageInfoComplete.
     */
    public static void onGetInstalledPackageInfoComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetInstalledPackageInfoComplete(result);
            }
        });
    }

    /**
     * Gated through RunQueue and nativeReady, so a location that arrives while native code is not
     * ready is not delivered.
     */
    public static void onGetLocation(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnGetLocation(result);
                    }
                });
            }
        });
    }

    /**
     * Forwards the extra-info result to nativeOnGetPlayerExtraInfoResult.
     */
    public static void onGetPlayerExtraInfoResult(String result) {
        FastLogUtils.d(TAG, "onGetPlayerExtraInfoResult()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetPlayerExtraInfoResult(result);
            }
        });
    }

    /**
     * Does not reach native code. It delivers playerId to the Java gameLoginListener on the UI
     * thread, and only when gameLoginListenerRef is also non-null. Otherwise it just logs.
     */
    public static void onGetPlayerId(String playerId) {
        GameHandle gameInstance = GameHandle.getInstance();
        if (gameInstance == null) {
            return;
        }
        Activity activity = gameInstance.getActivity();
        if (activity == null) {
            return;
        }
        Runnable runnableOnUiThread = new Runnable() {
            @Override
            public void run() {
                GameHandle gameInstance = GameHandle.getInstance();
                if (gameInstance == null) {
                    return;
                }
                GameHost.GameLoginListener listener = gameInstance.gameLoginListener;
                if (listener != null && gameInstance.gameLoginListenerRef != null) {
                    listener.onPlayerId(playerId);
                    return;
                }
                FastLogUtils.d("GameHandle", "mGameLoginListener() is null");
            }
        };
        activity.runOnUiThread(runnableOnUiThread);
    }

    /**
     * Called by _onJniGetSetting with code 0 and the JSON, or with code 1 and an error message.
     */
    public static void onGetSetting(int code, String message) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetSetting(code, message);
            }
        });
    }

    /**
     * Forwards the digest result to nativeOnGetSignatureDigestsComplete.
     */
    public static void onGetSignatureDigestsComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetSignatureDigestsComplete(result);
            }
        });
    }

    /**
     * Logs the code, then forwards the code and result to nativeOnGetUserInfo.
     */
    public static void onGetUserInfo(int code, String result) {
        FastLogUtils.d(TAG, "_onJniGetUserInfo(),code = " + code);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnGetUserInfo(code, result);
            }
        });
    }

    /**
     * Forwards the shortcut query result to nativeOnHasInstalledComplete.
     */
    public static void onHasInstalledComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHasInstalledComplete(result);
            }
        });
    }

    /**
     * Forwards the hide result to nativeOnHideFloatWindowComplete.
     */
    public static void onHideFloatWindowComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHideFloatWindowComplete(result);
            }
        });
    }

    /**
     * Forwards the order detail result to native code.
     */
    public static void onHwGetOrderDetailComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwGetOrderDetailComplete(result);
            }
        });
    }

    /**
     * Forwards the product details result to native code.
     */
    public static void onHwGetProductDetailsComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwGetProductDetailsComplete(result);
            }
        });
    }

    /**
     * Forwards the purchase info result to native code.
     */
    public static void onHwGetPurchaseInfoComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwGetPurchaseInfoComplete(result);
            }
        });
    }

    /**
     * Forwards the UDID result to nativeOnHwGetUDIDComplete.
     */
    public static void onHwGetUDIDComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwGetUDIDComplete(result);
            }
        });
    }

    /**
     * Forwards the payment result to nativeOnHwPayComplete.
     */
    public static void onHwPayComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwPayComplete(result);
            }
        });
    }

    /**
     * Forwards the product payment result to nativeOnHwProductPayComplete.
     */
    public static void onHwProductPayComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnHwProductPayComplete(result);
            }
        });
    }

    /**
     * Forwards the shortcut install result to nativeOnInstallComplete.
     */
    public static void onInstallComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnInstallComplete(result);
            }
        });
    }

    /**
     * Forwards the launch result to nativeLaunchNativeAppComplete.
     */
    public static void onLaunchNativeAppComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeLaunchNativeAppComplete(result);
            }
        });
    }

    /**
     * The pending entry is removed before the activity check, so a name can be loaded again even
     * when this reply cannot be delivered. For name "level2" the set drops "level2"; for a null or
     * empty name nothing is removed.
     */
    public static void onLoadSubpackageComplete(String name, String errorCode, String errorMsg) {
        if (!TextUtils.isEmpty(name)) {
            SubpackageLoader.getPendingSubpackages().remove(name);
        }
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadSubpackageComplete(name, errorCode, errorMsg);
            }
        });
    }

    /**
     * Forwards progress values unchanged. It does not touch the pending set, which only the
     * completion callback clears.
     */
    public static void onLoadSubpackageProgressUpdate(String name, long totalByteCount, long receivedByteCount,
            long second) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadSubpackageProgressUpdate(name, totalByteCount, receivedByteCount, second);
            }
        });
    }

    /**
     * Logs the full result, then forwards it to nativeOnLoadedBannerAdResult.
     */
    public static void onLoadedBannerAdComplete(String result) {
        FastLogUtils.d(TAG, "onLoadedBannerAdComplete() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadedBannerAdResult(result);
            }
        });
    }

    /**
     * Forwards the loaded result to nativeOnLoadedInterstitialAdResult.
     */
    public static void onLoadedInterstitialAdComplete(String result) {
        FastLogUtils.d(TAG, "onLoadedInterstitialAdComplete()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadedInterstitialAdResult(result);
            }
        });
    }

    /**
     * Two-argument callback forwarding the ad unit id and loaded result.
     */
    public static void onLoadedNativeAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onLoadedNativeAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadedNativeAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the loaded result to nativeOnLoadedRewardedVideoAdResult.
     */
    public static void onLoadedRewardedVideoAdComplete(String result) {
        FastLogUtils.d(TAG, "onLoadedRewardedVideoAdComplete() : " + result);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnLoadedRewardedVideoAdResult(result);
            }
        });
    }

    /**
     * Forwards the navigation result to nativeOnNavigateToQuickAppComplete.
     */
    public static void onNavigateToQuickAppComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnNavigateToQuickAppComplete(result);
            }
        });
    }

    /**
     * Called by _onJniOpenSetting with code 1 when no dialog handler exists. It passes the code
     * and message through.
     */
    public static void onOpenSetting(int code, String message) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnOpenSetting(code, message);
            }
        });
    }

    /**
     * Forwards the operation report result to nativeOnOperReportComplete.
     */
    public static void onOperReportComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnOperReportComplete(result);
            }
        });
    }

    /**
     * Gated through RunQueue and nativeReady. _onJniPreviewImage calls it with false when no
     * preview handler is available.
     */
    public static void onPreviewImageComplete(boolean isSuccess) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "invoke:nativeOnSaveImageComplete(),finalIsSuccess=" + isSuccess);
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnPreviewImageComplete(isSuccess);
                    }
                });
            }
        });
    }

    /**
     * Forwards the push-on result to nativeOnPushOnComplete.
     */
    public static void onPushOnComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnPushOnComplete(result);
            }
        });
    }

    /**
     * Forwards the subscribe result to nativeOnPushSubscribeComplete.
     */
    public static void onPushSubscribeComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnPushSubscribeComplete(result);
            }
        });
    }

    /**
     * Forwards the unsubscribe result to nativeOnPushUnsubscribeComplete.
     */
    public static void onPushUnsubscribeComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnPushUnsubscribeComplete(result);
            }
        });
    }

    /**
     * Forwards the report result to nativeOnReportComplete.
     */
    public static void onReportComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnReportComplete(result);
            }
        });
    }

    /**
     * Forwards the consent update result after logging.
     */
    public static void onRequestConsentUpdateComplete(String result) {
        FastLogUtils.d(TAG, "onRequestConsentUpdateComplete()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnRequestConsentUpdateResult(result);
            }
        });
    }

    /**
     * Called once per save by _onJniSaveImage and gated through RunQueue and nativeReady, so a
     * save finished before native code is ready goes unreported.
     */
    public static void onSaveImageComplete(boolean isSuccess) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "invoke:nativeOnSaveImageComplete(),finalIsSuccess=" + isSuccess);
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnSaveImageComplete(isSuccess);
                    }
                });
            }
        });
    }

    /**
     * Forwards the result to nativeOnSavePlayerInfoComplete.
     */
    public static void onSavePlayerInfoComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnSavePlayerInfoComplete(result);
            }
        });
    }

    /**
     * Forwards the result to nativeOnSavePlayerInfoResult, a separate native entry from the
     * Complete variant above.
     */
    public static void onSavePlayerInfoResult(String result) {
        FastLogUtils.d(TAG, "onSavePlayerInfoResult()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnSavePlayerInfoResult(result);
            }
        });
    }

    /**
     * Forwards the service share result to native code.
     */
    public static void onServiceShareComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnServiceShareComplete(result);
            }
        });
    }

    /**
     * Forwards the show result to nativeOnShowFloatWindowComplete.
     */
    public static void onShowFloatWindowComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnShowFloatWindowComplete(result);
            }
        });
    }

    /**
     * Forwards the ad unit id and status result to nativeOnStatusChangedNativeAdResult.
     */
    public static void onStatusChangedNativeAdComplete(String adUnitId, String result) {
        FastLogUtils.d(TAG, "onStatusChangedNativeAdComplete() : " + adUnitId);
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnStatusChangedNativeAdResult(adUnitId, result);
            }
        });
    }

    /**
     * Forwards the event submission result after logging.
     */
    public static void onSubmitPlayerEventResult(String result) {
        FastLogUtils.d(TAG, "onSubmitPlayerEventResult()");
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnSubmitPlayerEventResult(result);
            }
        });
    }

    /**
     * Forwards the system share result to nativeOnSystemShareComplete.
     */
    public static void onSystemShareComplete(String result) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnSystemShareComplete(result);
            }
        });
    }

    /**
     * Unlike pushCompassChange, this skips RunQueue and nativeReady and calls
     * nativeOnAccelerometer straight from the runnable given to b.
     */
    public static void pushAccelerometer(float x, float y, float z) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                nativeOnAccelerometer(x, y, z);
            }
        });
    }

    /**
     * Called by _onJniGetClipboardData with the text or null. Delivery waits on RunQueue and only
     * happens if nativeReady is set when the inner runnable runs.
     */
    public static void pushClipboardData(String data) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnGetClipboardData(data);
                    }
                });
            }
        });
    }

    /**
     * Delivers each angle through RunQueue and the nativeReady check. Readings that come in while
     * native code is not ready are not passed on.
     */
    public static void pushCompassChange(float angle) {
        O000000000 cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
        if (cocos2dxActivity == null) {
            return;
        }
        cocos2dxActivity.b(new Runnable() {
            @Override
            public void run() {
                RunQueue.getInstance().runOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (!nativeReady) {
                            return;
                        }
                        nativeOnCompassChangeData(angle);
                    }
                });
            }
        });
    }
}
