/*
 * Builds the permission prompt dialogs for an app's permission keys, such as CAMERA or
 * ACCESS_FINE_LOCATION. Each builder first runs validateArguments, which also calls
 * getPermissionMessage, and returns null when an input is missing or the key has no message.
 * Otherwise it inflates a layout, fills in the message and the reason text through setReasonText,
 * and returns the dialog without showing it. The permission and location dialogs route three
 * layout buttons to one View.OnClickListener, while the normal dialog uses the builder's positive
 * and negative buttons. Every dialog ignores outside touches and back presses, and becomes an
 * overlay window when the context is not an Activity.
 */
package com.huawei.fastapp.api.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.api.configuration.I18nProvider;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.R;
import com.huawei.fastapp.custom.ResourceManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Map;

/**
 * permission dialog.
 */
public class PermissionDialogs {
    private static final String LOG_TAG = "com.huawei.fastapp.api.permission.e";

    /**
     * dialog back listener, ignore back job
     */
    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        /**
         * Returning true consumes back-key events whose repeat count is 0, so the dialog's default
         * back handling does not cancel it. Other keys, and repeated back events, are passed on.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        }
    }

    /**
     * Returns true when a dialog cannot be built, so callers bail out on true. The causes are a
     * null context, an empty appName or permission, or a permission key for which
     * getPermissionMessage yields null or empty text. That last check is why an unknown key, or
     * CAR_INFO_VIN without its string resource, produces no dialog at all.
     */
    private static boolean validateArguments(Context context, String appName,
                                             String permission) {
        if (context == null) {
            FastLogUtils.e(LOG_TAG, "context is null");
            return true;
        }
        if (TextUtils.isEmpty(appName)) {
            FastLogUtils.e(LOG_TAG, "appName is null");
            return true;
        }
        if (TextUtils.isEmpty(permission)) {
            FastLogUtils.e(LOG_TAG, "permission is null");
            return true;
        }
        String message = getPermissionMessage(context, appName, permission);
        if (TextUtils.isEmpty(message)) {
            FastLogUtils.e(LOG_TAG, "message is null");
            return true;
        }
        return false;
    }

    /**
     * create permission dialog
     *
     * @param context  context
     * @param appName  app name
     * @param permission  permission name
     * @param listener  dialog listener
     * @param onDismissListener  dialog dismiss listener
     * @return AlertDialog
     */
    public static AlertDialog createPermissionDialog(Context context, String appName,
                                                     String permission, View.OnClickListener listener,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        // Passes a null reason so that setReasonText falls back to the reason declared in the top
        // page's app properties.
        return createPermissionDialogWithReason(context, appName, permission, null,
            listener, onDismissListener);
    }

    /**
     * create permission dialog support brief reason
     *
     * @param context  context
     * @param appName  app name
     * @param permission  permission name
     * @param reasonText reason text, for permission application
     * @param listener  dialog listener
     * @param onDismissListener  dialog dismiss listener
     * @return AlertDialog, nullable if parameter error
     */
    public static AlertDialog createPermissionDialogWithReason(Context context, String appName,
                                                     String permission, String reasonText,
                                                     View.OnClickListener listener,
                                                     DialogInterface.OnDismissListener onDismissListener) {
        if (validateArguments(context, appName, permission)) {
            FastLogUtils.e(LOG_TAG, "input param invalid");
            return null;
        }
        final AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // This layout must contain permissionmsg and the three button ids used by bindButtons,
        // because those lookups are dereferenced directly. The permission_reason view is optional,
        // since setReasonText null-checks it.
        View contentView = inflater.inflate(R.layout.baidu_loc_dialog, null);

        TextView top = contentView.findViewById(R.id.permissionmsg);
        top.setText(getPermissionMessage(context, appName, permission));
        bindButtons(contentView, listener);
        setReasonText(permission, reasonText, contentView, R.id.permission_reason);
        builder.setView(contentView);

        final AlertDialog dialog = builder.create();
        // A non-Activity context has no window token for an ordinary dialog, so the window is
        // typed as an overlay. From Android O apps must use TYPE_APPLICATION_OVERLAY in place of
        // TYPE_SYSTEM_ALERT, and earlier versions use TYPE_SYSTEM_ALERT. Either type needs the
        // host to hold the draw-over-other-apps permission.
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        // Outside touches are ignored as well as back presses. The dialog therefore closes only
        // through its buttons or an explicit dismiss, and either way onDismissListener is
        // notified.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnKeyListener(new BackKeyListener());
        return dialog;
    }

