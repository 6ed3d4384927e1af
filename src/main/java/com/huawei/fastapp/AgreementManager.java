package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Agreement state of the app: whether the latest terms are signed, and the union-menu agreement
 * results passed back to the app that asked. Nothing counts as signed until it is recorded.
 */
public final class AgreementManager {
    public static final AgreementManager INSTANCE = new AgreementManager();

    private volatile boolean latestTermSigned;

    private volatile int signingEntity;

    private volatile boolean supportAssociateAgreement;

    private volatile Bundle lastUnionMenuResult;

    private volatile String lastUnionMenuPackage;

    private static final String PREFS_NAME = "fastapp_agreement";

    private static final String KEY_SIGNED = "latest_term_signed";

    private static final int RESULT_AGREED = 0;

    private static final int RESULT_NOT_AGREED = 2;

    private volatile Context appContext;

    private AgreementManager() {
    }

    /**
     * Loads the stored agreement state.
     */
    public void init(Application application) {
        if (application == null) {
            return;
        }
        appContext = application.getApplicationContext();
        latestTermSigned = prefs().getBoolean(KEY_SIGNED, false);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void storeSigned(boolean signed) {
        latestTermSigned = signed;
        if (appContext != null) {
            prefs().edit().putBoolean(KEY_SIGNED, signed).apply();
            // The loader entries compare this version with the current one before a launch.
            FastAppPreferences.getInstance(appContext).putString2(FastAppPreferences.AGREEMENT_VERSION,
                    signed ? appContext.getString(R.string.agreementVersion) : null);
        }
    }

    /**
     * Answers at once when the latest terms are signed; else the user is asked on the activity with
     * the agreement dialog, and an agree is stored as signed before the answer is handed on.
     */
    public void checkAgreement(boolean fromServer, boolean needAuth, Activity activity, Object extra,
            Object listener, AgreementCallback callback) {
        if (!latestTermSigned) {
            new AgreementDialog().show(activity, null, null, null, new AgreementCallback() {
                @Override
                public void onResult(Activity dialogActivity, AgreementResult result) {
                    if (result.getResultCode() == RESULT_AGREED) {
                        storeSigned(true);
                    }
                    if (callback != null) {
                        callback.onResult(dialogActivity, result);
                    }
                }
            });
            return;
        }
        if (callback != null) {
            callback.onResult(activity, new AgreementResult(RESULT_AGREED));
        }
    }

    /**
     * A new agreement version needs a new signature: the old one no longer counts.
     */
    public void startAgreementChange(Activity activity, String url, String country, Object versionCheckResult,
            AgreementCallback callback) {
        storeSigned(false);
        if (callback != null) {
            AgreementResult result = new AgreementResult(RESULT_NOT_AGREED);
            result.setServiceCountry(country);
            callback.onResult(activity, result);
        }
    }

    public void resetAgreementState() {
        storeSigned(false);
    }

    /**
     * Closes every running mini app.
     */
    public void closeAllPagesAndProcess() {
        if (appContext != null) {
            AppLifetimeManager.getInstance().notifyCloseAllApps(appContext);
        }
    }

    public static AgreementManager getInstance() {
        return INSTANCE;
    }

    public boolean isLatestTermSigned() {
        return latestTermSigned;
    }

    public void setLatestTermSigned(boolean signed) {
        storeSigned(signed);
    }

    public int getSigningEntity() {
        return signingEntity;
    }

    public void setSigningEntity(int signingEntity) {
        this.signingEntity = signingEntity;
    }

    public boolean isSupportAssociateAgreement() {
        return supportAssociateAgreement;
    }

    public void setSupportAssociateAgreement(boolean support) {
        this.supportAssociateAgreement = support;
    }

    /**
     * Keeps the agreement result for the union-menu app that asked for it.
     */
    public void notifyUnionMenuResult(String packageName, Bundle result) {
        this.lastUnionMenuPackage = packageName;
        this.lastUnionMenuResult = result;
    }

    public Bundle getUnionMenuResult(String packageName) {
        return packageName != null && packageName.equals(lastUnionMenuPackage) ? lastUnionMenuResult : null;
    }
}
