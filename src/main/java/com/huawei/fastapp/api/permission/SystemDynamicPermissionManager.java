/*
 * Serializes Android runtime permission requests so that at most one system dialog is pending at a
 * time. The entry points requestActivityPermissions and requestPermissions2 first reject requests
 * with a permission the listener flags as never-prompt-again. They then enqueue an
 * ActivityPermissionRequest or PluginPermissionRequest and call processRequestQueue. That method
 * polls the shared static queue into currentRequest. It answers at once when everything is already
 * granted or the app is in the background; otherwise it shows a dialog and leaves currentRequest
 * set. The result handlers (onActivityPermissionResult, onWeexPermissionResult and the plugin
 * dialog callback) clear currentRequest and re-run the queue; until then no later request is
 * processed.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastsdk.ISystemDPListener;
import com.taobao.weex.WXSDKInstance;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 系统的动态权限管理类
 */
public class SystemDynamicPermissionManager {

    private static final String LOG_TAG = "SystemDynamicPermission";

    /**
     * 敏感权限弹框，由多个权限请求组成队列，同时只进行一个请求的处理
     */
    private static volatile ConcurrentLinkedQueue<PermissionRequest> requestQueue =
            new ConcurrentLinkedQueue<>();

    /**
     * 当前正在处理的系统权限请求
     */
    private static volatile PermissionRequest currentRequest = null;


    /**
     * Receives one result entry per permission; for answers given without a dialog, every entry
     * holds the same PackageManager grant constant.
     */
    public interface PermissionResultCallback {
        void onPermissionResult(int requestCode, String[] permissions, int[] result);
    }

    private SystemDynamicPermissionManager() {

    }

    /**
     * 尝试处理下一个权限申请请求
     */
    static void processNextRequest() {
        // Delegates to the synchronized queue processor so that the plugin dialog callback can
        // advance the queue.
        processRequestQueue();
    }

    /**
     * Drops the pending dialog request and every queued request without calling their callbacks,
     * so a new activity starts with an idle queue.
     */
    public static void onActivityChange() {
        FastLogUtils.d(LOG_TAG, "activityChange()");
        //activity切换，清空所有等待弹窗的权限请求以及当前正在处理的请求
        clearAllRequests(-1, null, -1);
    }

