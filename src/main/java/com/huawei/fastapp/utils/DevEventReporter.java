/*
 * Writes developer-tool events as JSON strings to the error log under one fixed tag. A static
 * block looks once for an inspector class by reflection, and every reporter except
 * reportEventTimingForPage returns at once when it is absent. For an instance, the page path comes
 * from the callback helper of a FastSdkInstance, otherwise from the bundle URL, then is cut to the
 * text after the fastappEngine marker. Runtime errors use code 005 with the message as content and
 * are echoed to the IDE; timing events carry a nested create/finish object; page ids use 011 and
 * page load errors 010.
 */
package com.huawei.fastapp.utils;

import android.util.Log;

import com.huawei.fastapp.core.FastSdkInstance;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report the information of the runtime error supported by deveco
 */
public class DevEventReporter {

    /**
     * Codes 005, 010 and 011 are written by methods here; the others are not referenced in this
     * class and reach it only as an eventKey argument.
     */
    public static final String EVENT_CODE_002 = "002";
    public static final String EVENT_CODE_003 = "003";
    public static final String EVENT_CODE_005 = "005";
    public static final String EVENT_CODE_010 = "010";
    public static final String EVENT_CODE_011 = "011";
    public static final String EVENT_CODE_007 = "007";

    /**
     * Fixed once at class load and never rechecked.
     */
    private static final boolean inspectorPresent;

    private static final String DEVECO_EVENT_TAG = "devecoEvent";
    private static final String KEY_PAGE_PATH = "pagePath";
    private static final String KEY_PAGE_ID = "pageId";
    private static final String KEY_EVENT_KEY = "eventKey";
    private static final String KEY_EVENT_CONTENT = "eventContent";
    private static final String KEY_CREATE = "create";
    private static final String KEY_FINISH = "finish";

    static {
        boolean present = false;
        try {
            // Only the lookup matters; Class.forName also initializes the class when it exists.
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            present = true;
            FastLogUtils.i("isInspectorPresent is true");
        } catch (ClassNotFoundException ignored) {
            FastLogUtils.i("Network inspector is not supported!");
        }

        inspectorPresent = present;
    }

