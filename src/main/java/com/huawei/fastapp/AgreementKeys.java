package com.huawei.fastapp;

/**
 * Keys & related values used in Agreement
 *
 */
public final class AgreementKeys {
    /**
     * Agreement Data Key
     */
    public static final String agreementData = "AgreementData";
}
