/*
 * Implements AgreementService with empty bodies for every action, so no dialog or page is shown
 * and no listener or callback is ever called. The only working members are the two sign-state
 * queries, and both return ProtocolUtils.INSTANCE.checkProtocolBackground().
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;

public class EmptyAgreementService implements AgreementService {
    @Override
    public void checkAgreementState(final Activity activity, boolean directExecute, final UserAgreement.AgreementListener listener) {

    }

    @Override
    public void signAgreement(Activity activity, UserAgreement.AgreementListener listener) {

    }

    @Override
    public void showAgreementPage(Activity activity) {

    }

    @Override
    public void reportAgreement(Activity activity, final UserAgreement.AgreementListener listener) {

    }

    @Override
    public void showAgreementDialog(Activity activity, boolean show, UserAgreement.AgreementListener listener) {

    }

    @Override
    public void closeDialogActivity() {

    }

    @Override
    public boolean isAgreementSigned() {
        // Agreement state and online-term state always report the same value.
        return ProtocolUtils.INSTANCE.checkProtocolBackground();
    }

    @Override
    public boolean isOnlineTermSigned() {
        return ProtocolUtils.INSTANCE.checkProtocolBackground();
    }

    @Override
    public void clearOnlineSign() {

    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback callback) {

    }

    @Override
    public void checkOnLineTerm(Activity activity, final IAgreementCheckCallback checkCallback,
                                final IAgreementUserSignCallback signCallback) {

    }
}