    /**
     * @param callback          动态系统权限请求回调监听
     * @param reqCode           请求码
     * @param permissions       权限列表
     * @param grantPermResult   权限授权结果
     */
    private static void notifyCallback(PermissionResultCallback callback, int reqCode, String[] permissions, int grantPermResult) {
        FastLogUtils.d(LOG_TAG, "callbackGrantPermission()," + reqCode + "|" + Arrays.toString(permissions));
        if (callback == null) {
            return;
        }

        if (permissions == null) {
            return;
        }
        // Builds a uniform result array: for permissions {A, B} and PERMISSION_GRANTED the
        // callback gets {GRANTED, GRANTED}. A null callback or null permission array means no call
        // is made.
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = grantPermResult;
        }
        callback.onPermissionResult(reqCode, permissions, grantResults);
    }

    /**
     * 检查权限有没有被授予
     *
     * @param context    context
     * @param permission permission
     * @return 是否获得了指定的权限
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        // A null context or an empty name counts as not granted.
        if (context == null || TextUtils.isEmpty(permission)) {
            FastLogUtils.e(LOG_TAG, "checkSelfPermission(),input params invalid");
            return false;
        }
        boolean hasPermission = (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        if(hasPermission){
            // A permission found granted, for example after the user enabled it in settings, loses
            // its never-prompt-again record, so later requests may show the dialog again.
            recordNoMorePromptPermission(context,permission,false);
        }
        return hasPermission;
    }

    /**
     * 判断是否所有的权限已经被授权
     *
     * @param context     context
     * @param permissions permissions
     * @return 是否所有的权限已经被授权
     */
    private static boolean hasAllPermissions(Context context, String[] permissions) {
        // A null array counts as fully granted; checking stops at the first missing permission.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清空所有权限申请
     *
     * @param notifyReqId 请求码
     * @param permissions 权限列表
     * @param permResult  权限结果
     */
    private static void clearAllRequests(int notifyReqId, String[] permissions, int permResult) {
        FastLogUtils.d(LOG_TAG, "clearAllRequest()，" + notifyReqId + "|" + Arrays.toString(permissions)
                + "|" + permResult);
        // The arguments are only logged; queued callbacks receive no result when the queue is
        // cleared.
        currentRequest = null;
        requestQueue.clear();
        FastLogUtils.d(LOG_TAG, "clearAllRequest() finish");
    }

    /**
     * Returns true when the listener flags any of the permissions as never-prompt-again. The
     * callback then receives only the flagged names, all PERMISSION_DENIED, and the caller drops
     * the whole request. For {CAMERA, RECORD_AUDIO} with only RECORD_AUDIO flagged, the callback
     * gets {RECORD_AUDIO} with {DENIED}, and CAMERA is not requested. With no listener nothing is
     * flagged and the result is false.
     */
    private static boolean handleNoMorePromptPermissions(@NonNull String[] permissions, @IntRange(from = 0) int requestCode, PermissionResultCallback callback) {
        List<String> promptPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (listener != null && listener.checkNoMorePromptsPermission(permission)) {
                FastLogUtils.w(LOG_TAG, "requestPermissions()" + permission
                        + " has been selected to \"no more  prompts after prohibition\" by user");
                promptPermissions.add(permission);
            }
        }
        if (promptPermissions.isEmpty()) {
            return false;
        }
        if (callback != null) {
            int deniedLength = promptPermissions.size();
            int[] grant = new int[deniedLength];
            for (int i = 0; i < deniedLength; i++) {
                grant[i] = PackageManager.PERMISSION_DENIED;
            }
            callback.onPermissionResult(
                    requestCode, promptPermissions.toArray(new String[promptPermissions.size()]), grant);
        }
        return true;
    }

    /**
     * 处理权限请求队列
     */
    private static synchronized void processRequestQueue() {
        // A non-null current request means a dialog is still waiting for its result; processing
        // resumes only after a result handler clears it.
        if (currentRequest != null) {
            FastLogUtils.w(LOG_TAG, "wait last request to be finish");
            return;
        }
        // Each request answered without a dialog resets currentRequest to null, which keeps the
        // loop pulling from the queue; showing a dialog returns with the request still current.
        while (currentRequest == null) {
            //从队列中取出下一个权限申请
            currentRequest = requestQueue.poll();
            // With an empty queue the manager stays idle until the next enqueue.
            if (currentRequest == null) {
                FastLogUtils.d(LOG_TAG, "dpRequestQueue.isEmpty(),finish");
                return;
            }
            /*
            * 我们支持Activity以及快应用的sdk-weex插件的动态权限请求.
            */
            if (currentRequest instanceof ActivityPermissionRequest) {
                ActivityPermissionRequest rpkSDPRequest = (ActivityPermissionRequest) currentRequest;
                // A request whose activity was collected, or is finishing or destroyed, is
                // discarded without any callback.
                if (!isRequestActivityValid(rpkSDPRequest)) {
                    currentRequest = null;
                    continue;
                }
                //所有的权限都已经允许,可以通知外部通过
                if (hasAllPermissions(rpkSDPRequest.activityRef.get(), rpkSDPRequest.permissions)) {
                    // Already granted: answered immediately with PERMISSION_GRANTED for every
                    // name.
                    notifyCallback(rpkSDPRequest.callback, rpkSDPRequest.requestCode,
                            rpkSDPRequest.permissions, PackageManager.PERMISSION_GRANTED);
                    currentRequest = null;
                } else {
                    // Checked again here because a dialog for an earlier request can mark
                    // permissions never-prompt-again while this request waits in the queue.
                    if (handleNoMorePromptPermissions(rpkSDPRequest.permissions, rpkSDPRequest.requestCode, rpkSDPRequest.callback)) {
                        currentRequest = null;
                        continue;
                    }
                    Context context = rpkSDPRequest.activityRef.get();
                    String processName = ProcessUtils.getCurrentProcessName(context);
                    // The system dialog is requested only while this process is in the foreground;
                    // a background request is answered with PERMISSION_DENIED for every name and
                    // the loop continues.
                    if(ProcessUtils.isAppRunningForeground2(context,processName)) {
                        ActivityCompat.requestPermissions(rpkSDPRequest.activityRef.get(),
                                rpkSDPRequest.permissions, rpkSDPRequest.requestCode);
                        FastLogUtils.d(LOG_TAG, "Rpk show Dialog: " + Arrays.toString(rpkSDPRequest.permissions));
                        return;
                    }else{
                        FastLogUtils.d(LOG_TAG, "app running background:"+processName);
                        notifyCallback(currentRequest.callback, currentRequest.requestCode,
                                currentRequest.permissions, PackageManager.PERMISSION_DENIED);
                        currentRequest = null;
                    }
                }
            } else if (currentRequest instanceof PluginPermissionRequest) {
                PluginPermissionRequest rpkPluginSDPRequest = (PluginPermissionRequest) currentRequest;
                // Plugin requests use the instance's context for both the grant check and the
                // engine-or-loader foreground check, and show their dialog through the SDK
                // instance rather than ActivityCompat.
                if (hasAllPermissions(rpkPluginSDPRequest.instance.getContext(), rpkPluginSDPRequest.permissions)) {
                    notifyCallback(rpkPluginSDPRequest.callback, rpkPluginSDPRequest.requestCode,
                            rpkPluginSDPRequest.permissions, PackageManager.PERMISSION_GRANTED);
                    currentRequest = null;
                } else {
                    if (handleNoMorePromptPermissions(rpkPluginSDPRequest.permissions, rpkPluginSDPRequest.requestCode, rpkPluginSDPRequest.callback)) {
                        currentRequest = null;
                        continue;
                    }
                    if (ProcessUtils.isEngineOrLoaderForeground(rpkPluginSDPRequest.instance.getContext())) {
                        showPluginPermissionDialog((PluginPermissionRequest) currentRequest);
                        FastLogUtils.d(LOG_TAG, "Plugin show Dialog: " + Arrays.toString(rpkPluginSDPRequest.permissions));
                        return;
                    }else{
                        FastLogUtils.d(LOG_TAG,"app running background");
                        notifyCallback(rpkPluginSDPRequest.callback, rpkPluginSDPRequest.requestCode,
                                rpkPluginSDPRequest.permissions, PackageManager.PERMISSION_DENIED);
                        currentRequest = null;
                    }
                }
            } else {
                // Any other request type stays current and ends the loop, so the queue waits for a
                // result handler or onActivityChange.
                FastLogUtils.d(LOG_TAG, "Other cases.");
            }
        }
    }

    /**
     * 授权更新回调
     *
     * @param permissions 权限列表
     * @param grantResult 授权结果
     */
    public static void onActivityPermissionResult(Activity activity,
                                                  String[] permissions,
                                                  int[] grantResult) {
        FastLogUtils.d(LOG_TAG, "Activity:onRequestPermissionsResult()," +
                Arrays.toString(permissions) + "|" + Arrays.toString(grantResult));
        // Never-prompt-again detection runs only when both arrays are present and of equal length;
        // the queue advances either way.
        if (activity != null &&
                permissions != null &&
                grantResult != null &&
                permissions.length == grantResult.length
        ) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial for which the system would no longer show a rationale is taken as
                    // the user choosing not to be asked again. It is recorded through the listener
                    // so that later requests are refused without a dialog.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        //添加"禁止后不再提示"的选项
                        FastLogUtils.w(LOG_TAG, "onRequestPermissionsResult()," +
                                "User Select \"no more prompts after prohibition\" for " + permissions[i]);
                        recordNoMorePromptPermission(activity,permissions[i],true);
                    }
                }
            }
        }
        // This method records flags and advances the queue but does not call the finished
        // request's callback.
        currentRequest = null;
        processRequestQueue();
    }

    /**
     * 快应用sdk-weex插件授权更新回调
     *
     * @param permissions 权限列表
     * @param grantResult 授权结果
     */
    public static void onWeexPermissionResult(WXSDKInstance instance,
                                              String[] permissions,
                                              int[] grantResult) {
        // For a FastAppSdkInstance this returns without touching the queue; its results are
        // handled by the callback in showPluginPermissionDialog. Activity-backed instances reuse
        // the activity handler. A null instance or null context just advances the queue, and any
        // other non-Activity context does nothing.
        if(instance != null &&
                instance instanceof FastAppSdkInstance){
            return;
        }else if(instance != null && instance.getContext() != null){
            Context context = instance.getContext();
            if (context instanceof Activity) {
                onActivityPermissionResult((Activity) context, permissions, grantResult);
            }
        }else{
            currentRequest = null;
            processRequestQueue();
        }
    }

    public static void requestActivityPermissions(@NonNull Activity activity,
                                                  @NonNull String[] permissions,
                                                  @IntRange(from = 0) int requestCode,
                                                  PermissionResultCallback callback) {
        // A null activity or an empty permission array is rejected with only a log; the callback
        // is not called.
        if (activity == null || permissions.length <= 0) {
            FastLogUtils.e(LOG_TAG, "requestPermissions(),input params invalid");
            return;
        }
        //如果之前有勾选"不再提示"
        if (handleNoMorePromptPermissions(permissions,requestCode, callback)) {
            FastLogUtils.w(LOG_TAG, "has denied permission as \"no more prompt after prohibition\"");
            return;
        }
        // The request holds the activity only weakly while it waits its turn; processRequestQueue
        // may show its dialog right away if nothing else is pending.
        requestQueue.add(
                new ActivityPermissionRequest(activity, permissions, requestCode, callback)
        );
        processRequestQueue();
    }

    /**
     * Entry point for weex instances. An Activity context reuses the activity path, and among
     * other contexts only a FastAppSdkInstance is queued as a plugin request. Any other instance
     * is dropped without a callback after the never-prompt-again check.
     */
    public synchronized static void requestPermissions2(@NonNull WXSDKInstance instance,
                                                        @NonNull String[] permissions,
                                                        @IntRange(from = 0) int requestCode,
                                                        PermissionResultCallback callback) {
        FastLogUtils.d(LOG_TAG, "requestPermissions()," + requestCode + "|" + Arrays.toString(permissions));
        // Invalid input returns without calling the callback.
        if (instance == null || instance.getContext() == null || permissions.length <= 0) {
            FastLogUtils.e(LOG_TAG, "requestPermissions(),input params invalid");
            return;
        }
        Context context = instance.getContext();
        if (context instanceof Activity) {
            requestActivityPermissions((Activity) context, permissions, requestCode, callback);
            return;
        }
        if(handleNoMorePromptPermissions(permissions,requestCode,callback)){
            FastLogUtils.w(LOG_TAG, "has denied permission as \"no more prompt after prohibition\"");
            return;
        }
        /**
         * 对于快应用加载器由于会跟着卡片一起启动，这里增加快应用过前台时才可展示权限申请弹框，
         * 在surface处于服务后台的时候不触发卡片权限申请
         */
        if(instance instanceof FastAppSdkInstance){
            //处理队列时会判断当前process是否为后台程序，如果是后台则直接返回失败
            JSONObject param = new JSONObject();
            param.put("type", "Dynamic_Permission_OS");
            param.put("requestCode", requestCode);
            param.put("permissions", permissions);

            // The plugin request carries the SDK instance, so the queue can check its foreground
            // state and show the dialog through it.
            PluginPermissionRequest dycRequest = new PluginPermissionRequest();
            dycRequest.instance = (FastAppSdkInstance) instance;
            dycRequest.callback = callback;
            dycRequest.requestCode = requestCode;
            dycRequest.permissions = permissions;
            requestQueue.add(dycRequest);
            processRequestQueue();
        }
    }

    /**
     * A request is valid only when its weakly held activity still exists and is neither finishing
     * nor destroyed; the first failing check is logged.
     */
    private static boolean isRequestActivityValid(ActivityPermissionRequest request) {
        String errorMsg;
        if (request == null) {
            errorMsg = "rpkSDPRequest == null";
        } else if (request.activityRef == null) {
            errorMsg = "rpkSDPRequest.activity == null";
        } else {
            Activity activity = (Activity) request.activityRef.get();
            if (activity == null) {
                errorMsg = "activity == null";
            } else if (activity.isDestroyed() || activity.isFinishing()) {
                errorMsg = "activity.isDestroyed() || activity.isFinishing()";
            } else {
                errorMsg = null;
            }
        }
        if (errorMsg != null) {
            FastLogUtils.d(LOG_TAG, errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Common request data; the subclass determines how the grant check and the dialog are carried
     * out.
     */
    private static class PermissionRequest {
        String[] permissions;
        int requestCode;
        PermissionResultCallback callback;
    }

    private static class ActivityPermissionRequest extends PermissionRequest {

        /**
         * Weak, so a queued request does not keep a closed activity alive; a cleared reference
         * makes the request invalid.
         */
        WeakReference<Activity> activityRef;

        public ActivityPermissionRequest(Activity activity, String[] permissions,
                                         int requestCode, PermissionResultCallback callback) {
            activityRef = new WeakReference<>(activity);
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }

    private static class PluginPermissionRequest extends PermissionRequest {
        /**
         * Written to the JSON as the type field; toJson builds the payload handed to the SDK
         * instance, adding the request code and permission names.
         */
        String requestType = "Dynamic_Permission_OS";
        FastAppSdkInstance instance;

        JSONObject toJson() {
            JSONObject param = new JSONObject();
            param.put("type", requestType);
            param.put("requestCode", requestCode);
            param.put("permissions", permissions);
            return param;
        }
    }

    /**
     * The SDK answers with a Bundle that carries requestCode, permissions and grantResults; these
     * are passed to the callback unchanged before the queue advances. A "homeAction" action
     * instead clears the whole queue, and this request's callback is not called.
     */
    private static void showPluginPermissionDialog(PluginPermissionRequest request) {
        request.instance.requestDynamicPermission(request.toJson(),
                new FastAppSdkInstance.PluginListener.PermissionCallback() {
                    @Override
                    public void onPermissionResult(Bundle dialog) {
                        final int code;
                        final String[] permissions;
                        final int[] result;
                        code = dialog.getInt("requestCode");
                        permissions = dialog.getStringArray("permissions");
                        result = dialog.getIntArray("grantResults");
                        FastLogUtils.d(LOG_TAG,
                                "onPermissionCallback()," + code + "|" + Arrays.toString(permissions)
                                        + "|" + Arrays.toString(result));
                        if ("homeAction".equals(dialog.getString("action"))) {
                            clearAllRequests(code, permissions, PackageManager.PERMISSION_DENIED);
                            return;
                        }
                        if (request.callback != null) {
                            request.callback.onPermissionResult(code, permissions, result);
                        }
                        // Clearing the current request is what lets processNextRequest pick up the
                        // next queued one.
                        currentRequest = null;
                        processNextRequest();
                    }
                }
        );
    }

    /**
     * Stores never-prompt-again flags; while it is null, no permission counts as flagged and
     * recording is skipped.
     */
    private static ISystemDPListener listener;

    public static void setSystemDynamicPermissionListener(ISystemDPListener listener){
        SystemDynamicPermissionManager.listener = listener;
        FastLogUtils.iF(LOG_TAG,"setSystemDynamicPermissionListener end");
    }

    /**
     * 当用户在动态权限弹框里不点同意的时候，默认会有选择“禁止后不再提醒”，这个处理是为了保证有权限被禁止后不再提醒时，不再弹出权限申请弹框
     * @param permissionType            *系统权限的类型
     * @param isSaved                   *是否保存,若为false，则为删除相应的记录
     */
    private static void recordNoMorePromptPermission(Context mContext,String permissionType,boolean isSaved){
        // isSaved true adds the permission to the never-prompt-again set, and false removes it;
        // empty names and a missing listener are ignored.
        if(TextUtils.isEmpty(permissionType)){
            return;
        }
        if(listener == null){
            return;
        }
        if(isSaved) {
            listener.recordNoMorePromptsPermission(permissionType);
        }else{
            listener.removeNoMorePromptsPermission(permissionType);
        }
    }
}
