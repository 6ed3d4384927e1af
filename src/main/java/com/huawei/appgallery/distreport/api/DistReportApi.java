/*
 * Entry point for distribution reports. The static methods hand daily-activity bookkeeping and
 * report caching to the DailyActiveReportContext singleton, and Builder gathers the report fields.
 * build() yields a DistReportImpl that the caller can report later or hand to cacheReportInfo.
 * buildAndReport() reports straight away. Every static method is synchronized on the class, so
 * these calls never run at the same time.
 */
package com.huawei.appgallery.distreport.api;

import com.huawei.appgallery.distreport.impl.DistReportImpl;
import com.huawei.appgallery.distreport.impl.daily.DailyActiveReportContext;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;

public abstract class DistReportApi {

    /**
     * Values for Builder.setType that separate daily-active reports from operation reports.
     */
    public static final int TYPE_DAILY_REPORT = 1;

    public static final int TYPE_OPER_REPORT = 2;

    public static synchronized void resetActive() {
        DailyActiveReportContext.getInstance().resetActive();
    }

    /**
     * Delegates the first-activity check for the given key to the shared daily context.
     */
    public static synchronized boolean isFirstActive(String onlyKey) {
        return DailyActiveReportContext.getInstance().isFirstActive(onlyKey);
    }

    public static synchronized void reportCached() {
        DailyActiveReportContext.getInstance().reportCached();
    }

    /**
     * Passes an unsent report to the daily context, to be sent later by reportCached().
     */
    public static synchronized void cacheReportInfo(DistReportApi reportApi) {
        DailyActiveReportContext.getInstance().cacheReportInfo(reportApi);
    }

    public abstract void report();

    /**
     * Mutable field holder that DistReportImpl reads through the getters; each setter returns this
     * so calls can be chained.
     */
    public static class Builder {

        /**
         * Package-private, unlike the other fields, so code in this package can read it directly.
         */
        int type;

        private String uri;

        private String shareChannel;

        private String oper;

        private String trace;

        private String callerPkg;

        private int serviceType;

        /**
         * Starts at NEEDREPORTOAID_NO, so the OAID flag stays off unless setNeedReportOaid changes
         * it.
         */
        private int needReportOaid = DistReportConstant.NEEDREPORTOAID_NO;

        private IServerCallBack serverCallBack;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setOper(String oper) {
            this.oper = oper;
            return this;
        }

        public Builder setTrace(String trace) {
            this.trace = trace;
            return this;
        }

        public Builder setCallerPkg(String callerPkg) {
            this.callerPkg = callerPkg;
            return this;
        }

        public Builder setShareChannel(String channel) {
            this.shareChannel = channel;
            return this;
        }

        public Builder setServiceType(int serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Builder setNeedReportOaid(int isNeed) {
            this.needReportOaid = isNeed;
            return this;
        }

        public Builder setServerCallback(IServerCallBack serverCallback) {
            this.serverCallBack = serverCallback;
            return this;
        }

        public int getNeedReportOaid() {
            return needReportOaid;
        }

        public String getUri() {
            return uri;
        }

        public String getOper() {
            return oper;
        }

        public String getTrace() {
            return trace;
        }

        public String getCallerPkg() {
            return callerPkg;
        }

        public int getType() {
            return type;
        }

        public int getServiceType() {
            return serviceType;
        }

        public String getShareChannel() {
            return shareChannel;
        }

        public IServerCallBack getServerCallBack() {
            return serverCallBack;
        }

        /**
         * Creates a report without sending it. Each call makes a new DistReportImpl over this
         * builder.
         */
        public DistReportApi build () {
            return new DistReportImpl(this);
        }

        /**
         * Builds and sends in one step, without returning the report object.
         */
        public void buildAndReport() {
            (new DistReportImpl(this)).report();
        }
    }
}
