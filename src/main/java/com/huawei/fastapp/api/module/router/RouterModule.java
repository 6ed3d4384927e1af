/*
 * Serves the routing calls that JS pages make: going back, clearing the page stack, reading the
 * stack length, pages and current state, replacing and pushing pages, launching native apps and
 * resolving deep links. Page navigation first goes through the engine's activity nav-bar setter.
 * When that setter is absent or fails, the code finishes activities from ActivityStackManager or
 * starts intents through NavigationUtils. push, replace, back and jumpToMissPage are blocked or
 * reshaped by FastAppRegistry's restriction level and by whether the instance renders a card.
 * Pushed JSON of the form {uri, params} is flattened by getUrl into a single URL whose query holds
 * the params.
 */
package com.huawei.fastapp.api.module.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStackManager;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.UrlNormalizer;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastAppRegistry.RestrictionLevel;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.FullScreenHelper;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.IActivityNavBarSetter;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * router module.
 *
 */
public class RouterModule extends WXModule {
    /**
     * The constant TAG.
     */
    private static final String TAG = "RouterModule";

    /**
     * ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET
     */
    public static final String ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET =
            "ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET";

    /**
     * ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG
     */
    public static final String ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG =
            "com.huawei.fastapp.app.RpkRunnerActivity";

    /**
     * KEY_PACKAGE_NAME
     */
    public static final String KEY_PACKAGE_NAME = "keyPackageName";

    /**
     * KEY_URI
     */
    public static final String KEY_URI = "keyUri";

    /**
     * KEY_PARAMS
     */
    public static final String KEY_PARAMS = "keyParams";

    /**
     * Passed to FastSdkInstance.isSupportedVersion in getState. When that check fails, the page
     * index is returned as a String instead of an int.
     */
    private static final int GET_STATE_NUMBER_INDEX_SUPPORT = 1045;

    /**
     * Parsed into the Uri handed to the jump-confirmation dialog in jumpToNativeApp.
     */
    private static final String NATIVE_APP_FLAG = "nativeapp:";

    // host = "settings", path="/location_source_manager"
    private static final String SETTINGS_HOST = "settings";
    private static final String SETTING_PERMISSION_MGR = "/permission_manager";
    /**
     * Matched case-insensitively, together with the "settings" host, in jumpByHapSchema to open
     * the system location-source settings.
     */
    private static final String SETTING_LOCATION_SOURCE_MANAGER = "/location_source_manager";

    /**
     * A null callback is ignored, so JS calls made without a callback still run their side
     * effects.
     */
    private void callback(JSCallback jsCallback, Result.Payload payload) {
        if (jsCallback != null) {
            jsCallback.invoke(payload);
        }
    }

    /**
     * back
     *
     * @param object Object
     */
    @JSMethod(promise = false, uiThread = true)
    public void back(Object object) {
        FastLogUtils.iF(TAG, "invoke router.back()");
        // In the restricted scene, back does nothing at all. There is no fallback to backDefault.
        if (FastAppRegistry.getRestrictionLevel() == RestrictionLevel.RESTRICTION) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }

        String path = null;
        // -1 means no delta was given. fastjson's getIntValue yields 0 for a missing key, so a
        // missing delta also ends in backDefault.
        int delta = -1;

        // Errors are swallowed. path is assigned after delta is read, so if reading delta throws,
        // path stays null and the delta branch decides.
        try {
            if (object instanceof JSONObject) {
                JSONObject data = (JSONObject) object;
                String pagePath = data.getString("path");
                delta = data.getIntValue("delta");
                path = pagePath;
            }
        } catch (Exception e) {
        }

