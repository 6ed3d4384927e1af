/*
 * Exposes a script share call that takes JSON {type, data} and launches the system chooser with an
 * ACTION_SEND intent. A "text/" type shares data as text; any other type treats data as a local
 * file and sends it as a stream URI from ShareFileProvider. The outcome reaches the script in
 * onActivityResult through the stored callback. When the app type is neither "fastapp" nor
 * "webapp" and the instance is not resumed, the request is stored in mParam and callback and
 * replayed by onActivityResume. These two fields are the only state shared between the calls and
 * are cleared after a result.
 */
package com.huawei.fastapp.api.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;

/**
 * Share Module.
 */
public class ShareModule extends WXModule {
    /**
     * 授权所用后缀
     */
    public static final String AUTHRIOTY_SUFFIX = ".fastappfileprovider";

    /**
     * type in share info
     */
    private static final String TYPE = "type";

    /**
     * data in share info
     */
    private static final String DATA = "data";

    /**
     * type of webapp
     */
    private static final String TYPE_OF_WEBAPP = "webapp";

    /**
     * TAG
     */
    private static final String TAG = "ShareModule";

    /**
     * External file path
     */
    private static final String EXTERNAL_FILE = "external_files";

    /**
     * Version comparison value of the Android N system.
     */
    private static final int N = 24;

    /**
     * text mime type prefix
     */
    private static final String TEXT_MIME_TYPE_PREF = "text/";

    /**
     * html text mime type
     */
    private static final String TEXT_HTML_MIME_TYPE = "text/html";

    /**
     * share uri content
     */
    private static final String CONTENT_SHACHEMA = "content://";

    /**
     * share uri file
     */
    private static final String FILE_SHACHEMA = "file://";

    /**
     * Callback waiting for the chooser's outcome; set by startShareActivity or when a share is
     * deferred, and cleared in onActivityResult.
     */
    private JSCallback callback;

    /**
     * Param of a deferred share, replayed on resume and cleared with the callback.
     */
    private String mParam;

   /**
    * When false, the next activity result is reported as a failure and the flag is reset to true.
    */
   private boolean isFileExist = true;

    /**
     * call native share platform
     *
     * @param param share param
     * @param callback callback function
     */
    private void doShare(String param, JSCallback callback) {
        // In prefetch mode the share is dropped without invoking the callback.
        if (mWXSDKInstance.isPrefetchMode()) {
            return;
        }
        if (!TextUtils.isEmpty(param)) {
            try {
                Context context = mWXSDKInstance.getContext();
                // Malformed JSON throws here and is caught below, reporting "Invalid Param" with
                // code 202; a present but null type also ends there through the startsWith call.
                JSONObject jsonObject = JSON.parseObject(param);
                if (!jsonObject.containsKey(TYPE)) {
                    notifyInvalidParam(callback, "[ShareModule] No value for type.");
                    FastLogUtils.print2Ide(Log.ERROR,"[ShareModule] No value for type.");
                    return;
                }
                if (!jsonObject.containsKey(DATA)) {
                    notifyInvalidParam(callback, "[ShareModule] No value for data.");
                    FastLogUtils.print2Ide(Log.ERROR,"[ShareModule] No value for data.");
                    return;
                }
                String type = jsonObject.getString(TYPE);
                String data = jsonObject.getString(DATA);
                // Any "text/" type, for example "text/plain", sends data itself as EXTRA_TEXT
                // rather than as a file.
                if (type.startsWith(TEXT_MIME_TYPE_PREF)) {
                    // 处理分享文本
                    Intent textIntent = new Intent(Intent.ACTION_SEND);
                    textIntent.putExtra(Intent.EXTRA_TEXT, data);
                    // Only the exact type "text/html" also carries the data as HTML text.
                    if (TEXT_HTML_MIME_TYPE.equals(type)) {
                        textIntent.putExtra(Intent.EXTRA_HTML_TEXT, data);
                    }
                    textIntent.setType(type);
                    startShareActivity(textIntent, callback);
                } else {
                    shareOtherType(callback, context, type, data);
                }
            } catch (Exception except) {
                notifyInvalidParam(callback, "[ShareModule] Invalid Param");
                FastLogUtils.e("[ShareModule] confirm param parse error ", except);
                FastLogUtils.print2Ide(Log.ERROR,"[ShareModule] confirm param parse error "
                        + System.lineSeparator() + Log.getStackTraceString(except));
            }
        } else {
            notifyInvalidParam(callback, "[ShareModule] Param is empty.");
            FastLogUtils.print2Ide(Log.ERROR,"[ShareModule] Param is empty.");
        }
    }

