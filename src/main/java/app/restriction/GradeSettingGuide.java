/*
 * Shows a dialog that cannot be cancelled, asking the user to set a content grade after a
 * home-country change. Its positive button opens the grade settings through GradeNavigator. Before
 * launching, the guide registers itself with GuideObserverHub under a key built from the context's
 * hash code, so a later notifyResult reaches onResult. onResult unregisters and notifies the
 * DismissListener when the result is confirmed. The negative button notifies the listener
 * directly. dismiss closes the dialog, unregisters the guide and drops the listener.
 */
package app.restriction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogActivity;
import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogListener;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.lang.ref.WeakReference;

public class GradeSettingGuide implements GuideResultListener {
    private DismissListener listener;
    private static final String TAG = "GradeSettingGuideManager";
    private DialogActivity.Builder dialogBuilder;

    /**
     * Stays empty until the positive button is pressed. dismiss checks for emptiness to skip
     * unregistering.
     */
    private String observerKey = "";

    public GradeSettingGuide(DismissListener listener) {
        this.listener = listener;
    }

    private void registerResultObserver() {
        GuideObserverHub.getInstance().registerObserver(observerKey, GradeSettingGuide.this);
    }

    /**
     * The request carries this app's name and package. gradeLimited stays false, so the launched
     * screen gets no force-reboot flag.
     */
    private void showGradeSettings(Context context, String source) {
        GradeNavigator.GradeRequest gradeRequest = new GradeNavigator.GradeRequest();
        gradeRequest.setClientName(context.getString(com.huawei.appmarket.hiappbase.R.string.client_app_name));
        gradeRequest.setClientPackage(context.getPackageName());
        GradeNavigator.launchGradeOffer(context, gradeRequest);
    }

    /**
     * Closes any dialog left from an earlier call first, so one guide shows at most one dialog.
     * Only the positive button's text is set.
     */
    public void showGuideDialog(Context context, String source) {
        if (dialogBuilder != null) {
            dialogBuilder.closeDialog();
        }
        dialogBuilder = new DialogActivity.Builder(context, TAG)
                .setMessage(context.getString(com.huawei.appmarket.hiappbase.R.string.home_country_change_setting_grade))
                .setButtonListener(new ButtonClickListener(context, source))
                .setBtnText(DialogInterface.BUTTON_POSITIVE, com.huawei.appmarket.hiappbase.R.string.action_settings)
                .setCancelable(false);
        dialogBuilder.showDialog();
    }

    /**
     * The key is the decimal text of the context's hash code.
     */
    private void initObserverKey(Context context) {
        observerKey = context.hashCode() + "";
    }

    /**
     * Unregisters whatever the result code is. Only RESULT_CONFIRMED goes on to reach the
     * listener.
     */
    @Override
    public void onResult(int resultCode) {
        HiAppLogger.debug2(TAG, "resultCode = " + resultCode);
        GuideObserverHub.getInstance().unregisterObserver(observerKey);
        if (RESULT_CONFIRMED == resultCode && null != listener) {
            listener.onDismiss();
        }
    }

    public void dismiss() {
        if (null != dialogBuilder) {
            dialogBuilder.closeDialog();
            dialogBuilder = null;
        }

        if (!TextUtils.isEmpty(observerKey)) {
            GuideObserverHub.getInstance().unregisterObserver(observerKey);
        }
        // After dismiss, a late onResult or negative click finds listener null and does nothing.
        listener = null;
    }

    /**
     * Holds the context weakly so the dialog's listener does not keep the activity alive. If the
     * context has been collected, a positive click only logs.
     */
    private class ButtonClickListener implements DialogListener.OnClickListener {
        private WeakReference<Context> contextRef;
        private String source;

        public ButtonClickListener(Context context, String source) {
            contextRef = new WeakReference<>(context);
            this.source = source;
        }

        @Override
        public void onClick(AlertDialog dialog, DialogActivity.Builder builder, int i) {
            if (DialogInterface.BUTTON_POSITIVE == i) {
                Context context = contextRef.get();
                if (null == context) {
                    HiAppLogger.warn2(TAG, "context == null");
                    return;
                }
                initObserverKey(context);
                registerResultObserver();
                showGradeSettings(context, source);
            } else if (DialogInterface.BUTTON_NEGATIVE == i) {
                if (null != listener) {
                    listener.onDismiss();
                }
            }
        }
    }


    public interface DismissListener {
        void onDismiss();
    }
}