        List<Activity> toFinishList = new ArrayList<>();
        // Both loops treat index size-1 as the top of the stack and index 0 as the bottom.
        Stack<Activity> activitiesStack = ActivityStackManager.getInstance().getStack();
        if (!TextUtils.isEmpty(path)) {
            // path not null
            boolean isFindPath = false;
            // Collects every activity above the first one, from the top, whose page path equals
            // path. The match itself is kept. Example: stack [A,B,C,D] with B matching finishes D
            // then C.
            for (int i = activitiesStack.size() - 1; i >= 0; i--) {
                Activity temp = activitiesStack.get(i);
                if (temp instanceof FastAppBaseActivity && path
                        .equals(((FastAppBaseActivity) temp).getPagePath())) {
                    isFindPath = true;
                    break;
                }
                toFinishList.add(temp);
            }

            // With no match, the collected list is dropped and nothing is finished from it. A
            // single default back is done instead.
            if (!isFindPath) {
                backDefault();
            } else {
                finishActivitys(toFinishList);
            }
        } else {
            if (delta > 0) {
                // The condition i > 0 always spares the bottom activity, so a large delta is
                // clamped. Example: stack size 3, delta 5 finishes indexes 2 and 1 only.
                for (int i = activitiesStack.size() - 1; i > 0 && delta > 0; i--, delta--) {
                    Activity temp = activitiesStack.get(i);
                    toFinishList.add(temp);
                }

                finishActivitys(toFinishList);
            } else {
                // Other cases
                FastLogUtils.d(TAG, "Other cases.");
                backDefault();
            }
        }
    }

    /**
     * The nav-bar setter gets the first chance to pop. A true result means it handled the back.
     * Otherwise the current activity is finished. A non-Activity context leads to no action.
     */
    private void backDefault() {
        if (WXSDKEngine.getActivityNavBarSetter() != null) {
            if (WXSDKEngine.getActivityNavBarSetter().pop(null)) {
                return;
            }
        }
        // back to last
        Context curContext = mWXSDKInstance.getContext();
        if (curContext instanceof Activity) {
            ((Activity) curContext).finish();
        }
    }

    /**
     * Activities are finished in list order, which is top first for the lists built in back. Null
     * entries are skipped.
     */
    private void finishActivitys(List<Activity> needFinishList) {
        if (needFinishList != null) {
            for (Activity finishActivity : needFinishList) {
                if (finishActivity != null) {
                    finishActivity.finish();
                }
            }
        }
    }

    /**
     * clear
     */
    @JSMethod(promise = false, uiThread = true)
    public void clear() {
        Context curContext = mWXSDKInstance.getContext();
        FastLogUtils.d(TAG, "clear() called cur activity=" + curContext);
        if (curContext instanceof Activity) {
            // A non-Activity context leaves the stack untouched.
            ActivityStackManager.getInstance().clearExceptCurrent((Activity) curContext);
        }
    }

    /**
     * getLength
     *
     * @return String
     */
    @JSMethod(promise = false, uiThread = false)
    public String getLength() {
        FastLogUtils.d(TAG, "getlength");
        // The running count is returned to JS as a String, not a number.
        return String.valueOf(ActivityStackManager.getInstance().countRunning());
    }

    /**
     * getPages
     *
     * @return JSONObject[]
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject[] getPages() {
        FastLogUtils.d(TAG, "getPages");
        IActivityNavBarSetter navBarSetter = WXSDKEngine.getActivityNavBarSetter();
        if (navBarSetter != null) {
            // Without a nav-bar setter, JS gets an empty array rather than null.
            return navBarSetter.getAllPages();
        }

        return new JSONObject[0];
    }

    /**
     * getState
     *
     * @return JSONObject
     */
    @JSMethod(promise = false, uiThread = false)
    public JSONObject getState() {
        // Null is returned when the context is not an Activity, when no page-info setter exists,
        // or when the activity is not in the managed stack.
        Context curContext = mWXSDKInstance.getContext();
        if (!(curContext instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) curContext;
        if (mWXSDKInstance.getActivityPageInfoSetter() == null) {
            return null;
        }
        int idx = ActivityStackManager.getInstance().indexOf(activity);
        if (idx == -1) {
            return null;
        } else {
            JSONObject result = new JSONObject();
            // The Integer is boxed into Object so the same key can carry either a number or its
            // String form, depending on the version check.
            Object index = idx;
            if (!FastSdkInstance.isSupportedVersion(mWXSDKInstance,
                GET_STATE_NUMBER_INDEX_SUPPORT)) {
                index = String.valueOf(idx);
            }
            result.put("index", index);
            result.put("name", mWXSDKInstance.getActivityPageInfoSetter().getPageName());
            result.put("path", mWXSDKInstance.getActivityPageInfoSetter().getPagePath());
            return result;
        }
    }

    /**
     * jumpToMissPage
     *
     * @param path   String
     * @param replace boolean
     */
    public void jumpToMissPage(String path, boolean replace) {
        // Pushes path through the nav-bar setter. The current page is finished only when replace
        // was requested and the push succeeded. Without a setter, or in the restricted scene,
        // nothing happens.
        FastLogUtils.wF(TAG, "invoke jump miss page");
        if (FastAppRegistry.getRestrictionLevel() == RestrictionLevel.RESTRICTION) {
            return;
        }

        if (WXSDKEngine.getActivityNavBarSetter() != null) {
            boolean successful = WXSDKEngine.getActivityNavBarSetter().push(path, replace);
            if (replace && successful) {
                if (mWXSDKInstance.getActivityPageInfoSetter() != null) {
                    mWXSDKInstance.getActivityPageInfoSetter().finishPage();
                }
            }
        }
    }

    /**
     * replace
     *
     * @param object String
     */
    @JSMethod(promise = false, uiThread = true)
    public void replace(String object) {
        FastLogUtils.d(TAG, "replace() called with: object = [" + object + "]");
        FastLogUtils.iF(TAG, "invoke router.replace()");
        if (FastAppRegistry.getRestrictionLevel() == RestrictionLevel.RESTRICTION) {
            FastLogUtils.wF(TAG, "back: not support in this scene");
            return;
        }

        boolean success = false;
        // Each failure branch appends its own reason, so exactly one message is logged when
        // replace does not succeed.
        String errorMessage = "replace failed. ";

        if (mWXSDKInstance.getContext() instanceof Activity) {
            if (WXSDKEngine.getActivityNavBarSetter() != null) {
                String url = UrlNormalizer.normalize(object);
                // The push uses replace=true. On success the old activity is finished here, so the
                // new page takes its place on the stack.
                success = WXSDKEngine.getActivityNavBarSetter().push(url, true);
                if (success) {
                    Context curContext = mWXSDKInstance.getContext();
                    if (curContext instanceof Activity) {
                        Activity activity = (Activity) curContext;
                        activity.finish();
                        if (FullScreenHelper.isFullScreenSupported()) {
                            // A 0,0 transition suppresses the close animation when full screen is
                            // supported.
                            activity.overridePendingTransition(0, 0);
                        }
                    }

                    return;
                } else {
                    errorMessage += "occur inner push";
                }
            } else {
                errorMessage += "js navigator chains is break";
            }
        } else {
            errorMessage += "context is not activity";
        }
        FastLogUtils.eF(TAG, errorMessage);
    }

    /**
     * push
     *
     * @param object String
     */
    @JSMethod(promise = false, uiThread = true)
    public void push(String object) {
        // source is taken from the BI trace id when one exists, and the referrer is then reset to
        // empty. Otherwise it is "router.push". Only the jump fallback uses it.
        String source = null;
        BiReporter iBiNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (iBiNormAdapter != null && !TextUtils.isEmpty(iBiNormAdapter.getTraceId())) {
            source = iBiNormAdapter.getTraceId();
            iBiNormAdapter.setReferrer("");
        } else {
            source = "router.push";
        }

        FastSdkInstance currentInstance = null;
        // Push needs a FastSdkInstance for render params and for the jump helpers. Any other
        // instance type is rejected before the argument is examined.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            currentInstance = (FastSdkInstance) mWXSDKInstance;
        }

        if (currentInstance == null) {
            FastLogUtils.eF(TAG, "current instance is err!");
            return;
        }

        FastLogUtils.d(TAG, "push() called with: object = [" + object + "]");
        FastLogUtils.iF(TAG, "invoke router.push()");
        if (TextUtils.isEmpty(object)) {
            FastLogUtils.wF(TAG, "invoke router.push() with empty content");
            return;
        }

        // 解析同时校验object
        JSONObject parsedObject;
        // The raw string is parsed once here. A parse failure is reported to BI with code "1" and
        // ends the call.
        try {
            parsedObject = JSON.parseObject(object);
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "invoke push failed, can not parse content to json object");
            BiReporter iBiReport = WXSDKManager.getInstance().getmBiNormAdapter();
            if (iBiReport != null) {
                iBiReport.reportAppUsage(mWXSDKInstance.getContext(),
                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(mWXSDKInstance), TAG, "1", "");
            }
            return;
        }

        // getUrl may rewrite parsedObject's "params" entry in place; see normalizeParams. The
        // later card handlers read that merged entry.
        String url = getUrl(parsedObject);
        Object cardCreate = currentInstance.getRenderParam("cardCreate");
        // A card scene is detected only when the render param "cardCreate" is exactly
        // Boolean.TRUE.
        if (Boolean.TRUE.equals(cardCreate)) {
            FastLogUtils.iF(TAG, "router push module run in card scene");
            // In the card scene, an APK loader takes the loader path. Otherwise only the
            // restricted level is handled, and any other level only logs a warning.
            if (WXEnvironment.isApkLoader()) {
                handleLoaderCardPush(parsedObject);
            } else {
                if (RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
                    /* 注意：不能去掉此return
                    这个场景push方法被调用时不需要后续代码执行*/
                    if (handleCardPush(object)) {
                        return;
                    }
                } else {
                    FastLogUtils.wF(TAG, "router push module is not running rightly");
                }
            }
        } else {
            // 栈管理
            if (WXSDKEngine.getActivityNavBarSetter() != null) {
                // In the normal scene the whole JSON string is normalized and pushed onto the page
                // stack without replace. Only if there is no setter, or the push fails, is the URL
                // built by getUrl opened externally.
                String pushUrl = UrlNormalizer.normalize(object);

                boolean successful = WXSDKEngine.getActivityNavBarSetter().push(pushUrl, false);
                if (successful) {
                    return;
                }
            }
            // 跳转
            try {
                // An empty URL is only logged. Exceptions thrown while jumping are reported to BI
                // with code "2".
                if (!TextUtils.isEmpty(url)) {
                    jump(currentInstance, url, parsedObject, source);
                } else {
                    FastLogUtils.eF(TAG, "interface push: des url is empty");
                }
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "router push outside exception.");
                BiReporter iBiReport = WXSDKManager.getInstance().getmBiNormAdapter();
                if (iBiReport != null) {
                    iBiReport.reportAppUsage(mWXSDKInstance.getContext(),
                            BiEventHelper.getSrcPackageName(mWXSDKInstance),
                            BiEventHelper.getSrcPagePath(mWXSDKInstance), TAG, "2", "");
                }
            }
        }
    }

    /**
     * Steps run in this order: the settings special case, then the tel, mailto and sms prefixes,
     * then scheme-less paths opened as a page of the current package, then other schemes. internal
     * is rejected and hap is forced to clear the task.
     */
    private void handleLoaderCardPush(JSONObject parse) {
        FastLogUtils.d(TAG, "handleLoaderCardPush");
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.e(TAG, "mWXSDKInstance is error");
            return;
        }
        String curPackageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        String url = getUrl(parse);
        // 先执行hap scheme的跳转或特殊处理
        if (jumpByHapSchema(((FastSdkInstance) mWXSDKInstance).getContext(),
                curPackageName, url)) {
            return;
        }
        // tel:, mailto:, 并且是快应用格式，兼容处理
        if (url.startsWith("tel:")) {
            NavigationUtils.jumpToTel(mWXSDKInstance.getContext(), url);
        } else if (url.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mWXSDKInstance.getContext(), url);
        } else if (url.startsWith("sms")) {
            NavigationUtils.jumpToSms(mWXSDKInstance.getContext(), url, parse);
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                // 推送给当前应用自己
                if (TextUtils.isEmpty(curPackageName)) {
                    FastLogUtils.e(TAG, "packageName is empty!");
                    return;
                }
                Intent intent = new Intent();
                // An explicit intent to the runner activity in this app's own package, with no
                // scheme involved.
                intent.setClassName(
                        ((FastSdkInstance) mWXSDKInstance).getContext(),
                        ACTIVITY_ROUTER_EVENT_PUSH_FOR_DEBUG);
                // the page's path as its uri, its query and the params as its data
                JSONObject paramsObject = new JSONObject();
                // parseUri moves the query pairs, decoded, into paramsObject and returns the part
                // before '?'. The params entries are put in afterwards and override equal keys.
                // Example: "/detail?id=1" with params {id:2} gives uri "/detail" and params
                // {"id":2}.
                intent.putExtra("uri", parseUri(paramsObject, url, true));
                intent.putExtra("packagename", mWXSDKInstance.getPackageName());
                intent.putExtra("loader_card_push", true);
                intent.putExtra("debugmode", ModeFlags.FLAG_THREE);
                if (parse.getJSONObject("params") != null) {
                    paramsObject.putAll(parse.getJSONObject("params"));
                }
                if (paramsObject.size() > 0) {
                    // The params JSON is percent-encoded and attached only when at least one pair
                    // exists.
                    intent.putExtra("params", Uri.encode(paramsObject.toJSONString()));
                }
                try {
                    ((FastSdkInstance) mWXSDKInstance).getContext()
                            .startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FastLogUtils.e(TAG, "start activity throw");
                }
            } else { // other protocal, 增加兼容处理
                if ("internal".equalsIgnoreCase(scheme)) {
                    // 卡片不支持internal方式跳转
                    FastLogUtils.print2Ide(Log.ERROR, "卡片不支持internal方式打开快应用！__WARN");
                    return;
                } else if ("hap".equalsIgnoreCase(scheme)) {
                    Uri.Builder uriBuilder = uri.buildUpon();
                    // 自动添加启动模式flag，clearTask
                    uriBuilder.appendQueryParameter("___PARAM_LAUNCH_FLAG___", "clearTask");
                    url = uriBuilder.toString();
                }
                NavigationUtils.jumpByUrl((FastSdkInstance) mWXSDKInstance, url);
            }
        }
    }

    /**
     * tel, mailto and sms URLs go to dedicated system jumps. Any other URL goes to
     * jumpByUrlWithSource with the BI source from push.
     */
    private void jump(FastSdkInstance currentInstance, String url, JSONObject data, String source) {
        // tel:，mailto: 特殊处理
        if (url.startsWith("tel:")) {
            NavigationUtils.jumpToTel(mWXSDKInstance.getContext(), url);
        } else if (url.startsWith("mailto:")) {
            NavigationUtils.jumpToMail(mWXSDKInstance.getContext(), url);
        } else if (url.startsWith("sms")) {
            NavigationUtils.jumpToSms(mWXSDKInstance.getContext(), url, data);
        } else {
            NavigationUtils.jumpByUrlWithSource(currentInstance, url, source);
        }
    }

    /**
     * 提取参数信息并拼接到uri
     *
     * @param parse   json object
     * @return full uri with parameters
     */
    public static String getUrl(JSONObject parse) {
        // Returns "" when the object is null or has no string "uri". Scheme-less URIs, and URIs
        // without a non-null "params", come back unchanged.
        if (parse == null || parse.getString("uri") == null) {
            return "";
        }
        String uri = parse.getString("uri");
        Uri parseUri = Uri.parse(uri);

        if (!checkNeedNormalizeParams(uri)) {
            return uri;
        }
        if (!checkHasParams(parse)) {
            return uri;
        }

        JSONObject params = new JSONObject();
        parseUri(params, parseUri);
        normalizeParams(parse, params);
        uri = getString(params, uri);
        return uri;
    }

    private static boolean checkNeedNormalizeParams(String uri) {
        // True only for a non-empty URI whose parsed scheme is non-empty. Relative page paths are
        // therefore never rebuilt.
        return !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(Uri.parse(uri).getScheme());
    }

    private static boolean checkHasParams(JSONObject parse) {
        // Requires the key to exist and to hold a non-null value.
        return parse.containsKey("params") && parse.get("params") != null;
    }

    private static String getString(JSONObject urlParams, String uri) {
        // splitIndex > 0 means a leading '?' is not treated as a query separator. Everything after
        // a real '?' is dropped and rebuilt from urlParams.
        int splitIndex = uri.indexOf('?');
        String baseUri = splitIndex > 0 ? uri.substring(0, splitIndex) : uri;
        Uri.Builder builder = Uri.parse(baseUri).buildUpon();
        Set<String> keys = urlParams.keySet();
        for (String key : keys) {
            // appendQueryParameter percent-encodes keys and values. A null value is written as an
            // empty string, for example "b=" for a bare "b".
            builder.appendQueryParameter(key,
                    urlParams.get(key) != null ? urlParams.get(key).toString() : "");
        }
        uri = builder.build().toString();
        return uri;
    }

    /**
     * Normalize params data JsonObject, transfer the data type to String Type
     *
     * @param originParam originParam
     * @param urlParams   urlParams
     */
    public static void normalizeParams(JSONObject originParam, JSONObject urlParams) {
        // Non-String param values are converted in place with toString, so 2 becomes "2" and true
        // becomes "true". The params then override equal URL keys, and the merged map replaces
        // "params" on originParam.
        if (originParam.containsKey("params")) {
            // 解析页面传参
            JSONObject params = originParam.getJSONObject("params");
            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    Object keyData = params.get(key);
                    if (keyData != null && !(keyData instanceof String)) {
                        params.put(key, keyData.toString());
                    }
                }
            }
            urlParams.putAll(params);
        } else {
            // 没传params且url不带参，则返回json格式
            if (urlParams.isEmpty()) {
                return;
            }
        }
        originParam.put("params", urlParams);
    }

    /**
     * Parse uri string to json object.
     *
     * @param parse json object
     * @param uri   uri string
     * @return String uri string
     */
    public static String parseUri(JSONObject parse, String uri, boolean decode) {
        // Only a '?' after the first character splits. Items without '=' are stored with a null
        // value. Example: "/p?a=1&b" returns "/p" and puts a="1" and b=null. Keys are never
        // decoded.
        int splitIndex = uri.indexOf('?');
        if (splitIndex > 0) {
            String query = uri.substring(splitIndex + 1); // 去除"?"符号
            String[] items = query.split("&");
            uri = uri.substring(0, splitIndex);
            for (String item : items) {
                int keyIndex = item.indexOf('=');
                if (keyIndex < 0) {
                    parse.put(item, null);
                } else {
                    String key = item.substring(0, keyIndex);
                    String value = item.substring(keyIndex + 1);

                    if (decode) {
                        try {
                            // URLDecoder turns '+' into a space and %XX escapes into characters.
                            // If decoding fails on a malformed escape, the raw value is kept.
                            value = URLDecoder.decode(value, "utf8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            FastLogUtils.wF(TAG, "Fail to decode url parameter: " + value);
                        }
                    }

                    parse.put(key, value);
                }
            }
        }
        return uri;
    }

    /**
     * Parse data of uri to json object.
     *
     * @param jsonObject json object
     * @param uri        uri string
     */
    public static void parseUri(JSONObject jsonObject, Uri uri) {
        try {
            // Android's Uri throws UnsupportedOperationException for opaque URIs such as
            // "mailto:x". getQueryParameter returns the decoded first value of a repeated key.
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames != null) {
                for (String key : queryParameterNames) {
                    jsonObject.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (UnsupportedOperationException e) {
            FastLogUtils.e(TAG, "UnsupportedOperationException.");
        }
    }

    /**
     * Launch the native app specified by the given package name.
     *
     * @param contextStr A string shows the launcher app info
     * @param callback   js function callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void launchNativeApp(String contextStr, JSCallback callback) {
        // Results go through the callback: code 200 for a missing instance or a thrown exception,
        // 202 for an empty packageName. jumpToNativeApp reports the outcome later, from the
        // dialog.
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callback(callback, Result.builder().fail("instance is null", 200));
            return;
        }
        Context context = mWXSDKInstance.getContext();
        try {
            JSONObject jsonObject = JSON.parseObject(contextStr);
            String packageName = jsonObject.getString("packageName");
            if (TextUtils.isEmpty(packageName)) {
                // 跳转目标为空处理
                callback(callback, Result.builder().fail(
                        "packageName is null", 202));
                return;
            }

            jumpToNativeApp(context, packageName, callback);
        } catch (JSONException | ActivityNotFoundException | NullPointerException e) {
            FastLogUtils.eF(TAG, "launchNativeApp exception");
            callback(callback, Result.builder().fail("launchNativeApp Exception", 200));
        }
    }

    /**
     * Resolve the possible target app that can handle deep link, return the result via the callback.
     *
     * @param contextStr A string shows the deep link info
     * @param callback   js function callback
     */
    @JSMethod(promise = false, uiThread = true)
    public void resolveDeeplinkTarget(String contextStr, JSCallback callback) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
            callback(callback, Result.builder().fail("instance is null", 200));
            return;
        }
        Context context = mWXSDKInstance.getContext();
        try {
            JSONObject jsonObject = JSON.parseObject(contextStr);
            String deeplinkUrl = jsonObject.getString("deeplinkUrl");
            if (TextUtils.isEmpty(deeplinkUrl)) {
                // 传入无效参数
                callback(callback, Result.builder().fail("deeplinkUrl is null", 202));
                return;
            }

            // 解析deeplink
            Intent intent = Intent.parseUri(deeplinkUrl, 0);
            // MATCH_DEFAULT_ONLY limits results to activities that declare the DEFAULT category,
            // which startActivity needs for implicit intents.
            List<ResolveInfo> resolveInfos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos.size() == 0) {
                // 未能解析到可以处理该deeplink的应用
                callback(callback, Result.builder().fail("resolveInfo is empty", 202));
                return;
            }
            // 拼装返回的packageName和activityName值
            JSONArray jsonArray = new JSONArray();
            // One {packageName, activityName} entry is added per resolved activity, in the order
            // the package manager returns them.
            for (ResolveInfo resolveInfo : resolveInfos) {
                JSONObject appInfo = new JSONObject();
                appInfo.put("packageName", resolveInfo.activityInfo.packageName);
                appInfo.put("activityName", resolveInfo.activityInfo.name);
                jsonArray.add(appInfo);
            }
            // 解析deeplink成功，并返回可解析该deeplink的应用信息
            callback(callback, Result.builder().success(jsonArray));
        } catch (JSONException | NullPointerException | URISyntaxException e) {
            FastLogUtils.eF(TAG, "resolveDeeplinkTarget exception");
            callback(callback, Result.builder().fail("resolveDeeplinkTarget Exception", 200));
        }
    }

    private boolean jumpByHapSchema(Context context, String packageName, String url) {
        // 解析url为hap schema
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Only host and path are compared, both case-insensitively; the scheme is not checked.
        // Returning false when the settings screen is missing lets the caller continue with the
        // normal URL handling.
        if (SETTINGS_HOST.equalsIgnoreCase(uri.getHost())
                && SETTING_LOCATION_SOURCE_MANAGER.equalsIgnoreCase(path)) {
                // hap://settings/location_source_manager ==>  android.settings.LOCATION_SOURCE_SETTINGS
            try {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "start activity throw");
            }
        }
        return false;
    }

    /**
     * Jump to another app by package name.
     *
     * @param context     activity context
     * @param packageName package name
     * @param callback    js function callback
     */
    private void jumpToNativeApp(Context context, String packageName, JSCallback callback) {
        // 构造打开其他App的Intent并跳转
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // 启动意图为空处理
            callback(callback,
                    Result.builder().fail("launch intent is null", 202));
            return;
        }
        // NEW_TASK starts the other app in its own task rather than on top of this app's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(NATIVE_APP_FLAG);
        // The app starts only from onAllow, which then reports success and sends a BI launch
        // event. onCancel answers JS with code 201.
        JumpToOtherAppUtils.getInstance().showJumpDialog(intent, context, uri,
                7, new JumpToOtherAppUtils.JumpCallback() {
                    @Override
                    public void onAllow(Context context, Intent intent, int type) {
                        context.startActivity(intent);
                        callback(callback, Result.builder().success());
                        reportJumpToAppToBI(context, packageName);
                    }

                    @Override
                    public void onCancel(Context context, int type) {
                        callback(callback, Result.builder()
                                .fail("packageName is null", 201));
                    }
                });
    }

    /**
     * jump from your app to another app to bi
     *
     * @param context     activity context
     * @param packageName package name
     */
    private void reportJumpToAppToBI(Context context, String packageName) {
        // Fast games report under a separate event id. Everything else uses the router one.
        String eventId = "router.launchNativeApp";
        if (mWXSDKInstance instanceof FastSdkInstance &&
                ((FastSdkInstance) mWXSDKInstance).isFastGame()) {
            eventId = "qg.launchNativeApp";
        }

        BiReporter iBiNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (iBiNormAdapter == null) {
            FastLogUtils.e(TAG, "reportJumpToAppToBI iBiNormAdapter is null");
            return;
        }
        iBiNormAdapter.reportLaunch(context,
                BiEventHelper.getSrcPackageName(mWXSDKInstance), packageName, eventId);
    }

    /**
     * Returns true when the call was fully handled without a broadcast: a wrong instance type, or
     * an empty package name passed straight to onRoute. Returns false after the widget broadcast
     * is sent.
     */
    private boolean handleCardPush(String uri) {
        Log.d(TAG, "handleCardPush");
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            Log.e(TAG, "mWXSDKInstance is error!");
            return true;
        }

        FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
        String curPackageName = fastSdkInstance.getPageConfig().getPackageName();
        JSONObject parse = JSON.parseObject(uri);

        String url = getUrl(parse);
        // Read after getUrl, so for schemed URIs this holds the merged, stringified params,
        // including the original query values.
        JSONObject paramsObject = parse.getJSONObject("params");
        if (TextUtils.isEmpty(curPackageName)) {
            // 没有packageName，直接交给onRoute处理
            Log.e(TAG, "packageName is empty!");
            fastSdkInstance.onRoute(uri);
            return true;
        }
        Intent intent = new Intent(ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET);
        intent.putExtra(KEY_PACKAGE_NAME, curPackageName);
        intent.putExtra(KEY_URI, url);
        if (paramsObject != null && paramsObject.size() > 0) {
            intent.putExtra(KEY_PARAMS, paramsObject.toJSONString());
        }
        // onRoute receives the intent before it is broadcast locally with
        // ACTION_ROUTER_EVENT_PUSH_FOR_WIDGET.
        fastSdkInstance.onRoute(uri, intent);
        LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        return false;
    }

    /**
     * Integer values for the "debugmode" extra. Only FLAG_THREE is used, in handleLoaderCardPush.
     */
    public interface ModeFlags {
        int FLAG_ONE = 1;
        int FLAG_TWO = 2;
        int FLAG_THREE = 3;
    }
}
