/*
 * Holds the fields of a card click report; it is filled through its Builder and read by
 * CardReportClickHelper. The Builder copies detailId, anchor, app id, package name and detail type
 * from a BaseCardBean. It adds cType and submitType only for a BaseDistCardBean. Callers can
 * override detailId, anchor and serviceType before build.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;

public class CardReportData {
    private String detailId;
    private String anchor;
    private String serviceType;
    private String appId;
    private String packageName;
    private int cType;
    private int submitType;
    private int detailType;

    private CardReportData(Builder builder) {
        detailId = builder.detailId;
        anchor = builder.anchor;
        serviceType = builder.serviceType;
        appId = builder.appId;
        packageName = builder.packageName;
        cType = builder.cType;
        submitType = builder.submitType;
        detailType = builder.detailType;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCtype() {
        return cType;
    }

    public int getSubmitType() {
        return submitType;
    }

    public int getDetailType() {
        return detailType;
    }

    public static class Builder {
        private String detailId;
        private String anchor;
        private String serviceType;
        private String appId;
        private String packageName;
        private int cType;
        private int submitType;
        private int detailType;

        /**
         * Empty builder: strings stay null and ints stay 0 unless set; appId and packageName have
         * no setter, so they stay null this way.
         */
        public Builder() {

        }

        /**
         * serviceType is never taken from the bean; dispatch supplies it through
         * serviceType(detail).
         */
        public Builder(BaseCardBean data) {
            this.detailId = data.getDetailId_();
            this.anchor = data.getAnchor();
            this.appId = data.getAppid_();
            this.packageName = data.getPackage_();
            this.detailType = data.detailType_;
            // For other bean types, cType and submitType stay 0, and the report then sends "0" for
            // both.
            if (data instanceof BaseDistCardBean) {
                BaseDistCardBean distBean = (BaseDistCardBean) data;
                this.cType = distBean.getCtype_();
                this.submitType = distBean.getSubmitType_();
            }
        }

        /**
         * Each setter returns this so calls can be chained, and a later call replaces any value
         * copied from the bean.
         */
        public Builder detailId(String detailId) {
            this.detailId = detailId;
            return this;
        }

        public Builder anchor(String anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        /**
         * Each build copies the builder's current values, so later changes to the builder do not
         * affect data already built.
         */
        public CardReportData build() {
            return new CardReportData(this);
        }
    }
}
