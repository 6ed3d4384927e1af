package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.account.AccountHelper;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Report general data models of fast applications and menu  services.
 *
 */
public class FastAppBiReporter {
    private static final String tag = "FastAppHianalytics";

    /**
     * Eager singleton created at class load; the private constructor keeps it the only instance.
     */
    private static FastAppBiReporter instance = new FastAppBiReporter();

    /**
     * Report setTop event tag.
     */
    public static final String setTopEvent = "setTop";
    /**
     * Report closeNotification event tag.
     */
    public static final String closeNotificationEvent = "closeNotification";

    private static final String appManageEvent = "appManage";

    private static final String appManagerRunEvent = "appManagerRun";

    private static final String appManagerShortCutEvent = "appManagerShortCut";

    /**
     * Report openNotification event tag.
     */
    public static final String openNotificationEvent = "openNotification";

    /**
     * Report unsetTop event tag.
     */
    public static final String unsetTopEvent = "unsetTop";

    /**
     * Report deleteRecordEvent event tag.
     */
    public static final String deleteRecordEvent = "deleteRecord";

    /**
     * Report pluginSubscribe event tag.
     */
    public static final String pluginSubscribeEvent = "pluginSubscribe";

    /**
     * Report fastappEnter event tag.
     */
    public static final String fastappEnterEvent = "fastappEnter";

    /**
     * Report firsttimeRecommend event tag.
     */
    public static final String firsttimeRecommendEvent = "firsttimeRecommendAction";

    /**
     * Report delData event tag.
     */
    public static final String delDataEvent = "delData";

    private FastAppBiReporter() {
    }

    /**
     * Get the instance of the FastAppBiReporter.
     *
     * @return The instance of the FastAppBiReporter.
     */
    public static FastAppBiReporter getInstance() {
        return instance;
    }

    /**
     * Report menu running service
     *
     * @param context  context
     * @param pkgName  application package
     * @param operater the operation performed on the application
     */
    public void reportAppManage(Context context, String pkgName, String operater) {
        // LinkedHashMap keeps insertion order, so the logged and reported fields appear in the
        // order they are put.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", pkgName);
        mapValue.put("oper", operater);
        // Every event from this class adds userId and countryCode after its own fields.
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(tag, appManageEvent + " " + mapValue);
        // The event is dropped without notice when allowReportBI refuses it. That covers a null
        // context, a pending agreement, reporting turned off, the user experience switch off, or a
        // non-China country with no upid.
        HiAnalyticsHelper.reportEventAndFlush(context, appManageEvent, mapValue);
    }

    /**
     * Report running data of menu apps
     *
     * @param context context
     * @param source  source pkg
     */
    public void reportAppManagerRun(Context context, String source) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("src", source);
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(tag, appManagerRunEvent + " " + mapValue);
        HiAnalyticsHelper.reportEventAndFlush(context, appManagerRunEvent, mapValue);
    }


    /**
     * 快应用添加，移除快捷方式数据上报
     *
     * @param context context
     * @param isAdd   是否是添加的
     */
    public void reportShortCut2(Context context, boolean isAdd) {
        // There is no null check on context here; reportEventWithoutUserExp returns early when
        // context is null.
        FastAppLog.info(tag, "reportShortCut() isAdd = [" + isAdd + "]");
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        if (isAdd) {
            mapValue.put("event", "create");
        } else {
            mapValue.put("event", "delete");
        }
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        // This path skips the user experience switch check, so shortcut events are sent even with
        // that switch off, as long as the other checks pass.
        HiAnalyticsHelper.reportEventWithoutUserExp(context, appManagerShortCutEvent, mapValue);
    }

    /**
     * Reports the plugin subscription event.
     *
     * @param context     The context.
     * @param action      The operation type.
     * @param packageName The package name.
     * @param result      The operation result.
     */
    public void reportPluginSubscribe(Context context, @NonNull String action,
                                                  @Nullable String packageName, @Nullable String result) {
        // A null context returns without logging or reporting anything.
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("action", action);
        // A null or empty packageName or result is left out of the map rather than sent as an
        // empty value.
        if (!TextUtils.isEmpty(packageName)) {
            mapValue.put("packageName", packageName);
        }
        if (!TextUtils.isEmpty(result)) {
            mapValue.put("result", result);
        }
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        HiAnalyticsHelper.reportEventAndFlush(context, pluginSubscribeEvent, mapValue);
    }

    /**
     * Report fastApp enter
     *
     * @param context    context
     * @param startSrc   start source
     * @param target     target package
     * @param app        app
     * @param game       game
     * @param discover   discover
     * @param mine       mine
     */
    public void reportFastappEnter(Context context,@NonNull String startSrc,
                                              @NonNull String target, @NonNull String app,
                                              @NonNull String game,@NonNull String discover,
                                              @NonNull String mine) {
        // A null context returns before anything is logged or reported.
        if(context == null){
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("startSrc", startSrc);
        mapValue.put("target", target);
        mapValue.put("app", app);
        mapValue.put("game", game);
        mapValue.put("discover", discover);
        mapValue.put("mine", mine);
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(tag, fastappEnterEvent + " " + mapValue);
        HiAnalyticsHelper.reportEventAndFlush(context, fastappEnterEvent, mapValue);
    }

    /**
     * Report fastApp first launch recommend
     * @param context context
     * @param add if is add
     * @param packageList package list
     */
    public void reportFirstTimeRecommend(Context context, boolean add, List<String> packageList){
        if(context == null){
            return;
        }
        // true maps to "add" and false to "cancel".
        String action = add ? "add" : "cancel";
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("action", action);
        // packageList must not be null. It is sent in List.toString form; for example, "p1" and
        // "p2" become "[p1, p2]".
        mapValue.put("packageList", packageList.toString());
        mapValue.put("userId", AccountHelper.getUserId());
        mapValue.put("countryCode", AgreementUtil.INSTANCE.getResolvedCountry());
        FastAppLog.info(tag, firsttimeRecommendEvent + " " + mapValue);
        HiAnalyticsHelper.reportEventAndFlush(context, firsttimeRecommendEvent, mapValue);
    }

    /**
     * The subscription status.
     */
    public interface SubscribeState {
        /**
         * Succeed in subscribing.
         */
        String subscribed = "subscribe";
        /**
         * Succeed in ubsubscribing.
         */
        String unsubscribed = "unsubscribe";
        /**
         * Not subscribed.
         */
        String notSubscribed = "notSubscribe";

        /**
         * The flags are the strings "1" and "0", not booleans.
         */
        String flagTrue = "1";

        String flagFalse = "0";
    }

    /**
     * The enter fastApp source.
     */
    public static class EnterSource {
        /**
         * From the Application Store page.
         */
        public static final String appSource = "app";
        /**
         * From the Game page.
         */
        public static final String gameSource = "game";
        /**
         * From the Discovery page.
         */
        public static final String discoverSource = "discover";
        /**
         * From the Personal page.
         */
        public static final String mineSource = "mine";
    }
}
