package com.huawei.fastapp;

import android.app.Application;

public interface AgreementProvider {
    default String getAgreementCountry(Application arg0) {
        return null;
    }

    default String getAgreementLoginUser(Application arg0) {
        return null;
    }

    default String getAgreementVersion(Application arg0) {
        return null;
    }

    default String getServiceCountry(Application arg0) {
        return null;
    }

    default void requestAgreement(Application arg0, AgreementCallback arg1) {
    }

}
