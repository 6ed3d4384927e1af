/*
 * Holds the values of one tab click report and is filled only through Builder; the constructor
 * copies the builder's fields once, and TabClickReportHelper reads them through the getters.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.fragment;

public class TabClickReportData {

    /**
     * RED_STATUS_SHOW is 1 and RED_STATUS_HIDE is 2; a builder whose redStatus is never set yields
     * 0, which neither constant uses.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    public static final int RED_STATUS_SHOW = 1;

    @SuppressWarnings("checkstyle:MagicNumber")
    public static final int RED_STATUS_HIDE = 2;

    private String tabId;

    private String tabName;

    private String serviceType;

    private final int redStatus;

    /**
     * Fields are copied at build time, so changing the builder afterwards does not alter a report
     * already built.
     */
    private TabClickReportData(Builder builder) {
        tabId = builder.tabId;
        tabName = builder.tabName;
        serviceType = builder.serviceType;
        redStatus = builder.redStatus;
    }

    public int getRedStatus() {
        return redStatus;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTabId() {
        return tabId;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Each setter returns the same builder for chaining, and every build() call makes a new report
     * from the builder's current values. No field is checked, so the strings may be null.
     */
    public static class Builder {
        private String tabId;

        private String tabName;

        private String serviceType;

        private int redStatus;

        /**
         * build local vars to global vars
         *
         * @return TabClickReportData
         */
        public TabClickReportData build() {
            return new TabClickReportData(this);
        }

        /**
         * redStatus to builder
         *
         * @param redStatus
         * @return Builder
         */
        public Builder redStatus(int redStatus) {
            this.redStatus = redStatus;
            return this;
        }

        /**
         * serviceType to builder
         *
         * @param serviceType
         * @return Builder
         */
        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * tabId to builder
         *
         * @param tabId
         * @return Builder
         */
        public Builder tabId(String tabId) {
            this.tabId = tabId;
            return this;
        }

        /**
         * tabName to builder
         *
         * @param tabName
         * @return Builder
         */
        public Builder tabName(String tabName) {
            this.tabName = tabName;
            return this;
        }

    }
}
