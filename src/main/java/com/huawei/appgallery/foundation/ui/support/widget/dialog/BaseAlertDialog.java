/*
 * Wraps an AlertDialog with a title, message, confirm and cancel buttons and an optional neutral
 * button. newInstance returns a real dialog only for an activity that is not finishing, and
 * otherwise returns DumbBaseAlertDialog. Settings made before show are stored in fields and
 * applied when show builds the dialog. After show, the setters also update the live dialog. Button
 * clicks are forwarded to the listener held at the time of the click.
 */
package com.huawei.appgallery.foundation.ui.support.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * A simple alert dialog of the store: title, message and up to three buttons whose clicks go to a
 * BaseAlertDialogClickListener. Button texts may be set before or after show. Without an activity
 * to show in, newInstance gives a dialog that shows nothing.
 */
public class BaseAlertDialog {
    /**
     * The dialog's buttons.
     */
    public enum ButtonType {
        /**
         * Each value carries the DialogInterface button constant that setButtonText passes to
         * getButton to find the shown button.
         */
        CONFIRM(DialogInterface.BUTTON_POSITIVE),
        CANCEL(DialogInterface.BUTTON_NEGATIVE),
        NEUTRAL(DialogInterface.BUTTON_NEUTRAL);

        private final int which;

        ButtonType(int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }

    protected final Context context;

    protected final String title;

    protected final CharSequence content;

    private CharSequence confirmText;

    private CharSequence cancelText;

    private CharSequence neutralText;

    private boolean cancelable = true;

    private BaseAlertDialogClickListener onclickListener;

    private DialogInterface.OnCancelListener onCancelListener;

    private AlertDialog dialog;

    public BaseAlertDialog(Context context, String title, CharSequence content) {
        this.context = context;
        this.title = title;
        this.content = content;
    }

    public static BaseAlertDialog newInstance(Context context, String title, CharSequence content) {
        // A plain Context, such as an application context, or a finishing activity gets the
        // subclass instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return new DumbBaseAlertDialog(context, title, content);
        }
        return new BaseAlertDialog(context, title, content);
    }

    public void show() {
        // Every call builds a new dialog from the current fields and replaces the dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(content)
            .setCancelable(cancelable);
        // Confirm and cancel are always added; with no text set they show the platform's ok and
        // cancel labels.
        builder.setPositiveButton(confirmText != null ? confirmText : context.getText(android.R.string.ok),
            (d, which) -> {
                if (onclickListener != null) {
                    onclickListener.performConfirm();
                }
            });
        builder.setNegativeButton(cancelText != null ? cancelText : context.getText(android.R.string.cancel),
            (d, which) -> {
                if (onclickListener != null) {
                    onclickListener.performCancel();
                }
            });
        // The neutral button is added only if its text was set before show.
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (d, which) -> {
                if (onclickListener != null) {
                    onclickListener.performNeutral();
                }
            });
        }
        if (onCancelListener != null) {
            builder.setOnCancelListener(onCancelListener);
        }
        dialog = builder.create();
        dialog.show();
    }

    public void setButtonText(ButtonType type, CharSequence text) {
        // default covers NEUTRAL, the only remaining value.
        switch (type) {
            case CONFIRM:
                confirmText = text;
                break;
            case CANCEL:
                cancelText = text;
                break;
            default:
                neutralText = text;
                break;
        }
        // Before show the text is only stored; after show, the live button is relabelled too, when
        // getButton finds one.
        if (dialog != null) {
            Button button = dialog.getButton(type.getWhich());
            if (button != null) {
                button.setText(text);
            }
        }
    }

    public void setButtonText(ButtonType type, int textResId) {
        setButtonText(type, context.getText(textResId));
    }

    /**
     * Read inside the click lambdas, so a listener set after show still receives clicks.
     */
    public void setOnclickListener(BaseAlertDialogClickListener listener) {
        this.onclickListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        // After show the listener is also set on the live dialog; before show, show applies it.
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
