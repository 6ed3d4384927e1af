// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.iap.SkuDetailResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.entity.iap.SkuDetail;
import java.util.List;

public class SkuDetailResult {
    private int returnCode;
    private String errMsg;
    private List<SkuDetail> skuList;

    public void setReturnCode(int a0) {
        this.returnCode = a0;
    }

    public void setErrMsg(String a0) {
        this.errMsg = a0;
    }

    public void setSkuList(List<SkuDetail> a0) {
        this.skuList = a0;
    }
}
