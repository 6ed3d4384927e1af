/*
 * Decides whether a quick app launch came through a PPS channel and, when it did, reports desktop,
 * retention and activation events through the HMS ads AppEventReporter. Two paths share the static
 * CHANNEL_CACHE, keyed by package name. cacheChannelAsync runs while an RPK loads and, on the
 * TaskExecutor, stores or removes the channel id and callback found in the intent or the local
 * databases; getChannelInfo reads that cache. reportLaunch runs at launch and picks what to report
 * by the launch source. Every report requires isChina, and every event except delete-from-desktop
 * also requires a PPS channel id.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.AppDataStore;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppRecord;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.FastAppDbLogic;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.event.AppEventReporter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PpsEventReporterUtils {
    public static final String KEY_CALLBACK = "callback";

    private static final String TAG = "PPSAppEventReporterUtils";

    private static final String PPS_CHANNEL_PREFIX = "0000012";

    private static final int CHANNEL_ID_LENGTH = 10;

    /**
     * Maps a package name to the channel id and callback found at load time. It is filled and
     * cleared by putChannelInfo, cacheChannelFromIntent and the cacheChannelAsync task.
     */
    private static final Map<String, ChannelInfo> CHANNEL_CACHE = new HashMap<>();

    /**
     * 查询指定包名第一个应用信息
     */
    public static RpkInfo queryFirstAppInfo(Context context, String pkgName) {
        // Only the first shortcut entry for the package is returned, and a null or empty list
        // gives null. The store is closed before the check.
        AppDataStore store = new AppDataStore(context);
        List<RpkInfo> shortcutList = store.queryShortcutInfo(pkgName);
        store.close();
        if (!CollectionUtils.isNullOrEmpty(shortcutList)) {
            return shortcutList.get(0);
        }
        return null;
    }

    public static ChannelInfo getChannelInfo(String appId) {
        return CHANNEL_CACHE.get(appId);
    }

    /**
     * 查询快应用信息
     */
    public static AppRecord queryShortcutInfo(Context context, String pkgName) {
        // Returns whatever the database logic yields for the package, possibly null, after closing
        // the logic.
        FastAppDbLogic logic = new FastAppDbLogic(context);
        AppRecord shortcutInfo = logic.queryShortcutInfoByPkgName(pkgName);
        logic.close();
        return shortcutInfo;
    }

    /**
     * 判断是否是pps的item
     */
    public static boolean isPpsItem(AppUsageInfo item) {
        return item != null && isPpsChannelId(item.getChannelId());
    }

    /**
     * 判断是否是中国大陆&中文版
     */
    public static boolean isChina() {
        // Both the China country check and the Chinese locale check must pass, so China with
        // another locale gives false.
        boolean isChina =
                AgreementRegionHelper.INSTANCE.isChinaCountry() && AgreementRegionHelper.INSTANCE.isChineseLocale();
        FastLogUtils.d(TAG, "isChina：" + isChina);
        return isChina;
    }

    /**
     * 判断是否是pps渠道，并且在中国
     */
    public static boolean isPpsChinaChannel(String channelId) {
        return isPpsChannelId(channelId) && isChina();
    }

    /**
     * 判断是否是最近使用入口进入的快应用
     */
    private static boolean isHistorySource(String source) {
        // Exact matches only, unlike isMyAppsSource and isShortcutSource, which match substrings.
        return TextUtils.equals(source, "homeHistory") ||
                TextUtils.equals(source, "history_other") ||
                TextUtils.equals(source, "historyList") ||
                TextUtils.equals(source, "quickSearch");
    }

    /**
     * 判断是我的应用入口进入的快应用
     */
    public static boolean isMyAppsSource(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        // This is a case-sensitive substring match. "homeMyapps" does not contain lowercase
        // "myapps", so it needs its own check.
        return source.contains("homeMyapps") || source.contains("myapps");
    }

    /**
     * 缓存meta数据并返回
     */
    private static boolean cacheChannelFromIntent(Context context, Intent intent) {
        String pkgName = intent.getStringExtra("rpk_load_package");
        RpkPageInfo rpkPageInfo = null;
        try {
            Serializable serializableExtra = intent.getSerializableExtra("rpk_load_page");
            if (serializableExtra instanceof RpkPageInfo) {
                rpkPageInfo = (RpkPageInfo) serializableExtra;
            }
        } catch (Exception exception) {
            // Any exception while reading the serializable extra is logged, and the page info is
            // treated as absent.
            FastLogUtils.eF(TAG, "get value from intent exception");
        }
        JSONObject metaData;
        String channelId = "";
        String callback = "";
        // Channel and callback come from the extras of the RpkPageInfo passed as "rpk_load_page";
        // a missing or differently typed extra leaves both empty.
        if (rpkPageInfo != null) {
            metaData = rpkPageInfo.getExtras();
            if (metaData != null) {
                channelId = metaData.getString("hw_fapp_channel_id");
                callback = metaData.getString(KEY_CALLBACK);
            }
        }
        FastAppDBManager appInfoLoader = new FastAppDBManager(context);
        AppUsageInfo installedAppInfo = appInfoLoader.getInstalledAppInfo(pkgName);
        // By Java precedence this reads A || (B && C). It caches when the app is not installed and
        // the channel is a PPS China channel, or when it is installed, the channel is a PPS China
        // channel and it equals the installed channel. Otherwise the entry is removed: for
        // example, installed with "0000012001" while the intent carries "0000012002".
        if ((installedAppInfo == null && isPpsChinaChannel(channelId))
                || (installedAppInfo != null && isPpsChinaChannel(channelId))
                && (TextUtils.equals(channelId, installedAppInfo.getChannelId()))) {
            putChannelInfo(pkgName, new ChannelInfo(channelId, callback));
            return true;
        } else {
            CHANNEL_CACHE.remove(pkgName);
        }
        return false;
    }

    /**
     * 快捷方式桌面图标进入
     */
    public static boolean isShortcutSource(String source) {
        // Null-safe substring checks; any source containing one of the three shortcut markers
        // counts.
        return source != null
                && (source.contains("shortcut_api")
                || source.contains("shortcut_dialog")
                || source.contains("shortcut_interface"));
    }

    /**
     * 是否是PPS应用
     */
    public static boolean isPpsAppInfo(RpkInfo appInfo) {
        if (appInfo != null) {
            return isPpsChannelId(appInfo.getChannelId());
        }
        return false;
    }

    /**
     * 是否是PPS渠道
     */
    public static boolean isPpsChannelId(String channelId) {
        // A channel id is valid only when it is exactly CHANNEL_ID_LENGTH (10) characters and
        // starts with PPS_CHANNEL_PREFIX. "0000012345" passes, while "000001234" (9 characters)
        // fails.
        boolean isPPSChannelId = !TextUtils.isEmpty(channelId) && channelId.length() == CHANNEL_ID_LENGTH &&
                channelId.startsWith(PPS_CHANNEL_PREFIX);
        FastLogUtils.d(TAG, "isPPSChannelId：" + isPPSChannelId);
        return isPPSChannelId;
    }

    /**
     * 是否是PPS的快捷方式
     */
    public static boolean isPpsShortcut(AppRecord appRecord) {
        if (appRecord != null) {
            return isPpsChannelId(appRecord.getHwFappChannelId());
        }
        return false;
    }

    /**
     * 查询extra是否带pps渠道
     */
    public static boolean hasPpsChannelExtra(JSONObject extra) {
        // A missing key returns false without reaching isPpsChannelId.
        if (extra != null && extra.containsKey("hw_fapp_channel_id")) {
            return isPpsChannelId(extra.getString("hw_fapp_channel_id"));
        }
        return false;
    }

    /**
     * 保存meta数据
     */
    public static void putChannelInfo(String packageName, ChannelInfo channelId) {
        // Overwrites any previous entry for the package.
        CHANNEL_CACHE.put(packageName, channelId);
    }

    public static void reportEventData(Context context, AppUsageInfo item, String event) {
        if (context == null) {
            FastLogUtils.d(TAG, "context is null");
            return;
        }
        if (item == null) {
            FastLogUtils.d(TAG, "item is null");
            return;
        }
        // Delete-from-desktop is reported for any app in China, with no PPS channel check and with
        // no channel id or callback in the map.
        if (isChina() && TextUtils.equals(event, PPSEventType.EVENT_DEL_DESK)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("pkgName", item.getPackageName());
            map.put("parentPkg", context.getPackageName());
            map.put("eventType", event);
            AppEventReporter.reportEventData(context, map);
            FastLogUtils.d(TAG, "reportEventDataToPPS: " + map);
            return;
        }
        // Every other event needs the item's own channel to be a PPS China channel; otherwise
        // nothing is sent.
        if (!isPpsChinaChannel(item.getChannelId())) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("pkgName", item.getPackageName());
        map.put("parentPkg", context.getPackageName());
        map.put("hw_fapp_channel_id", item.getChannelId());
        map.put(KEY_CALLBACK, item.getCallback());
        map.put("eventType", event);
        // Only activation events carry the current time as openTime, formatted with the default
        // locale.
        if (PPSEventType.EVENT_ACTIVATION.equals(event)) {
            String openTime = (new SimpleDateFormat("yyyyMMdd hh:mm:ss", Locale.getDefault()))
                    .format(new Date(System.currentTimeMillis()));
            map.put("openTime", openTime);
        }
        AppEventReporter.reportEventData(context, map);
        FastLogUtils.d(TAG, "reportEventDataToPPS: " + map);
    }

    /**
     * 快应用启动时统一上报pps事件
     *
     * @param source      打开来源
     * @param appId       包名
     */
    public static void reportLaunch(Context context, String source, String appId, JSONObject extra,
                                    AppUsageInfo usageInfo) {
        FastLogUtils.d(TAG, "source:" + source + ";packageName:" + appId);
        // 0、不在中国,不上报
        if (!isChina()) {
            FastLogUtils.d(TAG, "launch rpk not from china and not report");
            return;
        }
        // 1、根据source来自历史列表
        if (isHistorySource(source)) {
            // A history source with a non-PPS usage record falls through to the later checks
            // instead of returning.
            if (isPpsItem(usageInfo)) {
                reportEventData(context, usageInfo, PPSEventType.EVENT_RETENTION);
                FastLogUtils.d(TAG, "launch rpk from history");
                return;
            }
        }
        // 2、根据source来自快捷方式，从数据库查
        if (isShortcutSource(source)) {
            // The shortcut record is looked up by appId, the package name, and copied into a new
            // AppUsageInfo because reportEventData takes that type.
            AppRecord appRecord = queryShortcutInfo(context, appId);
            if (isPpsShortcut(appRecord)) {
                AppUsageInfo shortcutUsageInfo = new AppUsageInfo();
                shortcutUsageInfo.setPackageName(appRecord.getPackageName());
                shortcutUsageInfo.setChannelId(appRecord.getHwFappChannelId());
                shortcutUsageInfo.setCallback(appRecord.getCallback());
                reportEventData(context, shortcutUsageInfo, PPSEventType.EVENT_RETENTION);
                FastLogUtils.d(TAG, "launch rpk from shortcut");
                return;
            }
        }
        // 3、根据source来自我的应用，从数据库查
        if (isMyAppsSource(source)) {
            RpkInfo appInfo = queryFirstAppInfo(context, appId);
            if (isPpsAppInfo(appInfo)) {
                reportEventData(context, appInfo.toAppUsageInfo(), PPSEventType.EVENT_RETENTION);
                FastLogUtils.d(TAG, "launch rpk from my app");
                return;
            }
        }
        // 4、其他，看extra中是否有渠道，事件留存
        if (hasPpsChannelExtra(extra) && isPpsItem(usageInfo)) {
            FastLogUtils.d(TAG, "launch rpk from pps");
            reportEventData(context, usageInfo, PPSEventType.EVENT_RETENTION);
            return;
        }
        FastLogUtils.d(TAG, "do not report to pps");
    }

    /**
     * 根据source判断是否需要存储Meta数据
     * 在rpk_load阶段缓存数据以及失效数据
     */
    public static void cacheChannelAsync(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String packageName = intent.getStringExtra("rpk_load_package");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Runs on TaskExecutor, so CHANNEL_CACHE is updated after cacheChannelAsync returns, and
        // getChannelInfo may still see the previous entry meanwhile.
        Runnable runnable = () -> {
            // 1、若skip Meta中有渠道，则缓存
            if (cacheChannelFromIntent(context, intent)) {
                FastLogUtils.d(TAG, "rpk load from pps");
                return;
            }
            String source = intent.getStringExtra("rpk_load_source");
            //2、1 根据最近使用跳转，查数据库
            if (isHistorySource(source)) {
                FastLogUtils.d(TAG, "rpk load from history");
                AppUsageInfo appUsageInfo = new FastAppDBManager(context).getInstalledAppInfo(packageName);
                // A missing record or a non-PPS China channel returns with the entry still absent.
                if (appUsageInfo == null) {
                    return;
                }
                if (!isPpsChinaChannel(appUsageInfo.getChannelId())) {
                    return;
                }
                putChannelInfo(packageName,
                        new ChannelInfo(appUsageInfo.getChannelId(), appUsageInfo.getCallback()));
                return;
            }
            //2、2 根据我的应用跳转，查数据库
            if (isMyAppsSource(source)) {
                FastLogUtils.d(TAG, "rpk load from my apps");
                RpkInfo appInfo = queryFirstAppInfo(context, packageName);
                if (appInfo == null) {
                    return;
                }
                // This branch checks the channel with isPpsChannelId alone, without isChina.
                if (!isPpsChannelId(appInfo.getChannelId())) {
                    return;
                }
                putChannelInfo(packageName, new ChannelInfo(appInfo.getChannelId(), appInfo.getCallback()));
                return;
            }
            //2、3 根据快捷方式，查询数据库
            if (isShortcutSource(source)) {
                FastLogUtils.d(TAG, "rpk load from shortcut");
                FastAppDbLogic logic = new FastAppDbLogic(context);
                AppRecord appRecord = logic.queryShortcutInfoByPkgName(packageName);
                // With no shortcut record, the entry is removed and nothing is cached.
                if (appRecord == null) {
                    CHANNEL_CACHE.remove(packageName);
                    return;
                }
                if (!isPpsChinaChannel(appRecord.getHwFappChannelId())) {
                    return;
                }
                putChannelInfo(packageName,
                        new ChannelInfo(appRecord.getHwFappChannelId(), appRecord.getCallback()));
                return;
            }
            // 3、其他不进行上报，并将该缓存移除
            FastLogUtils.d(TAG, "rpk load from other source");
            CHANNEL_CACHE.remove(packageName);
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * Pair of the PPS channel id and callback value stored per package in CHANNEL_CACHE.
     */
    public static class ChannelInfo {
        private String channelId;

        private String callback;

        public ChannelInfo(String channelId, String callback) {
            this.channelId = channelId;
            this.callback = callback;
        }

        public String getCallback() {
            return callback;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
