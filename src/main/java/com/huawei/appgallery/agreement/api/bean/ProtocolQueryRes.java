/*
 * Response carrying the list of user signatures, which starts empty.
 */
package com.huawei.appgallery.agreement.api.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ProtocolQueryRes extends BaseResponse {

    private List<UserSignature> signInfo_ = new ArrayList<>();

    @NonNull
    public List<UserSignature> getSignInfo_() {
        return signInfo_;
    }

    /**
     * Ignores null despite the annotation, so getSignInfo_ always returns a list.
     */
    public void setSignInfo_(@NonNull List<UserSignature> signInfo_) {
        if (signInfo_ != null) {
            this.signInfo_ = signInfo_;
        }
    }
}
