/*
 * Runs the client's background checks: the whitelist config, the supported-country list and an
 * rpk's own update, then either starts the update service or clears temporary files.
 * checkWhitelistUpdate passes its guards and a once-a-day gate, stores the check time and runs a
 * WhitelistUpdateTask on ThreadPoolManager. The task sends the stored config version with a fixed
 * list of item names. Its callback stores the answer, counts down the caller's latch and reports
 * each outcome through ClientConfigReporter. checkRpkUpdate builds its request with
 * buildRpkUpdateParams and hands off a CheckRpkUpdateTask, and startUpdateService reads the update
 * info that RpkUpdateChecker keeps in a static field.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.ClientConfigReporter;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.AppInfoUtils;
import com.huawei.fastapp.RpkFileUtils;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.TrialModeUtil;
import com.huawei.fastapp.WhiteListRequest;
import com.huawei.fastapp.ZipUtils;
import com.huawei.fastapp.app.management.bean.SupportCountryManager;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.DeviceInfoUtil2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.CheckUpdatePreferences;
import com.huawei.updatesdk.UpdateSdkAPI;
import com.taobao.weex.WXEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RpkUpdateRequester {
    /**
     * Time of the last check that passed the daily gate, in epoch milliseconds;
     * checkWhitelistUpdate writes it, and both check methods read it.
     */
    public static final String CHECK_TIME_WHITELIST_KEY = "checktime_withelist";

    public static final String DEFAULT_VERSION = "1";

    private static final String LOG_TAG = "CheckUpdate";
    private static final String SHORTCUT_NOT_PROMPT_COUNTRY_LIST_KEY = "shortcutNotPromptCountryList";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; a check is due when more than this has passed since the
     * stored time.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    static final class WhitelistUpdateTask implements Runnable {
        final Context context;
        final CountDownLatch latch;
        /**
         * Set from checkRightNow; a forced task does not start the retry in its callback, which
         * caps each chain at one retry.
         */
        final boolean force;

        WhitelistUpdateTask(Context context, CountDownLatch latch, boolean force) {
            this.context = context;
            this.latch = latch;
            this.force = force;
        }

        @Override
        public void run() {
            // The last whitelist answer stored by the callback below; its "version" field becomes
            // the version sent with the new request.
            String whiteListStr = FastAppPreferences.getInstance(context).getStringByProvider("key_fasy_app_whitelist","");

            JSONObject versionObj = JSON.parseObject(whiteListStr);
            String version = DEFAULT_VERSION;
            // An answer that parses to no object, or to an empty one, falls back to
            // DEFAULT_VERSION.
            if (!(versionObj == null || versionObj.size() == 0)) {
                version = versionObj.getString("version");
            }

            // Asks for eleven named config items in one request; the answer arrives in
            // WhitelistRequestCallback together with the version that was sent.
            WhiteListRequest.newInstance(context).addWhiteListItem("hwAppAllowList")
                    .addWhiteListItem("shortcutNotPromptCountryList")
                    .addWhiteListItem("adBlockedH5QuickappList")
                    .addWhiteListItem("exposureThreshold")
                    .addWhiteListItem("customMenuList")
                    .addWhiteListItem("rpkCallAllowedPkg")
                    .addWhiteListItem("agdAllowedRpk")
                    .addWhiteListItem("noRecordRpk")
                    .addWhiteListItem("rpkDownloadConfig")
                    .addWhiteListItem("bannerNotificationList")
                    .addWhiteListItem("blockQuickAppList")
                    .requestConfig(version, new WhitelistRequestCallback(this, version));

            FastLogUtils.d(LOG_TAG, "checkWhitelistUpdate isOvertime= true" + version);
        }

        class WhitelistRequestCallback extends BaseHttpRequest.NoOpCallback<String> {
            final WhitelistUpdateTask task;

            final String version;

            WhitelistRequestCallback(WhitelistUpdateTask task, String version) {
                this.task = task;
                this.version = version;
            }

            @Override
            public void onSuccess(final String result) {
                FastLogUtils.d(LOG_TAG, "onSuccess->result:" + result);
                // Only a non-empty answer replaces the stored whitelist and counts down the latch;
                // after an empty answer the old whitelist stays and the latch is not touched.
                if (!TextUtils.isEmpty(result)) {
                    FastAppPreferences.getInstance(task.context).putStringByProvider("key_fasy_app_whitelist",result);

                    if (null != task.latch) {
                        /* 下载白名单后，继续 */
                        task.latch.countDown();
                    }

                    // Reports success with the version that was sent and the "version" field of
                    // the new answer.
                    JSONObject versionObj = JSON.parseObject(result);
                    if (!(versionObj == null || versionObj.size() == 0)) {
                        final ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData("success", version, versionObj.getString("version"), "request", "", "");
                        ClientConfigReporter.report(task.context, reportData);
                    }


                } else {
                    // An empty answer is still reported with status "success", but with
                    // "errorVersion" and a reason naming the empty whitelist.
                    final ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData("success", version, "errorVersion", "request", "key_fasy_app_whitelist", "white list empty");
                    ClientConfigReporter.report(task.context, reportData);
                }

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                FastLogUtils.d(LOG_TAG, "onFail->code:" + code + "msg:" + msg);

                final ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData("fail", version, "errorVersion", "request", "", "");
                ClientConfigReporter.report(task.context, reportData);
                // The retry goes through checkWhitelistUpdate with checkRightNow true, so it skips
                // the daily gate and writes a new check time. Its task is forced and will not
                // retry again, and the same latch is passed on.
                if (!task.force) {
                    /* 未强制检查时立即重试一次 */
                    checkWhitelistUpdate(task.context, true, task.latch);
                }
            }

            @Override
            public void onException(int code, @Nullable Throwable e) {
                FastLogUtils.d(LOG_TAG, "onHttpError->code:" + code);
                final ClientConfigReporter.ReportData reportData = new ClientConfigReporter.ReportData("httpError", version, "errorVersion", "request", "", "");
                ClientConfigReporter.report(task.context, reportData);
                // The same single retry as in onError, for failures reported here with status
                // "httpError".
                if (!task.force) {
                    /* 未强制检查时立即重试一次 */
                    checkWhitelistUpdate(task.context, true, task.latch);
                }
            }
        }
    }

    /**
     * Builds the rpk.upgrade request from the device model, OS and EMUI versions, locale,
     * agreement country (sent as both zone and serviceCountry), client version and package, and
     * the rpk described in rpks.
     */
    public static Map<String, String> buildRpkUpdateParams(RpkAppInfo appInfo6, Context context) {
        String serviceCountry = AgreementRegionHelper.INSTANCE.getCountry();
        Map<String, String> params = new HashMap<>();
        params.put("method", "rpk.upgrade");
        params.put("phoneType", DeviceUtils.getModel());
        params.put("androidVer", DeviceUtils.getOsVersion());
        params.put("emuiApiLevel", DeviceUtils.getEmuiVersion());
        params.put("serviceType", "28");
        // 区域化信息
        params.put("zone", serviceCountry);

        // 返回主信息设备的locale
        String deviceLocale = DeviceUtils.getLocaleString(context);
        params.put("locale", deviceLocale);
        int engineVer = appInfo6.getLevel();
        params.put("engineVer", "" + engineVer);
        // rpks is a one-element JSON array whose pkgName, versionCode and versionName come from
        // getAppPath, getRank and getAppType of the given info; engineVer above comes from
        // getLevel.
        JSONObject rpkObject = new JSONObject();
        rpkObject.put("pkgName", appInfo6.getAppPath());
        rpkObject.put("versionCode", "" + appInfo6.getRank());
        rpkObject.put("versionName", appInfo6.getAppType());
        JSONArray rpkArray = new JSONArray();
        rpkArray.add(rpkObject);
        params.put("rpks", rpkArray.toJSONString());
        int type = AppInfoUtils.getSupportRpkType(context);
        FastLogUtils.d("CheckUpdate", "checkRpkUpdate type: " + type);
        params.put("supportRpkType", String.valueOf(type));

        params.put("serviceCountry", serviceCountry);
        params.put("version", DeviceInfoUtil.getClientVersionNameTop3(context));
        params.put("clientPackage", context.getPackageName());
        // The sign is added only when an AppEnvironment instance exists; otherwise the key is
        // absent from the map.
        if (null != AppEnvironment.getInstance()) {
            params.put("sign", "" + HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        }
        // 当前进程运行在试用模式
        String runMode = (TrialModeUtil.isTrialMode(context))
                ? "3"
                : "2";
        params.put("runMode", runMode);
        return params;
    }

    /**
     * Ends silently in apk loader mode, while setup is still required, when
     * DeviceInfoUtil2.isHostAvailable is true, or when there is no agreement country; otherwise it
     * requests the supported-country list when a check is due.
     */
    public static void checkSupportCountryListUpdate2(Context context, boolean checkRightNow) {
        if (WXEnvironment.isApkLoader()) {
            return;
        }

        if (ProtocolUtils.isSetupRequired(context)) {
            return;
        }

        if (DeviceInfoUtil2.isHostAvailable(context)) {
            return;
        }

        String country = AgreementRegionHelper.INSTANCE.getCountry();
        if (country == null || TextUtils.isEmpty(country)) {
            return;
        }

        // This method only reads the shared check time; checkWhitelistUpdate is the one that
        // writes it.
        long lastCheckTime = CheckUpdatePreferences.getInstance(context)
                .getLong(CHECK_TIME_WHITELIST_KEY, -1L);
        boolean isOverTime = false;
        long currentTime = System.currentTimeMillis();
        // Due when no time is stored (-1), when more than a day has passed, or when the caller
        // forces it. Stored at 1,000 and now at 86,401,001 gives a gap of 86,400,001 > 86,400,000,
        // so the check is due.
        if (lastCheckTime == -1L || (currentTime - lastCheckTime > ONE_DAY_MILLIS)
                || checkRightNow) {
            isOverTime = true;
        }
        FastLogUtils.d(LOG_TAG, "checkSupportCountryListUpdate isOvertime=" + isOverTime);
        if (isOverTime) {
            /* 获取国家列表 */
            SupportCountryManager supportCountryManager = new SupportCountryManager(context);
            FastLogUtils.d(LOG_TAG, "---requestSupportCountryList---in---checkSupportCountryListUpdate()---");
            supportCountryManager.requestCountryList();
        }
    }

    /**
     * Same guards and daily gate as the country check, but a due check also stores the current
     * time before the task runs. Another unforced call within the day then does nothing, even
     * while this request is still pending.
     */
    public static void checkWhitelistUpdate(Context context, boolean checkRightNow, CountDownLatch latch) {
        if (WXEnvironment.isApkLoader()) {
            return;
        }

        if (ProtocolUtils.isSetupRequired(context)) {
            return;
        }

        if (DeviceInfoUtil2.isHostAvailable(context)) {
            return;
        }

        String country = AgreementRegionHelper.INSTANCE.getCountry();
        if (country == null || TextUtils.isEmpty(country)) {
            return;
        }

        long lastCheckTime = CheckUpdatePreferences.getInstance(context)
                .getLong(CHECK_TIME_WHITELIST_KEY, -1L);
        boolean isOverTime = false;
        long currentTime = System.currentTimeMillis();
        if (lastCheckTime == -1L || (currentTime - lastCheckTime > ONE_DAY_MILLIS)
                || checkRightNow) {
            CheckUpdatePreferences.getInstance(context)
                    .putLong(CHECK_TIME_WHITELIST_KEY, currentTime);
            isOverTime = true;
        }
        FastLogUtils.d(LOG_TAG, "checkWhitelistUpdate isOvertime=" + isOverTime);
        if (isOverTime) {
            // checkRightNow becomes the task's force flag, which decides whether a failed request
            // retries.
            WhitelistUpdateTask task = new WhitelistUpdateTask(context, latch, checkRightNow);
            ThreadPoolManager.getInstance().execute(task);
        }
    }

    public static void checkRpkUpdate(RpkAppInfo appInfo6, Context context, RpkUpdateChecker.RpkUpdateCallback updateCallback) {
        if (WXEnvironment.isApkLoader()) {
            return;
        }

        if (appInfo6 == null) {
            return;
        }

        // The parameters are built on the calling thread; the task is type 0, the update check,
        // and gets no fail callback.
        Map<String, String> params = buildRpkUpdateParams(appInfo6, context);

        s.b.b(new CheckRpkUpdateTask(context, params, 0,
                updateCallback, null), "checkRpkUpdate_thread");
    }

    public static void startUpdateService(Context context) {
        if (WXEnvironment.isApkLoader()) {
            return;
        }

        // The update SDK callback is released before either branch below runs.
        UpdateSdkAPI.releaseCallBack();

        FastLogUtils.iF(LOG_TAG, " startUpdateService" + RpkUpdateChecker.addGroundOverlays.getLevel());

        // A non-empty level in the update info stored by RpkUpdateChecker starts RpkUpdateService
        // by class name, with that info as the "rpkUpdateInfo" extra; a failure to start is only
        // logged.
        if (!TextUtils.isEmpty(RpkUpdateChecker.addGroundOverlays.getLevel())) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context, "com.huawei.fastapp.app.checkrpkupdate.RpkUpdateService");
                intent.putExtra("rpkUpdateInfo", RpkUpdateChecker.addGroundOverlays);
                context.startService(intent);
            } catch (Exception e) {
                FastLogUtils.eF(LOG_TAG, "startUpdateService error");
            }
        } else {
            // With no level, a Runnable that recursively deletes the resource temp directory is
            // handed off instead.
            s.b.a(new Runnable() {
                @Override
                public void run() {
                    File file = AppFileUtils.getResourceTmpDir(context, "", false, true);
                    FastLogUtils.iF(LOG_TAG, "deleteFile ");
                    ZipUtils.deleteRecursively(file);
                }
            });
        }
    }
}
