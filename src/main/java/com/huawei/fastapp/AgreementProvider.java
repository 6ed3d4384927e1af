package com.huawei.fastapp;

import android.app.Application;

/**
 * Supplies the agreement state of the host: the agreement's country and version, the signed-in
 * user it was agreed for, the service country, and asking for the agreement.
 */
public interface AgreementProvider {
    String getAgreementCountry(Application application);

    String getAgreementLoginUser(Application application);

    String getAgreementVersion(Application application);

    String getServiceCountry(Application application);

    void requestAgreement(Application application, AgreementCallback callback);
}
