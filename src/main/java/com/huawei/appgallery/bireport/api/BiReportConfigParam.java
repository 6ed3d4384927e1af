/*
 * Immutable set of values for setting up analytics reporting: collect URL, device IMEI and UDID,
 * the debug flag, and the prefix for maintenance event IDs. Instances come only from
 * Builder.build, which copies the builder's current fields into a new object. A builder can be
 * reused, and each later build is unaffected by changes made afterward.
 */
package com.huawei.appgallery.bireport.api;

public class BiReportConfigParam {

    private String udid;
    private String imei;
    private String collectURL;

    private boolean isDebug;

    /**
     * Defaults to an empty string, so with no prefix set, prefixed event IDs stay unchanged. A
     * builder call with null still stores null.
     */
    private String maintenanceBiPrefix = "";

    /**
     * Private, so Builder is the only way to create an instance.
     */
    private BiReportConfigParam() {

    }

    public String getCollectURL() {
        return collectURL;
    }

    public boolean getDebug() {
        return isDebug;
    }

    public String getImei() {
        return imei;
    }

    public String getMaintenanceBiPrefix() {
        return maintenanceBiPrefix;
    }

    public String getUdid() {
        return udid;
    }

    public static final class Builder {

        private String udid;
        private String imei;
        private String collectURL;

        private boolean isDebug;

        private String maintenanceBiPrefix = "";

        /**
         * Each call makes a new instance, so params already built do not change when the builder
         * is changed later.
         */
        public BiReportConfigParam build() {
            BiReportConfigParam param = new BiReportConfigParam();
            param.udid = this.udid;
            param.imei = this.imei;
            param.collectURL = this.collectURL;
            param.isDebug = this.isDebug;
            param.maintenanceBiPrefix = this.maintenanceBiPrefix;
            return param;
        }

        public Builder setCollectURL(String collectURL) {
            this.collectURL = collectURL;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setMaintenanceBiPrefix(String maintenanceBiPrefix) {
            this.maintenanceBiPrefix = maintenanceBiPrefix;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }
    }
}
