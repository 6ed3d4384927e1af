package com.huawei.appgallery.distreport.impl.daily;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

/**
 * The server's answer to the daily active report: only the return code and description.
 */
public class DailyActiveReportResBean extends BaseResponseBean {
}
