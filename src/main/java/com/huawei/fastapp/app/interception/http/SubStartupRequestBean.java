package com.huawei.fastapp.app.interception.http;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyParam;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyType;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;

/**
 * Description: fastApp补充startupRequest请求的字段
 */
public class SubStartupRequestBean extends StartupRequest {
    /**
     * 渲染平台版本号
     */
    @ModifyParam(paramType = ModifyType.ADD)
    @NetworkTransmission
    public int renderingPlatformVer = 1079002;

}
