/*
 * Abstract client configured through its nested Builder. build() constructs a
 * DefaultCarkitApiClient from the builder and calls init() before returning it, so callers always
 * receive an already initialised instance. The constructor copies the builder's settings into
 * protected fields for subclasses and also stores the context in the shared AppContext.
 */
package com.huawei.carkit.support.api.client;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.carkit.baselibrary.context.AppContext;

public abstract class CarkitApiClient {

    private static final String TAG = "CarkitApiClient";

    protected Context mContext;

    protected boolean enableLog = false;

    protected boolean enableImprove = false;

    protected int[] features;

    protected String platformVersion;

    protected CarkitApiClient(Builder builder) {
        // A null builder returns early, leaving every field at its default and AppContext
        // untouched.
        if (builder == null) {
            return;
        }
        mContext = builder.context;
        // Receives the application context, because the Builder already converted the caller's
        // context.
        AppContext.getInstance().setContext(mContext);
        enableLog = builder.enableLog;
        enableImprove = builder.enableImprove;
        // The array is kept as given, without copying; it stays null if enableFeatures was never
        // called.
        features = builder.features;
        platformVersion = builder.platformVersion;
    }

    /**
     * 由 build 方法在创建实例后调用
     */
    public abstract void init();

    /**
     * 资源释放
     */
    public abstract void release();

    public abstract void disableFeatures();

    public abstract void enableImprove(Boolean enable);

    public static final class Builder {

        private boolean enableLog = false;

        private boolean enableImprove = false;

        private int[] features;

        private final Context context;

        private String platformVersion;

        /**
         * Calling getApplicationContext on a null context throws NullPointerException, which is
         * what the throws clause declares.
         */
        public Builder(@NonNull Context context) throws NullPointerException {
            this.context = context.getApplicationContext();
        }

        public CarkitApiClient build() {
            DefaultCarkitApiClient paletteBuilder = new DefaultCarkitApiClient(this);
            paletteBuilder.init();
            return paletteBuilder;
        }

        /**
         * With no arguments this stores an empty array, which differs from never calling it
         * (null).
         */
        public Builder enableFeatures(int... features) {
            this.features = features;
            return this;
        }

        /**
         * The Boolean is unboxed into a boolean field, so passing null throws NullPointerException
         * here; enableLog behaves the same way.
         */
        public Builder enableImprove(Boolean enableImprove) {
            this.enableImprove = enableImprove;
            return this;
        }

        public Builder enableLog(Boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setPlatformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

    }

}
