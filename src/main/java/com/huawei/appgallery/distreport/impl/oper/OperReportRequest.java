/*
 * Builds the request for the "client.operReport" server method. The static block registers
 * ResultResponse as its reply type. The newInstance factories set the operation code, target uri,
 * service type and the current analytic step; the four-argument form also sets the OAID flag. When
 * the base bean calls onSetValue, some fields are filled in lazily. Operation "9" attaches the
 * cached certificate chain. Operation "6", or an OAID flag of 1, attaches the OAID when it is not
 * empty. Every request then records its service type against this method name.
 */
package com.huawei.appgallery.distreport.impl.oper;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.ResultResponse;
import com.huawei.fastapp.HuksCertificateUtil;
import com.huawei.fastapp.OaidService;
import com.huawei.fastapp.ServiceTypeRecorder;

public class OperReportRequest extends BaseRequestBean {

    public static final String APIMETHOD = "client.operReport";

    /**
     * 用户行为
     */
    private String oper_;

    /**
     * 被操作者标识
     */
    private String uri_;

    /**
     * 设备标识
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_;

    /**
     * 签名校验证书
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String certs4SignVerify_;

    /**
     * 分享渠道
     */
    private String shareChannel_;

    /**
     * The analytic step current when newInstance ran, not when the request is sent.
     */
    private int step_;
    // 是否上报OAID，1为上报
    private int needReportOaid = 0;

    static {
        //接口响应
        ServerAgent.registerResponse(APIMETHOD, ResultResponse.class);
    }

    /**
     * The three-argument form leaves needReportOaid at 0, so an OAID is attached only for
     * operation "6".
     */
    public static OperReportRequest newInstance(String oper, String uri, int serviceType) {
        OperReportRequest request = new OperReportRequest();
        request.setMethod_(APIMETHOD);
        request.oper_ = oper;
        request.uri_ = uri;
        request.setServiceType_(serviceType);
        request.step_ = AnalyticStepManager.getStep();
        return request;
    }

    /**
     * Builds on the three-argument factory first, so the method, step and other fields are set the
     * same way; only the flag is overwritten. Example: oper "3" with flag 1 still attaches an
     * OAID.
     */
    public static OperReportRequest newInstance(String oper, String uri, int serviceType, int needReportOaid) {
        OperReportRequest request = newInstance(oper, uri, serviceType);
        request.needReportOaid = needReportOaid;
        return request;
    }

    @Override
    protected void onSetValue() {
        // Runs the base class's value setup first, then adds the fields specific to this request.
        super.onSetValue();
        // Certificates are attached only for operation code "9"; any other code leaves
        // certs4SignVerify_ as set through its setter, or null.
        if ("9".equals(oper_)) {
            setCerts4SignVerify_(HuksCertificateUtil.getCachedCertificateChain());
        }
        // 判断是否需要上报oaid
        if ("6".equals(oper_) || needReportOaid == 1) {
            // Fetches the OAID service through InterfaceBusManager on each call; nothing is cached
            // here.
            OaidService oaidService = InterfaceBusManager.callMethod(OaidService.class);
            String oaid = oaidService.getOaid();
            // An empty OAID leaves oaid_ unchanged, so it stays null unless setOaid_ was called.
            if (!TextUtils.isEmpty(oaid)) {
                this.oaid_ = oaid;
            }
        }
        // Recorded on every call, whatever the operation code.
        ServiceTypeRecorder.record(getServiceType_(), APIMETHOD);
    }

    public String getCerts4SignVerify_() {
        return certs4SignVerify_;
    }

    public int getNeedReportOaid() {
        return needReportOaid;
    }

    public String getOaid_() {
        return oaid_;
    }

    public String getShareChannel_() {
        return shareChannel_;
    }

    public String getUri_() {
        return uri_;
    }

    public void setCerts4SignVerify_(String certs4SignVerify_) {
        this.certs4SignVerify_ = certs4SignVerify_;
    }

    public void setNeedReportOaid(int needReportOaid) {
        this.needReportOaid = needReportOaid;
    }

    public void setOaid_(String oaid_) {
        this.oaid_ = oaid_;
    }

    public void setShareChannel_(String shareChannel_) {
        this.shareChannel_ = shareChannel_;
    }
}
