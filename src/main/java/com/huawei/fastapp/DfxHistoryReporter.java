/*
 * Builds a history record about a caller package and reports it as a user-experience analytics
 * event on a background task. reportHistory fills the record, including the caller's version name,
 * and hands it to sendHistoryAsync. sendHistoryAsync posts a Runnable to the shared TaskExecutor.
 * The Runnable builds an ordered map of this app's package and version plus the record fields, and
 * passes it to HiAnalyticsReporter under the event name historyProvider. HistoryRecord is a plain
 * holder with no validation.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

public class DfxHistoryReporter {
    private static final String LOG_TAG = "DFXHistoryProvider";

    public static void reportHistory(Context context, String packageName, String result, String desc, int count) {
        if (context == null) {
            FastLogUtils.eF(LOG_TAG, "report error, context is null");
            return;
        }
        // Calls from this app's own package are not reported. A null packageName passes this check
        // and is reported.
        if (packageName != null && packageName.equals(context.getPackageName())) {
            FastLogUtils.i(LOG_TAG, "context.getPackageName()" + context.getPackageName());
            return;
        }

        HistoryRecord record = new HistoryRecord();
        record.setCallerPkg(packageName);
        record.setCallerPkgVersion(InstalledPackageUtils.getVersionName(context, packageName));
        record.setResult(result);
        record.setDesc(desc);
        record.setCount(count);
        sendHistoryAsync(context, record);
    }

    public static void sendHistoryAsync(final Context context, final HistoryRecord record) {
        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(LOG_TAG, "reportHistoryProviderCall");
                // The context is checked again inside the task because sendHistoryAsync is public
                // and can be called directly with a null context.
                if (context == null) {
                    FastLogUtils.e(LOG_TAG, "reportAPKSignature error context is null");
                } else {
                    // LinkedHashMap keeps insertion order, so the logged map lists the fields in
                    // this order. The count is turned into a string by concatenation, so 3 becomes
                    // "3".
                    LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                    linkedHashMap.put("appPackageName", context.getPackageName());
                    linkedHashMap.put("version", CollectionUtils.getAppVersionName(context));
                    linkedHashMap.put("callerPkg", record.getCallerPkg());
                    linkedHashMap.put("callerPkgVersion", record.getCallerPkgVersion());
                    linkedHashMap.put("result", record.getResult());
                    linkedHashMap.put("desc", record.getDesc());
                    linkedHashMap.put("count", record.getCount() + "");
                    HiAnalyticsReporter.reportEventUserExpOnly(context, BiHelper.createBiConfig(), "historyProvider", linkedHashMap);
                    FastLogUtils.d(LOG_TAG, "historyProvider: " + linkedHashMap.toString());
                }
            }
        };
        // Returns without waiting; the report runs whenever the executor runs the task.
        TaskExecutor.getInstance().execute(reportTask);
    }


    public static class HistoryRecord {
        private String callerPkg;

        private String callerPkgVersion;

        private String result;

        private String desc;

        private int count;

        public String getCallerPkg() {
            return callerPkg;
        }

        public String getCallerPkgVersion() {
            return callerPkgVersion;
        }

        public int getCount() {
            return count;
        }

        public String getDesc() {
            return desc;
        }

        public String getResult() {
            return result;
        }

        public void setCallerPkg(String callerPkg) {
            this.callerPkg = callerPkg;
        }

        public void setCallerPkgVersion(String callerPkgVersion) {
            this.callerPkgVersion = callerPkgVersion;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
