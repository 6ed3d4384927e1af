/*
 * Decides whether to offer a home-screen shortcut and shows the matching ShortcutCreator dialog:
 * type 1 for an rpk, type 0 for the app itself, or one of ShortcutUtils' dialogs for the running
 * app. promptRpkShortcut and promptAppShortcut follow the same order. They read the last prompt
 * and last check times, record the new check time, and stop if a shortcut exists, if the seven-day
 * opt-out is active, or if a prompt already ran today. They then count use within the current
 * calendar day and prompt once a threshold is reached. shouldCreateShortcut filters by region,
 * runtime host state and the app's level. For the default level it combines a database usage count
 * with a two-bit policy-upgrade flag kept in the FastAppPrefs DPreferenceWrapper store.
 * isWithinDays supplies the calendar-day windows that every time check relies on.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 创建快应用桌面图标帮助类
 */
public class ShortcutHelper {
    /**
     * Key for the region list read from FastAppWhitelistImpl, and also the JSON key looked up
     * inside the whitelist's ext object.
     */
    public static final String shortcutNotPromptCountryListKey = "shortcutNotPromptCountryList";

    /**
     * Used as a modulus on the usage count in shouldCreateShortcut, so every even count skips the
     * prompt.
     */
    public static final int shortcutPromptLimit = 2;

    private static final String logTag = "CreateShortcut";

    /**
     * Policy version written once both flag bits are set; a stored version below this makes both
     * policy checks eligible.
     */
    private static final int policyVersionTarget = 1;

    /**
     * Bit 0x01, set by shouldUpdatePolicy on the shouldCreateShortcut path.
     */
    private static final int policyChangeFlagTarget = 1;

    /**
     * Bit 0x10, set by shouldUpdatePolicyFromActivity on the rpk prompt path.
     */
    private static final int promptFlagBit = 0x10;

    /**
     * Both bits together; when the stored flag masked with this equals it, the upgrade is
     * complete.
     */
    private static final int doneFlagMask = 0x11;

    /**
     * Compared directly with the app URL in shouldCreateShortcut rather than used as a preference
     * key.
     */
    private static final String myAppsUrlKey = "myapps_url";

    public static final String appLastPromptTimeKey = "app_last_prompt_time";

    public static final String rpkLastPromptTimeKey = "rpk_last_prompt_time";

    public static final String gameLastPromptTimeKey = "game_last_prompt_time";

    public static final String appLastCheckTimeKey = "app_last_check_time";

    public static final String rpkLastCheckTimeKey = "rpk_last_check_time";

    public static final String gameLastCheckTimeKey = "game_last_check_time";

    /**
     * Boolean that suppresses prompts only while the last prompt time is within seven calendar
     * days.
     */
    public static final String appNeverAskKey = "app_shortcut_never_ask_for_7_days";

    public static final String rpkNeverAskKey = "rpk_shortcut_never_ask_for_7_days";

    public static final String gameNeverAskKey = "game_shortcut_never_ask_for_7_days";

    /**
     * Counter of app openings during the current calendar day, reset on a new day or when a
     * shortcut exists.
     */
    public static final String appOpenTimesKey = "app_open_times";

    /**
     * List of distinct rpk names opened during the current calendar day, cleared on a new day or
     * when a shortcut exists.
     */
    public static final String rpkOpenNamesKey = "rpk_open_names";

    public static final String gameOpenNamesKey = "game_open_names";

