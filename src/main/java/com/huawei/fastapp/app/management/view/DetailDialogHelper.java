/*
 * Builds and shows a developer-detail alert dialog for an AppInfo, in a full form and a simple
 * form. The full form, showDetailDialog, fills the layout, shows a bare spinner dialog and hands
 * an InfoRequestTask to TaskExecutor. That task fetches a config text into detailPopText and then
 * calls requestShareInfo, which fills the introduction and description and only then shows the
 * alert. The static introduction views are set by showDetailDialog and read by requestShareInfo,
 * so requestShareInfo must follow a showDetailDialog call and works on the views of the latest
 * one. showSimpleDialog shows its alert at once, with no network requests and the description
 * hidden.
 */
package com.huawei.fastapp.app.management.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.util.BitmapLoader;
import com.huawei.fastapp.app.management.bean.AppInfo;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.app.request.RpkInfoRequest;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.dialog.DialogHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

public class DetailDialogHelper {
    private static final String TAG = "WebsiteAPPDetailsDialog";

    /**
     * no type
     */
    public static final int TYPE_NONE = 0;

    /**
     * website type
     */
    public static final int TYPE_WEBSITE = 1;

    /**
     * detail type
     */
    public static final int TYPE_DETAIL = 1;

    /**
     * description type
     */
    public static final int TYPE_DESCRIPTION = 0;

    /**
     * privacy type
     */
    public static final int TYPE_PRIVACY = 2;

    /**
     * Set on each showDetailDialog call and read in the requestShareInfo callbacks, so it always
     * refers to the introduction view of the latest full dialog.
     */
    private static TextView introductionView;

    /**
     * Made visible or gone by requestShareInfo, depending on the hidden flag of the fetched
     * RpkInfo and on request errors.
     */
    private static LinearLayout introductionLayout;

    /**
     * Written by InfoRequestTask from appPopConfig.data.detailPopStr. It keeps its last value
     * across dialogs, and when it is empty or null the description falls back to the
     * web_no_responsible_description string.
     */
    static String detailPopText = "";

    /**
     * showDetailDialog function
     *
     * @param activity activity
     * @param appInfo AppInfo
     * @param listener OnDetailClickListener
     */
    public static void showDetailDialog(final Activity activity, final AppInfo appInfo,
            final OnDetailClickListener listener) {
        // Returns without building anything when the activity is null or is being finished or
        // destroyed.
        if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
            FastAppLog.warn(TAG, "params is null");
            return;
        }
        // A null builder from DialogHelper ends the call silently, with no dialog and no request.
        AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
        if (null == builder) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layoutView = inflater.inflate(R.layout.fastapp_detail_alert_dialog, null);
        LinearLayout layout = IntentUtils.castView(layoutView, LinearLayout.class, false);

        // Final because the image callbacks below write into it after this method has returned.
        final ImageView iconView = layout.findViewById(R.id.ivIcon);
        TextView nameView = layout.findViewById(R.id.tvName);
        nameView.setText(appInfo.getDeveloper());
        introductionView = layout.findViewById(R.id.tvIntroduction); // 简介
        introductionLayout = layout.findViewById(R.id.llIntroduction);

        TextView websiteView = layout.findViewById(R.id.tvWebsite);
        websiteView.setText(appInfo.getSignature());
        final TextView descriptionView = layout.findViewById(R.id.tvDescription);

