/*
 * Records one agree-or-reject action on an agreement as a JSON bean: home country, operation,
 * timestamp and version, each marked with @NetworkTransmission. The constructor is private, so
 * instances come only from the nested Builder, and once built they expose getters only.
 */
package com.huawei.appgallery.agreementimpl.impl.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;

public class AgreementHistoryBean extends JsonBean {
    /**
     * Intended values for operation; neither the builder nor the bean checks them, and an
     * operation never set stays 0, which equals OPERATION_REJECT.
     */
    public static final int OPERATION_AGREE = 1;
    public static final int OPERATION_REJECT = 0;
    @NetworkTransmission
    private String homeCountry;
    @NetworkTransmission
    private int operation;
    @NetworkTransmission
    private long timestamp;
    @NetworkTransmission
    private String version;

    /**
     * Private so that Builder.build() is the only way to create an instance.
     */
    private AgreementHistoryBean() {
    }

    public String getHomeCountry() {
        return this.homeCountry;
    }

    public int getOperation() {
        return this.operation;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Each setter returns this so calls can be chained; any field not set stays null or 0 in the
     * built bean.
     */
    public static class Builder {
        private String homeCountry;
        private int operation;
        private long timestamp;
        private String version;

        public Builder homeCountry(String homeCountry) {
            this.homeCountry = homeCountry;
            return this;
        }

        public Builder operation(int operation) {
            this.operation = operation;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * Copies the builder's current values into a new bean, so later builder calls do not
         * change beans already built and one builder can produce several.
         */
        public AgreementHistoryBean build() {
            AgreementHistoryBean agreementHistoryBean = new AgreementHistoryBean();
            agreementHistoryBean.homeCountry = this.homeCountry;
            agreementHistoryBean.operation = this.operation;
            agreementHistoryBean.timestamp = this.timestamp;
            agreementHistoryBean.version = this.version;
            return agreementHistoryBean;
        }
    }
}