    /**
     * create location dialog
     *
     * @param context  context
     * @param appName  app name
     * @param listener  dialog listener
     * @param onDismissListener  dialog dismiss listener
     * @return AlertDialog
     */
    public static AlertDialog createLocationDialog(Context context, final String appName,
                                                   View.OnClickListener listener,
                                                   DialogInterface.OnDismissListener onDismissListener) {
        // Delegates with a null reason, so the ACCESS_FINE_LOCATION property of the top page
        // supplies the reason text if it is present.
        return createLocationDialogWithReason(context, appName, null,
            listener, onDismissListener);
    }

    /**
     * create location dialog with reason
     *
     * @param context  context
     * @param appName  app name
     * @param reasonText reason text, for permission application
     * @param listener  dialog listener
     * @param onDismissListener  dialog dismiss listener
     * @return AlertDialog
     */
    public static AlertDialog createLocationDialogWithReason(Context context, final String appName,
                                                   String reasonText,
                                                   View.OnClickListener listener,
                                                   DialogInterface.OnDismissListener onDismissListener) {
        // The key is fixed to ACCESS_FINE_LOCATION, so validation, message and reason all use the
        // location entries. Apart from that the build follows the same steps as
        // createPermissionDialogWithReason.
        if (validateArguments(context, appName, "ACCESS_FINE_LOCATION")) {
            FastLogUtils.e(LOG_TAG, "input param invalid");
            return null;
        }
        final AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.baidu_loc_dialog, null);

        TextView top = (TextView) contentView.findViewById(R.id.permissionmsg);
        top.setText(getPermissionMessage(context, appName, "ACCESS_FINE_LOCATION"));

        bindButtons(contentView, listener);
        setReasonText("ACCESS_FINE_LOCATION", reasonText, contentView, R.id.permission_reason);
        builder.setView(contentView);

        final AlertDialog dialog = builder.create();
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * create normal dialog
     *
     * @param context  context
     * @param appName  app name
     * @param permission  permission name
     * @param positiveListener  dialog positive button listener
     * @param negativeListener  dialog negative button listener
     * @param onDismissListener  dialog dismiss listener
     * @return AlertDialog
     */
    public static AlertDialog createNormalDialog(Context context, String appName, String permission,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener,
                                                 DialogInterface.OnDismissListener onDismissListener) {
        // Delegates with a null reason. The delegate takes reasonText before the listeners, so its
        // argument order differs from this method's.
        return createNormalDialogWithButtons(context, appName, permission, null, positiveListener,
            negativeListener, onDismissListener);
    }

    /**
     * create normal dialog with buttons
     *
     * @param context  context
     * @param appName  app name
     * @param permission  permission name
     * @param positiveListener  dialog positive button listener
     * @param negativeListener  dialog negative button listener
     * @param onDismissListener  dialog dismiss listener
     * @param reasonText reason text, for permission application
     * @return AlertDialog
     */
    public static AlertDialog createNormalDialogWithButtons(Context context, String appName, String permission,
                                                 String reasonText,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener,
                                                 DialogInterface.OnDismissListener onDismissListener) {
        if (validateArguments(context, appName, permission)) {
            FastLogUtils.e(LOG_TAG, "input param invalid");
            return null;
        }
        // Passes R.layout.fast_permission_dialog to ResourceManager and inflates whatever id comes
        // back. Both the message view and the reason view are null-checked, so a layout that lacks
        // them still yields a dialog with its two buttons.
        int layoutId = ResourceManager
            .getResourceId(1, R.layout.fast_permission_dialog);
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        TextView head = view.findViewById(R.id.permissionmsg);
        if (head != null) {
            head.setText(getPermissionMessage(context, appName, permission));
        }

        setReasonText(permission, reasonText, view, R.id.permission_reason);
        final AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);

        builder.setView(view);
        // Uses the builder's buttons rather than layout buttons. The listeners receive the
        // standard DialogInterface callbacks, and AlertDialog dismisses the dialog after either
        // button is pressed, which then reaches onDismissListener.
        builder.setPositiveButton(context.getString(R.string.permission_dialog_ok), positiveListener);
        builder.setNegativeButton(context.getString(R.string.permission_dialog_cancel), negativeListener);

