/*
 * Builds and shows an alert with up to three buttons, or a list of items, and reports the outcome
 * to the JS callback held in DialogParams. A click reports success with {"index": n}. A cancel or
 * a failed show reports a cancel result. Both dialogs start from createBuilder, which uses a
 * system EMUI alert theme when one exists. Alert button texts are set while building, but colors
 * only after show(), because AlertDialog creates its Button views then.
 */
package com.huawei.fastapp.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * Helpers for creating and showing dialogs
 */
public class DialogHelper {
    /**
     * Without a callback the buttons get no listener, and clicking one only dismisses the dialog.
     */
    private static DialogInterface.OnClickListener createClickListener(final JSCallback callback) {
        if (callback == null) {
            return null;
        }

        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index;
                // Maps the framework's button constants to this class's 0/1/2 indexes, which
                // follow the DialogParams button order. For example, tapping the negative button
                // reports {"index": 1}. Any other value counts as neutral, 2.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        index = BUTTON_POSITIVE;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        index = BUTTON_NEGATIVE;
                        break;
                    default:
                        index = BUTTON_NEUTRAL;
                }
                JSONObject result = new JSONObject();
                result.put(DialogParams.KEY_INDEX, index);

                // Return the result
                callback.invoke(Result.builder().success(result));
            }
        };
    }

    public static Dialog showListDialog(final Context context, final DialogParams params, boolean cancelable,
                                        boolean canceledOnTouchOutside) {
        AlertDialog.Builder builder = DialogHelper.createBuilder(context);
        builder.setAdapter(new ListItemAdapter(context, params.getItems(), params.getItemColor()), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSCallback callback = params.getCallback();
                        if (callback != null) {
                            JSONObject result = new JSONObject();
                            // Here which is the tapped item's position in params.getItems(),
                            // reported unchanged.
                            result.put(DialogParams.KEY_INDEX, which);
                            callback.invoke(Result.builder().success(result));
                        }

                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSCallback callback = params.getCallback();
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // If show() throws, the callback gets a cancel result, but the unshown dialog is still
        // returned.
        try {
            dialog.show();
        } catch (Exception e) {
            FastAppLog.error("showListItemDialog failed.");
            JSCallback callback = params.getCallback();
            if (callback != null) {
                callback.invoke(Result.builder().cancel("showListItemDialog fail"));
            }
        }
        return dialog;
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        // Looks the theme up by name at run time. getIdentifier returns 0 when no such style
        // exists, and then the default theme is used.
        int theme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog" + ".Alert",
                null, null);
        if (theme != 0) {
            return new AlertDialog.Builder(context, theme);
        }
        return new AlertDialog.Builder(context);
    }

    private static AlertDialog buildAlertDialog(Context context, int count, final DialogParams params, View view) {
        // A null context yields null, which showAlertDialog turns into a cancel result.
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = DialogHelper.createBuilder(context);
        if (!TextUtils.isEmpty(params.getTitle())) {
            builder.setTitle(params.getTitle());
        }
        builder.setMessage(params.getMessage());

        if (view != null) {
            builder.setView(view);
        }
        final DialogInterface.OnClickListener clickListener = createClickListener(params.getCallback());
        // count is the number of DialogParams buttons; for example, 2 adds only positive and
        // negative. All buttons share one listener, which tells them apart by which.
        if (count >= 1) {
            builder.setPositiveButton(params.getPositiveButtonText(), clickListener);
        }
        if (count >= 2) {
            builder.setNegativeButton(params.getNegativeButtonText(), clickListener);
        }
        if (count >= 3) {
            builder.setNeutralButton(params.getNeutralButtonText(), clickListener);
        }
        // Fires on back press, or on an outside touch when that is allowed, but not on button
        // clicks.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (params.getCallback() != null) {
                    params.getCallback().invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });
        return builder.create();
    }

    /**
     * Show alertDialog
     *
     * @param context context
     * @param params dialog params
     * @param cancelable dialog can be cancel
     * @param canceledOnTouchOutside dialog can be cancel out side
     **/
    public static AlertDialog showAlertDialog(Context context, DialogParams params, boolean cancelable, boolean
            canceledOnTouchOutside) {
        int buttonCount = params.getButtonCount();
        JSCallback callback = params.getCallback();
        AlertDialog dialog = DialogHelper.buildAlertDialog(context, buttonCount, params, null);
        if (dialog == null) {
            if (callback != null) {
                callback.invoke(Result.builder().cancel("AlertDialog null and cancel"));
            }
            return null;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        try {

            // Must come before the color steps, because getButton returns null until the dialog
            // has been shown.
            dialog.show();

            // apply button colors
            DialogButton[] buttons = params.getButtons();
            // buttonCount equals the length of the copied array, so each index read here exists.
            // Empty colors are skipped and the theme color stays.
            if (buttonCount >= 1 && !TextUtils.isEmpty(buttons[BUTTON_POSITIVE].color)) {
                setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE), buttons[BUTTON_POSITIVE].color);
            }
            if (buttonCount >= 2 && !TextUtils.isEmpty(buttons[BUTTON_NEGATIVE].color)) {
                setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), buttons[BUTTON_NEGATIVE].color);
            }
            if (buttonCount >= 3 && !TextUtils.isEmpty(buttons[BUTTON_NEUTRAL].color)) {
                setButtonTextColor(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), buttons[BUTTON_NEUTRAL].color);
            }
        } catch (RuntimeException e) {
            FastAppLog.error("showDialog failed.");
            if (callback != null) {
                callback.invoke(Result.builder().cancel("AlertDialog show exception"));
            }
        }
        return dialog;
    }

    /**
     * Any exception, such as a string Color.parseColor cannot read, is logged; the button keeps
     * its current color and the dialog stays open.
     */
    private static void setButtonTextColor(Button button, String color) {
        try {
            button.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            FastAppLog.error("showDialog setButtonColor parse color exception.");
        }
    }

    /**
     * Indexes into the DialogParams buttons array, and the values reported as "index" to the
     * callback.
     */
    private static final int BUTTON_POSITIVE = 0;
    private static final int BUTTON_NEGATIVE = 1;
    private static final int BUTTON_NEUTRAL = 2;
}