    /**
     * Reports whether the one-time policy upgrade still needs a dialog on this path, and records
     * bit 0x01. It returns true only while the stored version is below 1 and the masked flag is
     * not exactly 0x01. Trace: with flag 0 it stores 0x01 and returns true, and a second call sees
     * 0x01 and returns false. If 0x10 was already stored, the OR gives 0x11, version 1 is written,
     * the flag is reset to 0, and later calls return false.
     */
    private static boolean shouldUpdatePolicy(FastAppBaseActivity activity) {
        DPreferenceWrapper dPreferences = new DPreferenceWrapper(activity, "FastAppPrefs");
        int oldPolicyVersion = dPreferences.getInt("shortcut_policy_version", 0);
        int shortcutPolicyChangeFlag = dPreferences.getInt("shortcut_policy_changeflag", 0);
        int policyUpdateFlag = shortcutPolicyChangeFlag & doneFlagMask;
        FastLogUtils.iF(logTag, "oldPolicyVersion: " + oldPolicyVersion + " shortcutPolicyChangeFlag: "
            + shortcutPolicyChangeFlag + " policyUpdateFlag: " + policyUpdateFlag);
        if (!(oldPolicyVersion < policyVersionTarget && policyUpdateFlag != (policyVersionTarget))) {
            return false;
        }
        shortcutPolicyChangeFlag |= policyChangeFlagTarget;
        // 两处标志位都已置位时，升级策略版本并清除标志
        if ((shortcutPolicyChangeFlag & doneFlagMask) == doneFlagMask) {
            dPreferences.putInt("shortcut_policy_version", policyVersionTarget);
            dPreferences.putInt("shortcut_policy_changeflag", 0);
        } else {
            dPreferences.putInt("shortcut_policy_changeflag", shortcutPolicyChangeFlag);
        }
        return true;
    }

    /**
     * fastapp中策略更新情况处理
     *
     * @param activity 活动实例
     * @return 是否需要更新
     */
    private static boolean shouldUpdatePolicyFromActivity(Activity activity) {
        DPreferenceWrapper dPreferences = new DPreferenceWrapper(activity, "FastAppPrefs");
        int oldPolicyVersion = dPreferences.getInt("shortcut_policy_version", 0);
        int shortcutPolicyChangeFlag = dPreferences.getInt("shortcut_policy_changeflag", 0);
        int policyUpdateFlag = shortcutPolicyChangeFlag & doneFlagMask;
        FastLogUtils.iF(logTag, "oldPolicyVersion: " + oldPolicyVersion + " shortcutPolicyChangeFlag: "
            + shortcutPolicyChangeFlag + " policyUpdateFlag: " + policyUpdateFlag);
        // Mirror of shouldUpdatePolicy for bit 0x10. With flag 0 it stores 0x10 and returns true,
        // with 0x10 stored it returns false, and with 0x01 stored it completes the upgrade.
        if (!(oldPolicyVersion < policyVersionTarget && policyUpdateFlag != promptFlagBit)) {
            return false;
        }
        shortcutPolicyChangeFlag |= promptFlagBit;
        // Both bits present means each path has run once, so the version is marked done and the
        // flag cleared; neither check returns true for this policy again.
        if ((shortcutPolicyChangeFlag & doneFlagMask) == doneFlagMask) {
            dPreferences.putInt("shortcut_policy_version", policyVersionTarget);
            dPreferences.putInt("shortcut_policy_changeflag", 0);
        } else {
            dPreferences.putInt("shortcut_policy_changeflag", shortcutPolicyChangeFlag);
        }
        return true;
    }

    /**
     * Returns true only for an rpk package, while AppRuntime is not in the foreground, with a
     * non-empty app name, when no matching shortcut exists (history included) and the process has
     * no shortcut record. The first failed check returns false.
     */
    private static boolean isShortcutNeeded(RuntimeAppInfo appInfo, AppProcessInfo processInfo,
        FastAppBaseActivity activity) {
        // Built first because the existence check below matches shortcuts against this intent.
        Intent loaderIntent = ShortcutUtils.buildRpkIntent(activity, processInfo);
        FastLogUtils.e(logTag, "PageLoaderActivity loaderInfo.isNeedShortcut()" + appInfo.getLevel());
        if (!ShortcutUtils.isRpkPackage(processInfo.getPackageName())) {
            return false;
        }
        if (AppRuntime.INSTANCE.isForeground()) {
            return false;
        }
        if (TextUtils.isEmpty(appInfo.getName())) {
            return false;
        }

        boolean isShortcutExist = ShortcutUtils.isShortcutExistWithHistory(activity, appInfo.getName(), loaderIntent,
            true);
        if (isShortcutExist) {
            return false;
        }
        return !processInfo.hasShortcutRecord();
    }

