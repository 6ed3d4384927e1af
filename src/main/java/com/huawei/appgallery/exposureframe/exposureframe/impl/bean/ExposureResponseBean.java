package com.huawei.appgallery.exposureframe.exposureframe.impl.bean;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * Reply to "client.uploadExposure". The server answers with the result codes only, which the
 * upload callback checks (rtnCode_ and responseCode both 0 on success).
 */
public class ExposureResponseBean extends BaseResponseBean {
}
