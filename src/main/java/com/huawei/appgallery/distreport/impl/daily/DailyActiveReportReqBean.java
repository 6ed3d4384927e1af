/*
 * Request bean for the "client.daylyActiveReport" server method. The static block registers
 * DailyActiveReportResBean as the reply type for that method name. It runs when the class is first
 * initialized, so the mapping exists before any instance is built. The constructor sets the method
 * name and the trace passed in. It also reads two version strings from the application context:
 * the client version name and a variant that DeviceInfoUtil shortens. The caller sets the caller
 * package and service type afterwards, before invoking the server.
 */
package com.huawei.appgallery.distreport.impl.daily;

import android.content.Context;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AppEnvironment;

public class DailyActiveReportReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.daylyActiveReport";

    private String subversion_;

    private String version_;

    private String accessId_;

    private String trace_;

    private String callerPkg_;

    /**
     * Needs AppEnvironment to hold a context already, because both version values are read from it
     * here.
     */
    public DailyActiveReportReqBean(String trace) {
        setMethod_(APIMETHOD);
        Context context = AppEnvironment.getInstance().getContext();
        this.trace_ = trace;
        this.version_ = DeviceInfoUtil.getClientVersionNameTop3(context);
        this.subversion_ = DeviceInfoUtil.getClientVersionName(context);
    }

    static {
        ServerAgent.registerResponse(APIMETHOD, DailyActiveReportResBean.class);
    }

    public String getAccessId_() {
        return accessId_;
    }

    public String getCallerPkg_() {
        return callerPkg_;
    }

    public String getSubversion_() {
        return subversion_;
    }

    public String getTrace_() {
        return trace_;
    }

    public String getVersion_() {
        return version_;
    }

    public void setAccessId_(String accessId_) {
        this.accessId_ = accessId_;
    }

    public void setCallerPkg_(String callerPkg_) {
        this.callerPkg_ = callerPkg_;
    }

    public void setSubversion_(String subversion_) {
        this.subversion_ = subversion_;
    }

    public void setTrace_(String trace_) {
        this.trace_ = trace_;
    }

    public void setVersion_(String version_) {
        this.version_ = version_;
    }
}
