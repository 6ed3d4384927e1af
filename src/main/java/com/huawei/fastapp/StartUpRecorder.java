/*
 * Times the steps of an app start and reports them as one analytics event. start() clears earlier
 * state, launches a HandlerThread, enables recording and schedules a reset after 20 seconds.
 * Recorders are cached per action; while recording is off, callers get a shared placeholder whose
 * calls do nothing. Timings are taken on the caller's thread but become JSON records on the
 * handler thread. stopAndReport closes the overall total, sends the records on that thread and
 * then resets, which stops the thread and turns recording off.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.app.bi.HiAnalyticsReporter;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StartUpRecorder {
    private static final String TAG = "AppStartUpRecord";

    private static final int JSON_CAPACITY = 16;
    /**
     * Shared by all recorders. Only addRecord on the handler thread appends to it, and reset
     * empties it.
     */
    private static final JSONArray records = new JSONArray();
    private static final StartUpRecorder DISABLED_INSTANCE = new StartUpRecorder(null, false);
    private static final Map<String, StartUpRecorder> instances = new ConcurrentHashMap<>();
    /**
     * Volatile so the recording switch can be read without LOCK from any thread; start sets it
     * false and reset sets it true.
     */
    private static volatile boolean disabled = true;
    private static String packageName = "";
    private static HandlerThread thread;
    private static Handler handler;
    private static long startTime;
    private static String openType = "local";
    private static final byte[] LOCK = new byte[0];
    private final String action;
    private final boolean total;
    private long stepStart = 0;
    private long startOffset = 0;
    private long cost = 0;
    private JSONObject steps;

    public StartUpRecorder(String action, boolean doTotal) {
        this.action = action;
        this.total = doTotal;
    }

    /**
     * Each record holds action and cost, and step recorders also add their start offset and any
     * named step times. The true flag keeps keys in insertion order.
     */
    @WorkerThread
    private static void addRecord(StartUpRecorder recorder) {
        JSONObject json = new JSONObject(JSON_CAPACITY, true);
        json.put("action", recorder.action);
        json.put("cost", recorder.cost);
        if (!recorder.total) {
            json.put("start", recorder.startOffset);
            if (recorder.steps != null) {
                json.put("step", recorder.steps);
            }
        }
        records.add(json);
    }

    /**
     * Use cache to reduce object creation.
     */
    public static StartUpRecorder getInstance(String action, boolean doTotal) {
        // The first call for an action fixes whether its recorder is a step or total one. A later
        // call with another doTotal gets the cached recorder unchanged.
        if (instances.containsKey(action)) {
            return instances.get(action);
        } else {
            StartUpRecorder instance = new StartUpRecorder(action, doTotal);
            instances.put(action, instance);
            return instance;
        }
    }

    private static void timeoutStop() {
        reset(true);
    }

    public static void start(String packageName, long startUpTime) {
        synchronized (LOCK) {
            // A startUpTime of 0 means timing starts from now.
            startTime = (startUpTime == 0) ? System.currentTimeMillis() : startUpTime;
            StartUpRecorder.packageName = packageName;
            // Resetting first stops any earlier thread and discards its records before the new
            // thread is created.
            reset(false);
            thread = new HandlerThread("AppBeatThread");
            thread.start();
            handler = new Handler(thread.getLooper());
            disabled = false;
            // If stopAndReport has not run within 20000 ms, the timeout resets everything without
            // reporting.
            handler.postDelayed(StartUpRecorder::timeoutStop, 20000);
        }
    }

    private static boolean isReportable() {
        if (disabled) {
            return false;
        }
        return !WXEnvironment.isApkLoader();
    }

    public static StartUpRecorder getStepRecorder(String action) {
        if (disabled) {
            return DISABLED_INSTANCE;
        } else {
            return getInstance(action, false);
        }
    }

    public static StartUpRecorder getTotalRecorder(String action) {
        if (disabled) {
            return DISABLED_INSTANCE;
        } else {
            return getInstance(action, true);
        }
    }

    public static void stopAndReport() {
        synchronized (LOCK) {
            if (disabled) {
                return;
            }
            // endTotal queues its record before the report runnable on the same looper, so the
            // AllTaskCost entry is already in records when they are serialized.
            getTotalRecorder("AllTaskCost").endTotal();
            handler.post(() -> {
                try {
                    FastLogUtils.iF(TAG, "rpk load report:" + records.toJSONString());
                    if (!isReportable()) {
                        reset(false);
                        return;
                    }
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("packageName", packageName);
                    params.put("event", "startAllTimeCost");
                    String startSrc = OperationDataReporter.getInstance().getStartSrc();
                    // Starts whose source is plugin are logged and dropped without a report.
                    if ("plugin".equals(startSrc)) {
                        reset(false);
                        FastLogUtils.eF(TAG, "reportStartupSuccessRateAction filter, plugin need filter");
                        return;
                    }
                    params.put("startSrc", startSrc);
                    params.put("openType", openType);
                    params.put("detail", records.toJSONString());
                    params.put("availMemory", DfxUtil.getAvailMemory(QuickAppManager.getInstance().getApplication()));
                    params.put("isLowMemory", "" + DfxUtil.isLowMemory(QuickAppManager.getInstance().getApplication()));
                    HiAnalyticsReporter.reportEventUserExpOnly(QuickAppManager.getInstance().getApplication(),
                            BiHelper.createBiConfig(), "rpkOpenCost", params);
                    reset(false);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "stop and report failed for exception:" + e.getMessage());
                }
            });
        }
    }

    private static void reset(boolean kill) {
        synchronized (LOCK) {
            if (kill) {
                FastLogUtils.iF(TAG, "App start up thread stop for timeout.");
            }
            if (handler != null) {
                // Removing pending callbacks first drops the timeout and any queued records before
                // the looper quits.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (thread != null) {
                thread.getLooper().quit();
                thread = null;
            }
            disabled = true;
            records.clear();
        }
    }

    public static void setOpenType(String openType) {
        // Null or empty values keep the current open type, which starts as local.
        if (TextUtils.isEmpty(openType)) {
            return;
        }
        StartUpRecorder.openType = openType;
    }

    public void startStep() {
        if (!total && !disabled) {
            stepStart = System.currentTimeMillis();
            // The offset is measured from the app start: a startTime of 1000 and a stepStart of
            // 1250 give a start of 250.
            startOffset = stepStart - startTime;
        }
    }

    public void endStep() {
        if (!total && !disabled) {
            // Cost spans from the last startStep to now, and the record is built on the handler
            // thread.
            cost = System.currentTimeMillis() - stepStart;
            post(() -> addRecord(this));
        }
    }

    public void endTotal() {
        if (total && !disabled) {
            // A total recorder measures from the app start rather than from a step.
            cost = System.currentTimeMillis() - startTime;
            post(() -> addRecord(this));
        }
    }

    public void post(Runnable action) {
        // With no handler, recording has stopped and the action is dropped. On the handler thread
        // itself the action runs at once, so order is kept.
        if (handler == null) {
            return;
        }
        if (Looper.myLooper() == handler.getLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }

    public void addStepTime(final String stepName) {
        if (!total && !disabled) {
            // The time is taken on the caller's thread, so queueing delay does not count: with
            // stepStart 1250 and current 1300, the step is stored as 50.
            final long current = System.currentTimeMillis();
            post(() -> {
                if (steps == null) {
                    steps = new JSONObject(JSON_CAPACITY, true);
                }
                steps.put(stepName, current - stepStart);
            });
        }
    }
}
