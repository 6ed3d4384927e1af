/*
 * Searches the user's local apps for a keyword on a background thread, matching by name and by
 * pinyin. doInBackground checks the single TaskParams, upper-cases the keyword and converts it to
 * pinyin, then calls filterHistory. filterHistory gathers apps through collectApps, which reads
 * the "my apps" list from the database, orders it with sortByUserOrder and merges in installed
 * apps. The task holds its Context only weakly, so no search runs once the context is gone.
 */
package com.huawei.fastapp.app.searchhistory;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.app.db.AppDbReader;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.util.AppTypeUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SearchHistoryRpkTask
        extends AsyncTask<SearchHistoryRpkTask.TaskParams, Integer, SearchHistoryRpkTask.TaskResult> {

    public static final int SMALL_LIMIT = 4;
    public static final int LARGE_LIMIT = 50;

    private static final String TAG = "SearchHistoryRpkTask";

    /**
     * Shared by all instances; each nextTaskId call returns a value one higher than the last,
     * starting from 1.
     */
    private static AtomicLong ID_COUNTER = new AtomicLong();

    /**
     * Starts at 0 and changes only through setTaskId.
     */
    private long taskId;

    protected WeakReference<Context> contextRef;

    public SearchHistoryRpkTask(@NonNull Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Builds initials from colon-separated pinyin, skipping empty pieces: "WEI:XIN" gives "WX".
     * Returns null for null or empty input.
     */
    private String abbreviatePinYin(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return null;
        }
        String[] pinyins = pinyin.split(":");
        StringBuilder acronym = new StringBuilder();
        for (int i = 0; i < pinyins.length; i++) {
            if (!TextUtils.isEmpty(pinyins[i])) {
                acronym.append(pinyins[i].charAt(0));
            }
        }
        return acronym.toString();
    }

    @NonNull
    private String removeColons(@NonNull String pinyin) {
        return pinyin.replace(":", "");
    }

    @Override
    protected TaskResult doInBackground(final TaskParams... params) {
        Context context = getContext2();
        if (context == null) {
            return null;
        }
        long begin = System.currentTimeMillis();
        if (params != null && params.length == 1) {
            TaskParams param = params[0];
            String keyWord = param.keyWord;
            int maxResults = param.maxResults;
            if (TextUtils.isEmpty(keyWord)) {
                return null;
            }
            if (maxResults < 0) {
                return null;
            }
            keyWord = keyWord.toUpperCase(Locale.US);
            String keyWordPinYin = toPinYin(keyWord);
            String pinYinMessage = "doInBackground: keyWordPinYin=" + keyWordPinYin;

            TaskResult result = filterHistory(context, maxResults, keyWord, keyWordPinYin);
            FastAppLog.info(TAG, "task time: "
                    + String.valueOf(System.currentTimeMillis() - begin));
            return result;
        }
        return null;
    }

    public long nextTaskId() {
        return ID_COUNTER.incrementAndGet();
    }

    public long getTaskId() {
        return this.taskId;
    }

    /**
     * Walks the merged apps in collectApps order and stops once maxResults apps are collected, so
     * 0 gives an empty result; hidden apps are skipped and never count toward the limit. An app
     * matches when its upper-cased name contains the keyword. Failing that, and only when the name
     * contains Chinese, it matches when its pinyin without colons or its initials contain the
     * keyword's pinyin: for pinyin "WEI:XIN", "WX" matches the initials and "WEIX" matches
     * "WEIXIN".
     */
    private TaskResult filterHistory(@NonNull final Context context,
                                     int maxResults,
                                     @NonNull String keyWord,
                                     String keyWordPinYin) {
        Collection<AppInfo> appInfos = collectApps(context);
        List<AppInfo> resultApps = new ArrayList<>();
        StringBuilder timeSorted = new StringBuilder();

        if (appInfos != null) {
            if (appInfos.size() > 0) {
                // Only apps whose name passes AppTypeUtils.isSupportedType are considered.
                List<AppInfo> filterFmpApps = new ArrayList<>();
                for (AppInfo appInfo : appInfos) {
                    if (AppTypeUtils.isSupportedType(appInfo.getAppName())) {
                        filterFmpApps.add(appInfo);
                    }
                }
                for (int i = 0; i < filterFmpApps.size() && resultApps.size() < maxResults; i++) {
                    AppInfo appInfo = filterFmpApps.get(i);
                    if (appInfo.isHidden()) {
                        continue;
                    }
                    String appName = appInfo.getAppName();
                    if (!TextUtils.isEmpty(appName)) {
                        appName = appName.toUpperCase(Locale.US);
                        if (appName.contains(keyWord)) {
                            resultApps.add(appInfo);
                            timeSorted.append(appInfo.getKey()).append(":");
                        } else {
                            String appPinYin = toPinYin(appName);
                            // toPinYin returns the name unchanged when it has no Chinese, so this
                            // test limits pinyin matching to names with Chinese characters.
                            if (!TextUtils.isEmpty(appPinYin) && !appName.equals(appPinYin)) {
                                String pinyinAbbr = abbreviatePinYin(appPinYin);
                                String pinyinNoSpace = removeColons(appPinYin);
                                if (pinyinNoSpace.contains(keyWordPinYin)) {
                                    resultApps.add(appInfo);
                                    timeSorted.append(appInfo.getKey()).append(":");
                                } else if (!TextUtils.isEmpty(pinyinAbbr)
                                        && pinyinAbbr.contains(keyWordPinYin)) {
                                    resultApps.add(appInfo);
                                    timeSorted.append(appInfo.getKey()).append(":");
                                }
                            }
                        }
                    }
                }
            }
        }

        TaskResult result = new TaskResult();
        result.apps = resultApps;
        // Keys of matched apps in match order, each followed by a colon, such as "k1:k2:"; empty
        // when nothing matched.
        result.keywords = timeSorted.toString();
        return result;
    }

    @NonNull
    private AppInfo toHistoryItem(@NonNull MyAppInfo myAppInfo) {
        AppInfo appInfo = new AppInfo();
        appInfo.setVersionCode(myAppInfo.getVersionCode());
        appInfo.setPkgName(myAppInfo.getPkgName());
        appInfo.setAppName(myAppInfo.getAppName());
        appInfo.setIconUrl(myAppInfo.getIconUrl());
        appInfo.setAppId(myAppInfo.getAppId());
        appInfo.setLevel(myAppInfo.getLevel());
        appInfo.setSign(myAppInfo.getSign());
        appInfo.setLabel(myAppInfo.getLabel());
        appInfo.setStatus(myAppInfo.getStatus());
        appInfo.setVersionName(myAppInfo.getVersionName());
        appInfo.setUrl(myAppInfo.getUrl());
        appInfo.setExtra(myAppInfo.getExtra());
        appInfo.setCount(myAppInfo.getCount());
        return appInfo;
    }

    @NonNull
    private Collection<AppInfo> collectApps(@NonNull Context context) {
        Map<String, AppInfo> dbValues = new LinkedHashMap<>();
        AppDbReader dbReader = new AppDbReader(context);
        List<MyAppInfo> localMyApps = dbReader.getMyApps();
        sortByUserOrder(context, localMyApps);
        for (MyAppInfo myAppInfo : localMyApps) {
            AppInfo info = toHistoryItem(myAppInfo);
            dbValues.put(info.getKey(), info);
        }

        FastAppDbManager manager =
                new FastAppDbManager(context.getApplicationContext());
        List<AppInfo> installed = manager.getInstalledApps();
        for (AppInfo inst : installed) {
            dbValues.put(inst.getKey(), inst);
        }
        return dbValues.values();
    }

    /**
     * Reads the stored order as a JSON array of package names, with position giving rank;
     * non-string entries are ignored but still take up a position. Two apps both found in the
     * array are compared by rank, and a pair where either one is missing falls back to getOrder.
     */
    private void sortByUserOrder(@NonNull Context context, @NonNull List<MyAppInfo> localMyApps) {
        FastAppPreferences sp = FastAppPreferences.getInstance(context);
        String json = sp.getString("key_flag_my_app_sort", "[]");
        JSONArray array = JSON.parseArray(json);
        final Map<String, Integer> orderMap = new HashMap<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object item = array.get(i);
                if (item instanceof String) {
                    orderMap.put((String) item, Integer.valueOf(i));
                }
            }
        }
        Collections.sort(localMyApps, (k1, k2) -> {
            // 操作过排序的用排序的 id排序
            Integer s1 = orderMap.get(k1.getPkgName());
            Integer s2 = orderMap.get(k2.getPkgName());
            if (s1 != null && s2 != null) {
                return Integer.compare(s1, s2);
            } else {
                return Integer.compare(k1.getOrder(), k2.getOrder());
            }
        });
    }

    protected Context getContext2() {
        return contextRef != null ? contextRef.get() : null;
    }

    /**
     * Returns the input unchanged when it is empty or has no Chinese; otherwise returns
     * colon-separated pinyin in upper case, the form abbreviatePinYin and removeColons expect.
     */
    private String toPinYin(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return keyWord;
        }
        if (PinYinHelper.containsChinese(keyWord)) {
            keyWord = PinYinHelper.getInstance().toPinYinSeparated(keyWord,
                    ":").toUpperCase(Locale.US);
            String pinYinMessage = "getPinYin: " + keyWord;
        }
        return keyWord;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Input for doInBackground; keyWord must be non-empty and maxResults must not be negative, or
     * the task yields null.
     */
    public static class TaskParams {

        /**
         * input
         */
        public String keyWord;
        public int maxResults;
    }

    /**
     * apps lists the matched apps in match order; keywords holds their keys, each followed by a
     * colon.
     */
    public static class TaskResult {

        /**
         * output
         */
        public List<AppInfo> apps;
        public String keywords;
    }
}
