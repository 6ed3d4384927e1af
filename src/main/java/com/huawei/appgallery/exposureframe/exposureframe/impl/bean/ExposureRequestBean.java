/*
 * Builds the request that uploads exposure data under the client.uploadExposure method at version
 * 1.2. The constructor fills the oaid from OaidService and five channel fields from
 * IChannel.getChannelParams(), so a new bean already carries them. Callers then set the exposure
 * payload and the retry value through the setters. onSetValue runs the base class step first and
 * then checks the service type against the API method.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.OaidService;
import com.huawei.fastapp.ServiceTypeUtil;

public class ExposureRequestBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.uploadExposure";
    public static final int RETRY_NO = 0;
    public static final int RETRY_YES = 1;
    private static final String VER = "1.2";
    private String exposure_;
    @NetworkTransmission
    private String globalTrace = "null";
    @NetworkTransmission
    private String callType;
    @NetworkTransmission
    private String channelId;
    @NetworkTransmission
    private String referrer;
    @NetworkTransmission
    private String thirdPartyPkg;
    private int retry;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String oaid = "";

    public ExposureRequestBean() {
        super.setMethod_(APIMETHOD);
        super.setVer_(VER);
        String oaid = InterfaceBusManager.callMethod(OaidService.class).getOaid();

        // The service value replaces the default only when it is non-empty.
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
        }

        // Channel values are copied once, at construction; later channel changes reach this bean
        // only through the setters.
        ChannelParams params = IChannel.getChannelParams();
        callType = params.callType;
        channelId = params.channelId;
        referrer = params.referrer;
        globalTrace = params.globalTrace;
        thirdPartyPkg = params.thirdPartyPkg;
    }

    public String getCallType() {
        return callType;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExposure_() {
        return exposure_;
    }

    public String getGlobalTrace() {
        return globalTrace;
    }

    public String getOaid() {
        return oaid;
    }

    public String getReferrer() {
        return referrer;
    }

    public int getRetry() {
        return retry;
    }

    public String getThirdPartyPkg() {
        return thirdPartyPkg;
    }

    @Override
    protected void onSetValue() {
        super.onSetValue();
        // Runs after the base onSetValue and checks getServiceType_() against APIMETHOD.
        ServiceTypeUtil.verifyApiMethod(this.getServiceType_(), APIMETHOD);
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setExposure(String exposure) {
        this.exposure_ = exposure;
    }

    public void setGlobalTrace(String globalTrace) {
        this.globalTrace = globalTrace;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setThirdPartyPkg(String thirdPartyPkg) {
        this.thirdPartyPkg = thirdPartyPkg;
    }
}
