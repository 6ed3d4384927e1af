/*
 * Shows an AlertDialog built from a title, an optional view and positive/negative labels, and
 * reports the outcome to a DialogListener. showDialog calls l, p and n on a_2.j with this object,
 * then installs click handlers after show. Each handler asks the listener first and calls release
 * unless the listener returns true. release is the one teardown path: it clears the listener,
 * dismisses the dialog, drops the activity and calls w, y and u. Method a reports a result for the
 * tracked activity, and b re-applies the full-screen layout.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.hms.agent.common.a_2;
import com.huawei.android.hms.agent.common.j;
import com.huawei.android.hms.agent.common.l;
import com.huawei.android.hms.agent.common.n;
import com.huawei.fastapp.app.protocol.ProtocolActivity;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLayoutable;

import java.lang.ref.WeakReference;

/**
 * Alert dialog with positive and negative buttons, optionally shown full screen.
 */
public class SingleButtonDialog
        implements j, l, n {
    private static final String TAG = "SingleBtnDialog";
    private static final int ACTION_POSITIVE = DialogListener.ACTION_POSITIVE;
    private static final int ACTION_NEGATIVE = DialogListener.ACTION_NEGATIVE;
    private static final int ACTION_OTHER = DialogListener.ACTION_OTHER;
    private AlertDialog dialog;
    private DialogListener listener;
    private Activity activity;
    private TextView buttonNeg;
    private TextView buttonPosi;
    /**
     * Passed to AlertDialog.setCancelable in showDialog, so it only takes effect when set before
     * that call.
     */
    private boolean cancelable = false;

    // dismiss dialog on negative button click
    private boolean dismissOnNegative = true;
    /**
     * Stays null with the no-arg constructor, which behaves like normal because every check
     * compares against fullScreen.
     */
    private DialogStyle style;

    public SingleButtonDialog(){

    }

    public SingleButtonDialog(DialogStyle style) {
        this.style = style;
    }

    /**
     * The listener is captured before release clears it, and the callback is posted to the main
     * looper so it runs after teardown. ACTION_POSITIVE and ACTION_NEGATIVE call onPositive and
     * onNegative; any other action calls onResult with the given code. showDialog sends 2 for an
     * unusable activity and a sends 1.
     */
    private void notifyListener(int action, final int result) {
        final DialogListener dialogListener = listener;
        release();
        if (dialogListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (action == ACTION_POSITIVE) {
                        dialogListener.onPositive();
                    } else if (ACTION_NEGATIVE == action) {
                        dialogListener.onNegative();
                    } else {
                        dialogListener.onResult(result);
                    }
                }
            });
        }
    }

    /**
     * Queues four FullScreenRunnable passes on the same dialog, at 50, 100, 200 and 300 ms; each
     * pass looks the dialog up again and does nothing once it is gone.
     */
    private void setFullScreenLayout(String from) {
        FastLogUtils.d(TAG, "dialogFullScreen:" + from);
        ThreadHelper.postDelayed(new FullScreenRunnable(dialog), 50L);
        ThreadHelper.postDelayed(new FullScreenRunnable(dialog), 100L);
        ThreadHelper.postDelayed(new FullScreenRunnable(dialog), 200L);
        ThreadHelper.postDelayed(new FullScreenRunnable(dialog), 300L);
    }

    /**
     * The reference is cleared even if dismiss throws, so later calls, including the one from
     * release, return early.
     */
    private void dismissDialog() {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception exception) {
            FastLogUtils.e(TAG, "dismiss dialog fail");
        }
        dialog = null;
    }

    /**
     * Acts only when the first activity is the one the dialog was shown on; the listener then gets
     * onResult(1) after release.
     */
    @Override
    public void a(Activity ignoreActivity, Activity to) {
        if (activity != ignoreActivity) {
            return;
        }
        notifyListener(ACTION_OTHER, 1);
    }

    /**
     * Only the fullScreen style on a ProtocolActivity queues the full-screen layout again.
     */
    @Override
    public void b(Activity activity) {
        if (style == DialogStyle.fullScreen) {
            if (activity instanceof ProtocolActivity) {
                setFullScreenLayout("onActivityResume");
            }
        }
    }

    /**
     * Clears the listener first, so the button handlers skip the callbacks. Then it
     * dismisses and unregisters through w, y and u, mirroring the l, p and n registrations in
     * showDialog.
     */
    public void release() {
        this.listener = null;
        dismissDialog();
        this.activity = null;

        a_2.j.w(this);
        a_2.j.y(this);
        a_2.j.u(this);
    }

    public void setButtonNeg(TextView buttonNeg) {
        this.buttonNeg = buttonNeg;
    }

    public void setButtonPosi(TextView buttonPosi) {
        this.buttonPosi = buttonPosi;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDismissOnNegative(boolean dismissOnNegative) {
        this.dismissOnNegative = dismissOnNegative;
    }

    /**
     * listener and activity are stored before the check so the failure path can still notify the
     * listener. A null, finishing or destroyed activity leads to onResult(2) with no dialog
     * created.
     */
    public void showDialog(Activity activity, String title, String subTitle, View view, String positive, String negative, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            notifyListener(ACTION_OTHER, 2);
            return;
        }
        a_2.j.l(this);
        a_2.j.p(this);
        a_2.j.n(this);

        AlertDialog.Builder builder;

        if (style == DialogStyle.fullScreen) {
            builder = new AlertDialog.Builder(activity, com.alibaba.weex.R.style.agreeFullScreen);
        } else {
            builder = new AlertDialog.Builder(activity);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (view != null && style != DialogStyle.fullScreen) {
            builder.setView(view);
        }
        // title and subTitle both go to setTitle, so a non-empty subTitle replaces the title.
        if (!TextUtils.isEmpty(subTitle)) {
            builder.setTitle(subTitle);
        }
        // Buttons are added with a null listener. The handlers set after show replace the button's
        // click handling, and that is what lets a listener returning true keep the dialog open.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, null);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, null);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Back-key cancellation follows the cancelable field; outside touches never cancel.
        dialog.setCancelable(cancelable);

        dialog.show();

        // In the fullScreen style the view was not given to the builder, so it becomes the content
        // view only after show.
        if (view != null && style == DialogStyle.fullScreen) {
            dialog.setContentView(view);
        }

        if (style == DialogStyle.fullScreen) {
            // Paints the dialog window and status bar with the sub-background colour. For a
            // ProtocolActivity outside dark mode, the activity's status bar and window background
            // get the same colour.
            AlertDialogUtils.fullScreenDialog(this.activity, dialog, this.activity.getResources().getColor(com.alibaba.weex.R.color.appgallery_color_sub_background));
            Window window = dialog.getWindow();
            if (window != null) {
                StatusBarHelper.setStatusBarColors(window, com.alibaba.weex.R.color.appgallery_color_sub_background, com.alibaba.weex.R.color.appgallery_color_sub_background);
            }
            if (this.activity instanceof ProtocolActivity) {
                if (!CommonUtils.isDarkModeActive(this.activity)) {
                    StatusBarHelper.setStatusBarColors(this.activity.getWindow(), com.alibaba.weex.R.color.appgallery_color_sub_background, com.alibaba.weex.R.color.appgallery_color_sub_background);
                    Window activityWindow = this.activity.getWindow();
                    if (activityWindow != null) {
                        activityWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(com.alibaba.weex.R.color.appgallery_color_sub_background)));
                    }
                }
            }
        }
        AlertDialogUtils.setAllButtonColors(dialog, this.activity.getResources().getColor(R.color.hwbutton_selector_text_normal_emui));
        // The dialog's own positive button is used when it exists and a label was given; otherwise
        // the externally supplied buttonPosi gets the handler. In both cases, a null listener or
        // onPositive returning false closes everything through release.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        FastLogUtils.d(TAG, "use custom positive button:,buttonPosi:" + positiveButton + ",mButtonPosi:" + buttonPosi);
        if (positiveButton != null && !TextUtils.isEmpty(positive)) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogListener dialogListener = SingleButtonDialog.this.listener;
                    if (dialogListener == null || !dialogListener.onPositive()) {
                        release();
                    }

                }
            });
        } else if (buttonPosi != null) {
            buttonPosi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogListener dialogListener = SingleButtonDialog.this.listener;
                    if (dialogListener == null || !dialogListener.onPositive()) {
                        release();
                    }
                }
            });
        } else {
            FastLogUtils.d(TAG, "");
        }
        // Same pattern as the positive button, except that only the buttonNeg path checks
        // dismissOnNegative; the dialog's own negative button ignores that flag.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (negativeButton != null && !TextUtils.isEmpty(negative)) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogListener dialogListener = SingleButtonDialog.this.listener;
                    if (dialogListener == null || !dialogListener.onNegative()) {
                        release();
                    }
                }
            });
        } else if (buttonNeg != null) {
            buttonNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogListener dialogListener = SingleButtonDialog.this.listener;
                    if (dialogListener == null || !dialogListener.onNegative()) {
                        if (dismissOnNegative) {
                            release();
                        }
                    }
                }
            });
        } else {
            FastLogUtils.d(TAG, "");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FastLogUtils.d(TAG, "onActivityStopped");
    }

    public enum DialogStyle {
        normal,
        fullScreen
    }

    /**
     * Each button callback returns true to keep the dialog open, and the ACTION_ constants select
     * which callback notifyListener invokes.
     */
    interface DialogListener {
        int ACTION_POSITIVE = 0;

        int ACTION_NEGATIVE = 1;

        int ACTION_OTHER = 2;
        /**
         * 点击时回调
         *
         * @return 返回 true 表示已经处理，不需要关闭 dialog
         */
        boolean onPositive();

        boolean onNegative();

        void onResult(int result);
    }

    /**
     * Forces the dialog window to MATCH_PARENT in both directions and sets column type 0 on every
     * HwColumnLayoutable in the decor view tree.
     */
    private static class FullScreenRunnable implements Runnable {
        /**
         * Held weakly so the delayed runnables do not keep the dialog alive.
         */
        private final WeakReference<AlertDialog> dialogRef;

        public FullScreenRunnable(AlertDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        /**
         * Recursive walk over all descendants; a view that is both HwColumnLayoutable and a
         * ViewGroup is updated and then searched further.
         */
        private void setColumnTypes(ViewGroup viewGroup) {
            if (viewGroup == null) {
                return;
            }
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof HwColumnLayoutable) {
                    FastLogUtils.d(TAG, "setColumnType");
                    ((HwColumnLayoutable) childView).setColumnType(0);
                }
                if (childView instanceof ViewGroup) {
                    setColumnTypes((ViewGroup) childView);
                } else {
                    FastLogUtils.d("");
                }
            }
        }

        @Override
        public void run() {
            // The dialog may be gone by the time this delayed pass runs, and a dialog without a
            // window is skipped as well.
            AlertDialog dialog = CollectionUtils.getReferent(dialogRef);
            FastLogUtils.d(TAG, "dialogFullScreen.run:" + dialog);
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            View decorView = window.getDecorView();
            if (decorView instanceof ViewGroup) {
                FastLogUtils.d(TAG, ",getWidth:" + decorView.getWidth() + ",getHeight:" + decorView.getHeight());
                setColumnTypes((ViewGroup) decorView);
            }
        }
    }
}
