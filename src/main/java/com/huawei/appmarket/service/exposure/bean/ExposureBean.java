/*
 * JSON bean that groups a list of exposure detail records under one session id. It only holds and
 * returns what its setters are given, and the list field carries privacy-level field security.
 */
package com.huawei.appmarket.service.exposure.bean;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import java.util.List;

public class ExposureBean extends JsonBean {
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private List<ExposureDetail> exposureDetailList_;

    private String sessionId_;

    public void setSessionId(String sessionId) {
        this.sessionId_ = sessionId;
    }

    public List<ExposureDetail> getExposureDetailList() {
        return exposureDetailList_;
    }

    public String getSessionId() {
        return sessionId_;
    }

    /**
     * The list reference is stored as passed, so later changes to the caller's list show through
     * this bean.
     */
    public void setExposureDetailList(List<ExposureDetail> exposureDetailList) {
        this.exposureDetailList_ = exposureDetailList;
    }
}
