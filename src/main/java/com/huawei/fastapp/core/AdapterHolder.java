/*
 * Groups one package-info adapter, one common adapter API and one image-view factory into a single
 * object. Callers set any subset on a Builder through its chained setters and then call build.
 * Build copies the values into a new holder that exposes them only through getters; values never
 * set stay null.
 */
package com.huawei.fastapp.core;

import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;

/**
 * holder of the adapters, created by its builder
 */
public class AdapterHolder {
    private PackageInfoAdapter primaryAdapter;
    private CommonAdapterApi secondaryAdapter;
    private ImageViewFactory config;

    /**
     * Private so that Builder.build is the only way to create a holder and the only place its
     * fields are assigned.
     */
    private AdapterHolder() {
    }

    public CommonAdapterApi getSecondaryAdapter() {
        return secondaryAdapter;
    }

    public ImageViewFactory getConfig() {
        return config;
    }

    public PackageInfoAdapter getPrimaryAdapter() {
        return primaryAdapter;
    }

    public static class Builder {
        PackageInfoAdapter primaryAdapter;
        CommonAdapterApi secondaryAdapter;
        ImageViewFactory config;

        /**
         * Each call creates a separate holder from the builder's current values, so setter calls
         * made on the builder afterwards do not change holders already built.
         */
        public AdapterHolder build() {
            AdapterHolder adapterHolder = new AdapterHolder();
            adapterHolder.primaryAdapter = primaryAdapter;
            adapterHolder.secondaryAdapter = secondaryAdapter;
            adapterHolder.config = config;
            return adapterHolder;
        }

        public Builder secondaryAdapter(CommonAdapterApi secondaryAdapter) {
            this.secondaryAdapter = secondaryAdapter;
            return this;
        }

        public Builder config(ImageViewFactory config) {
            this.config = config;
            return this;
        }

        public Builder primaryAdapter(PackageInfoAdapter primaryAdapter) {
            this.primaryAdapter = primaryAdapter;
            return this;
        }
    }
}
