/*
 * Singleton that checks whether the wallet app is installed and recent enough, and holds the
 * observable through which PayTaskActivity publishes PayResult objects. Callers register an
 * Observer first. Later, the activity calls PayObservable.markChanged and then notifyObservers to
 * deliver each result. checkPayAvailable reads the wallet's declared API level from its manifest
 * metadata and compares it with the level the caller needs.
 */
package com.huawei.petalpaysdk.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.petalpaysdk.util.LogUtil;
import com.huawei.petalpaysdk.util.SimpleLog;

import java.util.Observable;
import java.util.Observer;

/**
 * Pay Manager
 *
 */
public class PayManager {

    /**
     * log tag
     */
    private static final String TAG = "PayManager";

    /**
     * Pay Observable
     */
    public PayObservable observable = null;

    /**
     * Avail Ability Status
     */
    public enum AvailabilityStatus {

        /**
         * SUCCESS
         */
        SUCCESS,

        /**
         * NEED_UPDATE
         */
        NEED_UPDATE,

        /**
         * NOT_INSTALLED
         */
        NOT_INSTALLED,

        /**
         * INNER_ERROR
         */
        INNER_ERROR
    }

    /**
     * Observable.setChanged is protected, and notifyObservers delivers nothing unless the changed
     * flag is set, so markChanged exposes it to code in this package that must flag a result
     * before each notify.
     */
    static class PayObservable extends Observable {
        PayObservable() {
        }

        public static void markChanged(PayObservable observable) {
            observable.setChanged();
        }
    }

    /**
     * SingletonHolder
     */
    private static class ManagerHolder {
        /**
         * INSTANCE
         */
        public static final PayManager INSTANCE = new PayManager();
    }

    /**
     * constructor
     */
    private PayManager() {
    }

    /**
     * single instance
     *
     * @return instance
     */
    public static synchronized PayManager getInstance() {
        // The holder class is loaded on first use, so the single PayManager is created lazily and
        // only once.
        return ManagerHolder.INSTANCE;
    }

    /**
     * isPayAvailable
     *
     * @param context  context
     * @param apiLevel int
     * @return avail ability status
     */
    public AvailabilityStatus checkPayAvailable(Context context, int apiLevel) {

        if (null == context) {
            LogUtil.error(TAG, "isPayAvailable context is null", null, false);
            return AvailabilityStatus.INNER_ERROR;
        }

        try {
            // Throws NameNotFoundException when the wallet package is absent, which is mapped to
            // NOT_INSTALLED below.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.huawei.wallet", PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                SimpleLog.log("metaData is null", false);
                return AvailabilityStatus.NOT_INSTALLED;
            }

            // Bundle.getInt returns 0 when the key is missing, so a wallet without this entry
            // reports level 0 and gets NEED_UPDATE for any positive apiLevel.
            int metaDataApi = info.metaData.getInt("com.huawei.petalpay.api_level");
            LogUtil.info(TAG, "sdk-version-2 | apk-version-" + metaDataApi, false);
            // For example, with apiLevel 2, a wallet declaring 3 gives SUCCESS and one declaring 1
            // gives NEED_UPDATE.
            if (metaDataApi >= apiLevel) {
                return AvailabilityStatus.SUCCESS;
            } else {
                return AvailabilityStatus.NEED_UPDATE;
            }

        } catch (PackageManager.NameNotFoundException e) {
            SimpleLog.log("package not found", false);
            return AvailabilityStatus.NOT_INSTALLED;
        }
    }

    /**
     * register the pay result observer
     *
     * @param observer observer
     */
    public void registerObserver(Observer observer) {
        // Each call replaces the observable with a fresh one, so only the most recently registered
        // observer receives results.
        observable = new PayObservable();
        observable.addObserver(observer);
    }
}
