/*
 * Implements AgreementService on top of the manager returned by
 * AgreementModuleHelper.getManager(). The dialog-showing methods log the activity and home country
 * code, then wrap the caller's listener in ProtocolHandlerAdapter. The remaining methods pass
 * their arguments through or return the manager's sign state. Method names do not always match the
 * manager call: showAgreementPage dismisses the dialog, signAgreement and checkAgreementState call
 * showProtocolDialog, and reportAgreement and showAgreementDialog call showProtocolDialog2.
 */
package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.agreement.api.IAgreementCheckCallback;
import com.huawei.appgallery.agreement.api.IAgreementReportTaskCallback;
import com.huawei.appgallery.agreement.api.IAgreementUserSignCallback;
import com.huawei.appgallery.agreement.api.ProtocolHandler;

/**
 * Implements AgreementService by forwarding every call to the manager from AgreementModuleHelper.
 * Listeners are wrapped so each result also reaches CallbackHolder.
 */
public class ProtocolComponent implements AgreementService {

    /**
     * Both keys are removed from FlagStore in clearOnlineSign, after the manager has cleared the
     * online sign.
     */
    public static final String PROTOCOL_VERSION_KEY = "protocol_lastest_version_code";
    public static final String PRIVACY_VERSION_KEY = "privacy_lastest_version_code";
    private static String TAG = "ProtocolComponent";

    @Override
    public void showAgreementDialog(Activity activity, boolean cancelable, UserAgreement.AgreementListener callback) {
        AppLogger.traceLog(TAG, "showProtocol2: " + activity + ", country: " + HomeCountryUtils.getHomeCountryCode());
        // Uses the showProtocolDialog2 overload that takes the cancelable flag.
        AgreementModuleHelper.getManager().showProtocolDialog2(activity,cancelable, new ProtocolHandlerAdapter(callback));
    }

    @Override
    public void showAgreementPage(Activity activity) {
        // Despite the method name, this only dismisses the protocol dialog for the given activity.
        AppLogger.traceLog(TAG, "dismissProtocol:" + activity);
        AgreementModuleHelper.getManager().dismissProtocolDialog(activity);
    }

    @Override
    public void signAgreement(Activity activity, UserAgreement.AgreementListener callback) {
        AppLogger.traceLog(TAG, "showProtocol: " + activity + ", country: " + HomeCountryUtils.getHomeCountryCode());
        AgreementModuleHelper.getManager().showProtocolDialog(activity, new ProtocolHandlerAdapter(callback));

    }

    @Override
    public void checkOnLineTerm(Activity activity, IAgreementCheckCallback agreementCheckCallback, final IAgreementUserSignCallback agreementUserSignCallback) {
        // Both callbacks go to the manager unwrapped, so results from this path do not reach
        // CallbackHolder.
        AgreementModuleHelper.getManager().checkOnLineTerm(activity, agreementCheckCallback, agreementUserSignCallback);
    }

    @Override
    public void clearAllSign(IAgreementReportTaskCallback callback) {
        AgreementModuleHelper.getManager().clearAllSign(callback);
    }

    @Override
    public void clearOnlineSign() {
        AgreementModuleHelper.getManager().clearOnlineSign();
        FlagStore.getInstance().remove(PROTOCOL_VERSION_KEY);
        FlagStore.getInstance().remove(PRIVACY_VERSION_KEY);
    }

    @Override
    public void closeDialogActivity() {
        AgreementModuleHelper.getManager().closeDialogActivity();
    }

    @Override
    public boolean isAgreementSigned() {
        return AgreementModuleHelper.getManager().isSignedForDevice();
    }

    @Override
    public boolean isOnlineTermSigned() {
        // The device sign state goes through DefaultProtocolPolicy.handleBackPress, so this result
        // can differ from isAgreementSigned.
        return DefaultProtocolPolicy.createInstance().handleBackPress(AgreementModuleHelper.getManager().isSignedForDevice());
    }

    @Override
    public void reportAgreement(Activity activity, UserAgreement.AgreementListener callback) {
        AppLogger.traceLog(TAG, "showProtocol2: " + activity + ", country: " + HomeCountryUtils.getHomeCountryCode());
        // Same call as showAgreementDialog, but through the showProtocolDialog2 overload without a
        // cancelable flag.
        AgreementModuleHelper.getManager().showProtocolDialog2(activity, new ProtocolHandlerAdapter(callback));
    }

    @Override
    public void checkAgreementState(Activity activity, boolean cancelable, UserAgreement.AgreementListener callback) {
        AppLogger.traceLog(TAG, "showProtocol: " + activity + ", country: " + HomeCountryUtils.getHomeCountryCode());
        AgreementModuleHelper.getManager().showProtocolDialog(activity, cancelable, new ProtocolHandlerAdapter(callback));
    }

    /**
     * Bridges the manager's ProtocolHandler to a UserAgreement.AgreementListener and forwards each
     * result to CallbackHolder as well.
     */
    private static class ProtocolHandlerAdapter implements ProtocolHandler {
        private UserAgreement.AgreementListener callback;

        public ProtocolHandlerAdapter(UserAgreement.AgreementListener callback) {
            this.callback = callback;
        }

        @Override
        public void agreeResult(boolean agree) {
            // The listener may be null; in that case only the listener call is skipped, and
            // CallbackHolder.dispatchResult still runs.
            if (callback != null) {
                callback.agreeResult(agree);
            }
            CallbackHolder.dispatchResult(agree);
        }
    }
}
