// Stands in for the maker's analytics SDK (com.huawei.hianalytics): process.HiAnalyticsConfig, where and with which device ids events go.
package com.huawei.hianalytics.process;

public class HiAnalyticsConfig {
    private final String collectUrl;

    private final String imei;

    private final String udid;

    HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
        this.imei = builder.imei;
        this.udid = builder.udid;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public String getImei() {
        return imei;
    }

    public String getUdid() {
        return udid;
    }

    public static class Builder {
        private String collectUrl;

        private String imei;

        private String udid;

        public Builder setCollectURL(String url) {
            this.collectUrl = url;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
