/*
 * Gives the app one entry point for agreement work: sign checks, sign dialogs, online-term checks,
 * clearing signatures and closing the agreement screen. Results come back only through the
 * listeners and callbacks passed in. No method keeps anything between calls, so the calls need no
 * set order, and the boolean queries are answered fresh each time.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;

/**
 * Lazy singleton with no state of its own. Each call looks up AgreementService through
 * InterfaceBusManager again and forwards to it.
 */
public class AgreementServiceHelper {

    public static final String PRIVACY_LATEST_VERSION_CODE_KEY = "privacy_lastest_version_code";
    public static final String PROTOCOL_LATEST_VERSION_CODE_KEY = "protocol_lastest_version_code";
    /**
     * A private lock object means no outside code can synchronize on it and hold up getInstance.
     */
    private static final Object LOCK = new Object();
    private static AgreementServiceHelper instance;

    /**
     * Every call takes the lock, even after the instance exists, because there is no unlocked
     * fast-path check before the block.
     */
    public static AgreementServiceHelper getInstance() {
        AgreementServiceHelper agreementManager;
        // Creation and read happen under LOCK so concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AgreementServiceHelper();
            }
            // Copying into a local inside the block lets the method return after the lock is
            // released, still returning the instance seen under the lock.
            agreementManager = instance;
        }
        return agreementManager;
    }

    /**
     * Method names differ from the service's: checkSign calls reportAgreement, requestSign calls
     * checkAgreementState, and showCheckDialog calls signAgreement.
     */
    public void checkSign(Activity activity, UserAgreement.AgreementListener agreementListener) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.reportAgreement(activity, agreementListener);
    }

    /**
     * The flag is passed through unchanged.
     */
    public void requestSign(Activity activity, boolean z, UserAgreement.AgreementListener agreementListener) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.checkAgreementState(activity, z, agreementListener);
    }

    public void showCheckDialog(Activity activity, UserAgreement.AgreementListener agreementListener) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.signAgreement(activity, agreementListener);
    }

    /**
     * Both callbacks go through unchanged; which of them the service calls, and when, is up to
     * AgreementService.
     */
    public void checkOnlineTerm(Activity activity, IAgreementCheckCallback iAgreementCheckCallback, IAgreementUserSignCallback iAgreementUserSignCallback) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.checkOnLineTerm(activity, iAgreementCheckCallback, iAgreementUserSignCallback);
    }

    /**
     * The callback is handed on as given, so any report of the clearing reaches the caller only
     * through it.
     */
    public void clearAllSign2(IAgreementReportTaskCallback iAgreementReportTaskCallback) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.clearAllSign(iAgreementReportTaskCallback);
    }

    public void clearOnlineSign2() {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.clearOnlineSign();
    }

    public void closeDialogActivity2() {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.closeDialogActivity();
    }

    public void handleAgreementActivity(Activity activity) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.showAgreementPage(activity);
    }

    /**
     * isSignedOnline maps to isAgreementSigned, and isLatestTermSigned maps to isOnlineTermSigned.
     */
    public boolean isSignedOnline() {
        // Each query does its own lookup, so two queries in a row may read state at different
        // moments.
        return InterfaceBusManager.callMethod(AgreementService.class).isAgreementSigned();
    }

    public boolean isLatestTermSigned() {
        return InterfaceBusManager.callMethod(AgreementService.class).isOnlineTermSigned();
    }

    /**
     * Both the agreement and the latest online terms are signed.
     */
    public boolean isAllSigned() {
        // && short-circuits, so when the agreement is not signed, isLatestTermSigned is not called
        // and the result is false after a single lookup.
        return isSignedOnline() && isLatestTermSigned();
    }

    /**
     * Same shape as requestSign, with the flag passed through, but this reaches
     * showAgreementDialog rather than checkAgreementState.
     */
    public void showSignDialog(Activity activity, boolean z, UserAgreement.AgreementListener agreementListener) {
        AgreementService agreementService = InterfaceBusManager.callMethod(AgreementService.class);
        agreementService.showAgreementDialog(activity, z, agreementListener);
    }

}