        String versionName = appInfo.getVersionName();
        // An empty versionName gives no local icon path, so the icon is loaded asynchronously from
        // the shortDesc value. Otherwise versionName is read as a file path.
        if (TextUtils.isEmpty(versionName)) {
            BitmapLoader.load(activity, appInfo.getShortDesc(), new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // The result may arrive after the activity is gone, and the view is then left
                    // untouched.
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return;
                    }
                    try {
                        // A null or recycled bitmap falls back to the launcher icon.
                        if (bitmap == null || bitmap.isRecycled()) {
                            iconView.setImageResource(R.mipmap.ic_launcher);
                            return;
                        }
                        // Works on a copy with the same config and mutability, so the rounding
                        // step gets its own bitmap rather than the one handed to the subscriber.
                        Bitmap bitmapIcon = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                        // 圆角化
                        Bitmap roundIcon = BitmapUtils.toRoundedBitmap(activity, bitmapIcon);
                        iconView.setImageBitmap(roundIcon);
                    } catch (Throwable e) {
                        FastAppLog.error(TAG, "onNewResultImpl throw");
                        iconView.setImageResource(R.mipmap.ic_launcher);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    iconView.setImageResource(R.mipmap.ic_launcher);
                }
            });
        } else {
            Bitmap logoBitmap = BitmapUtils.getBitmapFromPath(activity, versionName);
            // When no bitmap comes back from the path, the launcher icon is decoded and shown
            // instead.
            if (logoBitmap == null) {
                logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }
            iconView.setImageBitmap(logoBitmap);
        }

        builder.setView(layout);
        // Status 2 shows the path when it is non-null and non-empty, and the no-responsible text
        // otherwise. For any other status, web_description is picked for 0 and the no-responsible
        // text for the rest, but the path check after that sets the final text: the path if
        // present, the no-responsible text if not. On success requestShareInfo sets this text
        // again from detailPopText.
        if (2 == appInfo.getStatus()) {
            if (appInfo.getPath() != null && !appInfo.getPath().equals("")) {
                descriptionView.setText(appInfo.getPath());
            } else {
                descriptionView.setText(activity.getApplicationContext().getResources().getString(R.string.web_no_responsible_description));
            }
        } else {
            if (appInfo.getStatus() == 0) {
                descriptionView.setText(activity.getApplicationContext().getResources().getString(R.string.web_description));
            } else {
                descriptionView.setText(activity.getApplicationContext().getResources().getString(R.string.web_no_responsible_description));
            }
            if (appInfo.getPath() != null && !appInfo.getPath().isEmpty()) {
                descriptionView.setText(appInfo.getPath());
            } else {
                descriptionView.setText(activity.getApplicationContext().getResources().getString(R.string.web_no_responsible_description));
            }
        }
        descriptionView.setVisibility(View.VISIBLE);
        // With no listener, the cancel button only dismisses the dialog.
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(activity.getString(R.string.open_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The listener is optional; when it is null, Open just closes the dialog.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            FastAppLog.error(TAG, "alertDialog is null");
            return;
        }
        // Only the buttons close the alert; a tap outside it does not.
        alertDialog.setCanceledOnTouchOutside(false);
        // A title-less, transparent dialog holding only a spinner covers the wait for both network
        // requests. The alert itself is not shown here.
        final Dialog loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ProgressBar progressBar = new ProgressBar(activity);
        TypedValue typedValue = new TypedValue();
        progressBar.getContext().getTheme()
                .resolveAttribute(android.R.attr.progressBarStyleLarge, typedValue, true);
        loadingDialog.setContentView(progressBar);
        loadingDialog.show();

        // The task carries every piece requestShareInfo needs, because the network callbacks run
        // after this method has returned.
        InfoRequestTask task = new InfoRequestTask(activity, appInfo, loadingDialog, descriptionView, alertDialog);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Show simple dialog.
     *
     * @param activity the activity
     * @param appInfo  the app info
     * @param listener the on detail click listener
     */
    public static void showSimpleDialog(final Activity activity, final AppInfo appInfo, final OnDetailClickListener listener) {
        // Same activity guard and builder steps as showDetailDialog.
        if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
            FastAppLog.warn(TAG, "params is null");
            return;
        }
        AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
        if (null == builder) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layoutView = inflater.inflate(R.layout.fastapp_detail_alert_dialog, null);
        LinearLayout layout = IntentUtils.castView(layoutView, LinearLayout.class, false);

        ImageView iconView = layout.findViewById(R.id.ivIcon);
        TextView nameView = layout.findViewById(R.id.tvName);
        TextView websiteView = layout.findViewById(R.id.tvWebsite);
        websiteView.setText(appInfo.getSignature());
        nameView.setText(appInfo.getDeveloper());
        String iconPath = appInfo.getVersionName();
        // With no icon path the icon view is left as inflated. Unlike the full dialog, there is no
        // remote fallback.
        if (!TextUtils.isEmpty(iconPath)) {
            Bitmap logoBitmap = BitmapUtils.getBitmapFromPath(activity, iconPath);
            if (logoBitmap == null) {
                logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            }
            iconView.setImageBitmap(logoBitmap);
        }

        final TextView descriptionView = layout.findViewById(R.id.tvDescription);
        // The description row is hidden and no request is made, so the alert can be shown straight
        // away.
        descriptionView.setVisibility(View.GONE);
        builder.setView(layout);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(activity.getString(R.string.open_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        final AlertDialog alertDialog = builder.create();
        if (null == alertDialog) {
            FastAppLog.error(TAG, "alertDialog is null");
            return;
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Fetches RpkInfo by the app name and finishes the full dialog. It fills or hides the
     * introduction, dismisses the spinner and, on success only, sets the description and shows the
     * alert. Both error callbacks hide the introduction and dismiss the spinner without showing
     * the alert.
     */
    static void requestShareInfo(final Activity activity, final AppInfo appInfo, final Dialog loadingDialog,
        final TextView descriptionView, final AlertDialog alertDialog) {
        RpkInfoRequest rpkInfoRequest = new RpkInfoRequest(activity);
        rpkInfoRequest.requestRpkInfo(appInfo.getAppName(), new BaseHttpRequest.RequestCallback<RpkInfo>() {
            @Override
            public void onSuccess(RpkInfo result) {
                // A null result leaves the introduction as inflated but still lets the alert be
                // shown.
                if (result != null) {
                    if (!result.isHidden()) {
                        introductionView.setText(result.getIntroduction());
                        introductionLayout.setVisibility(View.VISIBLE);
                    } else {
                        introductionLayout.setVisibility(View.GONE);
                    }
                }
                // The isShowing check keeps dismiss from running on a spinner that is already
                // closed.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Example: a stored detailPopText of "abc" is shown as is, while an empty or null
                // value gives the no-responsible text.
                if (!TextUtils.isEmpty(detailPopText)) {
                    descriptionView.setText(detailPopText);
                } else {
                    descriptionView.setText(activity.getApplicationContext().getResources().getString(R.string.web_no_responsible_description));
                }
                // Checked after the views are set, so for an invalid activity only the showing of
                // the alert is skipped. The spinner has already been dismissed.
                if (ActivityUtils.isActivityInvalid(activity)) {
                    return;
                }
                alertDialog.show();
            }

            @Override
            public void notifyError(int errorCode, String errorMsg) {
                FastAppLog.error(TAG, "requestShareInfo onFail------------>"+errorMsg);
                introductionLayout.setVisibility(View.GONE);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void notifyError(int code, @Nullable Throwable error) {
                FastAppLog.error(TAG, "requestShareInfo onHttpError------------>"+String.valueOf(code));
                introductionLayout.setVisibility(View.GONE);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Callback run by the Open button of both dialogs.
     */
    public interface OnDetailClickListener {
        /**
         * onClick function
         */
        void onClick();
    }
}
