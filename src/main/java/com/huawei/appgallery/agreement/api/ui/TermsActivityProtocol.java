/*
 * Field-backed implementation of ITermsActivityProtocol: each setter stores its value unchanged
 * and each getter returns it, with no validation.
 */
package com.huawei.appgallery.agreement.api.ui;

import androidx.annotation.Nullable;

public class TermsActivityProtocol implements ITermsActivityProtocol {

    /**
     * Null until setDialogId is called with a value.
     */
    @Nullable
    private String dialogId;
    private int mServiceType;
    private int mViewType;
    /**
     * False by default, which means device dimension until setSignForUser(true) is called.
     */
    private boolean mIsForUser;

    @Override
    public @Nullable String getDialogId() {
        return dialogId;
    }

    @Override
    public int getServiceType() {
        return mServiceType;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    @Override
    public boolean isSignForUser() {
        return mIsForUser;
    }

    @Override
    public void setDialogId(@Nullable String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public void setServiceType(int serviceType) {
        this.mServiceType = serviceType;
    }

    @Override
    public void setSignForUser(boolean isSignForUser) {
        mIsForUser = isSignForUser;
    }
    @Override
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    /**
     * Starts at SIGN_TYPE_DEFAULT (0), so a protocol never given a sign type reports the default
     * rather than privacy-only. Service type and view type start at 0 as Java int defaults.
     */
    private int mSignType = SIGN_TYPE_DEFAULT;

    @Override
    public int getSignType() {
        return mSignType;
    }

    @Override
    public void setSignType(int signType) {
        this.mSignType = signType;
    }
}
