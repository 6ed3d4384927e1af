/*
 * Logout response entity that adds no fields or methods to IHwIDRespEntity.
 */
package com.huawei.hms.support.api.entity.hwid;

public class LogOutResp extends IHwIDRespEntity {}
