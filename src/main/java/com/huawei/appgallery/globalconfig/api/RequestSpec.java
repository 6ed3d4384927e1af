/*
 * Unchangeable description of one configuration fetch, built only through Builder. It holds the
 * service type and country, whether to stay on the cache or force the server, how old a cache may
 * be, and which keys to request. GlobalConfigImpl reads it to choose between the cache and the
 * server, and ConfigValuesImpl uses it to match, age and merge snapshots.
 */
package com.huawei.appgallery.globalconfig.api;

import java.util.Arrays;

public class RequestSpec {
    private int mServiceType;
    private String mServiceCountry;
    private boolean cacheOnly;
    private boolean mForceRefresh;
    private long mMaxCachedTime;
    private String[] mConfigKeys;

    /**
     * Private so that every instance comes from Builder.create.
     */
    private RequestSpec() {
    }

    public boolean cacheOnly() {
        return cacheOnly;
    }

    public String[] getConfigKeys() {
        // Returns a copy so callers cannot change the spec's keys; null when no keys were set.
        return mConfigKeys == null ? null : Arrays.copyOf(mConfigKeys, mConfigKeys.length);
    }

    public long getMaxCachedTime() {
        return mMaxCachedTime;
    }

    public String getServiceCountry() {
        return mServiceCountry;
    }

    public int getServiceType() {
        return mServiceType;
    }

    public boolean isForceRefresh() {
        return mForceRefresh;
    }

    public static final class Builder {
        /**
         * The defaults are type -1, country "unknown", no forced refresh, cache not exclusive, and
         * a maximum age of Long.MAX_VALUE, so by default a stored snapshot does not expire by age.
         */
        private int mServiceType = -1;
        private String mServiceCountry = "unknown";
        private boolean mForceRefresh = false;
        private boolean cacheOnly = false;
        private long mMaxCachedTime = Long.MAX_VALUE;
        private String[] mConfigKeys;

        public RequestSpec create() {
            RequestSpec spec = new RequestSpec();
            spec.mServiceType = mServiceType;
            spec.mServiceCountry = mServiceCountry;
            spec.cacheOnly = cacheOnly;
            spec.mMaxCachedTime = mMaxCachedTime;
            spec.mForceRefresh = mForceRefresh;
            // The spec takes the builder's own array; setConfigKeys already copied it from the
            // caller, and the getter copies it again on the way out.
            spec.mConfigKeys = mConfigKeys;
            return spec;
        }

        /**
         * 设置为true，则只返回有缓存的配置，不去请求服务器。
         * @param cache 默认false
         */
        public Builder setCacheOnly(boolean cache) {
            cacheOnly = cache;
            return this;
        }

        /**
         * 只请求指定的配置项，其他配置项如果已有缓存，则不会被覆盖，
         * 本地没有缓存数据时，拿到的ConfigValues.Entry相当于一个default值，
         * 把default值设为默认值即可。
         * @param keys 指定要请求的配置key
         */
        public Builder setConfigKeys(String[] keys) {
            // A null argument is ignored and leaves any earlier key list in place.
            if (keys != null) {
                mConfigKeys = Arrays.copyOf(keys, keys.length);
            }
            return this;
        }

        /**
         * 是否强制刷新
         * @param forceRefresh 设置为true，则强制请求服务器。
         *                     设置为false，则尝试通过{@link #setMaxCachedTime(long)}判断
         *                     返回服务器的数据还是缓存
         */
        public Builder setForceRefresh(boolean forceRefresh) {
            mForceRefresh = forceRefresh;
            return this;
        }

        /**
         * 通过判断缓存多久后算过期
         * @param ms 单位ms
         */
        public Builder setMaxCachedTime(long ms) {
            mMaxCachedTime = ms;
            return this;
        }

        /**
         * 服务的国家。这是服务端定义的对国家的字符串唯一标识。
         * @param serviceCountry 默认“unknown”
         */
        public Builder setServiceCountry(String serviceCountry) {
            mServiceCountry = serviceCountry;
            return this;
        }

        /**
         * 服务的类型
         */
        public Builder setServiceType(int serviceType) {
            mServiceType = serviceType;
            return this;
        }
    }
}
