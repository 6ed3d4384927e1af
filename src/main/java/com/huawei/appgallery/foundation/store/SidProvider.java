/*
 * Keeps one process-wide session id, a millisecond timestamp, that is replaced every thirty
 * minutes and whenever the app switches between foreground and background. createSidGenerator and
 * destroySidGenerator count their callers: the first create starts the id and a repeating
 * main-thread timer, and the destroy that brings the count to zero or below stops the timer and
 * resets the id to 0. The foreground and background calls change the id only when the state
 * actually flips, and send a report through doDailyReport. All entry points share one lazily built
 * instance, so timer reports use the service type passed most recently to any entry point.
 */
package com.huawei.appgallery.foundation.store;

import android.os.Handler;
import android.os.Looper;

import com.huawei.appgallery.distreport.api.DistReportApi;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.fastapp.AgreementServiceHelper;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * sid Producer
 */

public class SidProvider {

    /**
     * 1000 × 60 × 30 = 1,800,000 milliseconds.
     */
    private static final long THIRTY_MINUTE = 1000l * 60 * 30;

    private static final String TAG = "SidProvider";

    private static SidProvider instance;

    /**
     * Counts createSidGenerator calls not yet matched by destroySidGenerator; only the step up to
     * exactly 1 starts the timer, so a second create while it runs keeps the current id.
     */
    private final AtomicInteger refCount = new AtomicInteger();

    private boolean isForeground;

    /**
     * Bound to the main looper, so sidRunnable and the report it sends run on the main thread,
     * whichever thread scheduled it.
     */
    private Handler sidHandler = new Handler(Looper.getMainLooper());

    private int serviceType = AppStoreType.getDefaultServiceType();

    // sid
    private long usid;

    /**
     * Each run replaces the id and then posts itself again, so the cycle repeats every 30 minutes
     * until cancelTimer removes it.
     */
    private Runnable sidRunnable = new Runnable() {
        @Override
        public void run() {
            generateSid(); // Generate new SID
            AppLogger.traceLog(TAG, "sid is changed: " + getUsid());
            dailyReport();
            setTimer();
        }

        /**
         * Inform the server every 30 minutes while in the foreground
         */
        private void dailyReport() {
            if (getInstance().isForeground) {
                getInstance().doDailyReport("thirty_minutes", serviceType);
            }
        }

    };

    private SidProvider() {}

    private static synchronized SidProvider getInstance() {
        if (instance == null) {
            instance = new SidProvider();
        }
        return instance;
    }

    public static void createSidGenerator(int serviceType) {
        getInstance().setServiceType(serviceType);
        if (1 == getInstance().refCount.incrementAndGet()) {
            getInstance().isForeground = true;
            getInstance().generateSid();
            getInstance().setTimer();
            AppLogger.traceLog(TAG, "createSidGenerator, the sid : " + getUsid());
        }
    }

    public static void destroySidGenerator() {
        // Also true when destroy is called more often than create; the count then goes negative,
        // and a later create restarts the timer only once the count rises back to exactly 1.
        if (getInstance().refCount.decrementAndGet() <= 0) {
            getInstance().cancelTimer();
            getInstance().isForeground = false;
            AppLogger.traceLog(TAG, "destroySidGenerator, the sid : " + getUsid());
        }
    }

    public static void generateSidForeground(int serviceType) {
        getInstance().setServiceType(serviceType);
        if (!getInstance().isForeground) {
            getInstance().isForeground = true;
            getInstance().changeGenerator();
            RecordLogger
                    .printVerboseWithTag(TAG, "generateSidForeground, the sid : " + getUsid());
            getInstance().doDailyReport("foreground", serviceType);
        }
    }

    public static void generateSidBackground(int serviceType, boolean enableReport) {
        getInstance().setServiceType(serviceType);
        if (getInstance().isForeground) {
            getInstance().isForeground = false;
            getInstance().changeGenerator();
            RecordLogger
                    .printVerboseWithTag(TAG, "generateSidBackground, the sid : " + getUsid());
            if (enableReport) {
                getInstance().doDailyReport("background", serviceType);
            }
        }
    }

    /**
     * Generate the sid according to timestamp
     */
    private void generateSid() {
        usid = System.currentTimeMillis();
    }

    public static long getUsid() {
        return getInstance().usid;
    }

    private void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    private void setTimer() {
        if (sidHandler != null && sidRunnable != null) {
            sidHandler.postDelayed(sidRunnable, THIRTY_MINUTE);
        }
    }

    private void cancelTimer() {
        // 0 marks "no active id"; getUsid returns 0 until a create or a foreground/background
        // switch generates a new one.
        usid = 0;
        if (sidHandler != null && sidRunnable != null) {
            sidHandler.removeCallbacks(sidRunnable);
        }
    }

    /**
     * Cancelling first removes the pending run before a new one is posted, so only one timer
     * replaces the id; the id is 0 only between cancelTimer and generateSid.
     */
    private void changeGenerator() {
        cancelTimer();
        generateSid();
        setTimer();
    }

    private void doDailyReport(String trace, int serviceType) {
        // A report skipped here is not stored or sent later.
        if (!AgreementServiceHelper.getInstance().isLatestTermSigned()) {
            AppLogger.infoLog(TAG,
                    "Protocol is not agreed, can not do daily report request");
            return;
        }
        new DistReportApi.Builder().setTrace(trace).setServiceType(serviceType)
                .setType(1)
                .buildAndReport();
    }
}
