/*
 * Builds and shows alert and list dialogs and reports the user's choice back through a JSCallback
 * as a Result: a success carrying an "index", or a cancel. The three builder factories share a
 * fallback order: a host-app builder from ImplHolder, then a system dialog theme looked up by
 * name, then a plain AlertDialog.Builder. createAlertDialog adds up to three buttons in positive,
 * negative, neutral order. createClickListener maps those buttons back to indexes 0, 1 and 2.
 * showAlertDialog colors the buttons only after show(), because they do not exist before that.
 * fullScreenDialog stretches a dialog's window and pads its content clear of the navigation bar.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.ScreenUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXResourceUtils;

/**
 * Provide dialog capability for fast application
 */
public class AlertDialogUtils {
    private static final String TAG = "DialogUtil";


    /**
     * Makes the dialog window fill the screen in one color: the background, the status bar and the
     * navigation bar all get color. It returns without changes when the dialog or the context is
     * null, and the dialog must already have a window.
     */
    public static void fullScreenDialog(final Context context, Dialog dialog, int color) {
        if (dialog == null || context == null) {
            return;
        }

        final Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(color));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(attributes);

        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);

        View decorView = window.getDecorView();
        // Zeroing the decor padding lets the content view start at the window's top-left edge,
        // which the later startY == 0 check relies on.
        decorView.setPadding(0, 0, 0, 0);
        final View content = decorView.findViewById(android.R.id.content);

        if (content != null) {
            // Measures are only known after layout, so the bottom-padding decision waits for the
            // first global layout pass of the content view.
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so the check and any padding run on the
                    // first layout only and are not repeated on later relayouts.
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // bottom is only logged; the decision below uses startY + height instead.
                    int bottom = content.getBottom();
                    int startY = (int) content.getY();
                    int height = content.getHeight();
                    int totalHeight = startY + height;

                    int statusBarHeight = CommonUtils.getStatusBarHeight(context);
                    int navigationHeight = ScreenUtils.getNavigationBarHeight(context);

                    int screenHeight = ScreenUtils.getScreenHeight(context);

                    FastLogUtils.d("DialogUtil", "dialogFullScreen:,bottom:"
                            + bottom + ",startY:" + startY + ",height:" + height + ",screenHeight:" + screenHeight
                            + ",totalHeight:" + totalHeight
                            + ",statusBarHeight:" + statusBarHeight + ",navigationHeight:" + navigationHeight);

                    // if statusBarHeight == 0, there is no statusBar
                    // and navigationBarHeight == 0, there is no NavigationBar
                    if (statusBarHeight > 0 && totalHeight > 0
                            && navigationHeight > 0 && startY == 0 && totalHeight > screenHeight) {
                        // Pads only when both system bars exist, the content starts at y 0 and it
                        // reaches past the screen. Example: screenHeight 2340, content y 0 and
                        // height 2480, navigation bar 140 gives totalHeight 2480 > 2340, so the
                        // content gets 140 px of bottom padding and its last part is lifted above
                        // the navigation bar.
                        content.setPadding(0, 0, 0, navigationHeight);
                    }
                }
            });

        } else {
            FastLogUtils.d(TAG, "content view is null");
        }
    }

    /**
     * Get a alert dialog builder with huawei theme
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        // In the host app its own implementation is tried first; a null builder from it falls
        // through to the theme lookup below.
        if (HostUtil.isHostApp()) {
            AlertDialog.Builder builder = ImplHolder.getImpl().createAlertBuilder(context);
            if (builder != null) {
                return builder;
            }
        }
        // create a dialog builder with huawei theme
        int huaweiDialogTheme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        // Resources.getIdentifier returns 0 when no such style exists, so 0 selects the
        // default-themed builder instead.
        if (huaweiDialogTheme != 0) {
            return new AlertDialog.Builder(context, huaweiDialogTheme);
        }

        // if theme for alert dialog is not found, use the normal builder.
        return new AlertDialog.Builder(context);
    }

    /**
     * Same three-step fallback as createAlertDialogBuilder, but it uses the host's
     * getDialogBuilder and the ".Positive" variant of the system theme.
     */
    public static AlertDialog.Builder createPositiveDialogBuilder(Context context) {
        if (HostUtil.isHostApp()) {
            AlertDialog.Builder builder = ImplHolder.getImpl().getDialogBuilder(context);
            if (builder != null) {
                return builder;
            }
        }
        // create a dialog builder with huawei theme
        int huaweiDialogTheme = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert.Positive", null, null);
        if (huaweiDialogTheme != 0) {
            return new AlertDialog.Builder(context, huaweiDialogTheme);
        }

        // if theme for alert dialog is not found, use the normal builder.
        return new AlertDialog.Builder(context);
    }

    /**
     * Always uses the fixed EnhancedModeDialog style from the core resources, with no host or
     * system lookup; showListDialog uses it for dialogType 0 in the host app.
     */
    public static AlertDialog.Builder createEnhancedDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, com.huawei.fastapp.core.R.style.EnhancedModeDialog);
    }

    /**
     * Returns null when there is no callback, so the buttons then only dismiss the dialog and
     * report nothing.
     */
    private static DialogInterface.OnClickListener createClickListener(final  JSCallback callback) {
        if (callback == null) {
            return null;
        }

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int index;
                // The indexes follow the order in which createAlertDialog adds the buttons and
                // match the buttonStyles slots in showAlertDialog. Any which value other than
                // positive or negative, including neutral, reports 2.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        index = 0;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        index = 1;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                    default:
                        index = 2;
                        break;
                }

                JSONObject object = new JSONObject();
                object.put("index", index);
                callback.invoke(Result.builder().success(object));
            }
        };
        return clickListener;
    }

    /**
     * Returns null only when context is null; reqInfo must be non-null. The title comes from
     * getPath, the message from getName, and the button labels from the first, second and third
     * values.
     */
    private static AlertDialog createAlertDialog(final Context context,
                                                 final int buttonCount,
                                                 final DialogCallbackInfo reqInfo,
                                                 View view) {
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = createAlertDialogBuilder(context);
        final String title = reqInfo.getPath();
        // An empty or null path leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        builder.setMessage(reqInfo.getName());
        if (view != null) {
            builder.setView(view);
        }

        // One listener serves every button; it tells them apart through the which argument.
        DialogInterface.OnClickListener clickListener = createClickListener(reqInfo.getCallback());

        // The thresholds are cumulative. Example: buttonCount 2 adds the positive and negative
        // buttons; 0 or less adds none, and values above 3 still add only three.
        if (buttonCount >= 1) {
            builder.setPositiveButton(reqInfo.getFirstValue(), clickListener);
        }
        if (buttonCount >= 2) {
            builder.setNegativeButton(reqInfo.getSecondValue(), clickListener);
        }
        if (buttonCount >= 3) {
            builder.setNeutralButton(reqInfo.getThirdValue(), clickListener);
        }

        // Back-key or outside-touch cancellation reports a cancel result rather than an index, so
        // the script side can tell it apart from a button press.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSCallback callback = reqInfo.getCallback();
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });

        return builder.create();
    }

    /**
     * getButton returns null for buttons that were not added or before the dialog is shown, so
     * each button is null-checked. A which that matches no button constant colors all three.
     */
    public static void setButtonColor(AlertDialog dialog, int color, int which) {
        if (dialog == null) {
            return;
        }

        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (positive != null) {
                    positive.setTextColor(color);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (negative != null) {
                    negative.setTextColor(color);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (neutral != null) {
                    neutral.setTextColor(color);
                }
                break;
            default:
                if (positive != null) {
                    positive.setTextColor(color);
                }
                if (negative != null) {
                    negative.setTextColor(color);
                }
                if (neutral != null) {
                    neutral.setTextColor(color);
                }
                break;
        }
    }

    /**
     * Set all buttons in the dialog to the given color.
     */
    public static void setAllButtonColors(AlertDialog dialog, int color) {
        // -88 matches no single button, so every button gets the color
        setButtonColor(dialog, color, -88);
    }

    /**
     * Any exception from parsing or applying the color is logged and swallowed, so a bad color
     * string leaves the default text color and does not stop the dialog. That includes a null
     * button.
     */
    private static void setButtonColorFromString(Button button, String color) {
        try {
            int textColor = WXResourceUtils.getColor(color);
            button.setTextColor(textColor);
        } catch (Exception e) {
            FastLogUtils.e("showDialog setButtonColor parse color exception.");
        }
    }

    /**
     * buttonCount comes from getParamCount and selects both how many buttons are added and how
     * many style slots are read. getParams must therefore hold at least that many entries.
     */
    public static AlertDialog showAlertDialog(Context context, DialogCallbackInfo reqInfo,
                                              boolean isCancelable, boolean isCancelOnTouchOutside) {

        int buttonCount = reqInfo.getParamCount();
        JSCallback callback = reqInfo.getCallback();

        final AlertDialog dialog = createAlertDialog(context, buttonCount, reqInfo, null);
        // createAlertDialog returns null only for a null context; the caller still gets a cancel
        // result so it is not left waiting.
        if (dialog == null) {
            if (callback != null) {
                callback.invoke(Result.builder().cancel("AlertDialog null and cancel"));
            }
            return null;
        }

        dialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
        dialog.setCancelable(isCancelable);

        try {
            // The buttons are only created when the dialog is shown, so it must show before any
            // getButton call for coloring.
            dialog.show();

            ButtonStyle[] buttonStyles = reqInfo.getParams();
            if (buttonCount >= 1) {
                // An empty color string keeps that button's theme color.
                if (!TextUtils.isEmpty(buttonStyles[0].color)) {
                    setButtonColorFromString(dialog.getButton(DialogInterface.BUTTON_POSITIVE), buttonStyles[0].color);
                }
            }
            if (buttonCount >= 2) {
                if (!TextUtils.isEmpty(buttonStyles[1].color)) {
                    setButtonColorFromString(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), buttonStyles[1].color);
                }
            }
            if (buttonCount >= 3) {
                if (!TextUtils.isEmpty(buttonStyles[2].color)) {
                    setButtonColorFromString(dialog.getButton(DialogInterface.BUTTON_NEUTRAL), buttonStyles[2].color);
                }
            }
        } catch (final RuntimeException e) {
            // A failure while showing or styling reports a cancel. The dialog is still returned,
            // so callers may receive a dialog that never appeared.
            FastLogUtils.e("showDialog failed.");
            if (callback != null) {
                callback.invoke(Result.builder().cancel("AlertDialog show exception"));
            }
        }

        return dialog;
    }

    /**
     * Shows a list dialog whose rows come from ContextMenuAdapter. dialogCancelable controls
     * back-key cancel and canCancel controls cancel by touching outside.
     */
    public static Dialog showListDialog(WXSDKInstance instance, final DialogCallbackInfo reqInfo,
                                        boolean dialogCancelable, boolean canCancel, int dialogType) {
        AlertDialog.Builder builder = null;
        // The enhanced style applies only when dialogType is 0 and this is the host app; every
        // other case uses the themed alert builder.
        if (dialogType == 0 && HostUtil.isHostApp()) {
            builder = createEnhancedDialogBuilder(instance.getContext());
        } else {
            builder = createAlertDialogBuilder(instance.getContext());
        }

        ContextMenuAdapter adapter = new ContextMenuAdapter(
                instance, reqInfo.getPathSegments(), reqInfo.getRoute());

        // A tapped row reports its adapter position as "index", unlike the fixed 0, 1, 2 mapping
        // of button dialogs.
        builder.setAdapter(adapter,  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        JSCallback callback = reqInfo.getCallback();
                        if (callback != null) {
                            JSONObject object = new JSONObject();
                            object.put("index", which);
                            callback.invoke(Result.builder().success(object));
                        }
                    }
                }
        );

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                JSCallback callback = reqInfo.getCallback();
                if (callback != null) {
                    callback.invoke(Result.builder().cancel("dialog canceled"));
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(dialogCancelable);
        alertDialog.setCanceledOnTouchOutside(canCancel);

        // Any exception from show is caught and reported as a cancel, and the created dialog is
        // returned either way.
        try {
            alertDialog.show();
        } catch (Exception e) {
            FastLogUtils.e("showListItemDialog failed.");
            // send cancel for all exception
            JSCallback callback = reqInfo.getCallback();
            if (callback != null) {
                callback.invoke(Result.builder().cancel("showListItemDialog fail"));
            }
        }

        return alertDialog;
    }
}
