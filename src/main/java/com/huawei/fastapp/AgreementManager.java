package com.huawei.fastapp;

public class AgreementManager {
    public static final int INSTANCE = 0;

    public static boolean getInstance() {
        return false;
    }

    public int getSigningEntity() {
        return 0;
    }

    public boolean isSupportAssociateAgreement() {
        return false;
    }

}
