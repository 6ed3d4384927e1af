package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Locale;

/**
 * Asks the user to agree to the service agreement of a service country before the app runs.
 * Agree reports result 0 (with the country, the agreement version and the locale), disagree 2,
 * closing the dialog without an answer 4. Nothing counts as agreed until the user taps agree.
 */
public class AgreementDialog {
    private static final String TAG = "AgreementDialog";

    private static final int RESULT_AGREE = 0;

    private static final int RESULT_DISAGREE = 2;

    private static final int RESULT_CLOSED = 4;

    private boolean pwaMode;

    public void setPwaMode(boolean pwaMode) {
        this.pwaMode = pwaMode;
    }

    /**
     * Shows the dialog on the activity; title and content default to the app's name and the
     * agreement change notice when empty.
     */
    public void show(Context context, String title, String content, String serviceCountry,
            final AgreementCallback callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            FastLogUtils.w(TAG, "show: no activity to show the agreement on");
            if (callback != null) {
                callback.onResult(context instanceof Activity ? (Activity) context : null,
                        new AgreementResult(RESULT_CLOSED));
            }
            return;
        }
        final Activity activity = (Activity) context;
        final String country = serviceCountry;
        final boolean[] answered = new boolean[1];
        FastLogUtils.i(TAG, "show agreement, country=" + country + ", pwaMode=" + pwaMode);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title)
                .setMessage(TextUtils.isEmpty(content)
                        ? activity.getString(R.string.c_protocol_change_notification_with_param) : content)
                .setCancelable(true)
                .setPositiveButton(R.string.c_protocol_agree_btn, (dialog, which) -> {
                    answered[0] = true;
                    AgreementResult result = new AgreementResult(RESULT_AGREE);
                    result.setServiceCountry(country);
                    result.setAgreementVersion(activity.getString(R.string.agreementVersion));
                    result.setAppLocale(Locale.getDefault().toLanguageTag());
                    report(callback, activity, result);
                })
                .setNegativeButton(R.string.c_protocol_disagree_btn, (dialog, which) -> {
                    answered[0] = true;
                    report(callback, activity, new AgreementResult(RESULT_DISAGREE));
                });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (!answered[0]) {
                report(callback, activity, new AgreementResult(RESULT_CLOSED));
            }
        });
        dialog.show();
    }

    private static void report(AgreementCallback callback, Activity activity, AgreementResult result) {
        FastLogUtils.i(TAG, "agreement result " + result.getResultCode());
        if (callback != null) {
            callback.onResult(activity, result);
        }
    }

}
