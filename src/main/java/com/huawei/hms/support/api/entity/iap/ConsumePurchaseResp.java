/*
 * Holds the reply to consuming a purchase: return code, error message, and the consumed purchase
 * data with its signature, each read through a getter.
 */
package com.huawei.hms.support.api.entity.iap;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a;

public class ConsumePurchaseResp extends AbstractMessageEntity {
    @a
    public String consumedPurchaseData;
    @a
    public String dataSignature;
    @a
    public String errMsg;
    @a
    public int returnCode;

    public String getConsumePurchaseData() {
        return this.consumedPurchaseData;
    }

    public String getDataSignature() {
        return this.dataSignature;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getReturnCode() {
        return this.returnCode;
    }
}