        final AlertDialog dialog = builder.create();
        if (!(context instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * get permission message
     *
     * @param context context
     * @param appName app name
     * @param permission permission name
     * @return permission message
     */
    public static String getPermissionMessage(Context context, String appName, String permission) {
        String message;

        // Maps a permission key to its localized prompt with appName filled in. Switching on a
        // String dereferences it, so a null key throws NullPointerException; validateArguments
        // rules that out for its callers by checking for empty first. Keys that are not listed,
        // such as READ_CALENDAR, return null.
        switch (permission) {
            case "WRITE_CALENDAR":
                message = context.getString(R.string.permission_calendar, appName);
                break;
            case "READ_CONTACT":
                message = context.getString(R.string.permission_contact, appName);
                break;
            case "WRITE_EXTERNAL_STORAGE":
                message = context.getString(R.string.permission_write_external_storage, appName);
                break;
            case "CAMERA":
                message = context.getString(R.string.permission_camera, appName);
                break;
            case "ACCESS_FINE_LOCATION":
                message = context.getString(R.string.permission_location, appName);
                break;
            case "RECORD_AUDIO":
                message = context.getString(R.string.permission_record_audio, appName);
                break;
            case "READ_PHONE_STATE":
                message = context.getString(R.string.permission_read_phone_state, appName);
                break;
            case "ACTIVITY_RECOGNITION":
                message  = context.getString(R.string.permission_activity_recognition, appName);
                break;
            case "CAR_INFO_VIN":
                // This prompt's string id comes from ResourceManager rather than R. An id of 0 or
                // a missing resource gives an empty message, which validateArguments rejects.
                int stringId = ResourceManager.getResourceId(2, 0);
                try {
                    message = (stringId != 0) ? context.getString(stringId, appName) : "";
                } catch (Resources.NotFoundException notFoundException) {
                    FastLogUtils.d(LOG_TAG, "car info not found.");
                    message = "";
                }
                break;
            case "STORAGE_READ":
                message = context.getString(R.string.request_storeage_read_permission, appName);
                break;
            default:
                FastLogUtils.d(LOG_TAG, "ERROR enter showNormalDialog default");
                return null;
        }
        return message;
    }

    /**
     * get permission reason from the app properties
     *
     * @param permissionName permission name
     * @return reason text
     */
    public static String getReasonText(String permissionName) {
        // Reads the reason from the properties of the page that AppRuntime reports as the top
        // page. With no top page, no properties or an empty map, the result is an empty string.
        RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getTopPage();
        if (appInfo2 == null) {
            return "";
        }
        Map<String, String> appProperties = appInfo2.getProperties();
        if (appProperties == null || appProperties.isEmpty()) {
            return "";
        }
        // The looked-up value goes through I18nProvider.translate, and a null result becomes an
        // empty string, so callers never receive null.
        String rawReasonText = appProperties.get(mapPermissionKey(permissionName));
        String reasonText = I18nProvider.translate(rawReasonText, true);
        return reasonText != null ? reasonText : "";
    }

    /**
     * Only CAR_INFO_VIN is renamed, to PermissionDatabaseHelper.KEY_CAR_INFO; every other key is
     * used as is. TextUtils.equals accepts a null permission without throwing.
     */
    private static String mapPermissionKey(String permission) {
        return TextUtils.equals(permission, "CAR_INFO_VIN")
            ? PermissionDatabaseHelper.KEY_CAR_INFO : permission;
    }

    /**
     * All three buttons share one listener, so telling them apart depends on the View passed to
     * onClick.
     */
    private static void bindButtons(View contentView, View.OnClickListener listener) {
        contentView.findViewById(R.id.only_using_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.always_allow_btn).setOnClickListener(listener);
        contentView.findViewById(R.id.forbidden_btn).setOnClickListener(listener);
    }

    /**
     * it will get reason text when the second parameter(ReasonText) is empty.
     * @param permission permission
     * @param ReasonText reason for the permission applying
     * @param contentView the View to be updated
     * @param reasonId the reason id in the View to be found
     */
    private static void setReasonText(String permission, String ReasonText, View contentView, int reasonId) {
        String reasonText;
        if (!TextUtils.isEmpty(ReasonText)) {
            reasonText = ReasonText;
        } else {
            reasonText = getReasonText(permission);
        }
        // An explicit reason takes precedence over the app property: a caller passing "Needed for
        // scanning" shows that text even if the top page declares its own. When both are empty the
        // view is cleared and set to GONE so no blank line remains. A non-empty reason only sets
        // the text and leaves the view's visibility as the layout defines it.
        TextView reason = (TextView) contentView.findViewById(reasonId);
        if (reason != null) {
            if (TextUtils.isEmpty(reasonText)) {
                reason.setText("");
                reason.setVisibility(View.GONE);
            } else {
                reason.setText(reasonText);
            }
        }
    }
}
