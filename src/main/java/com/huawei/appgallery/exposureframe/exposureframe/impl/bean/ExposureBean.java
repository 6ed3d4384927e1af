package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;

import java.util.List;

/**
 * Upload payload of "client.uploadExposure": the exposure details of one upload under the
 * session id of their service type. Its json is sent as the request's exposure field.
 */
public class ExposureBean extends JsonBean {
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private List<ExposureDetail> exposureDetailList_;

    private String sessionId_;

    public List<ExposureDetail> getExposureDetailList() {
        return exposureDetailList_;
    }

    public void setExposureDetailList(List<ExposureDetail> exposureDetailList) {
        this.exposureDetailList_ = exposureDetailList;
    }

    public String getSessionId() {
        return sessionId_;
    }

    public void setSessionId(String sessionId) {
        this.sessionId_ = sessionId;
    }
}
