/*
 * Response bean that only adds a toString printing the inherited return description and return
 * code.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class ResultResponse extends BaseResponseBean {

    @Override
    public String toString() {
        return "ResultResponse [rtnDesc_=" + this.getRtnDesc_() + ", rtnCode_="
                + this.getRtnCode_() + "]";
    }

}
