// Stand-in for com.huawei.hihealthkit.data.store.HiHealthDataStore of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data.store;

import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.HiHealthDataQuery;
import com.huawei.hihealthkit.context.QuickAppContext;
import com.huawei.hihealthkit.data.HiHealthData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Health data store. Without the health service every call answers at once that the health app
 * is not installed; real-time readings never start.
 */
public final class HiHealthDataStore {
    public static final int ERR_HEALTH_APP_NOT_INSTALLED = 1001;

    public static final String MSG_NOT_INSTALLED = "health app is not installed";

    private HiHealthDataStore() {
    }

    private static void notInstalled(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(ERR_HEALTH_APP_NOT_INSTALLED, MSG_NOT_INSTALLED);
        }
    }

    public static void pushMsgToWearable(QuickAppContext context, String inputType, String message, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void readFromWearable(QuickAppContext context, String inputType, String fileDescription, ByteArrayOutputStream os, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void writeToWearable(QuickAppContext context, String inputType, String description, ByteArrayInputStream is, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getGender(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getWeight(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getHeight(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getBirthday(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void sendDeviceCommand(QuickAppContext context, String commandOption, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void startReadingAtrial(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void stopReadingAtrial(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getDeviceList(QuickAppContext context, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void execQuery(QuickAppContext context, HiHealthDataQuery query, int timeout, ByteArrayOutputStream os, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void execQuery(QuickAppContext context, HiHealthDataQuery query, int timeout, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void saveSample(QuickAppContext context, HiHealthData data, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void saveSamples(QuickAppContext context, List<HiHealthData> dataList, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void getCount(QuickAppContext context, HiHealthDataQuery query, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void deleteSample(QuickAppContext context, HiHealthData data, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void deleteSamples(QuickAppContext context, List<HiHealthData> dataList, ResultCallback callback) {
        notInstalled(callback);
    }

    public static void startReadingHeartRate(QuickAppContext context, HiRealTimeListener listener) {
        if (listener != null) {
            listener.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }

    public static void stopReadingHeartRate(QuickAppContext context, HiRealTimeListener listener) {
        if (listener != null) {
            listener.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }

    public static void startReadingRri(QuickAppContext context, HiRealTimeListener listener) {
        if (listener != null) {
            listener.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }

    public static void stopReadingRri(QuickAppContext context, HiRealTimeListener listener) {
        if (listener != null) {
            listener.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }

    public static void startRealTimeSportData(QuickAppContext context, HiSportDataCallback callback) {
        if (callback != null) {
            callback.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }

    public static void stopRealTimeSportData(QuickAppContext context, HiSportDataCallback callback) {
        if (callback != null) {
            callback.onResult(ERR_HEALTH_APP_NOT_INSTALLED);
        }
    }
}
