/*
 * Exposes sharing to the script side: a list of available platforms, a provider name, and a share
 * call that either shares at once or opens SharePlatformsDialogActivity so the user can pick a
 * platform. share checks its input through preCheck and then routes on the "platforms" list. A
 * platform picked in the dialog comes back through onActivityResult with request code 20 and goes
 * to doShare, which hands the request to WXShareHelper or SystemShareChannel. Callbacks that must
 * outlive that round trip are kept in mJSCallbacks. The isSharing flag blocks a second share until
 * an activity result or a resume clears it.
 */
package com.huawei.fastapp.api.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.SystemShareChannel;
import com.huawei.fastapp.WXShareHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceShareModule extends WXModule {
    private static final String TAG = "ServiceShareModule";

    private WXShareHelper mWXShareHandlerHelper = WXShareHelper.getInstance();
    private SystemShareChannel mSystemShareHandlerHelper = SystemShareChannel.getInstance();



    /**
     * Callbacks stored by saveGameCallback under the key instanceId + callbackId. The map is
     * created on first use with capacity 20 and is emptied in onActivityDestroy.
     */
    private HashMap<String,JSCallback> mJSCallbacks;

    /**
     * 是否在分享中
     */
    private boolean isSharing = false;


    /**
     * Outside the China agreement region this fails with 205 and returns. Otherwise "WEIXIN" and
     * "WEIXIN_CIRCLE" are added together when WXShareHelper reports itself available, and "SYSTEM"
     * is added when SystemShareChannel does. The result is sent with invokeAndKeepAlive, so the
     * callback stays usable afterwards.
     */
    @JSMethod
    public void getAvailablePlatforms(final JSCallback jsCallback){
        if(!AgreementRegionHelper.INSTANCE.isChinaCountry()){
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                        205));
            }
            return;
        }

        final List<String> platforms = new ArrayList<>();
        // Without an attached instance and context no availability check can run, so the reply is
        // an empty list, e.g. {"platforms": []}.
        boolean isInit = mWXSDKInstance != null && mWXSDKInstance.getContext() != null;
        HashMap<String, List<String>> res = new HashMap<>(4);
        if (isInit) {
            if (mWXShareHandlerHelper.isAvailable(mWXSDKInstance.getContext())) {
                platforms.add("WEIXIN");
                platforms.add("WEIXIN_CIRCLE");
            }
            if (mSystemShareHandlerHelper.isAvailable(mWXSDKInstance.getContext())) {
                platforms.add("SYSTEM");
            }
        }
        res.put("platforms", platforms);
        jsCallback.invokeAndKeepAlive(Result.builder().success(res));
    }


    /**
     * The region check comes first, then preCheck, which also rejects a call made while isSharing
     * is true. The raw param string is forwarded unchanged to the dialog so that onActivityResult
     * can parse it again later.
     */
    @JSMethod
    public void share( String param, final JSCallback jsCallback) {
        FastLogUtils.i(TAG,"Enter Share");
        if(!AgreementRegionHelper.INSTANCE.isChinaCountry()){
            if (jsCallback != null) {
                jsCallback.invoke(Result.builder().fail("This feature is not supported in current service country!",
                        205));
            }
            return;
        }

        if (!preCheck(param, jsCallback)) {
            return;
        }
        // preCheck has already proved the instance is a FastSdkInstance, so this branch only
        // guards the cast.
        FastSdkInstance fastSdkInstance =
                (mWXSDKInstance instanceof FastSdkInstance ? (FastSdkInstance) mWXSDKInstance : null);
        if (fastSdkInstance == null) {
            failCallback(jsCallback, "fastSDKInstance == null", 200);
            return;
        }

        AppPathResolver appPathResolver = fastSdkInstance.getCallbackHelper();
        // The page view is reported before the appPathResolver check, so it is sent even when the
        // share then fails with "appContext == null".
        BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (null != biReporter) {
            biReporter.init();
            //进行页面PV上报
            biReporter.reportPageView(mWXSDKInstance.getContext(), mWXSDKInstance.getPackageName());
        }
        if (appPathResolver == null) {
            failCallback(jsCallback, "appContext == null", 200);
            return;
        }


        final JSONObject jsonObject = JSON.parseObject(param);
        Integer shareType = null;
        // A shareType that makes getInteger throw NumberFormatException, such as "abc", is
        // reported with 202. A missing key gives null and is handled just below.
        try {
            shareType = jsonObject.getInteger("shareType");
        } catch (NumberFormatException e) {
            FastLogUtils.d("shareType is not useful");
            failCallback(jsCallback, "error shareType", 202);
            return;
        }
        if (shareType == null) {
            failCallback(jsCallback, "null shareType", 202);
            return;
        }





        // Without a "platforms" list the dialog opens with a null list, which shows every
        // installed option. The callback is saved first so that the request-20 result can find it
        // again.
        final Object object = jsonObject.getObject("platforms", List.class);
        if (null == object || !(object instanceof List)) {
            //未传入平台则展示列表的dialog
            FastLogUtils.i(TAG, " 展示选择分享的dialog");
            final Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                saveGameCallback(jsCallback);
                SharePlatformsDialogActivity.launch((Activity) context, null, param, jsCallback.getInstanceId(),
                        jsCallback.getCallbackId());
            }

        } else {
            final List<String> platformsListIn = (List) object;
            // With two or more entries, non-string entries are dropped from the dialog list, e.g.
            // ["WEIXIN", 5, "SYSTEM"] becomes ["WEIXIN", "SYSTEM"]. The dialog opens only if
            // checkPlatformExist passes; that method reports its own failure.
            if (platformsListIn.size() > 1) {
                // 弹出选择平台的dialog
                final ArrayList<String> platformsArrayList = new ArrayList<>();
                for (Object o : platformsListIn) {
                    if (o instanceof String) {
                        platformsArrayList.add((String) o);
                    }
                }

                final Context context = mWXSDKInstance.getContext();
                if (context instanceof Activity && checkPlatformExist(platformsListIn, jsCallback, context)) {
                    saveGameCallback(jsCallback);
                    SharePlatformsDialogActivity
                            .launch((Activity) context, platformsArrayList, param, jsCallback.getInstanceId(),
                                    jsCallback.getCallbackId());
                }
                FastLogUtils.i(TAG, " show more platforms " + platformsArrayList);
            } else if (platformsListIn.size() == 1 && platformsListIn.get(0) != null && platformsListIn.get(
                    0) instanceof String) {
                //只包含一个平台
                final String platformOne = CommonUtils.castTo(platformsListIn.get(0), String.class, true);
                // A single string entry skips the dialog and shares at once, e.g. ["SYSTEM"] goes
                // straight to SystemShareChannel through doShare.
                FastLogUtils.i(TAG, " show  platform " + platformOne);
                saveGameCallback(jsCallback);
                doShare(jsonObject, jsCallback, fastSdkInstance, platformOne);
            } else {
                // An empty list, or a single entry that is not a string, lands here and only logs.
                FastLogUtils.d(TAG, "Other cases.");
            }
        }
    }

    /**
     * 传入了具体的平台，调用不同平台的分享接口
     */
    private void doShare(JSONObject jsonObject, JSCallback jsCallback, FastSdkInstance fastSdkInstance,
            String platform) {
        boolean success;


        // Platform names must match exactly, so "weixin" falls to default and fails with 202.
        switch (platform) {
            case "WEIXIN":
                success = mWXShareHandlerHelper.share(
                        jsonObject, jsCallback,
                        fastSdkInstance, "WEIXIN");
                break;
            case "WEIXIN_CIRCLE":
                success = mWXShareHandlerHelper.share(
                        jsonObject, jsCallback,
                        fastSdkInstance, "WEIXIN_CIRCLE");
                break;
            case "SYSTEM":
                success = mSystemShareHandlerHelper.share(jsonObject, jsCallback,
                        fastSdkInstance, "SYSTEM");
                break;
            default:
                success = false;
                isSharing = false;
                failCallback(jsCallback, "error platform", 202);
                break;
        }
        // isSharing takes the helper's return value. A rejected hand-off leaves the next share
        // unblocked; an accepted one keeps it blocked until onActivityResume or onActivityResult
        // clears it.
        isSharing = success;
    }

    /**
     * @return 三方分享是否存在，以及调用时回调是否异常
     */
    private boolean preCheck(String param, JSCallback jsCallback) {
        // A null callback returns false without a report, since there is nowhere to send one.
        if (jsCallback == null) {
            return false;
        }

        // An empty provider name means sharing is not offered in the current region. The message
        // includes the device API level.
        if (TextUtils.isEmpty(getProvider())) {
            failCallback(jsCallback, "not supported on api:" + Build.VERSION.SDK_INT, 200);
            return false;
        }

        // Rejects an overlapping share while an earlier one is still in progress.
        if (isSharing) {
            failCallback(jsCallback, "isSharing", 200);
            return false;
        }


        if (TextUtils.isEmpty(param)) {
            failCallback(jsCallback, "param is null or empty", 202);
            return false;
        }

        if (mWXSDKInstance == null) {
            failCallback(jsCallback, "mWXSDKInstance == null", 200);
            return false;
        }

        final Context context = mWXSDKInstance.getContext();
        if (context == null) {
            failCallback(jsCallback, "context == null", 200);
            return false;
        }

        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            failCallback(jsCallback, "mWXSDKInstance not instanceof FastSDKInstance", 200);
            return false;
        }

        // An Activity is required because the dialog is started on it with startActivityForResult.
        if (!(context instanceof Activity)) {
            failCallback(jsCallback, "context not instanceof Activity", 200);
            return false;
        }
        return true;
    }


    /**
     * Runs off the UI thread, as the annotation sets. It returns an empty string outside the China
     * region and a fixed non-empty name otherwise; preCheck treats the empty string as
     * unsupported.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return "";
        }
        return "huawei";
    }

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Coming back to the page means any share screen has closed, so the busy flag is cleared
        // even if no result arrived.
        isSharing = false;
    }

    @Override
    public void onActivityDestroy() {
        // After the stored callbacks are cleared, later results that refer to them resolve to null
        // and are ignored.
        super.onActivityDestroy();
        if (mJSCallbacks != null) {
            mJSCallbacks.clear();
        }
    }

    /**
     * The incoming intent is wrapped in SafeIntent before any extra is read. On RESULT_OK, codes
     * 14 and 19 go to WXShareHelper and 18 goes to SystemShareChannel, each with a callback
     * rebuilt from the intent's ids. Code 20 is the picker started by
     * SharePlatformsDialogActivity.launch. RESULT_CANCELED sends a cancel result to the callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final SafeIntent safeIntent;
        if (null!=data){
            safeIntent=new SafeIntent(data);
        }else {
            safeIntent=null;
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);

        FastLogUtils.i(TAG, "onActivityResult");

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //分享到微信
                case 14:
                case 19:
                    mWXShareHandlerHelper.handleActivityResult(
                            requestCode, resultCode, safeIntent,getGameCallbackFromData(safeIntent));
                    break;
                //系统分享
                case 18:
                    mSystemShareHandlerHelper.handleActivityResult(
                            requestCode, resultCode, safeIntent,
                            getGameCallbackFromData(safeIntent));
                    break;
                //展示分享平台的列表
                case 20:
                    // The picker's result carries the original param and the chosen platform.
                    // isSharing is set here and then replaced by doShare with the helper's result.
                    if (safeIntent != null && !CommonUtils.hasParseException(safeIntent)) {
                        final String cllbackId =safeIntent.getStringExtra("__callback_id__");
                        final String instanceId =safeIntent.getStringExtra("__instance_id__");
                        isSharing = true;

                        final String platform = safeIntent.getStringExtra("platform");
                        //原始传入的参数
                        final String param = safeIntent.getStringExtra("param");
                        final JSCallback jsCallback = getGameCallback(instanceId, cllbackId);
                        // If the callback cannot be rebuilt, e.g. a game callback already cleared
                        // by onActivityDestroy, nothing is shared and nothing is reported.
                        if (jsCallback == null || param == null || this.mWXSDKInstance == null) {
                            FastLogUtils.i(TAG, "onActivityResult instanceId == null || callbackId == null || param == null || mwxSDKInstance == null");
                            return;
                        }
                        FastLogUtils.i(TAG, " platform " + platform + " param " + param);

                        if (mWXSDKInstance instanceof FastSdkInstance) {
                            doShare(JSON.parseObject(param), jsCallback, (FastSdkInstance) mWXSDKInstance,
                                    platform);
                        }
                    } else {
                        isSharing = false;
                    }
                    // Request 20 returns here so that the reset at the end does not undo the
                    // isSharing value doShare just set.
                    return;
                default:
                    FastLogUtils.d(TAG, "Other cases.");
                    return;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancelForGame(safeIntent);
        }
        // Reached after codes 14, 18 and 19 and for any result code other than RESULT_OK, so all
        // of those leave sharing unblocked.
        isSharing = false;
    }

    /**
     * Only a callback that can be resolved from the intent's ids gets the cancel result. A null
     * intent gives nothing.
     */
    private void cancelForGame(Intent data) {
        JSCallback jsCallback = getGameCallbackFromData(data);
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().cancel(""));

        }
    }

    /**
     * 从外面拿进来的data中获取callback
     */
    private JSCallback getGameCallbackFromData(Intent data) {
        if (data == null) {
            return null;
        }
        final String callbackIdFromData = data.getStringExtra("__callback_id__");
        final String instanceIdFromData = data.getStringExtra("__instance_id__");
        // Both ids are needed because getGameCallback builds its lookup from the pair.
        if (instanceIdFromData == null || callbackIdFromData == null) {
            FastLogUtils.i(TAG, "onActivityResult instanceId == null || callbackId == null");
            return null;
        }
        return getGameCallback(instanceIdFromData, callbackIdFromData);
    }


    /**
     * SimpleJSCallback instances are skipped. Any other callback is stored under the two ids
     * joined together, e.g. "HW1" + "GAME7" = "HW1GAME7", and it replaces an earlier entry with
     * the same key.
     */
    private void saveGameCallback(JSCallback jsCallback) {
        if (jsCallback == null) {
            return;
        }
        if (jsCallback instanceof SimpleJSCallback) {
            return;
        }
        if (mJSCallbacks == null) {
            mJSCallbacks = new HashMap<>(20);
        }
        mJSCallbacks.put(jsCallback.getInstanceId() + jsCallback.getCallbackId(), jsCallback);

    }

    /**
     * 根据instanceId 和 callbackId 来获取callback
     */
    private JSCallback getGameCallback(String instanceId, String callbackId) {
        // Ids starting with "HW" and "GAME" are looked up in mJSCallbacks by their concatenation.
        // Any other non-null pair gets a new SimpleJSCallback built from the two ids. For example,
        // ("HW1", "GAME7") reads key "HW1GAME7", while ("a", "7") returns a SimpleJSCallback.
        if (instanceId != null && callbackId != null) {
            // 游戏用
            if (instanceId.startsWith("HW") && callbackId.startsWith("GAME")) {
                if (mJSCallbacks == null) {
                    return null;
                }
                return mJSCallbacks.get(instanceId + callbackId);
            } else {
                return new SimpleJSCallback(instanceId, callbackId);
            }
        }
        return null;
    }

    /**
     * Passes when "SYSTEM" is listed, or when a WEIXIN entry is listed and WXShareHelper reports
     * itself available. For example, ["WEIXIN", "WEIXIN_CIRCLE"] without that availability fails
     * with -1001, while ["WEIXIN", "SYSTEM"] passes either way.
     */
    private boolean checkPlatformExist(List platformsListIn, JSCallback jsCallback, Context context) {
        boolean wxExsit = false;
        if (platformsListIn.contains("WEIXIN") || platformsListIn.contains(
                "WEIXIN_CIRCLE")) {
            wxExsit = mWXShareHandlerHelper.isAvailable(context);
        }
        if (!platformsListIn.contains("SYSTEM") && !wxExsit) {
            failCallback(jsCallback, "THE_SHARE_APP_NOT_INSTALLED", -1001);
            return false;
        }
        return true;
    }





    /**
     * 错误统一回调给到快应用
     */
    private void failCallback(JSCallback jsCallback, @NonNull String msg, int errCode) {
        // Logs before the null check, so the failure is recorded even without a callback.
        FastLogUtils.w(TAG, msg + ":" + String.valueOf(errCode));
        if (jsCallback == null) {
            return;
        }
        jsCallback.invoke(Result.builder().fail(msg, errCode));
    }

}
