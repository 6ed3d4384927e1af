/*
 * Searches the known apps on an AsyncTask background thread for names that match a keyword.
 * doInBackground validates the single SearchQuery, upper-cases the keyword, derives its pinyin and
 * then calls searchApps. searchApps loads apps through loadAllApps, which merges the user-sorted
 * AppManager list with database entries keyed by package name. It keeps non-plugin apps whose name
 * contains the keyword, or whose pinyin or pinyin initials contain it, up to the query limit. The
 * result carries the matched apps and their package names joined with colons.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.utils.FastLogUtils;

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

public class SearchHistoryTask extends AsyncTask<SearchHistoryTask.SearchQuery, Integer, SearchHistoryTask.SearchResult> {
    private static final String TAG = "SearchHistoryRpkTask";
    public static final int MAX_HISTORY_SIZE = 50;
    public static final int MAX_SEARCH_RESULTS = 4;
    /**
     * Shared by every instance and starting at zero, so the first nextId call in a process returns
     * 1.
     */
    private static AtomicLong NEXT_ID = new AtomicLong();
    protected WeakReference<Context> contextRef;
    private long taskId;

    @NonNull
    private AppUsageInfo toCachedAppInfo(@NonNull RpkInfo rpk) {
        AppUsageInfo app = new AppUsageInfo();
        app.setAppName(rpk.getAppName());
        app.setPackageName(rpk.getPackageName());
        app.setAppId(rpk.getAppId());
        app.setCertificateHash(rpk.getAppCertificateHash());
        app.setIconPath(rpk.getIconPath());
        app.setIconProcess(rpk.getAppIconProcess());
        app.setRpkType(rpk.getRpkType());
        app.setLoadPath(rpk.getRpkPath());
        app.setLoadPathHash(rpk.getPathHash());
        app.setAppType(rpk.getAppType());
        app.setDetailType(rpk.getDetailType());
        app.setShowDetailUrl(rpk.getShowDetailUrl());
        app.setExemptionType(rpk.getExemptionType());
        return app;
    }

    private SearchResult searchApps(@NonNull Context context, int limit, @NonNull String upperCaseKeyword, String keywordPinYin) {
        Collection<AppUsageInfo> apps = loadAllApps(context);

        List<AppUsageInfo> results = new ArrayList<>();
        StringBuilder resultsStr = new StringBuilder();
        if (apps.size() > 0) {
            List<AppUsageInfo> homeApps = new ArrayList<>();
            for (AppUsageInfo homeApp : apps) {
                if (AppInfoUtils.isValidString(homeApp.getAppName())) {
                    homeApps.add(homeApp);
                }
            }
            // limit counts only kept results, so skipped plugins and non-matches do not use it up;
            // a limit of 0 gives an empty result.
            for (int i = 0; i < homeApps.size() && results.size() < limit; i++) {
                AppUsageInfo appUsageInfo = homeApps.get(i);
                if (appUsageInfo.isPlugin()) {
                    continue;
                }
                String appName = appUsageInfo.getAppName();
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                String upperCase = appName.toUpperCase(Locale.US);
                if (!upperCase.contains(upperCaseKeyword)) {     // 名称中不包含关键字
                    String s = toPinyin(upperCase);              // 获取拼音
                    // toPinyin returns its input unchanged when the name has no Chinese, so
                    // equality here means there is no pinyin to match.
                    if (TextUtils.isEmpty(s) || upperCase.equals(s)) {   // 不含中文，无拼音可匹配
                        continue;
                    }
                    String initials = getInitials(s);
                    // A Chinese name matches when the keyword pinyin occurs in the joined pinyin
                    // or in the initials. For example, if the name converts to TIAN:QI, the joined
                    // form is TIANQI and the initials are TQ, so the keywords TQ and ANQ both
                    // match.
                    if (!stripSeparators(s).contains(keywordPinYin) && (TextUtils.isEmpty(initials) || !initials.contains(keywordPinYin))) {
                        continue;
                    }
                }
                results.add(appUsageInfo);
                // Each package name is followed by a colon, so two hits give "pkgA:pkgB:" and no
                // hits give an empty string.
                resultsStr.append(appUsageInfo.getPackageName()).append(":"); // 追加包名字符 以:隔开
            }
        }
        SearchResult content2 = new SearchResult();
        content2.results = results;
        content2.resultKeys = resultsStr.toString();
        return content2;
    }

    /**
     * 含中文时转换为拼音，否则原样返回
     * @param raw 需要转换的字符串
     * @return 转换结果
     */
    private String toPinyin(String raw) {
            if (TextUtils.isEmpty(raw)) {
                return raw;
            }
            if (PinyinConverter.containsChinese(raw)) {
                // The colon separator lets getInitials split the syllables and lets
                // stripSeparators join them.
                raw = PinyinConverter.getInstance().toPinyin(raw, ":").toUpperCase(Locale.US); // 以冒号隔开
                FastLogUtils.d(TAG, "getPinYin: " + raw);
            }
            return raw;
    }

    /**
     * 获取各段拼音的首字母
     */
    private String getInitials(String pinYin) {
        if (TextUtils.isEmpty(pinYin)) {
            return null;
        }
        // Empty segments, which come from doubled or leading colons, are skipped so they add no
        // initial.
        String[] splitS = pinYin.split(":");
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < splitS.length; ++i) {
            if (TextUtils.isEmpty(splitS[i])) {
                continue;
            }
            initials.append(splitS[i].charAt(0));
        }
        return initials.toString();
    }

    @NonNull
    private Collection<AppUsageInfo> loadAllApps(@NonNull Context context) {
        // Keyed by package name: a later put for the same package replaces the value but keeps its
        // first position. Database entries therefore override AppManager entries while keeping the
        // user sort, and apps found only in the database come last.
        LinkedHashMap<String, AppUsageInfo> cache = new LinkedHashMap<>();
        List<RpkInfo> rpkInfoList = AppManager.getInstance().getApps(context);
        sortByUserOrder(context, rpkInfoList);    //  排序处理
        for (RpkInfo rpk : rpkInfoList) {
            AppUsageInfo appUsageInfo = toCachedAppInfo(rpk);
            cache.put(appUsageInfo.getPackageName(), appUsageInfo);
        }

        Collection<AppUsageInfo> appUsageInfoList = new FastAppDBManager(context.getApplicationContext()).getAllShownAppInfos();
        for (AppUsageInfo s : appUsageInfoList) {
            cache.put(s.getPackageName(), s);
        }
        return cache.values();
    }

    @NonNull
    private String stripSeparators(@NonNull String orig) {
        return orig.replace(":", "");
    }

    public static class SearchResult {       // 返回结果数据结构体
        public List<AppUsageInfo> results;
        public String resultKeys;   // 以:隔开的包名
    }

    public static class SearchQuery {      // 请求内容 数据结构体
        public String keyword;
        public int limit;

    }

    public SearchHistoryTask(@NonNull Context context) {
        // 使用弱引用，避免持有Context
        contextRef = new WeakReference<>(context);
    }

    /**
     * The stored order is a JSON array of package names, and an entry's index is its rank.
     * Non-string entries are ignored, and a missing preference reads as "[]". Ranked apps come
     * first in rank order, followed by unranked apps ordered by getSortOrder.
     */
    private void sortByUserOrder(@NonNull Context context, @NonNull List<RpkInfo> rpkInfoList) {
        // 获取当前快应用排序信息
        JSONArray packageNames = JSON.parseArray(
            FastAppPreferences.getInstance(context).getString(FastAppPreferences.KEY_FLAG_MY_APP_SORT, "[]"));
        Map<String, Integer> packageSortIdMap = new HashMap<>();
        // If parsing yields null, no app is ranked.
        if (packageNames != null) {
            for (int i = 0; i < packageNames.size(); i ++) {
                Object o = packageNames.get(i);
                if (o instanceof String) {
                    // A package listed twice keeps its last index, since put overwrites the
                    // earlier one.
                    packageSortIdMap.put((String) o, i);
                }
            }
        }

        // For example, the stored order ["b","a"] with apps a, b and c gives b (rank 0), then a
        // (rank 1), then c, placed by getOrder.
        Collections.sort(rpkInfoList, (o1, o2) -> {
            Integer id1 = packageSortIdMap.get(o1.getPackageName());
            Integer id2 = packageSortIdMap.get(o2.getPackageName());
            if (id1 != null && id2 != null) {
                return Integer.compare(id1, id2);
            } else if (id1 != null || id2 != null) {
                return id1 != null ? -1 : 1;
            } else {
                return Integer.compare(o1.getOrder(), o2.getOrder());
            }
        });
    }

    @Override
    protected SearchResult doInBackground(SearchQuery... params) {
        Context context = getContext2();
        // Each early return yields null: no context, not exactly one query, an empty keyword or a
        // negative limit. Whatever consumes the result must allow for null.
        if (context == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        if (params == null || params.length != 1) {
            return null;
        }
        SearchQuery query = params[0];
        String orig = query.keyword;
        int limit = query.limit;
        if (TextUtils.isEmpty(orig)) {
            return null;
        }
        if (limit < 0) {
            return null;
        }
        String upperCaseKeyword = orig.toUpperCase(Locale.US);       // 关键字转大写
        // The keyword goes through the same upper-casing and pinyin conversion as app names, then
        // has its separators removed so it can match both the joined pinyin and the initials.
        String keywordPinYin = stripSeparators(toPinyin(upperCaseKeyword));            // 获取拼音
        FastLogUtils.d(TAG, "doInBackground: keyWordPinYin=" + keywordPinYin);
        SearchResult result = searchApps(context, limit, upperCaseKeyword, keywordPinYin);
        FastLogUtils.i(TAG, "task time: " + (System.currentTimeMillis() - start));
        return result;
    }

    protected Context getContext2() {
        Context context = null;
        if (contextRef != null) {
            // The Context may have been collected, and in that case null is returned.
            context = contextRef.get();
        }
        return context;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * This only produces an ID; setTaskId must be called to store it, and getTaskId returns 0
     * until then.
     */
    public long nextId() {
        return NEXT_ID.incrementAndGet();  // 使用Atomic类来构造唯一的任务Id，在同一进程中单调递增。
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
}
