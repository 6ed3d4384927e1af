/*
 * Handles two JS features: keeping the screen on and watching for screenshots.
 * startListenCaptureScreen checks storage permission and, if granted, creates and starts a
 * ScreenShotManager with this module as its listener; otherwise it requests permission with
 * request code 13. The permission result either starts the listener or sends "No permission" to
 * the stored callback. Each detected shot's path goes to onScreenShotCallback, which is kept alive
 * for repeated use. destroy and onActivityDestroy both clear that callback and stop and release
 * the manager.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.module.screenshot.ScreenShotListener;
import com.huawei.fastapp.ScreenShotManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * screenshot monitoring module
 */
public class ScreenModule extends WXSDKEngine.DestroyableModule implements ScreenShotListener {

    /**
     * Log label
     */
    private static final String TAG = "QATEST." + ScreenModule.class.getSimpleName();

    /**
     * Screen on system parameter name
     */
    private static final String PARAM_KEEP_SCREEN_ON = "keepScreenOn";

    /**
     * The screenshot-related management class
     */
    private ScreenShotManager screenShotManager = null;

    /**
     * Screenshot listener callback
     */
    @JSField(uiThread = true)
    private JSCallback onScreenShotCallback = null;

    /**
     * Notify failed message.
     *
     * @param error error code.
     * @param message notify message.
     * @param callback js callback.
     */
    private void notifyFail(int error, String message, JSCallback callback) {
        // A null callback means the failure is dropped.
        if (callback != null) {
            callback.invoke(Result.builder().fail(message, error));
        }
    }

    /**
     * Start screenshot monitoring
     */
    private void startScreenShotListener() {
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        // The manager is created once and reused until stopListenCaptureScreen sets it back to
        // null.
        if (screenShotManager == null) {
            screenShotManager = new ScreenShotManager(context);
            screenShotManager.setListener(this);
        }
        // Starting only when not already started means repeated calls do not restart monitoring.
        if (!screenShotManager.isStarted()) {
            screenShotManager.start();
        }
    }

    /**
     * Check the storage permission (checks write access)
     *
     * @return Is the permission obtained
     */
    public boolean checkReadStoragePermission() {
        // With no instance this returns false; otherwise it is true only when
        // WRITE_EXTERNAL_STORAGE is granted for the instance's context.
        if (mWXSDKInstance == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Destroy screenshot monitoring
     */
    @Override
    public void destroy() {
        FastLogUtils.d(TAG, "[destroy]");
        // Clearing the callback first means no further shot paths reach JS while monitoring is
        // torn down.
        onScreenShotCallback = null;
        stopListenCaptureScreen();
    }

    /**
     * Callback when the page is destroyed
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        onScreenShotCallback = null;
        stopListenCaptureScreen();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Starts monitoring only for request code 13 with the first result granted; a denial, an
        // empty result or any other code sends "No permission" when a callback is set.
        if (code == 13 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScreenShotListener();
        } else if (onScreenShotCallback != null) {
            onScreenShotCallback.invokeAndKeepAlive(Result.builder().callback("No permission"));
        }
    }

    @Override
    public void onShot(String imagePath) {
        JSONObject obj = new JSONObject();
        obj.put("imagePath", imagePath);
        // Shots are delivered only when a callback has been set; otherwise the path is discarded.
        if (onScreenShotCallback != null) {
            onScreenShotCallback.invokeAndKeepAlive(Result.builder().callback(obj));
        }
    }

    /**
     * Apply for permission to read the storage
     */
    public void requestReadStoragePermission() {
        if (mWXSDKInstance == null) {
            return;
        }
        Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
        // Requests READ_EXTERNAL_STORAGE with code 13, the code onRequestPermissionsResult
        // matches.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
    }

    /**
     * Set the page to bright screen (always on)
     *
     * @param paramsObject for js parameters
     * @param callback callback result to js
     */
    @JSMethod(uiThread = true)
    public void setKeepScreenOn(Object paramsObject, JSCallback callback) {
        // Parameters must be a JSONObject; error code 202 marks bad parameters and 200 a context
        // that is not an Activity.
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            notifyFail(202, "invalid param -1", callback);
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null || !(context instanceof Activity)) {
            notifyFail(200, "invalid context", callback);
            return;
        }
        try {
            // fastjson's getBooleanValue reads a missing key as false, so {} clears the
            // keep-screen-on flag.
            if (((JSONObject) paramsObject).getBooleanValue(PARAM_KEEP_SCREEN_ON)) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            callback.invoke(Result.builder().success("set success"));
        } catch (Exception e) {
            notifyFail(202, "invalid param -2", callback);
        }
    }

    /**
     * Set screenshot listener
     *
     * @param callback Screenshot listener callback
     */
    public void setOnScreenShotCallback(JSCallback callback) {
        // The callback is stored as is; onShot and the permission result both use it.
        onScreenShotCallback = callback;
    }

    /**
     * Monitor screenshot monitoring
     */
    @JSMethod(uiThread = true)
    public void startListenCaptureScreen() {
        if (checkReadStoragePermission()) {
            startScreenShotListener();
        } else {
            requestReadStoragePermission();
        }
    }

    /**
     * Stop screenshot monitoring
     */
    @JSMethod(uiThread = true)
    public void stopListenCaptureScreen() {
        Context context = mWXSDKInstance.getContext();
        // Nothing is stopped when no manager exists; nulling it afterwards makes the next start
        // build a fresh one.
        if (context == null || screenShotManager == null) {
            return;
        }
        // The listener is detached before stopping, so a late event cannot reach this module.
        screenShotManager.setListener(null);
        screenShotManager.stop();
        screenShotManager = null;
    }
}
