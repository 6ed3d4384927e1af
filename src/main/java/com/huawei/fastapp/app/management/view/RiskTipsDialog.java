/*
 * Gates the start of an app behind a risk-tips confirmation. showRiskTipsDialog reads three intent
 * extras and goes straight to the start callback when shouldShowRiskTips rejects them or the user
 * has turned the tip off. Otherwise it builds a dialog with a do-not-remind checkbox but does not
 * show it. A ConfigFetchTask on the thread pool fetches the pop-up text, and
 * ConfigFetchTaskCallback then shows the dialog or starts directly.
 */
package com.huawei.fastapp.app.management.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.AppInfoParams;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ThreadPoolManager;
import com.huawei.fastapp.utils.FastLogUtils;

public class RiskTipsDialog {
    private static final String TAG = "RiskTipsDialog";

    private static final int DIALOG_TYPE = AppInfoParams.ShowType.DIALOG.getCode();

    private static final int H5APP_TYPE = AppInfoParams.OpenType.H5APP.getCode();

    /**
     * Last pop-up text read from the server config by ConfigFetchTaskCallback; being static, it is
     * shared by every dialog in the process.
     */
    static String popText = "";

    @FunctionalInterface
    public interface StartCallback {
        void start();
    }

    @FunctionalInterface
    public interface CancelCallback {
        void cancel();
    }

    /**
     * Null callbacks are ignored, here and in invokeStart, so callers may pass null for either
     * action.
     */
    private static void invokeCancel(@Nullable CancelCallback callback) {
        if (callback != null) {
            callback.cancel();
        }
    }

    static void invokeStart(@Nullable StartCallback callback) {
        if (callback != null) {
            callback.start();
        }
    }

    /**
     * True only when the detail type equals the H5 app code, the exemption type equals the dialog
     * code and the into path is 0; the same first two values with path 1 give false.
     */
    static boolean shouldShowRiskTips(int detailType, int exemptionType, int rpkDetailInto) {
        if (detailType != H5APP_TYPE) {
            return false;
        }
        if (exemptionType != DIALOG_TYPE) {
            return false;
        }
        return rpkDetailInto == 0;
    }

    public static void showRiskTipsDialog(@NonNull final Context context, @Nullable final StartCallback startCallback,
        @Nullable final CancelCallback cancelCallback, Intent intent) {
        if (intent == null) {
            FastLogUtils.e(TAG, "RiskTipsDialog intent is null");
            return;
        }
        // Missing extras default to 0, which passes the into-path check but still has to match the
        // H5 app and dialog codes.
        int detailType = intent.getIntExtra("rpk_detail_type", 0);
        final int exemptionType = intent.getIntExtra("rpk_exemption_type", 0);
        final int rpkDetailInto = intent.getIntExtra("rpk_detail_into_path", 0);
        final int appType = detailType;
        FastLogUtils.i(TAG, "--------detailType: " + detailType);
        FastLogUtils.i(TAG, "--------exemptionType: " + exemptionType);
        FastLogUtils.i(TAG, "--------rpkDetailInto: " + rpkDetailInto);
        if (!shouldShowRiskTips(appType, exemptionType, rpkDetailInto)) {
            invokeStart(startCallback);
            return;
        }
        // Defaults to true, so tips keep appearing until the user ticks do-not-remind.
        boolean flagRiskTips = FastAppPreferences.getInstance(context)
            .getBooleanByProvider("key_flag_risk_tips", true);
        FastLogUtils.i(TAG, "KEY_FLAG_RISK_TIPS: " + flagRiskTips);
        if (!flagRiskTips) {
            invokeStart(startCallback);
            return;
        }

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
        builder.setTitle(context.getString(R.string.rpk_risk_tips_title));
        builder.setNegativeButton(context.getString(R.string.dialog_cancel),
            (dialog, which) -> {
                dialog.dismiss();
                invokeCancel(cancelCallback);
            });
        builder.setPositiveButton(context.getString(R.string.dialog_continue),
            (dialog, which) -> {
                dialog.dismiss();
                invokeStart(startCallback);
            });
        // A back press or outside touch counts as cancel, the same as the negative button.
        builder.setOnCancelListener(dialog -> invokeCancel(cancelCallback));

        View cb = View.inflate(context, R.layout.dialog_risk_tips, null);
        final CheckBox checkbox = cb.findViewById(R.id.not_remind_checkbox);
        final TextView popTextView = cb.findViewById(R.id.shortcut_tips);
        popTextView.setText(context.getResources().getString(R.string.rpk_risk_tips_message_v4));
        // Without the checkbox the choice cannot be recorded, so the app starts without asking.
        if (checkbox == null) {
            invokeStart(startCallback);
            FastLogUtils.e(TAG, "Checkbox not existed");
            return;
        }
        // Stores the inverse: ticking writes false, which makes the preference check above skip
        // the dialog next time, and unticking restores true.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            FastLogUtils.i(TAG, "showRiskTipsDialog isChecked: " + isChecked);
            FastAppPreferences.getInstance(context)
                .putBooleanByProvider("key_flag_risk_tips", !isChecked);
        });
        builder.setView(cb);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        // The dialog is shown once the pop-up text has been fetched from the config
        ConfigFetchTask configFetchTask = new ConfigFetchTask(context, appType, rpkDetailInto, startCallback, popTextView, alertDialog, exemptionType);
        ThreadPoolManager.getInstance().execute(configFetchTask);
    }

}