    public static void reportRuntimeError(WXSDKInstance instance, String errorCode, String error) {
        if (!inspectorPresent) {
            return;
        }

        String bundleUrl;
        if (instance instanceof FastSdkInstance) {
            // Here a null page path is kept as is, unlike the timing and load-error reporters,
            // which fall back to the bundle URL.
            bundleUrl = ((FastSdkInstance) instance).getCallbackHelper().getPagePath();
        } else {
            bundleUrl = instance.getBundleUrl();
        }
        if (bundleUrl != null) {
            // Everything up to and including the marker is dropped, so x/fastappEngine/pages/Index
            // becomes /pages/Index; paths without the marker stay whole.
            int index = bundleUrl.indexOf("fastappEngine");
            if (index >= 0) {
                bundleUrl = bundleUrl.substring(index + "fastappEngine".length());
            }
        }

        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, Page : " + bundleUrl);
        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, ErrorCode : " + errorCode);
        FastLogUtils.print2Ide(Log.ERROR, error);

        JSONObject localObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null path leaves pagePath out
            // of the event.
            localObject.put(KEY_PAGE_PATH, bundleUrl);
            localObject.put(KEY_EVENT_KEY, EVENT_CODE_005);
            localObject.put(KEY_EVENT_CONTENT, error);
            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            // On failure only this line is logged and the event is dropped.
            Log.e("CloudTestAnalyzer", "get json exception.");
        }
    }

    public static void reportPageEvent(String eventKey, WXSDKInstance instance, Long pageId, long create, long finish) {
        // The boxed pageId is unboxed when passed to reportEventTiming, which does the inspector
        // check.
        reportEventTiming(eventKey, instance, pageId, create, finish);
    }

    /**
     * Has no inspector check and writes the given path without trimming it.
     */
    public static void reportEventTimingForPage(String eventKey, String pagePath, long pageId, long create,
            long finish) {
        JSONObject localObject = new JSONObject();
        try {
            localObject.put(KEY_PAGE_PATH, pagePath);
            localObject.put(KEY_PAGE_ID, pageId);
            localObject.put(KEY_EVENT_KEY, eventKey);

            JSONObject contentObject = new JSONObject();
            contentObject.put(KEY_CREATE, create);
            contentObject.put(KEY_FINISH, finish);
            localObject.put(KEY_EVENT_CONTENT, contentObject);

            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            Log.e("CloudTestAnalyzer", eventKey + "get json exception.");
        }
    }

    /**
     * Output shape, e.g.
     * {"pagePath":"/pages/Index","pageId":3,"eventKey":"...","eventContent":{"create":100,"finish":250}}.
     */
    private static void reportEventTiming(String eventKey, WXSDKInstance instance, long pageId, long create, long finish) {
        if (!inspectorPresent) {
            return;
        }

        String bundleUrl;
        if (instance instanceof FastSdkInstance) {
            bundleUrl = ((FastSdkInstance) instance).getCallbackHelper().getPagePath();
            // Falls back to the bundle URL when the callback helper has no page path.
            if (bundleUrl == null) {
                bundleUrl = instance.getBundleUrl();
            }
        } else {
            bundleUrl = instance.getBundleUrl();
        }
        if (bundleUrl != null) {
            int index = bundleUrl.indexOf("fastappEngine");
            if (index >= 0) {
                bundleUrl = bundleUrl.substring(index + "fastappEngine".length());
            }
        }

        JSONObject localObject = new JSONObject();
        try {
            localObject.put(KEY_PAGE_PATH, bundleUrl);
            localObject.put(KEY_PAGE_ID, pageId);
            localObject.put(KEY_EVENT_KEY, eventKey);

            JSONObject contentObject = new JSONObject();
            contentObject.put(KEY_CREATE, create);
            contentObject.put(KEY_FINISH, finish);
            localObject.put(KEY_EVENT_CONTENT, contentObject);

            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            Log.e("CloudTestAnalyzer", eventKey + "get json exception.");
        }
    }

    /**
     * Carries only the page id under code 011, with no path or content.
     */
    public static void reportPageIdEvent(long pageId) {
        if (!inspectorPresent) {
            return;
        }
        JSONObject localObject = new JSONObject();
        try {
            localObject.put(KEY_PAGE_ID, pageId);
            localObject.put(KEY_EVENT_KEY, EVENT_CODE_011);
            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            Log.e("CloudTestAnalyzer", "011get json exception.");
        }
    }

    /**
     * Code 010 with the trimmed page path and no content.
     */
    public static void reportPageLoadError(WXSDKInstance instance) {
        if (!inspectorPresent) {
            return;
        }

        String bundleUrl;
        if (instance instanceof FastSdkInstance) {
            bundleUrl = ((FastSdkInstance) instance).getCallbackHelper().getPagePath();
            if (bundleUrl == null) {
                bundleUrl = instance.getBundleUrl();
            }
        } else {
            bundleUrl = instance.getBundleUrl();
        }
        if (bundleUrl != null) {
            int index = bundleUrl.indexOf("fastappEngine");
            if (index >= 0) {
                bundleUrl = bundleUrl.substring(index + "fastappEngine".length());
            }
        }

        JSONObject localObject = new JSONObject();
        try {
            localObject.put(KEY_PAGE_PATH, bundleUrl);
            localObject.put(KEY_EVENT_KEY, EVENT_CODE_010);
            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            Log.e("CloudTestAnalyzer", "010get json exception.");
        }

    }

    /**
     * @param url exact page url
     * @param errorCode errorCode
     * @param error errormsg
     */
    public static void reportRuntimeErrorForPage(String url, String errorCode, String error) {
        if (!inspectorPresent) {
            return;
        }

        // The url is used exactly as given, without the marker trimming applied to instance paths.
        String bundleUrl = url;

        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, Page : " + bundleUrl);
        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, ErrorCode : " + errorCode);
        FastLogUtils.print2Ide(Log.ERROR, error);

        JSONObject localObject = new JSONObject();
        try {
            localObject.put(KEY_PAGE_PATH, bundleUrl);
            localObject.put(KEY_EVENT_KEY, EVENT_CODE_005);
            localObject.put(KEY_EVENT_CONTENT, error);
            Log.e(DEVECO_EVENT_TAG, localObject.toString());
        } catch (JSONException err) {
            Log.e("CloudTestAnalyzer", "get json exception.");
        }
    }
}