    /**
     * Runs the whole check inside s.b.a and returns nothing; when the rpk threshold is met it
     * shows dialog type 1 with no callback.
     */
    public static void promptRpkShortcut(Activity activity, String rpkName) {
        s.b.a(() -> {
            if (AppUtils.hasLauncherActivity(activity) || BuildInfoUtil.isKidPad()) {
                FastLogUtils.iF(logTag, "Desktop icon already exists");
                return;
            }
            // Both stored times are read before the check time is overwritten, so the new-day test
            // below compares against the previous check. An unset key yields the epoch.
            Calendar lastTime = getLastTime(activity, rpkLastPromptTimeKey);
            Calendar now = Calendar.getInstance();
            Calendar rpkLastCheckTime = getLastTime(activity, rpkLastCheckTimeKey);
            // Saved before any early return, so every call, even one that ends at the
            // shortcut-exists test, moves the daily window.
            saveTime(activity, rpkLastCheckTimeKey, now);
            ShortcutCreator manager = new ShortcutCreator();
            if (manager.isShortcutExistCompat(activity, true)) {
                FastLogUtils.iF(logTag, "Shortcut already exists");
                // Clearing the list restarts the count should the shortcut later disappear.
                FastAppPreferences.getInstance(activity).putStringList(rpkOpenNamesKey, null);
                return;

            }

            boolean rpkNeverAskEnabled = FastAppPreferences.getInstance(activity).getBooleanByProvider(rpkNeverAskKey,
                false);
            boolean isWithin7Days = isWithinDays(lastTime, now, 7);
            if (rpkNeverAskEnabled && isWithin7Days) {
                FastLogUtils.iF(logTag, "The user has selected \"Do not ask within 7 days\" and is currently within "
                    + "7 days");
                return;
            }

            // With countDay 1 this means the same calendar day as the last prompt. A prompt at
            // 23:00 puts the boundary at 00:00 the next day, so a call at 00:05 may prompt again.
            if (isWithinDays(lastTime, now, 1)) {
                FastLogUtils.iF(logTag, "have been reminded today");
                return;
            }

            // If the previous check fell on an earlier calendar day, the list is reset so only
            // today's distinct names count.
            if (!isWithinDays(rpkLastCheckTime, now, 1)) {
                FastAppPreferences.getInstance(activity).putStringList(rpkOpenNamesKey, null);
            }

            List<String> openNames = FastAppPreferences.getInstance(activity).getStringList(rpkOpenNamesKey, null);
            List<String> result;
            if (openNames == null) {
                result = new ArrayList<>();
            } else {
                result = new ArrayList<>(openNames);
            }
            // Null and repeated names are not added, so reopening the same rpk does not advance
            // the count.
            if (rpkName != null && !result.contains(rpkName)) {
                result.add(rpkName);
            }
            FastAppPreferences.getInstance(activity).putStringList(rpkOpenNamesKey, result);
            // Needs three distinct names on one day. Opening A, B, then A again leaves size 2 and
            // returns; opening C next reaches 3.
            if (result.size() < 3) {
                FastLogUtils.iF(logTag, "The number of open fast apps is less than 3.");
                return;
            }

            // The prompt time is stored before the dialog shows, so the same-day and seven-day
            // checks block repeats even if the dialog is dismissed. Policy bit 0x10 and the host's
            // prompted flag are set at the same point.
            saveTime(activity, rpkLastPromptTimeKey, Calendar.getInstance());
            shouldUpdatePolicyFromActivity(activity);
            markShortcutPrompted();
            // runOnUiThread puts the dialog on the UI thread whichever thread runs this lambda.
            activity.runOnUiThread(() -> {
                manager.showAddShortcutDialog(activity, 1, null);
            });
        });
    }

