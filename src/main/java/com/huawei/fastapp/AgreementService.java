/*
 * Declares the agreement operations offered through the API kit: checking, signing, reporting and
 * clearing agreement and online-term signatures, querying whether they are signed, and showing or
 * closing the agreement dialog and page. The DefaultImpl annotation names ProtocolComponent as the
 * default implementation, and results of activity-bound operations come back through the listener
 * or callback objects passed in.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(ProtocolComponent.class)
public interface AgreementService extends IApi {
    void checkAgreementState(Activity activity, boolean z, UserAgreement.AgreementListener agreementListener);

    void checkOnLineTerm(Activity activity, IAgreementCheckCallback iAgreementCheckCallback, IAgreementUserSignCallback iAgreementUserSignCallback);

    /**
     * Clearing every signature reports through a report-task callback, whereas clearOnlineSign
     * takes no callback and returns nothing.
     */
    void clearAllSign(IAgreementReportTaskCallback iAgreementReportTaskCallback);

    void clearOnlineSign();

    void closeDialogActivity();

    boolean isAgreementSigned();

    boolean isOnlineTermSigned();

    void reportAgreement(Activity activity, UserAgreement.AgreementListener agreementListener);

    void showAgreementDialog(Activity activity, boolean z, UserAgreement.AgreementListener agreementListener);

    void showAgreementPage(Activity activity);

    void signAgreement(Activity activity, UserAgreement.AgreementListener agreementListener);
}
