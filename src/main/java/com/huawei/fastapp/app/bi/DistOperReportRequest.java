/*
 * Request bean for the "client.operReport" server method, carrying an operation name, a URI, the
 * current analytic step and device details. Callers build it through create, which fills those
 * fields from the shared app context. createWithOaid does the same and then sets the OAID
 * reporting flag. The remaining setters fill OAID, signing certificates, share channel and device
 * spec afterwards.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.utils.DeviceInfoUtil2;

public class DistOperReportRequest extends BaseRequestBean {
    public static final String APIMETHOD = "client.operReport";

    private String oper_;

    private String uri_;

    private int step_;

    private DeviceSpec deviceSpecParams_;

    /**
     * Marked PRIVACY through the json kit's FieldSecurity annotation, as is certs4SignVerify_
     * below.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String certs4SignVerify_;

    private String shareChannel_;

    /**
     * Defaults to 0 unless createWithOaid or setNeedReportOaid supplies another value.
     */
    private int needReportOaid = 0;

    public static DistOperReportRequest create(String oper, String uri, int serviceType) {
        DistOperReportRequest request = new DistOperReportRequest();
        request.setMethod_(APIMETHOD);
        request.oper_ = oper;
        request.uri_ = uri;
        request.setServiceType_(serviceType);
        // The step is read once at creation time, so later step changes do not affect a request
        // that is already built.
        request.step_ = AnalyticStepManager.getStep();
        Context context = AppContextHolder.getInstance().getContext();
        // Without a context, the device id type and device spec are left unset, and
        // deviceSpecParams_ stays null until setDeviceSpecParams is called.
        if (context != null) {
            request.setDeviceIdRealType(DeviceInfoUtil2.getUniqueIdType(context));
            request.deviceSpecParams_ = new DeviceSpec.Builder(context).setRequireBase(true).build();
        }
        return request;
    }

    public static DistOperReportRequest createWithOaid(String oper, String uri, int serviceType, int needReportOaid) {
        DistOperReportRequest request = create(oper, uri, serviceType);
        request.needReportOaid = needReportOaid;
        return request;
    }

    public int getNeedReportOaid() {
        return needReportOaid;
    }

    public String getOaid() {
        return oaid_;
    }

    public String getCerts4SignVerify() {
        return certs4SignVerify_;
    }

    public DeviceSpec getDeviceSpecParams() {
        return deviceSpecParams_;
    }

    public String getShareChannel() {
        return shareChannel_;
    }

    public void setCerts4SignVerify(String certs4SignVerify_) {
        this.certs4SignVerify_ = certs4SignVerify_;
    }

    public void setNeedReportOaid(int needReportOaid) {
        this.needReportOaid = needReportOaid;
    }

    public void setOaid(String oaid_) {
        this.oaid_ = oaid_;
    }

    public void setDeviceSpecParams(DeviceSpec deviceSpecParams_) {
        this.deviceSpecParams_ = deviceSpecParams_;
    }

    public void setShareChannel(String shareChannel_) {
        this.shareChannel_ = shareChannel_;
    }
}
