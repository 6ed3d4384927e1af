/*
 * Holds the reply to a buy-intent request: a return code, an error message, purchase and payment
 * data with their signatures, and a PendingIntent. Getters read the public fields back, and
 * getReturnCode reads retCode.
 */
package com.huawei.hms.support.api.entity.iap;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.core.aidl.AbstractMessageEntity;
import com.huawei.hms.core.aidl.a.a;

import java.security.SecureRandom;

public class BuyIntentResp extends AbstractMessageEntity {
    @a
    public String errMsg;
    @a
    public String inAppPurchaseData;
    @a
    public String inAppSignature;
    @a
    public String paymentData;
    @a
    public String paymentSignature;
    @a
    public int retCode;

    @a
    public PendingIntent pendingIntent;

    public String getErrMsg() {
        return this.errMsg;
    }

    public String getInAppPurchaseData() {
        return this.inAppPurchaseData;
    }

    public String getInAppSignature() {
        return this.inAppSignature;
    }

    public String getPaymentData() {
        return this.paymentData;
    }

    public String getPaymentSignature() {
        return this.paymentSignature;
    }

    public PendingIntent getPendingIntent() {
        return this.pendingIntent;
    }

    public int getReturnCode() {
        return this.retCode;
    }

    public void setPendingIntent(Context context, Intent intent) {
        // A fresh random request code keeps this PendingIntent from matching one made earlier for
        // an equal intent.
        this.pendingIntent = PendingIntent.getActivity(context, new SecureRandom().nextInt(), intent, 134217728);
    }
}
