/*
 * Shows the terms dialog over any given activity, without an activity of its own, and stores the
 * outcome. showProtocol saves the home country in a static field, then a fresh instance hands the
 * dialog to ShowProtocolDialogHelper with a result callback. On agree or reject, doSignResult
 * writes the signing state first and only then tells the caller's ProtocolHandler. dismissProtocol
 * reuses the same static home country, so it targets the country of the last dialog shown.
 */
package com.huawei.appgallery.agreementimpl.ui;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.agreement.api.ProtocolHandler;
import com.huawei.appgallery.agreement.api.ui.ITermsActivityProtocol;
import com.huawei.appgallery.agreementimpl.impl.AgreementInfoManager;
import com.huawei.appgallery.agreementimpl.impl.protocol.IProtocolResult;
import com.huawei.appgallery.agreementimpl.impl.protocol.ShowProtocolDialogHelper;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolQueryTask;
import com.huawei.appgallery.agreementimpl.impl.service.ProtocolReportTask;
import com.huawei.appgallery.agreementimpl.impl.storage.AgreementHistoryManager;
import com.huawei.appgallery.agreementimpl.impl.storage.ProtocolCacheManager;
import com.huawei.appgallery.agreementimpl.utils.AgreementHomeCountryUtil;

public class ShowTermsDialog {
    private static final String TAG = "ShowTermsDialog";

    /**
     * Shared by all instances: written by showProtocol, read by show, doSignResult and
     * dismissProtocol; stays empty until the first showProtocol call.
     */
    private static String sHomeCountry = "";

    /**
     * Stays false when no protocol is given, so only the device-level flag is then written.
     */
    private boolean mIsSignForUser;

    private ITermsActivityProtocol mProtocol;

    private ShowTermsDialog() {
    }

    public static void dismissProtocol(Activity activity) {
        ShowProtocolDialogHelper.getInstance().dismiss(activity, sHomeCountry);
    }

    /**
     * The device flag is written for both outcomes, the user flag only when signing for the user,
     * and the history entry and server report only on agreement.
     */
    private void doSignResult(boolean isAgree) {
        // 记录历史协议
        AgreementLog.LOG.i(TAG, "doSignResult, isSigned: " + isAgree + ", isSignForUser: " + mIsSignForUser);
        if (isAgree) {
            new AgreementHistoryManager().onAgree();
        }

        ProtocolCacheManager.setSignedForDevice(sHomeCountry, isAgree);
        if (mIsSignForUser) {
            ProtocolCacheManager.setSignedForUser(sHomeCountry, isAgree);
            if (isAgree) {
                // After a successful report a fresh protocol query is started; a failed report
                // ends here with no retry.
                ProtocolReportTask reportTask = new ProtocolReportTask(true);
                reportTask.setCallback((timestamp, result) -> {
                    if (result) {
                        new ProtocolQueryTask().execute();
                    }
                });
                reportTask.execute();
            }
        }
    }

    private void show(Activity activity, @Nullable ITermsActivityProtocol protocol,
                      IProtocolResult callback) {
        ShowProtocolDialogHelper.getInstance().showProtocol(sHomeCountry, activity, protocol,
            AgreementInfoManager.getHelper().getAgreementPageInfo(), null, callback);
    }

    public static void showProtocol(Activity activity, @Nullable ITermsActivityProtocol protocol,
                                    ProtocolHandler callback) {
        sHomeCountry = AgreementHomeCountryUtil.getHomeCountry();

        ShowTermsDialog dialog = new ShowTermsDialog();
        dialog.showAndRecordResult(activity, protocol, callback);
    }

    private void showAndRecordResult(Activity activity, @Nullable ITermsActivityProtocol protocol,
                               ProtocolHandler callback) {
        this.mProtocol = protocol;
        // A null protocol leaves mIsSignForUser false.
        if (mProtocol != null) {
            this.mIsSignForUser = mProtocol.isSignForUser();
        }
        show(activity, mProtocol, new IProtocolResult() {
            @Override
            public void onResultAgree() {
                // Signing state is saved before the caller's handler is told the result.
                doSignResult(true);
                callback.agreeResult(true);
            }

            @Override
            public void onResultReject() {
                doSignResult(false);
                callback.agreeResult(false);
            }
        });
    }
}
