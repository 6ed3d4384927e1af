/*
 * Helpers that dialog code calls around Android dialogs: finding the Activity behind a Context,
 * checking that it is still alive, choosing the AlertDialog theme, measuring dialog padding and
 * styling buttons. Theme and button styling read DialogConfigFactory.createDialogConfig(), where a
 * zero resource id means the setting is unset and a fallback or no change applies. When a button
 * is styled, it first gets the configured default look and then an optional color chosen by its
 * label.
 */
package com.huawei.appgallery.ui.dialog.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agdialog.R;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IDialogConfig;
import com.huawei.appgallery.ui.dialog.impl.DialogConfigFactory;

import java.util.List;
import java.util.Map;

public final class DialogUtil {
    private static final String TAG = "DialogUtil";

    private DialogUtil() {
    }

    /**
     * Follows getBaseContext through the wrapper chain until an Activity appears, so a
     * ContextThemeWrapper around an Activity still yields that Activity. Null input, or a chain
     * that ends at a non-wrapper context without passing an Activity (as with an application
     * context), gives null.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The theme is chosen in a fixed order. A non-zero config theme id wins. Next, an
     * EMUISupportUtil version above zero uses the context's own dialog theme. Otherwise the dark
     * device-default alert theme is used only when the night bits equal UI_MODE_NIGHT_YES on API
     * 29 or later, and the light one in every other case, including night mode below API 29.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context) {
        IDialogConfig config = DialogConfigFactory.createDialogConfig();

        if (config.getThemeId() != 0) {
            return new AlertDialog.Builder(context, config.getThemeId());
        }

        if (EMUISupportUtil.getInstance().getEmuiVersion() > 0) {
            return new AlertDialog.Builder(context);
        } else if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }
    }

    /**
     * 利用系统配置获取dialog padding
     * @param activity activity
     * @return 根据系统属性获取dialog padding
     */
    public static int getDilaogPadding(@NonNull Activity activity) {
        int padding = activity.getResources().getDimensionPixelOffset(R.dimen.agdialog_padding);

        // 如果是emui系统, 使用系统属性合入。获取不到保持使用默认的值
        if (EMUISupportUtil.getInstance().getEmuiVersion() > 0) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    TypedValue scratch = new TypedValue();
                    DisplayMetrics metrics = new DisplayMetrics();
                    // With resolveRefs true, a referenced dimension is followed; its packed
                    // complex value is converted to whole pixels with the default display's
                    // metrics.
                    activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding, scratch, true);
                    Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(metrics);
                        padding = TypedValue.complexToDimensionPixelSize(scratch.data, metrics);
                    }
                }
            } catch (Exception exc) {
                // The exception is only logged; padding keeps the agdialog_padding resource value,
                // as it also does below API 22 or with a null display.
                AGDialogLog.LOG.e(TAG, exc.toString());
            }
        }
        return padding;
    }

    /**
     * A null context counts as destroyed, but a context with no Activity behind it counts as
     * alive. Only a finishing or destroyed Activity returns true, with a warning logged.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            AGDialogLog.LOG.w(TAG, "activity has bean finished, cannot instance:" + activity);
            return true;
        }
        return false;
    }

    /**
     * getRunningTasks(1) yields at most the top task. The result is true only when that task holds
     * exactly one activity whose class name equals this activity's. A null activity, an empty
     * list, a null top activity or a SecurityException gives false.
     */
    @SuppressLint("NewApi")
    public static boolean isSingleInTask(Activity activity) {
        if (activity == null) {
            AGDialogLog.LOG.e(TAG, "isSingleInTask, activity is null");
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
                if (taskInfo.numActivities == 1) {
                    return activity.getClass().getName().equals(
                            taskInfo.topActivity == null ? "" : taskInfo.topActivity.getClassName());
                }
            }
        } catch (SecurityException exc) {
            AGDialogLog.LOG.e(TAG, "SecurityException " + exc.toString());
        }

        return false;
    }

    /**
     * Dialogs other than AlertDialog are ignored; buttons not yet created come back null and are
     * skipped.
     */
    public static void setButtonTextColor(Context context, Dialog dialog) {
        AlertDialog alertDialog = null;
        if(dialog instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
        }
        if (alertDialog == null) {
            return;
        }

        Button button;
        button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            setButtonTextColor(context, button);
        }
        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            setButtonTextColor(context, button);
        }
        button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (button != null) {
            setButtonTextColor(context, button);
        }
    }

    /**
     * The map's keys are string resource ids and its values are color resource ids. The first
     * entry whose string equals the button's current text recolors it and ends the scan; for
     * example, an entry from string S to color C recolors only a button reading S. A null or empty
     * map keeps the default styling.
     */
    public static void setButtonTextColor(Context context, Button button) {
        // 设置默认颜色
        setCustomButtonColor(context, button);

        // 设置指定文本颜色
        Map<Integer, Integer> btnSpecialTextMap = DialogConfigFactory.createDialogConfig().getBtnSpecialTextMap();

        if (btnSpecialTextMap != null && !btnSpecialTextMap.isEmpty()) {
            for (Map.Entry<Integer, Integer> entry : btnSpecialTextMap.entrySet()) {
                if (TextUtils.equals(context.getString(entry.getKey()), button.getText())) {
                    button.setTextColor(context.getResources().getColor(entry.getValue()));
                    break;
                }
            }
        }
    }

    /**
     * Each setting applies only when its id is non-zero; otherwise the theme's styling stays.
     */
    private static void setCustomButtonColor(Context context, Button button) {
        IDialogConfig config = DialogConfigFactory.createDialogConfig();
        if (config.getBtnTextColorResId() != 0) {
            button.setTextColor(context.getResources().getColor(config.getBtnTextColorResId()));
        }
        if (config.getBtnBackgroundResource() != 0) {
            button.setBackgroundResource(config.getBtnBackgroundResource());
        }
    }
}