    /**
     * Synchronous counterpart that returns true only when dialog type 0 was shown, passing
     * callback through. It counts openings rather than names and touches neither the policy flags
     * nor the host's prompted flag.
     */
    public static boolean promptAppShortcut(Activity activity, ShortcutCreator.DialogCallback callback) {
        if (AppUtils.hasLauncherActivity(activity) || BuildInfoUtil.isKidPad()) {
            FastLogUtils.iF(logTag, "Desktop icon already exists");
            return false;
        }

        Calendar lastPromptTime = getLastTime(activity, appLastPromptTimeKey);
        Calendar now = Calendar.getInstance();
        Calendar lastCheckTime = getLastTime(activity, appLastCheckTimeKey);
        saveTime(activity, appLastCheckTimeKey, now);

        ShortcutCreator manager = new ShortcutCreator();
        if (manager.isShortcutExistCompat(activity, true)) {
            FastLogUtils.iF(logTag, "Shortcut already exists");
            // Resets the counter so counting starts again if the shortcut later disappears.
            FastAppPreferences.getInstance(activity).putIntByProvider(appOpenTimesKey, 0);
            return false;
        }

        boolean appNeverAskEnabled = FastAppPreferences.getInstance(activity).getBooleanByProvider(appNeverAskKey,
            false);

        boolean isWithin7Days = isWithinDays(lastPromptTime, now, 7);
        if (appNeverAskEnabled && isWithin7Days) {
            FastLogUtils.iF(logTag, "The user has selected \"Do not ask within 7 days\" and is currently within "
                + "7 days");
            return false;
        }

        if (isWithinDays(lastPromptTime, now, 1)) {
            FastLogUtils.iF(logTag, "have been reminded today");
            return false;
        }

        // A new calendar day since the previous check resets the counter to 0 before this opening
        // is counted.
        if (!isWithinDays(lastCheckTime, now, 1)) {
            FastAppPreferences.getInstance(activity).putIntByProvider(appOpenTimesKey, 0);
        }

        int openTimes = FastAppPreferences.getInstance(activity).getIntByProvider(appOpenTimesKey, 0);
        openTimes += 1;

        FastAppPreferences.getInstance(activity).putIntByProvider(appOpenTimesKey, openTimes);
        // Five openings on one day are needed: calls one to four store the count and return false,
        // and the fifth shows the dialog. The same-day prompt check then stops further prompts
        // until tomorrow.
        if (openTimes < 5) {
            FastLogUtils.iF(logTag, "The number of times that open fast app center is less than 5.");
            return false;
        }

        saveTime(activity, appLastPromptTimeKey, Calendar.getInstance());
        manager.showAddShortcutDialog(activity, 0, callback);
        return true;
    }

    /**
     * 判断是否需要创建快应用桌面图标
     *
     * @param activity 活动实例
     * @return 是否需要创建
     */
    public static boolean shouldCreateShortcut(FastAppBaseActivity activity) {
        // Regions come from getNotPromptCountryList, which yields CN when no whitelist is stored;
        // a match blocks the prompt before any runtime state is read.
        String countryCode = AgreementRegionHelper.INSTANCE.getCountry();
        List<String> notPromptCountryList = getNotPromptCountryList(activity);
        if (!ListUtils.isEmpty(notPromptCountryList)) {
            if (notPromptCountryList.contains(countryCode)) {
                return false;
            }
        }
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();

        if (appInfo == null) {
            return false;
        }

        Object hostObject = AppRuntime.INSTANCE.getHostContext();
        if (!(hostObject instanceof AppProcessInfo)) {
            return false;
        }

        AppProcessInfo processInfo = (AppProcessInfo) hostObject;
        String appId = processInfo.getAppId();
        // Rejects only when both identifiers are empty; either one suffices.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(processInfo.getPackageName())) {
            return false;
        }


