/*
 * Bundle of three adapters that can only be made through Builder. build() copies the builder's
 * current three references into a new instance. The instance has no setters, so later builder
 * calls never alter a config already built.
 */
package com.huawei.fastapp.runtime;

import com.huawei.fastapp.api.view.image.ImageCreator;
import com.huawei.fastapp.commons.adapter.CommonAdapter;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;

/**
 * The adapters the host hands to FastRegistry.configure: package queries, the common (network)
 * adapter and the factory of image views. Made by its Builder.
 */
public class FastAdapterConfig {
    private PackageInfoAdapter storageAdapter;

    private CommonAdapter networkAdapter;

    private ImageCreator viewAdapter;

    /**
     * Private, so instances come only from Builder.build().
     */
    private FastAdapterConfig() {
    }

    public PackageInfoAdapter getStorageAdapter() {
        return storageAdapter;
    }

    public CommonAdapter getNetworkAdapter() {
        return networkAdapter;
    }

    public ImageCreator getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Adapters not set stay null.
     */
    public static class Builder {
        private PackageInfoAdapter storageAdapter;

        private CommonAdapter networkAdapter;

        private ImageCreator viewAdapter;

        /**
         * setPackageManagerAdapter fills storageAdapter, which is read back by getStorageAdapter;
         * setter and getter names differ, so pair them by field.
         */
        public Builder setPackageManagerAdapter(PackageInfoAdapter adapter) {
            this.storageAdapter = adapter;
            return this;
        }

        public Builder setCommonAdapter(CommonAdapter adapter) {
            this.networkAdapter = adapter;
            return this;
        }

        public Builder setViewFactory(ImageCreator factory) {
            this.viewAdapter = factory;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's values at that moment. Building, then
         * calling setCommonAdapter(x), then building again gives two configs that differ only in
         * the common adapter.
         */
        public FastAdapterConfig build() {
            FastAdapterConfig config = new FastAdapterConfig();
            config.storageAdapter = storageAdapter;
            config.networkAdapter = networkAdapter;
            config.viewAdapter = viewAdapter;
            return config;
        }
    }
}
