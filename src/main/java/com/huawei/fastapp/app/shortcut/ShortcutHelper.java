/*
 * Decides whether to offer a create-shortcut dialog for the running quick app, and separately
 * shows a hint dialog through ManagerShortcutHelper. Both paths share keys in FastAppPrefs: a
 * policy version, a change-flag word with one bit per path, and a hint counter. Once both bits are
 * set, the version becomes 1 and both paths switch to their later rules. After showing the hint,
 * showShortcutHint marks the LoaderInfo host, and from then on canCreateShortcut refuses for that
 * host.
 */
package com.huawei.fastapp.app.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.q;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.app.bean.LoaderInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.db.InstalledAppItem;
import com.huawei.fastapp.app.manager.ManagerShortcutHelper;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastapp.app.util.ExposureConfig;
import com.huawei.fastapp.runtime.AppEvent;
import com.huawei.fastapp.runtime.QuickAppInfo;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.utils.FastAppLog;
import app.memory.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class ShortcutHelper {

    private static final String TAG = "CreateShortcut";

    private static final int POLICY_VERSION = 1;

    /**
     * Bit 0 of shortcut_policy_changeflag is set once shouldCreateShortcut prompts under the
     * policy, and bit 4 once the hint is shown. The mask is 17, and the literals 17, 16 and
     * version 1 in showShortcutHint mirror these constants, so change both places together.
     */
    private static final int FLAG_SHORTCUT_PROMPTED = 1;

    private static final int FLAG_HINT_SHOWN = 0x10;

    private static final int FLAG_POLICY_MASK = FLAG_HINT_SHOWN + FLAG_SHORTCUT_PROMPTED;

    private static final int HINT_INTERVAL = 2;

    private static final String MYAPPS_URL = "myapps_url";

    /**
     * Read both as an ExposureConfig custom key and as an array inside the whitelist's ext object.
     */
    public static final String COUNTRY_LIST_KEY = "shortcutNotPromptCountryList";

    /**
     * Called from showShortcutHint after the hint dialog. It sets the hint-shown flag on the host,
     * which makes canCreateShortcut return false.
     */
    static void markShortcutPending() {
        setNeedShortcut();
    }

    /**
     * Returns false at the first failed gate. After the gates, needShortcut and the stored use
     * count choose between no dialog and tryShowCreateDialog, whose boolean argument is true only
     * on the last branch.
     */
    public static boolean shouldCreateShortcut(AppEvent context) {
        LoaderInfo loaderInfo;
        String country = AgreementUtil.INSTANCE.getResolvedCountry();
        List<String> countries = getNotPromptCountries(context);
        if (!ListUtils.isEmpty(countries) && countries.contains(country)) {
            return false;
        }
        QuickAppInfo appInfo = QuickAppManager.INSTANCE.getCurrentAppInfo();
        if (appInfo == null) {
            return false;
        }
        Object loaderInfoObj = QuickAppManager.INSTANCE.getHost();
        if (loaderInfoObj instanceof LoaderInfo) {
            loaderInfo = (LoaderInfo) loaderInfoObj;
            if (TextUtils.isEmpty(loaderInfo.getUrl()) && TextUtils.isEmpty(loaderInfo.getPackageName())) {
                return false;
            }
        } else {
            return false;
        }
        FastAppDbManager dbManager = new FastAppDbManager(context);
        Callable<InstalledAppItem> mCallable = new Callable<InstalledAppItem>() {
            @Override
            public InstalledAppItem call() {
                return dbManager.getInstalledAppByPkgName(appInfo.getPackageName());
            }
        };
        // The lookup is wrapped in a FutureTask, handed to q.b.a and awaited for at most one
        // second. A timeout, interrupt or failure leaves dbInfo null, which ends in false unless
        // needShortcut is 1 or the app flag is set.
        FutureTask<InstalledAppItem> mTask = new FutureTask<>(mCallable);
        q.b.a(mTask);
        InstalledAppItem dbInfo = null;
        try {
            dbInfo = mTask.get(1L, TimeUnit.SECONDS);
        } catch (Exception e) {
        }
        if (!canCreateShortcut(appInfo, loaderInfo, context)) {
            return false;
        }
        // Hosts whose source equals myapps_url never get the dialog.
        if (loaderInfo.getSource().equals(MYAPPS_URL)) {
            return false;
        }
        int isNeedShortcut = appInfo.getNeedShortcut();
        // Values 0 and 3 block the dialog and 1 always tries it. Any other value falls through to
        // the flag, policy and use-count rules below.
        if (isNeedShortcut == 0 || isNeedShortcut == 3) {
            return false;
        }
        if (isNeedShortcut == 1) {
            return ShortcutUtils.tryShowCreateDialog(context, appInfo, loaderInfo, false);
        }
        if (QuickAppManager.INSTANCE.getFlag(appInfo.getPackageName())) {
            return ShortcutUtils.tryShowCreateDialog(context, appInfo, loaderInfo, false);
        }
        if (dbInfo == null) {
            return false;
        }
        int shortCutUsedTimes = dbInfo.getShortcutUsedTimes();
        FastAppLog.debug(TAG,
            "shortCutUsedTimes:" + shortCutUsedTimes + "\r" + "isNeedShortcut:" + isNeedShortcut);
        // True on the first pass after a policy change, which also stores the prompted bit, so the
        // dialog is tried once whatever the use count.
        if (updateShortcutPolicy(context)) {
            return ShortcutUtils.tryShowCreateDialog(context, appInfo, loaderInfo, false);
        }
        // Even counts, including 0, give false; 1 tries the dialog with false; odd counts from 3
        // up try it with true. For example, 2 gives false and 5 gives a call with true.
        if (shortCutUsedTimes % 2 == 0) {
            return false;
        }
        if (shortCutUsedTimes == 1) {
            return ShortcutUtils.tryShowCreateDialog(context, appInfo, loaderInfo, false);
        }
        FastAppLog.debug(TAG, "Other cases.");
        return ShortcutUtils.tryShowCreateDialog(context, appInfo, loaderInfo, true);
    }

    /**
     * An empty whitelist preference yields just CN. Otherwise the whitelist must parse as a JSON
     * object. A non-empty ExposureConfig value under COUNTRY_LIST_KEY is then read as a JSON
     * array, and only when that value is empty is the whitelist's ext string used.
     */
    public static List<String> getNotPromptCountries(Context context) {
        List<String> shortcutNotPromptList = new ArrayList<>();
        String fastAppConfig = FastAppPreferences.getInstance(context)
            .getStringByProvider("key_fasy_app_whitelist", "");
        if (TextUtils.isEmpty(fastAppConfig)) {
            shortcutNotPromptList.add("CN");
        } else {
            try {
                JSONObject jsonObject = JSON.parseObject(fastAppConfig);
                if (jsonObject != null) {
                    String fromProfileStr =
                        new ExposureConfig(context).getCustomKeyString(COUNTRY_LIST_KEY);
                    if (!TextUtils.isEmpty(fromProfileStr)) {
                        JSONArray array = JSON.parseArray(fromProfileStr);
                        for (int i = 0; i < array.size(); i++) {
                            shortcutNotPromptList.add(array.getString(i));
                        }
                        FastAppLog.debug(TAG,
                            "shortcutNotPromptList:" + shortcutNotPromptList.toString());
                    } else {
                        String extStr = jsonObject.getString("ext");
                        if (!TextUtils.isEmpty(extStr)) {
                            // Tabs and newlines are stripped before parsing. For example, an ext
                            // of {"shortcutNotPromptCountryList":["X","Y"]} spread over several
                            // lines yields X and Y.
                            extStr = extStr.replaceAll("\\t", "").replaceAll("\\n", "");
                            JSONObject jsonExtStr = JSON.parseObject(extStr);
                            if (jsonExtStr != null) {
                                addCountriesFromJson(shortcutNotPromptList, jsonExtStr);
                            }
                        }
                    }
                }
            } catch (JSONException jsonException) {
                // Countries collected before the parse error are still returned, so a bad config
                // can give a partial or empty list, and an empty list blocks no country.
                FastAppLog.error(TAG, "getShortcutNotPromptCountryList parse json error.");
            }
        }
        return shortcutNotPromptList;
    }

    /**
     * A missing or empty array adds nothing. Entries are appended in array order, and duplicates
     * are kept.
     */
    private static void addCountriesFromJson(List<String> list,
        JSONObject ext) {
        JSONArray array = ext.getJSONArray(COUNTRY_LIST_KEY);
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
    }

    /**
     * Example: with flag 0 it stores 1 and returns true, and the next call sees (1 & 17) == 1 and
     * returns false. A flag of 16, left by the hint path, becomes 17, so version 1 is saved, the
     * flag is reset to 0, and every later call returns false.
     */
    private static boolean updateShortcutPolicy(AppEvent context) {
        PreferenceStore prefs = new PreferenceStore(context, "FastAppPrefs");
        int version = prefs.getInt("shortcut_policy_version", 0);
        int changeFlag = prefs.getInt("shortcut_policy_changeflag", 0);
        if (version >= POLICY_VERSION || (changeFlag & FLAG_POLICY_MASK) == FLAG_SHORTCUT_PROMPTED) {
            return false;
        }
        int changeFlag2 = changeFlag | FLAG_SHORTCUT_PROMPTED;
        // Both bits set means both paths have run, so the version is fixed at POLICY_VERSION and
        // the flag word is cleared.
        if ((changeFlag2 & FLAG_POLICY_MASK) == FLAG_POLICY_MASK) {
            prefs.putInt("shortcut_policy_version", POLICY_VERSION);
            prefs.putInt("shortcut_policy_changeflag", 0);
        } else {
            prefs.putInt("shortcut_policy_changeflag", changeFlag2);
        }
        return true;
    }

    private static void setNeedShortcut() {
        Object loaderInfoObj = QuickAppManager.INSTANCE.getHost();
        if (!(loaderInfoObj instanceof LoaderInfo)) {
            return;
        }
        LoaderInfo loaderInfo = (LoaderInfo) loaderInfoObj;
        loaderInfo.setShortcutHintShown(true);
    }

    /**
     * The intent is built first because the installed-shortcut check needs it. The answer is false
     * if reminders are disabled for the package, isForeground is true, the app name is empty, a
     * shortcut already exists, or the host's hint flag is set.
     */
    private static boolean canCreateShortcut(QuickAppInfo appInfo, LoaderInfo loaderInfo,
        AppEvent context) {
        Intent appIntent = ShortcutUtils.buildLoaderIntent(context, loaderInfo);
        FastAppLog.error(TAG,
            "PageLoaderActivity loaderInfo.isNeedShortcut()" + appInfo.getNeedShortcut());
        if (!ShortcutUtils.isRemindEnabled(loaderInfo.getPackageName())
            || QuickAppManager.INSTANCE.isForeground() || TextUtils.isEmpty(appInfo.getAppName())) {
            return false;
        }
        if (ShortcutUtils.hasInstalledShortcutChecked(context, appInfo.getAppName(), appIntent, true)) {
            return false;
        }
        return !loaderInfo.isShortcutHintShown();
    }

    /**
     * The outer Runnable is handed to q.b.a and does the shortcut, preference and database reads.
     * The dialog and the FastAppPrefs updates are posted with runOnUiThread.
     */
    public static void showShortcutHint(final Activity activity) {
        q.b.a(new Runnable() {
            @Override
            public void run() {
                final ManagerShortcutHelper shortcutHelper = new ManagerShortcutHelper();
                boolean hasShortcut = shortcutHelper.hasShortcut(activity, true);
                boolean neverAsk =
                    FastAppPreferences.getInstance(activity).getBooleanByProvider(
                        "chek_add_manager_shorcut_never_ask",
                        false);
                if (hasShortcut || neverAsk) {
                    return;
                }
                FastAppDbManager dbManager = new FastAppDbManager(activity);
                QuickAppInfo appInfo = QuickAppManager.INSTANCE.getCurrentAppInfo();
                if (appInfo == null) {
                    return;
                }
                int showFlag = appInfo.getNeedShortcut();
                // Only needShortcut values 1 and 2 allow the hint.
                if (!(showFlag == 1 || showFlag == 2)) {
                    return;
                }
                final int installedCount = dbManager.getInstalledAppCount();
                // This is integer division, so fewer than two installed apps means no hint; for
                // example, 5 apps give 2.
                final int halfCount = installedCount / 2;
                if (halfCount <= 0) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceStore prefs =
                            new PreferenceStore(activity, "FastAppPrefs");
                        int hintNum = prefs.getInt("shortcut_hint_num", 0);
                        int version = prefs.getInt("shortcut_policy_version", 0);
                        int changeFlag = prefs.getInt("shortcut_policy_changeflag", 0);
                        // At version 1, or with only the hint bit set, the dialog shows again only
                        // when the half count exceeds the stored one. For example, with 2 stored,
                        // 6 apps (half 3) show it and store 3, while 5 apps (half 2) only log.
                        if (version >= 1 || (changeFlag & 17) == 16) {
                            if (halfCount > hintNum) {
                                shortcutHelper
                                    .showAddShortcutDialog(activity, installedCount);
                                prefs.putInt("shortcut_hint_num", halfCount);
                                ShortcutHelper.markShortcutPending();
                            } else {
                                FastAppLog.debug(ShortcutHelper.TAG, "Other cases.");
                            }
                        } else if (installedCount % 2 == 0) {
                            shortcutHelper.showAddShortcutDialog(activity, installedCount);
                            prefs.putInt("shortcut_hint_num", halfCount);
                            int changeFlag2 = changeFlag | ShortcutHelper.FLAG_HINT_SHOWN;
                            if ((changeFlag2 & ShortcutHelper.FLAG_POLICY_MASK)
                                == ShortcutHelper.FLAG_POLICY_MASK) {
                                prefs.putInt("shortcut_policy_version", ShortcutHelper.POLICY_VERSION);
                                prefs.putInt("shortcut_policy_changeflag", 0);
                            } else {
                                prefs.putInt("shortcut_policy_changeflag", changeFlag2);
                            }
                            ShortcutHelper.markShortcutPending();
                        }
                    }
                });
            }
        });
    }
}
