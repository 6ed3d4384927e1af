/*
 * Exposes notification calls to quick-app scripts. show runs a background permission check, and
 * then showNotify posts one notification per app package with a tap that opens GotoPageActivity
 * for the given uri. Priority and channel importance are raised for packages on the banner
 * whitelist. postDelayedShow and cancelDelayedShow schedule and cancel JobScheduler jobs for
 * NotificationJobService. They track ids in two configs: a common counter holding the next id, and
 * a per-package comma-separated list of pending ids.
 */
package com.huawei.fastapp.api.module.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.NotificationPermissionGuide;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.NotificationHelper;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NotificationModule extends WXModule {
    private static final String TAG = "NotificationModule";
    private static final String CONTENT_TITLE = "contentTitle";
    private static final String CONTENT_TEXT = "contentText";
    private static final String CLICK_ACTION = "clickAction";
    private PermissionsGuideDialog mPermissionsGuideDialog;
    /**
     * Static and shared by every module instance. isInBannerNotificationList dereferences it, so
     * setWhiteListContext has to run before any notification is shown.
     */
    private static IFastAppWhiteList iFastAppWhiteList;
    private NotificationPermissionGuide mNotificationGuideHelper;


    /**
     * Lazily creates the guide helper, then shows the guide dialog (built once and reused) when
     * the helper allows it. Otherwise it destroys a dialog that is no longer wanted. Only an
     * Activity can host the dialog, so other contexts are ignored. The dialog lives until
     * onActivityDestroy.
     */
    private void checkNotificationNeedGuide(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (mNotificationGuideHelper == null) {
            mNotificationGuideHelper = new NotificationPermissionGuide();
        }

        if (mNotificationGuideHelper.canShowGuide(context)) {
            if (mPermissionsGuideDialog == null) {
                mPermissionsGuideDialog = mNotificationGuideHelper.createGuideDialog((Activity) context);
            }
            if (mPermissionsGuideDialog != null) {
                mPermissionsGuideDialog.show();
            }
        } else if (mPermissionsGuideDialog != null) {
            mPermissionsGuideDialog.destroy();
            mPermissionsGuideDialog = null;
        }
    }

    /**
     * Returns null for a null context, in which case setNotification posts the notification
     * without any tap action.
     */
    private Intent getIntent(Context context, String url, String pkgName) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, GotoPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("intent_bundle_url", url);
        bundle.putString("pkgName", pkgName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Uses an exact, case-sensitive match. A null or empty list, or a package not in it, gives
     * false, and showNotify then uses low priority and low importance.
     */
    private boolean isInBannerNotificationList(String packageName) {
        List<String> whiteList = iFastAppWhiteList.getBannerNotificationList();
        if (CollectionUtils.isNullOrEmpty(whiteList)) {
            FastLogUtils.d(TAG,"whiteList is empty");
            return false;
        }
        for (int i = 0; i < whiteList.size(); i++) {
            if(whiteList.get(i).equals(packageName)) {
                return true;
            }

        }
        return false;
    }
    private void setNotification(Context context, NotificationCompat.Builder builder, NotificationManager notificationManager, Intent intent, String packageName) {
        if (intent != null) {
            // The request code is the current time in milliseconds modulo 1000000, so 5001234567
            // gives 234567. Notifications posted at different moments therefore get separate
            // PendingIntents rather than sharing one whose extras carry another uri. FLAG_ONE_SHOT
            // lets each one fire only once.
            builder.setContentIntent(PendingIntent.getActivity(context, (int) (System.currentTimeMillis() % 1000000), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        }

        if (notificationManager != null) {
            // The tag is the package name and the id is always 0, so a new notification from the
            // same app replaces its previous one while different apps keep their own.
            notificationManager.notify(packageName, 0, builder.build());
        }

        this.checkNotificationNeedGuide(context);
    }

    @JSMethod(promise = false)
    public void show(Object object) {
        if (!(object instanceof JSONObject)) {
            FastLogUtils.e(TAG, "notification param parse failed.");
            return;
        }
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }
        final JSONObject data = (JSONObject)object;
        PermissionCheckTask permissionCheckTask = new PermissionCheckTask(mWXSDKInstance.getContext(), new PermissionResultCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    showNotify(data);
                }
            }
        });
        permissionCheckTask.execute(packageName);
    }

    public static void setWhiteListContext(IFastAppWhiteList context) {
        iFastAppWhiteList = context;
        FastLogUtils.i(TAG, "setWhiteListContext end");
    }

    /**
     * Any exception while reading fields keeps the values already read and leaves the rest empty.
     * A notification needs at least a title or a text to be posted.
     */
    private void showNotify(JSONObject data) {
        String title = "";
        String text = "";
        String clickUri = "";

        try {
            title = data.getString(CONTENT_TITLE);
            text = data.getString(CONTENT_TEXT);
            JSONObject jsonClickAction = data.getJSONObject(CLICK_ACTION);
            if (jsonClickAction != null) {
                clickUri = jsonClickAction.getString("uri");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "notification param parse exception.");
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
            FastLogUtils.e(TAG, "both title and text is null.");
            return;
        }

        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "mWXSDKInstance is null!");
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            FastLogUtils.e(TAG, "context is null ");
            return;
        }
        RuntimeAppInfo packageInfo = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageInfo = ((FastSdkInstance)mWXSDKInstance).getPageConfig();
        }

        if (packageInfo == null) {
            FastLogUtils.e(TAG, "packageInfo is null");
            return;
        }
        String packageName = packageInfo.getPackageName();
        String appName = packageInfo.getName();

        // An empty package name falls back to the channel "ID", so every such app shares that one
        // channel.
        String channelId = !TextUtils.isEmpty(packageName) ? packageName :"ID";
        appName = !TextUtils.isEmpty(appName) ? appName :"FastApp";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        boolean isWhiteListApp = isInBannerNotificationList(packageName);
        FastLogUtils.d(TAG, "isInWhiteList：" + isWhiteListApp);
        // NotificationCompat priority 1 is PRIORITY_HIGH and -1 is PRIORITY_LOW. The channel
        // importance below, 4 (IMPORTANCE_HIGH) or 2 (IMPORTANCE_LOW), mirrors the same choice on
        // Android 8.0 and later, where the channel governs instead of the priority.
        if (isWhiteListApp == true) {
            builder.setPriority(1);
        } else {
            builder.setPriority(-1);
        }

        NotificationManager notificationManager = null;
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (object instanceof NotificationManager) {
            notificationManager = (NotificationManager) object;
        }

        // Since android 8.0 create channel first
        if (Build.VERSION.SDK_INT >= 26) {
            int importance = 2;
            if (isWhiteListApp == true) {
                importance = 4;
            }
            NotificationChannel channel = new NotificationChannel(channelId, appName, importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                FastLogUtils.d(TAG, "create LocalInterface NotificationChannel: channelId " + channelId
                        + "channelName " + appName);
            }
        }

        // Only apps recorded as installed in the local database get a notification, because the
        // custom view is built from their stored info. Otherwise nothing is posted and the guide
        // is not checked.
        AppUsageInfo appInfo = new FastAppDBManager(context).getInstalledAppInfo(packageName);
        if (appInfo != null) {
            builder.setSmallIcon(R.drawable.ic_fastapp_launcher)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setCustomContentView(NotificationHelper.buildRemoteViews(context, appInfo, title, text))
                    .setAutoCancel(true);

            setNotification(context, builder, notificationManager, getIntent(context, clickUri, packageName), packageName);
        } else {
            FastLogUtils.e(TAG, "not found app");
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public synchronized void postDelayedShow(String param, JSCallback callback) {
        FastLogUtils.i(TAG, "postDelayedShow");
        if (param == null ) {
            callback.invoke(Result.builder().fail("param is null", 202));
            return;
        }

        if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
            callback.invoke(Result.builder().fail("it is card mode, not support", 200));
            return;
        }

        try {
            JSONObject paramObject = JSON.parseObject(param);
            JSONObject notificationBody = paramObject.getJSONObject("message");
            if (null == notificationBody) {
                FastLogUtils.e(TAG, "message params is null");
                callback.invoke(Result.builder().fail("message params is null.", 202));
                return;
            }

            String title = notificationBody.getString(CONTENT_TITLE);
            String text = notificationBody.getString(CONTENT_TEXT);
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                FastLogUtils.e(TAG, "both title and text is null.");
                callback.invoke(Result.builder().fail("both title and text is null.", 202));
                return;
            }

            String packageName = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
            }
            // The owning package is added to the message before it is stored in the job extras as
            // a JSON string.
            notificationBody.put("packageName", packageName);

            Context context = mWXSDKInstance.getContext();
            if (context == null) {
                FastLogUtils.e(TAG, "context is null ");
                callback.invoke(Result.builder().fail("Internal error", 200));
                return;
            }

            DynamicPermissionManager dynamicPermissionManager = new DynamicPermissionManager(context);
            if (!dynamicPermissionManager.checkPermission(packageName, "NOTIFYCATION")) {
                FastLogUtils.e(TAG, "not have notify permission");
                callback.invoke(Result.builder().fail("not have notify permission", 200));
                return;
            }

            // The common config holds the next id to hand out and starts at 1 when unset. A
            // non-numeric value throws and ends in the generic 200 failure.
            int mJobId;
            String jobId = AppRuntime.INSTANCE.getCommonConfig("jobserviceid");
            if (TextUtils.isEmpty(jobId)) {
                mJobId = 1;
            } else {
                mJobId = Integer.parseInt(jobId);
            }

            // Extras are set before buildInfo is validated, but nothing is scheduled unless
            // buildInfo and latencyTime are both present.
            JobInfo.Builder builder = new JobInfo.Builder(mJobId, new ComponentName(mWXSDKInstance.getContext(), NotificationJobService.class));
            PersistableBundle extras = new PersistableBundle();
            extras.putString("message", notificationBody.toString());
            builder.setExtras(extras);

            JSONObject buildInfo = paramObject.getJSONObject("buildInfo");
            if (null == buildInfo ) {
                FastLogUtils.e(TAG, "buildInfo params is null");
                callback.invoke(Result.builder().fail("buildInfo params is null", 202));
                return;
            }
            Long latencyTime = buildInfo.getLong("latencyTime");
            if (null == latencyTime) {
                FastLogUtils.e(TAG, "latencyTime params is null");
                callback.invoke(Result.builder().fail("latencyTime params is null.", 202));
                return;
            }
            // latencyTime is given in seconds, so 30 becomes a minimum latency of 30000 ms.
            builder.setMinimumLatency(latencyTime * 1000);
            if (buildInfo.containsKey("isPersisted")) {
                builder.setPersisted(buildInfo.getBooleanValue("isPersisted"));
            }

            JobScheduler mJobScheduler = CommonUtils.<JobScheduler>castTo(
                    mWXSDKInstance.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE), JobScheduler.class, true);
            if (mJobScheduler ==null) {
                FastLogUtils.e(TAG, "jobScheduler is null");
                callback.invoke(Result.builder().fail("some ecxeption is occuring", 200));
                return;
            }
            // Both configs are updated only after scheduling returns. With a counter of 5 and a
            // package list of "3,4", this saves "3,4,5" for the package and 6 as the next id.
            mJobScheduler.schedule(builder.build());

            String newJobId;
            String jobIds = AppRuntime.INSTANCE.getConfig(packageName, "jobserviceid");
            if (TextUtils.isEmpty(jobIds)) {
                newJobId = String.valueOf(mJobId);
            } else {
                newJobId = jobIds + ',' + mJobId;
            }
            HashMap<String, Object> jobIdObject = new HashMap<>();
            jobIdObject.put("jobId", mJobId);
            AppRuntime.INSTANCE.saveConfig(packageName, "jobserviceid", newJobId);
            AppRuntime.INSTANCE.saveCommonConfig("jobserviceid", String.valueOf(mJobId + 1));
            callback.invoke(Result.builder().success(jobIdObject));
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "notification param parse exception.");
            callback.invoke(Result.builder().fail("invalid param", 202));
        } catch (Exception e) {
            FastLogUtils.e(TAG, e.getMessage());
            callback.invoke(Result.builder().fail("some ecxeption is occuring", 200));
        }
    }

    @JSMethod(promise = false, uiThread = false)
    public synchronized void cancelDelayedShow(String param, JSCallback callback) {
        FastLogUtils.i(TAG, "cancelDelayedNotification");
        if (param == null ) {
            callback.invoke(Result.builder().fail("param is null", 202));
            return;
        }

        if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
            callback.invoke(Result.builder().fail("it is card mode, not support", 200));
            return;
        }

        try {
            com.alibaba.fastjson.JSONObject paramObject = com.alibaba.fastjson.JSON.parseObject(param);
            // Compared as text against the stored list. A missing or unlisted jobId fails with 202
            // before anything is cancelled.
            String jobId = paramObject.getString("jobId");
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                callback.invoke(Result.builder().fail("context error", 200));
                return;
            }
            String packageName = ((FastSdkInstance)mWXSDKInstance).getPageConfig().getPackageName();

            String jobIdsStr = AppRuntime.INSTANCE.getConfig(packageName, "jobserviceid");
            if (TextUtils.isEmpty(jobIdsStr)) {
                callback.invoke(Result.builder().fail("the job is not existed or consumed", 202));
                return;
            }
            List<String> idArray = new ArrayList<>();
            Collections.addAll(idArray, jobIdsStr.split(","));
            if (!idArray.contains(jobId)) {
                callback.invoke(Result.builder().fail("the job is not existed or consumed", 202));
                return;
            }
            JobScheduler jobScheduler = (JobScheduler) mWXSDKInstance.getContext()
                    .getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.cancel(Integer.parseInt(jobId));
            // remove(Object) drops the first matching entry, and the loop joins the rest with
            // commas. Cancelling "5" from "3,5,7" saves "3,7", and removing the last id saves an
            // empty string, which later reads as no pending jobs.
            idArray.remove(jobId);
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < idArray.size(); i++) {
                if (i != idArray.size() - 1){
                    buf.append(idArray.get(i));
                    buf.append(",");
                } else {
                    buf.append(idArray.get(i));
                }
            }
            AppRuntime.INSTANCE.saveConfig(packageName, "jobserviceid", buf.toString());
            callback.invoke(Result.builder().success("success"));
        } catch (Exception e) {
            callback.invoke(Result.builder().fail(e.getMessage(), 202));
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mPermissionsGuideDialog != null) {
            mPermissionsGuideDialog.destroy();
            mPermissionsGuideDialog = null;
        }
    }
}
