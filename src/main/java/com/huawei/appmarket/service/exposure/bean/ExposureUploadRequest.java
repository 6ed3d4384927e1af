/*
 * Server request for the client.uploadExposure method at version 1.2, carrying the exposure
 * payload as a single string. The constructor sets method and version, attaches an account request
 * body and looks up the OAID through the interface bus. The OAID field has privacy-level field
 * security.
 */
package com.huawei.appmarket.service.exposure.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseSecretRequest;

import app.common.AccountRequestBody;
import com.huawei.fastapp.OaidService;

public class ExposureUploadRequest extends BaseSecretRequest {
    public static final String APIMETHOD = "client.uploadExposure";
    private static final String VER = "1.2";

    private String exposure_;

    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String oaid_;

    public ExposureUploadRequest() {
        setMethod_(APIMETHOD);
        setVer_(VER);
        setBodyBean(AccountRequestBody.createAccountReqBody());
        // The OAID is fetched at construction; when the provider returns an empty or null value
        // the field stays null.
        OaidService oaidProvider = InterfaceBusManager.callMethod(OaidService.class);
        String oaid = oaidProvider.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid_ = oaid;
        }
    }

    public String getExposure() {
        return exposure_;
    }

    public void setExposure(String exposure) {
        this.exposure_ = exposure;
    }
}
