/*
 * Implements a checker whose doCheck ends in checkSuccess or checkFailed, depending on whether the
 * latest user terms are signed. If they are already signed it succeeds at once. Otherwise it sends
 * status 8 to the activity when that activity implements StatusCallback and shows the agreement
 * dialog. Agreeing records the startup signing and succeeds, and declining fails. When the
 * activity is finishing by the time the user answers, neither result is reported.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.appmarket.service.export.check.AbstractChecker;

public class SignProtocolChecker extends AbstractChecker {
    private static final String TAG = "ProtocolChecker";

    /**
     * Process-wide flag that this class sets to true when the user agrees in its dialog.
     */
    private static boolean signedOnStartup = false;

    public SignProtocolChecker(@NonNull Activity args) {
        this.targetActivity = args;
    }

    public static boolean isSignedOnStartup() {
        return signedOnStartup;
    }

    public static void setSignedOnStartup(boolean signed) {
        signedOnStartup = signed;
    }

    @Override
    public void doCheck() {

        final AgreementServiceHelper manager = AgreementServiceHelper.getInstance();
        if (!manager.isLatestTermSigned()) {
            if (targetActivity != null && targetActivity instanceof StatusCallback) {
                ((StatusCallback) targetActivity).onStatus(8);
            }
            manager.showCheckDialog(targetActivity, new UserAgreement.AgreementListener() {
                @Override
                public void agreeResult(boolean isAgree) {
                    if (!targetActivity.isFinishing()) {
                        manager.handleAgreementActivity(targetActivity);
                        if (isAgree) {
                            AppLogger.traceLog(TAG, "setSignedOnStartup true.");
                            SignProtocolChecker.setSignedOnStartup(true);
                            checkSuccess();
                        } else {
                            checkFailed();
                        }
                    }
                }
            });
        } else {
            checkSuccess();
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