        // The installed-app lookup runs as a FutureTask handed to s.b.a and is awaited for at most
        // one second. It starts before the checks below, so it runs even when they reject.
        final FastAppDBManager dbManager = new FastAppDBManager(activity);
        AppUsageInfo appInfoRecord = null;
        Callable<AppUsageInfo> callable = new Callable<AppUsageInfo>() {
            @Override
            public AppUsageInfo call() {
                AppUsageInfo result = dbManager.getInstalledAppInfo(appInfo.getPackageName());
                return result;
            }
        };
        FutureTask<AppUsageInfo> futureTask = new FutureTask<AppUsageInfo>(callable);
        s.b.a(futureTask);

        try {
            appInfoRecord = futureTask.get(1, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException |TimeoutException e) {
            // 查询失败或超时时按无安装记录处理
        }

        if (!isShortcutNeeded(appInfo, processInfo, activity)) {
            return false;
        }
        // A match with the literal myapps_url means no prompt.
        if (((AppProcessInfo) processInfo).getAppUrl().equals(myAppsUrlKey)) {
            return false;
        }

        // The level picks the rule: 0 and 3 never prompt, 1 always prompts, and any other value
        // goes through the feature, usage-record and policy checks.
        int isNeedShortcut = appInfo.getLevel();
        switch (isNeedShortcut) {
            case 0:
            case 3:
                return false;
            case 1:
                return ShortcutUtils.showShortcutDialog(activity, appInfo, processInfo, false);
            default:
                // An enabled feature for the package prompts regardless of any usage record.
                if (AppRuntime.INSTANCE.isFeatureEnabled(appInfo.getPackageName())) {
                    return ShortcutUtils.showShortcutDialog(activity, appInfo, processInfo, false);
                }
                // A missing record, including a lookup that failed or took over one second, means
                // no prompt.
                if (appInfoRecord == null) {
                    return false;
                }

                int shortCutUsedTimes = appInfoRecord.getShortcutUsedTimes();
                FastLogUtils.d(logTag, "shortCutUsedTimes:" + shortCutUsedTimes + " ---  isNeedShortcut:" + isNeedShortcut);
                // shouldUpdatePolicy writes the flag as a side effect, so it runs only once a
                // record exists. A pending upgrade prompts once, whatever the usage count.
                if (shouldUpdatePolicy(activity)) {
                    return ShortcutUtils.showShortcutDialog(activity, appInfo, processInfo, false);
                }

                // With shortcutPromptLimit 2, counts 0, 2 and 4 skip the prompt. Count 1 prompts
                // with the last argument false, and odd counts from 3 up prompt with it true.
                if (shortCutUsedTimes % shortcutPromptLimit == 0) {
                    return false;
                }

                if (shortCutUsedTimes == 1) {
                    return ShortcutUtils.showShortcutDialog(activity, appInfo, processInfo, false);
                }
                FastLogUtils.d(logTag, "Other cases.");
                return ShortcutUtils.showShortcutDialog(activity, appInfo, processInfo, true);
        }
    }


