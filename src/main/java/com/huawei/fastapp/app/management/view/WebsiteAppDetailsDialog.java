/*
 * Builds the app details alert dialogs for website apps and, for two of them, fetches remote text
 * before showing. showOpenDialog shows its dialog at once; showNetworkDetailDialog and
 * showDetailDialog instead show a progress dialog and hand a PopConfigTask or PopConfigLoader to
 * TaskExecutor, whose callbacks store detailPopText and then call requestShareInfo.
 * requestShareInfo fetches share info, fills the introduction row, dismisses the progress dialog
 * and only then shows the alert. The static introduction views and detailPopText are shared across
 * calls, so any pending callback writes to the views of the most recent detail dialog.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.AlertDialogUtils;

import com.huawei.fastapp.NetworkUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RoundCornerTransform;
import com.huawei.fastapp.ShareInfoHttpRequest;
import com.huawei.fastapp.ShareInfoResponse;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.management.bean.AppItemInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.IconBitmapUtils;

public class WebsiteAppDetailsDialog {

    /**
     * Levels compared with AppItemInfo.getLevel() in the two detail dialogs: TYPE_OTHER and
     * TYPE_NONE have their own branches, and every other value, TYPE_ALTERNATE included, takes the
     * else branch.
     */
    public static final int TYPE_NONE = 0;

    public static final int TYPE_ALTERNATE = 1;

    public static final int TYPE_OTHER = 2;

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_CUSTOM = 1;

    private static final String TAG = "WebsiteAPPDetailsDialog";

    /**
     * Introduction row and text from the latest layout inflated by showNetworkDetailDialog or
     * showDetailDialog, which requestShareInfo's callbacks fill, show or hide. showOpenDialog
     * never sets them, so they stay null until one of the detail dialogs has run.
     */
    private static LinearLayout llIntroduction;

    private static TextView tvIntroduction;

    /**
     * Written by the pop-config callbacks and read in requestShareInfo's onSuccess, where an empty
     * or null value selects the web_no_responsible_description_v4 string. Nothing here resets it,
     * so text from an earlier response carries over to later dialogs.
     */
    static String detailPopText = "";

    /**
     * Shows the details dialog immediately, with the description hidden and no network request;
     * the positive button forwards to listener.
     */
    public static void showOpenDialog(Activity activity, AppItemInfo appInfo, OpenClickListener listener) {
        // A missing, destroyed or finishing activity makes the method return without showing
        // anything; appInfo must not be null, as it is dereferenced without a check.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            FastLogUtils.w(TAG, "params is null");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = CommonUtils.castTo(inflater.inflate(R.layout.fastapp_detail_alert_dialog, null),
                LinearLayout.class, false);

        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvWebsite = view.findViewById(R.id.tvWebsite);
        tvWebsite.setText(appInfo.getSource());
        tvName.setText(appInfo.getPackageName());
        // Icon source, in order: a non-empty deep link is loaded by Glide; otherwise an empty
        // version name gives the bundled ic_h5app; otherwise the version name is decoded as a
        // local image path, and a null bitmap falls back to ic_h5app. Every Glide load shows
        // icon_placeholder_bg meanwhile and applies RoundCornerTransform.
        if (TextUtils.isEmpty(appInfo.getDeepLink())) {
            final String imagePath = appInfo.getVersionName();
            if (TextUtils.isEmpty(imagePath)) {
                Glide.with(activity).load(R.drawable.ic_h5app).
                        placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
            } else {
                Bitmap roundBitmap = IconBitmapUtils.decodeRoundedLargeIcon(activity, imagePath);
                if (roundBitmap != null) {
                    ivIcon.setImageDrawable(new IconDrawable(activity, roundBitmap));
                } else {
                    Glide.with(activity).load(R.drawable.ic_h5app).
                            placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).
                            into(ivIcon);
                }
            }
        } else {
            Glide.with(activity).load(appInfo.getDeepLink()).
                    placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
        }

        TextView tvDescription = view.findViewById(R.id.tvDescription);
        // This dialog never shows a description, unlike the network variant.
        tvDescription.setVisibility(View.GONE);

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);

        builder.setView(view);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(activity.getString(R.string.open_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener the positive button only closes the dialog.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        if (alertDialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
            return;
        }
        // Touches outside the dialog do not dismiss it; the buttons still close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Uses the same layout as showOpenDialog, but requires a network connection and shows the
     * alert only after the pop-config and share-info requests finish through PopConfigTask and
     * requestShareInfo.
     */
    public static void showNetworkDetailDialog(Activity activity, AppItemInfo appInfo, OpenClickListener listener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            FastLogUtils.w(TAG, "params is null");
            return;
        }
        // Without a connection a toast is shown, and no dialog or request is made.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, R.string.fastapp_net_connect_error, Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = CommonUtils.castTo(inflater.inflate(R.layout.fastapp_detail_alert_dialog, null),
                LinearLayout.class, false);

        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvName = view.findViewById(R.id.tvName);
        // Overwrites the shared static views, so a callback still pending from an earlier dialog
        // will update this layout instead.
        tvIntroduction = view.findViewById(R.id.tvIntroduction);
        llIntroduction = view.findViewById(R.id.llIntroduction);
        TextView tvWebsite = view.findViewById(R.id.tvWebsite);
        tvWebsite.setText(appInfo.getSource());
        tvName.setText(appInfo.getPackageName());
        if (TextUtils.isEmpty(appInfo.getDeepLink())) {
            final String imagePath = appInfo.getVersionName();
            if (TextUtils.isEmpty(imagePath)) {
                Glide.with(activity).load(R.drawable.ic_h5app).
                        placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
            } else {
                Bitmap roundBitmap = IconBitmapUtils.decodeRoundedLargeIcon(activity, imagePath);
                if (roundBitmap != null) {
                    ivIcon.setImageDrawable(new IconDrawable(activity, roundBitmap));
                } else {
                    Glide.with(activity).load(R.drawable.ic_h5app).
                            placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).
                            into(ivIcon);
                }
            }
        } else {
            Glide.with(activity).load(appInfo.getDeepLink()).
                    placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
        }

        TextView tvDescription = view.findViewById(R.id.tvDescription);
        String website = activity.getApplicationContext().getResources().getString(R.string.web_no_responsible_description_v4);
        tvDescription.setText(website);

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);

        builder.setView(view);
        // Each branch ends with description set to the label when it is non-empty and to the v4
        // string otherwise: level 2 with label "" gives the v4 string, and level 0 with label
        // "Shop" gives "Shop". The setText calls inside the branches are overwritten right after,
        // and requestShareInfo replaces the text again with detailPopText or the v4 string before
        // the alert appears.
        String description = "";
        if (WebsiteAppDetailsDialog.TYPE_OTHER == appInfo.getLevel()) {
            if (appInfo.getLabel() == null || appInfo.getLabel().equals("")) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v4);
            } else {
                description = appInfo.getLabel();
            }
        } else if (appInfo.getLevel() == WebsiteAppDetailsDialog.TYPE_NONE) {
            tvDescription.setText(activity.getApplicationContext().getResources()
                    .getString(R.string.web_description_v2));
            if (appInfo.getLabel() == null || appInfo.getLabel().isEmpty()) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v4);
            } else {
                description = appInfo.getLabel();
            }
        } else {
            tvDescription.setText(activity.getApplicationContext().getResources()
                    .getString(R.string.web_no_responsible_description_v4));
            if (appInfo.getLabel() == null || appInfo.getLabel().isEmpty()) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v4);
            } else {
                description = appInfo.getLabel();
            }
        }
        tvDescription.setText(description);
        tvDescription.setVisibility(View.VISIBLE);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(activity.getString(R.string.open_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        if (alertDialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        // A title-less, transparent Dialog holding a ProgressBar serves as the loading indicator;
        // it is passed on as the dialog whose isShowing state requestShareInfo uses to detect that
        // the user cancelled.
        Dialog progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ProgressBar progressBar = new ProgressBar(activity);
        TypedValue typedValue = new TypedValue();
        progressBar.getContext().getTheme().resolveAttribute(android.R.attr.progressBarStyleLarge, typedValue, true);
        progressDialog.setContentView(progressBar);
        progressDialog.show();
        PopConfigTask getAppPopConfig = new PopConfigTask(activity, appInfo, progressDialog, tvDescription, alertDialog);
        // The alert is not shown here; requestShareInfo shows it once both requests have answered,
        // and only while the progress dialog is still up.
        TaskExecutor.getInstance().execute(getAppPopConfig);

    }

    /**
     * Follows the same flow as showNetworkDetailDialog with PopConfigLoader, but has no
     * connectivity check, uses the v2 strings, hides the description and offers only an
     * acknowledge button, so listener is never called.
     */
    public static void showDetailDialog(Activity activity, AppItemInfo appInfo, OpenClickListener listener) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            FastLogUtils.w(TAG, "params is null");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = CommonUtils.castTo(inflater.inflate(R.layout.fastapp_detail_alert_dialog, null),
                LinearLayout.class, false);

        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvName = view.findViewById(R.id.tvName);
        tvIntroduction = view.findViewById(R.id.tvIntroduction);
        llIntroduction = view.findViewById(R.id.llIntroduction);
        TextView tvWebsite = view.findViewById(R.id.tvWebsite);
        tvWebsite.setText(appInfo.getSource());
        tvName.setText(appInfo.getPackageName());
        if (TextUtils.isEmpty(appInfo.getDeepLink())) {
            final String imagePath = appInfo.getVersionName();
            if (TextUtils.isEmpty(imagePath)) {
                Glide.with(activity).load(R.drawable.ic_h5app).
                        placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
            } else {
                Bitmap roundBitmap = IconBitmapUtils.decodeRoundedLargeIcon(activity, imagePath);
                if (roundBitmap != null) {
                    ivIcon.setImageDrawable(new IconDrawable(activity, roundBitmap));
                } else {
                    Glide.with(activity).load(R.drawable.ic_h5app).
                            placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).
                            into(ivIcon);
                }
            }
        } else {
            Glide.with(activity).load(appInfo.getDeepLink()).
                    placeholder(R.drawable.icon_placeholder_bg).transform(new RoundCornerTransform()).into(ivIcon);
        }

        TextView tvDescription = view.findViewById(R.id.tvDescription);

        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(activity);

        builder.setView(view);
        String description = "";
        if (WebsiteAppDetailsDialog.TYPE_OTHER == appInfo.getLevel()) {
            if (appInfo.getLabel() == null || appInfo.getLabel().equals("")) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v2);
            } else {
                description = appInfo.getLabel();
            }
        } else if (appInfo.getLevel() == WebsiteAppDetailsDialog.TYPE_NONE) {
            tvDescription.setText(activity.getApplicationContext().getResources()
                    .getString(R.string.web_description_v2));
            if (appInfo.getLabel() == null || appInfo.getLabel().isEmpty()) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v2);
            } else {
                description = appInfo.getLabel();
            }
        } else {
            tvDescription.setText(activity.getApplicationContext().getResources()
                    .getString(R.string.web_no_responsible_description_v2));
            if (appInfo.getLabel() == null || appInfo.getLabel().isEmpty()) {
                description = activity.getApplicationContext().getResources().
                        getString(R.string.web_no_responsible_description_v2);
            } else {
                description = appInfo.getLabel();
            }
        }
        tvDescription.setText(description);
        // The description computed above stays hidden, although requestShareInfo still writes
        // detailPopText or the v4 string into it.
        tvDescription.setVisibility(View.GONE);
        builder.setNegativeButton(R.string.i_see, null);
        AlertDialog alertDialog = builder.create();
        if (alertDialog == null) {
            FastLogUtils.e(TAG, "alertDialog is null");
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        Dialog progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ProgressBar progressBar = new ProgressBar(activity);
        TypedValue typedValue = new TypedValue();
        progressBar.getContext().getTheme().resolveAttribute(android.R.attr.progressBarStyleLarge, typedValue, true);
        progressDialog.setContentView(progressBar);
        progressDialog.show();

        PopConfigLoader getAppPopConfigLoad = new PopConfigLoader(activity, appInfo, progressDialog, tvDescription, alertDialog);
        TaskExecutor.getInstance().execute(getAppPopConfigLoad);

    }

    /**
     * Requests the share info, fills the introduction and description, then shows the alert dialog.
     */
    static void requestShareInfo(Activity activity, AppItemInfo appInfo, Dialog dialog, TextView tvDescription,
                                 AlertDialog alertDialog) {
        // Looks up share info by appInfo.getAppName(); every outcome dismisses the progress
        // dialog, and only onSuccess can show the alert.
        ShareInfoHttpRequest shareInfoHttpRequest = new ShareInfoHttpRequest(activity);
        shareInfoHttpRequest.requestInfo(appInfo.getAppName(), new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse result) {
                // A null result leaves the introduction row as it was inflated.
                if (result != null) {
                    if (!result.isIntroductionHidden()) {
                        tvIntroduction.setText(result.getIntroduction());
                        llIntroduction.setVisibility(View.VISIBLE);
                    } else {
                        llIntroduction.setVisibility(View.GONE);
                    }
                }
                // Read before dismissing, since dismiss makes isShowing false. A progress dialog
                // still showing here means the user did not cancel, so the alert may follow; one
                // already gone means it was dismissed while waiting, and the alert is skipped.
                boolean cancelled = !dialog.isShowing();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The alert is also skipped when the activity is finishing or destroyed, so no
                // dialog opens over a closing screen.
                if (cancelled || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                // For example, a detailPopText of "Run by X" is shown as is, while "" or null
                // gives the v4 string.
                if (!TextUtils.isEmpty(detailPopText)) {
                    tvDescription.setText(detailPopText);
                } else {
                    tvDescription.setText(activity.getApplicationContext().getResources()
                            .getString(R.string.web_no_responsible_description_v4));
                }
                alertDialog.show();

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure the introduction row is hidden and the progress dialog dismissed; the
                // alert is never shown, so the user sees nothing further.
                FastLogUtils.e(TAG, "requestShareInfo onFail------------>" + errorMsg);
                llIntroduction.setVisibility(View.GONE);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onException(int httpErrorCode, @Nullable Throwable throwable) {
                FastLogUtils.e(TAG, "requestShareInfo onHttpError------------>" + String.valueOf(httpErrorCode));
                // Handled the same way as onError.
                llIntroduction.setVisibility(View.GONE);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Click listener
     */
    public interface OpenClickListener {
        /**
         * Called from the positive button of showOpenDialog and showNetworkDetailDialog;
         * showDetailDialog adds no positive button.
         */
        void onClick();
    }
}
