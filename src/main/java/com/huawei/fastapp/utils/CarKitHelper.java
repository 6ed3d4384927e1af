package com.huawei.fastapp.utils;

import com.huawei.carkit.support.api.app.HwCarkitClient;
import com.huawei.carkit.support.api.app.HwCarkitSingletonClient;
import com.huawei.carkit.support.api.listener.HwCarInitListener;

/**
 * Holds the process's car kit client. init connects its status manager to the car service;
 * isInitialized is true from the moment the service reports connected until it reports
 * disconnected, so callers (the restriction module) know whether the car status can be read.
 */
public final class CarKitHelper {
    private static final String TAG = "CarKitHelper";

    private static final String STATUS_MANAGER = "HwCarStatusManager";

    private static final CarKitHelper INSTANCE = new CarKitHelper();

    private volatile boolean initialized;

    private CarKitHelper() {
    }

    public static CarKitHelper getInstance() {
        return INSTANCE;
    }

    public HwCarkitClient getCarKit() {
        return HwCarkitSingletonClient.getInstance();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Connects the status manager; the answer comes through the car service's callbacks.
     */
    public void init() {
        getCarKit().initManager(STATUS_MANAGER, new HwCarInitListener() {
            @Override
            public void onServiceConnected(String manager) {
                FastLogUtils.i(TAG, "car service connected: " + manager);
                initialized = true;
            }

            @Override
            public void onServiceDisconnected(String manager) {
                FastLogUtils.i(TAG, "car service disconnected: " + manager);
                initialized = false;
            }
        });
    }
}
