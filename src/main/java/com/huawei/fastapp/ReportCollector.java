/*
 * Collects tracking entries in one process-wide instance whose state is guarded by a single lock,
 * and hands them out as one string. addReport appends an entry and records both its encoding as
 * the last report and its extra text. drain joins every pending entry with ';', appends the latest
 * extra and empties the list. lastReport and extra survive a drain.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点收集器
 *
 */
public class ReportCollector {
    /**
     * 类型曝光
     */
    public static final int TYPE_EXPOSURE = 20;

    /**
     * 类型点击
     */
    public static final int TYPE_CLICK = 30;

    /**
     * 类型详情
     */
    public static final int TYPE_DETAIL = 40;

    private static final ReportCollector INSTANCE = new ReportCollector();

    private final Object lock = new Object();

    private final List<ReportEntry> entries = new ArrayList<>();

    private String extra;

    private String lastReport;

    /**
     * 获取单例
     *
     * @return 埋点收集器
     */
    @NonNull
    public static ReportCollector getInstance() {
        return INSTANCE;
    }

    /**
     * 添加埋点
     *
     * @param type  类型
     * @param id    id
     * @param extra 附加信息
     */
    public void addReport(int type, int id, @Nullable String extra) {
        synchronized (lock) {
            ReportEntry item = new ReportEntry(type, id);
            entries.add(item);
            // Each call overwrites extra, even with null, so drain appends only the most recent
            // one.
            this.lastReport = item.encode();
            this.extra = extra;
        }
    }

    /**
     * 获取最后一次埋点
     *
     * @return 最后一次埋点
     */
    @NonNull
    public String getLastReport() {
        synchronized (lock) {
            return lastReport == null ? "" : lastReport;
        }
    }

    /**
     * 获取聚合埋点
     *
     * @return 聚合埋点
     */
    @NonNull
    public String drain() {
        synchronized (lock) {
            StringBuilder result = new StringBuilder();
            int size = entries.size();
            for (int index = 0; index < size; index++) {
                ReportEntry entry = entries.get(index);
                // Example: entries (20, 5) and (30, 7) with extra "x" drain to "205;307;x", and
                // with no entries and no extra the result is "".
                result.append(entry.encode()).append(';');
            }
            entries.clear();
            result.append(extra == null ? "" : extra);
            return result.toString();
        }
    }

    /**
     * 私有内部类 ReportEntry
     *
     */
    private static class ReportEntry {
        int first;

        int second;

        ReportEntry(int one, int other) {
            this.first = one;
            this.second = other;
        }

        public String encode() {
            // The two numbers are joined with no separator, so (20, 15) and (201, 5) both encode
            // to "2015".
            return String.valueOf(first) + second;
        }
    }

}
