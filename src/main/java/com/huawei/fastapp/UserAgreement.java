/*
 * Holds only a listener interface that reports whether the user agreed.
 */
package com.huawei.fastapp;

public class UserAgreement {
    public interface AgreementListener {
        void agreeResult(boolean isAgree);
    }
}
