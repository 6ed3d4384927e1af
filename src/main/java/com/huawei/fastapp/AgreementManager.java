package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Agreement state of the app: whether the latest terms are signed, and the union-menu agreement
 * results passed back to the app that asked. Nothing counts as signed until it is recorded.
 */
public final class AgreementManager {
    public static final AgreementManager INSTANCE = new AgreementManager();

    private volatile boolean latestTermSigned;

    private volatile int signingEntity;

    private volatile boolean supportAssociateAgreement;

    private volatile Bundle lastUnionMenuResult;

    private volatile String lastUnionMenuPackage;

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        return INSTANCE;
    }

    public boolean isLatestTermSigned() {
        return latestTermSigned;
    }

    public void setLatestTermSigned(boolean signed) {
        this.latestTermSigned = signed;
    }

    public int getSigningEntity() {
        return signingEntity;
    }

    public void setSigningEntity(int signingEntity) {
        this.signingEntity = signingEntity;
    }

    public boolean isSupportAssociateAgreement() {
        return supportAssociateAgreement;
    }

    public void setSupportAssociateAgreement(boolean support) {
        this.supportAssociateAgreement = support;
    }

    /**
     * Keeps the agreement result for the union-menu app that asked for it.
     */
    public void notifyUnionMenuResult(String packageName, Bundle result) {
        this.lastUnionMenuPackage = packageName;
        this.lastUnionMenuResult = result;
    }

    public Bundle getUnionMenuResult(String packageName) {
        return packageName != null && packageName.equals(lastUnionMenuPackage) ? lastUnionMenuResult : null;
    }
}
