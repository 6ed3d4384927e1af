package com.huawei.fastapp;

import androidx.annotation.NonNull;

public class NetworkConfig implements Cloneable {
    /**
     * 30 seconds, expressed in milliseconds.
     */
    public static final long DEFAULT_TIMEOUT = 30 * 1000;

    public static long getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private DialogFactory proxy;
    private boolean enabled;

    /**
     * Instances come only from Builder.build() or clone().
     */
    private NetworkConfig() {
    }

    @NonNull
    @Override
    public Object clone() {
        // Object.clone is shallow, so the copy shares the same proxy object.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // should never happened
            return new NetworkConfig();
        }
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public DialogFactory getProxy() {
        return proxy;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builder to build {@link NetworkConfig}
     */
    public static class Builder {
        /**
         * -1 marks a timeout that was never set. build() passes it through unchanged;
         * DEFAULT_TIMEOUT is not substituted here.
         */
        private long connectTimeout = -1;
        private long readTimeout = -1;
        private long writeTimeout = -1;
        DialogFactory proxy;
        private boolean enabled;

        /**
         * setup connect timeout
         *
         * @param timeout timeout in millisecond
         * @return builder builder self
         */
        public Builder connectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        /**
         * dialog factory proxy
         *
         * @param proxy the proxy
         * @return builder self
         */
        public Builder proxy(DialogFactory proxy) {
            this.proxy = proxy;
            return this;
        }

        /**
         * whether enabled
         *
         * @param enabled false represent unabled
         * @return builder self
         */
        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * setup read timeout
         *
         * @param timeout timeout in millisecond
         * @return builder self
         */
        public Builder readTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * setup write timeout
         *
         * @param timeout timeout in millisecond
         * @return builder self
         */
        public Builder writeTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }
        /**
         * build {@link NetworkConfig} with params set
         */
        public NetworkConfig build() {
            // Copies the builder's current state, so later builder calls do not change configs
            // already built.
            NetworkConfig config = new NetworkConfig();
            config.proxy = this.proxy;
            config.connectTimeout = this.connectTimeout;
            config.readTimeout = this.readTimeout;
            config.writeTimeout = this.writeTimeout;
            config.enabled = this.enabled;
            return config;
        }
    }
}