    /**
     * Reports a 202 failure, silently skipped when there is no callback.
     */
    private void notifyInvalidParam(JSCallback callback, String reason) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(reason, 202));
        }
    }

    private void shareOtherType(JSCallback callback, Context context, String type, String data) {
        // Only local references are accepted; network data fails with 202 before any path lookup.
        if (!FileUriUtils.isLocalPath(data)) {
            notifyInvalidParam(callback, "[ShareModule] Data cannot be network file!");
            return;
        }
        // Turns the app-facing reference into a filesystem path; an empty result means it could
        // not be resolved.
        String filePath = FileUriUtils.transformToPath(mWXSDKInstance, data);
        if (TextUtils.isEmpty(filePath)) {
            notifyInvalidParam(callback, "[ShareModule] Cannot find data file!");
            return;
        }
        Intent fileIntent = new Intent(Intent.ACTION_SEND);
        // Grants the receiving app read access to the content URI; setFlags replaces any flags
        // already set.
        fileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fileIntent.setType(type);
        File savedFile = new File(filePath);
        FastLogUtils.d("share filesave inner file isExist="+savedFile.exists());
        if (!savedFile.exists()) {
            notifyInvalidParam(callback, "[ShareModule] File does not exist!");
            return;
        }
        // The authority is the package name plus the suffix, for example
        // "com.example.app.fastappfileprovider".
        Uri contentUri = ShareFileProvider.getUriForFile(context, context.getPackageName() + AUTHRIOTY_SUFFIX, savedFile);
        // Below Android N, external files are shared by file URI instead
        if (contentUri != null && contentUri.toString().contains(EXTERNAL_FILE)
         && Build.VERSION.SDK_INT < N) {
            contentUri = Uri.fromFile(savedFile);
        }

        fileIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startShareActivity(fileIntent, callback);
    }

    /**
     * Stores the callback before launching so onActivityResult can answer it; the chooser starts
     * only when the context is an Activity, with request code 3.
     */
    private void startShareActivity(Intent chooserIntent, JSCallback callback) {
        this.callback = callback;
        try {
            Context context = mWXSDKInstance.getContext();
            if (context instanceof Activity) {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivityForResult(
                        Intent.createChooser(chooserIntent, context.getResources().getString(R.string.share_title)), 3);
            }
        } catch (Exception except) {
            // Failure to launch is reported with code 203.
            if (callback != null) {
                callback.invoke(Result.builder().fail("share fail", 203));
            }
            FastLogUtils.e("[ShareModule] start share Activity exception ", except);
            FastLogUtils.print2Ide(Log.ERROR,"[ShareModule] start share Activity ecxeption "  + System.lineSeparator() + Log.getStackTraceString(except));
        }
    }

    /**
     * OK only logs, canceled sends a cancel result, and any other code sends a 202 failure;
     * afterwards both pending fields are cleared so the next resume replays nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callback == null) {
            return;
        }
        if(!isFileExist){
            callback.invoke(Result.builder().fail("[ShareModule] Invalid Param file not exist", 202));
            isFileExist = true;
            return;
        }
        FastLogUtils.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            FastLogUtils.d(TAG, "onActivityResult: ok");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.invoke(Result.builder().cancel("[ShareModule] cancel"));
        } else {
            callback.invoke(Result.builder().fail("[ShareModule] Invalid Param file not exist", 202));
        }
        callback = null;
        mParam = null;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Replays any pending share on each resume; with mParam empty, doShare reports "Param is
        // empty" to a callback that is still set, and it reports nothing once both fields are
        // cleared.
        doShare(mParam, callback);
    }

    /**
     * JsApi for share
     *
     * @param param :  type data
     * @param callback :  jscallback
     */
    @JSMethod(uiThread = true)
    public void share(String param, JSCallback callback) {
        // Any other instance type returns without invoking the callback.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.i(TAG, " WXSDKInstance is wrong ");
            return;
        }
        BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
        if (biNormAdapter != null) {
            // Analytics are flushed and a page view recorded before each share request.
            biNormAdapter.flush();
            biNormAdapter.reportPageView(mWXSDKInstance.getContext(), mWXSDKInstance.getPackageName());
        }
        String appType = ((FastSdkInstance) mWXSDKInstance).getAppType();
        boolean isOnResume = ((FastSdkInstance) mWXSDKInstance).isResumed();
        if (TextUtils.isEmpty(appType)) {
            FastLogUtils.i("ShareModule", " The app type is null ");
            return;
        }
        // The share runs at once for the "fastapp" and "webapp" types or a resumed instance;
        // otherwise it waits for onActivityResume.
        if (appType.equals("fastapp") || appType.equals(TYPE_OF_WEBAPP) || isOnResume) {
            doShare(param, callback);
        } else {
            // Deferred until the activity resumes
            mParam = param;
            this.callback = callback;
        }
    }
}