    /**
     * 获取指定键保存的时间
     *
     * @param context 上下文信息
     * @param key 存储键
     * @return 保存的时间，未保存时为0毫秒对应的时间
     */
    public static Calendar getLastTime(Context context, String key) {
        // A missing key gives 0, so the Calendar is the epoch, which falls outside any
        // isWithinDays window for a present-day now.
        long lastTime = FastAppPreferences.getInstance(context).getPrimitiveLong(key, 0L);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastTime);
        return last;
    }

    /**
     * 获取商店白名单中那些地区不需要弹出桌面快捷方式
     *
     * @param context 上下文信息
     * @return 返回地区列表
     */
    public static List<String> getNotPromptCountryList(Context context) {
        List<String> shortcutNotPromptList = new ArrayList<String>();
        String whitelistSave = FastAppPreferences.getInstance(context).getStringByProvider("key_fasy_app_whitelist",
            "");
        // No stored whitelist means the list holds only CN.
        if (TextUtils.isEmpty(whitelistSave)) {
            shortcutNotPromptList.add("CN");
        } else {
            try {
                // The stored whitelist JSON only gates the lookup and supplies ext. The list comes
                // first from FastAppWhitelistImpl's custom key, and ext is read only when that
                // string is empty.
                JSONObject jsonObject = JSON.parseObject(whitelistSave);
                if (jsonObject != null) {
                    FastAppWhitelistImpl iWhitelist = new FastAppWhitelistImpl(context);
                    String shortcutNotPromptCountryList = iWhitelist.getCustomKeyString(
                        shortcutNotPromptCountryListKey);
                    if (!TextUtils.isEmpty(shortcutNotPromptCountryList)) {
                        JSONArray shortcutNotPromptCountryListArr = JSON.parseArray(shortcutNotPromptCountryList);
                        for (int i = 0; i < shortcutNotPromptCountryListArr.size(); i++) {
                            shortcutNotPromptList.add(shortcutNotPromptCountryListArr.getString(i));
                        }
                        FastLogUtils.d(logTag, "shortcutNotPromptList:" + shortcutNotPromptList.toString());
                    } else {
                        String ext = jsonObject.getString("ext");
                        if (!TextUtils.isEmpty(ext)) {
                            // Tabs and newlines are stripped from ext before parsing; both
                            // replaceAll patterns are regex escapes for those characters.
                            ext = ext.replaceAll("\\t", "");
                            ext = ext.replaceAll("\\n", "");
                            JSONObject extObject = JSON.parseObject(ext);
                            if (extObject != null) {
                                addCountriesFromExt(shortcutNotPromptList, extObject);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The entries added before the parse error are still returned, so the list can be
                // partial or empty; a null parse result also yields an empty list.
                FastLogUtils.e(logTag, "getShortcutNotPromptCountryList parse json error.");
            }
        }
        return shortcutNotPromptList;
    }

    private static void addCountriesFromExt(List<String> shortcutNotPromptList, JSONObject jsonObject) {
        // A missing or empty array adds nothing.
        JSONArray shortcutList = jsonObject.getJSONArray(shortcutNotPromptCountryListKey);
        if (shortcutList != null && shortcutList.size() > 0) {
            for (int i = 0; i < shortcutList.size(); i++) {
                shortcutNotPromptList.add(shortcutList.getString(i));
            }
        }
    }

    /**
     * 保存指定键的时间
     *
     * @param cxt 上下文信息
     * @param key 存储键
     * @param calendar 要保存的时间
     */
    public static void saveTime(Context cxt, String key, Calendar calendar) {
        // Stored as epoch milliseconds, the form getLastTime reads back.
        long millisTime = calendar.getTimeInMillis();
        FastAppPreferences.getInstance(cxt).putPrimitiveLong(key, millisTime);
    }

    private static void markShortcutPrompted() {
        // Does nothing unless the host context is an AppProcessInfo.
        Object hostObject = AppRuntime.INSTANCE.getHostContext();
        if (!(hostObject instanceof AppProcessInfo)) {
            return;
        }
        AppProcessInfo processInfo = (AppProcessInfo) hostObject;
        processInfo.setShortcutPrompted(true);
    }

    /**
     * 判断now是否早于calendarCheck之后第countDay天的零点
     *
     * @param calendarCheck 起始时间
     * @param now 当前时间
     * @param countDay 天数
     * @return 是否仍在该天数范围内
     */
    public static boolean isWithinDays(Calendar calendarCheck, Calendar now, int countDay) {
        // Copies calendarCheck, adds countDay days (Calendar field 5 is DATE), and zeroes hour,
        // minute, second and millisecond (fields 11 to 14), giving midnight at the start of that
        // day; now must be strictly before it. Example: a check at 15:00 on day D with countDay 7
        // gives 00:00 on D+7, so any time on D+6 is within and D+7 is not.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendarCheck.getTime());
        calendar.add(5, countDay);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return now.before(calendar);
    }
}
