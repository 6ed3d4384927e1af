/*
 * Declares what a host calls to run agreement signing: setup with a Context and an
 * AgreementHelper, showing, upgrading and dismissing the protocol dialog, setting and querying
 * signed state per user, per device and by OOBE, checking online terms, and reporting or clearing
 * signatures. Only the contract is declared here, with no behaviour.
 */
package com.huawei.appgallery.agreement.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public interface IAgreementManager {
    void closeDialogActivity();

    void showProtocolDialog(Activity activity, ProtocolHandler protocolHandler);

    /**
     * Both setters below take a key and a flag; the boolean queries further down take no key.
     */
    void setSignedForDeviceByOOBE(String key, boolean signed);

    void showUpgradeDialog(Activity activity, ProtocolHandler protocolHandler);

    void resetIsNeedShowProtocol();

    boolean isNeedShowProtocol();

    void init(Context context, AgreementHelper agreementHelper);

    /**
     * Same as the two-argument form with an extra boolean whose meaning is up to the
     * implementation.
     */
    void showProtocolDialog(Activity activity, boolean flag, ProtocolHandler protocolHandler);

    /**
     * The callback is marked nullable, so a caller that needs no report of the outcome may pass
     * null.
     */
    void reportSignResult(boolean signed, @Nullable IAgreementReportTaskCallback iAgreementReportTaskCallback);

    /**
     * Takes two callbacks, one for the check and one for the user's signing.
     */
    void checkOnLineTerm(Activity activity, IAgreementCheckCallback iAgreementCheckCallback, IAgreementUserSignCallback iAgreementUserSignCallback);

    void clearOnlineSign();

    void clearAllSign(IAgreementReportTaskCallback iAgreementReportTaskCallback);

    void setSignedForUser(String key, boolean signed);

    void setSignedForDevice(String key, boolean signed);

    boolean isSignedForUser();

    boolean isSignedForDevice();

    boolean isSignedForDeviceByOOBE();

    boolean isAgreeLoclProtocol();

    void showProtocolDialog2(Activity activity, ProtocolHandler protocolHandler);

    void showProtocolDialog2(Activity activity, boolean flag, ProtocolHandler protocolHandler);

    void dismissProtocolDialog(Activity activity);

    /**
     * Signing entity of the current home country: 1 China, 2 second center, 3 Aspiegel.
     */
    int getSigningEntity();

    boolean isSupportAssociateAgreement();
}
