/*
 * Connects game permission requests with the per-app permission store in
 * GameBridge.PermissionManager and with Android runtime permissions. A permission travels under
 * three names, the game-side name such as "camera", the GameHost.PermissionType enum and the
 * Android manifest permission, and the static helpers convert between them. onPermissionResult
 * records the user's choice in the store and, when it is allowed but not yet held, asks the system
 * with request code 65003; onRequestPermissionsResult2 then reports the outcome to stateListener,
 * hands it to permissionRequester, or shows a dialog that leads to onGranted and the app settings
 * page. finish sends the stored states, re-checked against the system, to native code as JSON.
 */
package com.cocos.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.O000000000;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionHandler implements GameHost.PermissionListener, GameHost.PermissionFlow {
    /**
     * Log tag used for the warning in finish.
     */
    static String TAG = "h";

    /**
     * Permission awaiting an answer: onGranted stores the game-side name before opening the
     * settings page, onPermissionResult the Android name before a runtime request.
     */
    private String pendingPermission;
    /**
     * When set, a denied runtime request is handed to its check method instead of the built-in
     * dialog; onRequestPermissionsResult2 refreshes it from GameHandle, but on
     * handle.activityResultHelper, which need not be this instance.
     */
    GameHost.PermissionCheckHandler permissionRequester;
    /**
     * Receives the final allowed or denied outcome per PermissionType; notifyState does nothing
     * while it is null.
     */
    GameHost.PermissionFlowCallback stateListener;
    /**
     * Per-app permission store; it must be set before onPermissionResult or finish, which call it
     * without a null check.
     */
    GameBridge.PermissionManager permissionManager;

    /**
     * Looks up a string resource through the Context returned by O000000000.d() and returns it
     * trimmed and upper-cased; used for the dialog button labels.
     */
    private static String getLocalizedString(int i) {
        Context ctx = O000000000.d();
        String stringRes = ctx.getResources().getString(i);
        if (stringRes != null) {
            stringRes = stringRes.trim().toUpperCase();
        }
        return stringRes;
    }

    /**
     * Maps a PermissionType to its game-side name, for example CAMERA to "camera"; null yields
     * null.
     */
    private static String permissionToName(GameHost.PermissionType permissionType) {
        if (permissionType == null) {
            return null;
        }

        String s = null;
        switch (permissionType) {
            case USER_INFO:
                s = GameBridge.USER_INFO_NAME;
                break;
            case LOCATION:
                s = GameBridge.LOCATION_NAME;
                break;
            case RECORD:
                s = GameBridge.RECORD_NAME;
                break;
            case WRITE_PHOTOS_ALBUM:
                s = GameBridge.WRITE_PHOTOS_ALBUM_NAME;
                break;
            case CAMERA:
                s = GameBridge.CAMERA_NAME;
                break;
        }
        return s;
    }

    /**
     * Inverse of permissionToName: game-side name to PermissionType through an intermediate index,
     * with unknown names giving null. The name must not be null, since switching on a null String
     * throws NullPointerException.
     */
    static GameHost.PermissionType permissionTypeFromName(String pt) {
        int idx;
        String permissionType = pt;
        switch (permissionType) {
            case GameBridge.RECORD_NAME:
                idx = 3;
                break;
            case GameBridge.WRITE_PHOTOS_ALBUM_NAME:
                idx = 1;
                break;
            case GameBridge.CAMERA_NAME:
                idx = 4;
                break;
            case GameBridge.LOCATION_NAME:
                idx = 0;
                break;
            case GameBridge.USER_INFO_NAME:
                idx = 2;
                break;
            default:
                idx = -1;
        }
        GameHost.PermissionType s;
        switch (idx) {
            case 0:
                s = GameHost.PermissionType.LOCATION;
                break;
            case 2:
                s = GameHost.PermissionType.USER_INFO;
                break;
            case 1:
                s = GameHost.PermissionType.WRITE_PHOTOS_ALBUM;
                break;
            case 4:
                s = GameHost.PermissionType.CAMERA;
                break;
            case 3:
                s = GameHost.PermissionType.RECORD;
                break;
            default:
                s = null;
        }
        return s;
    }

    /**
     * Maps an Android permission, or "userInfo", to a PermissionType; for example
     * WRITE_EXTERNAL_STORAGE gives WRITE_PHOTOS_ALBUM. Null and unrecognised names give null.
     */
    private static GameHost.PermissionType nameToPermissionType(String pt) {
        if (pt == null) {
            return null;
        }

        GameHost.PermissionType permissionType = null;
        int idx;
        String permissionName = pt;
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                idx = 4;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                idx = 1;
                break;
            case Manifest.permission.RECORD_AUDIO:
                idx = 3;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                idx = 0;
                break;
            case GameBridge.USER_INFO_NAME:
                idx = 2;
                break;
            default:
                idx = -1;
        }
        switch (idx) {
            case 0:
                permissionType = GameHost.PermissionType.LOCATION;
                break;
            case 2:
                permissionType = GameHost.PermissionType.USER_INFO;
                break;
            case 1:
                permissionType = GameHost.PermissionType.WRITE_PHOTOS_ALBUM;
                break;
            case 4:
                permissionType = GameHost.PermissionType.CAMERA;
                break;
            case 3:
                permissionType = GameHost.PermissionType.RECORD;
                break;
            default:
                break;
        }
        return permissionType;
    }

    /**
     * Maps a PermissionType to the name the system check uses; USER_INFO stays "userInfo", which
     * has no Android permission and which isGranted treats as granted.
     */
    static String permissionToAndroidName(GameHost.PermissionType permissionType) {
        String androidName;
        if (permissionType == null) {
            return null;
        }
        switch (permissionType) {
            case USER_INFO:
                androidName = GameBridge.USER_INFO_NAME;
                break;
            case LOCATION:
                androidName = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case RECORD:
                androidName = Manifest.permission.RECORD_AUDIO;
                break;
            case WRITE_PHOTOS_ALBUM:
                androidName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case CAMERA:
                androidName = Manifest.permission.CAMERA;
                break;
            default:
                androidName = null;
                break;
        }
        return androidName;
    }

    private void notifyState(GameHost.PermissionType s, boolean state) {
        if (null != stateListener) {
            stateListener.onPermissionResult(s, state);
        }
    }

    /**
     * Records one permission for the current GameHandle app: checkFlag 1 puts it in the allowed
     * array, any other value in the denied array, with null for the other array.
     */
    private void requestPermission(@NonNull String permission, int checkFlag) {
        GameHandle handle = GameHandle.getInstance();
        String appId = handle.getAppID();
        if (checkFlag == 1) {
            permissionManager.requestPermissions(appId, new String[]{permission}, null);
        } else {
            permissionManager.requestPermissions(appId, null, new String[]{permission});
        }
    }

    /**
     * Converts an Android-form name back to a PermissionType and reports it; an unknown name
     * reaches the listener as a null type.
     */
    private void notifyPermissionResult(String permissionName, boolean allowed) {
        GameHost.PermissionType permissionType = nameToPermissionType(permissionName);
        notifyState(permissionType, (allowed));
    }

    /**
     * Requires at least one name. "userInfo" counts as granted without a system check; otherwise
     * checkSelfPermission must return PERMISSION_GRANTED, which is 0.
     */
    static boolean isGranted(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        // 只检查第一个权限
        for (int i = 0; i <= 0; ++i) {
            String permission = permissions[i];
            if (permission.equals(GameBridge.USER_INFO_NAME)) {
                return true;
            }
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as one permission has a false rationale flag, which after a denial
     * means the system will not show its request dialog again; an empty list gives false.
     */
    private static boolean shouldShowRationale(@NonNull List<String> permissions) {
        for (String permission : permissions) {
            Activity activity = Cocos2dxHelper.getActivity();
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With requestOnlyInSettings true it opens this app's details page in system settings under
     * request code 65004; if no activity can handle that intent, or the flag is false, it reports
     * the permission as denied instead.
     */
    @Override
    public final void onGranted(
            @NonNull GameHost.PermissionType permissionBusiness,
            boolean requestOnlyInSettings) {
        if (requestOnlyInSettings) {
            pendingPermission = permissionToName(permissionBusiness);
            // 打开应用详情设置页
            try {
                final Activity activity = Cocos2dxHelper.getActivity();
                activity.startActivityForResult(
                        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                                .setData(Uri.fromParts("package", activity.getPackageName(), null)),
                        65004);
            } catch (ActivityNotFoundException e) {
                notifyPermissionResult(permissionToAndroidName(permissionBusiness), false);
                e.printStackTrace();
                return;
            }
        } else {
            notifyPermissionResult(permissionToAndroidName(permissionBusiness), false);
        }
    }

    @Override
    public final void onDenied(
            @NonNull GameHost.PermissionType permissionBusiness,
            boolean showExplanationAgain) {

    }

    @Override
    public final void onPermissionResult(GameHost.PermissionType permissionType,
                                         boolean ishasPermission) {

        // The store is updated with the game-side name first, whatever the system later decides.
        String permissionName = permissionToName(permissionType);

        GameHandle handle = GameHandle.getInstance();
        String appId = handle.getAppID();
        if (ishasPermission) {
            permissionManager.requestPermissions(appId, new String[]{permissionName}, null);
        } else {
            permissionManager.requestPermissions(appId, null, new String[]{permissionName});
        }

        String androidPermission = permissionToAndroidName(permissionType);
        if (ishasPermission) {
            // The Android-form name is recorded as allowed too; the system is then asked only when
            // neither the Context from O000000000.d() nor the current activity already holds the
            // permission.
            requestPermission(androidPermission,1);
            if (isGranted(O000000000.d(), androidPermission)) {
                notifyState(permissionType, true);
            } else if (isGranted(Cocos2dxHelper.getActivity(), androidPermission)) {
                notifyState(permissionType, true);
            } else {
                pendingPermission = androidPermission;
                // Request code 65003 routes the system's answer to onRequestPermissionsResult2;
                // nothing is reported to the listener until that reply arrives.
                ActivityCompat.requestPermissions(
                        Cocos2dxHelper.getActivity(),
                        new String[]{androidPermission},
                        65003);
            }
        } else {
            // A refusal never involves the system: both name forms are recorded as denied and the
            // listener is told false at once.
            requestPermission(androidPermission,2);
            notifyState(permissionType, false);
        }
    }

    /**
     * Builds a JSON object from the app's stored states and hands it to JNI.onOpenSetting with
     * code 0, or code 1 with an error text if building fails. Stored false stays false; stored
     * true is re-checked against the system, so {"camera": true} becomes {"camera": false} when
     * the camera permission has since been revoked. Names with no Android mapping are reported
     * false.
     */
    @Override
    public final void finish() {
        GameHandle handle = GameHandle.getInstance();

        String appId = handle.getAppID();
        Map<String, Boolean> results = permissionManager.getPermissionStates(appId);

        try {
            JSONObject permissionJson = new JSONObject();
            if (results != null) {
                for (Map.Entry<String, Boolean> entry : results.entrySet()) {
                    String type = entry.getKey();
                    boolean isAsked = entry.getValue();
                    if (!isAsked) {
                        permissionJson.put(type, false);
                        continue;
                    }
                    String permissionName = permissionToAndroidName(permissionTypeFromName(type));
                    if (permissionName != null) {
                        // 重新检查系统中对应权限的状态
                        boolean isAllowed = isGranted(O000000000.d(), permissionName);
                        permissionJson.put(type, isAllowed);
                    } else {
                        permissionJson.put(type, false);
                    }
                }
            }
            JNI.onOpenSetting(0, permissionJson.toString());
        } catch (JSONException e) {
            JNI.onOpenSetting(1, "map convert jsonObject error");
            FastLogUtils.w(TAG, "json parse failed.", e);
        }
    }

    /**
     * Handles the system's answer to a runtime request; only request code 65003 is acted on, and a
     * grant result of 0 is PERMISSION_GRANTED. Any denial takes priority, so granted permissions
     * in the same reply are reported only when nothing was denied.
     */
    public final void onRequestPermissionsResult2(
            int requestCode,
            @NonNull final String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case 65003:
                List<String> permGranted = new ArrayList<>();
                List<String> permDenied = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == 0) {
                        permGranted.add(permission);
                    } else {
                        permDenied.add(permission);
                    }
                }
                if (!permDenied.isEmpty()) {
                    String[] reqDeniedArray = permDenied.toArray(new String[permDenied.size()]);
                    // If every denied permission can still be asked again with a rationale, the
                    // first denied one is simply reported as refused; otherwise the user is
                    // steered toward settings below.
                    if (!shouldShowRationale(permDenied)) {
                        notifyPermissionResult(reqDeniedArray[0], (false));
                        return;
                    }
                    // Copies the host's PermissionCheckHandler onto handle.activityResultHelper. The
                    // weak reference may already be cleared, in which case nothing is copied.
                    GameHandle handle = GameHandle.getInstance();
                    if (handle != null) {
                        WeakReference<GameHost.PermissionCheckHandler> checkerRef =
                                handle.permissionListenerRef;
                        if (checkerRef != null) {
                            GameHost.PermissionCheckHandler checker = (checkerRef.get());
                            if (checker != null) {
                                PermissionHandler helper = handle.activityResultHelper;
                                if (helper != null) {
                                    helper.permissionRequester = checker;
                                }
                            }
                        }
                    }
                    // A custom requester takes over, using the type of the first permission in the
                    // reply rather than the first denied one.
                    if (permissionRequester != null) {
                        GameHost.PermissionType permissionBusiness =
                                nameToPermissionType(permissions[0]);
                        permissionRequester.check(this, permissionBusiness);
                        return;
                    }
                    // Without a tip message for these permissions the method returns without
                    // notifying the listener.
                    Integer tip = PermissionAuthorizer.getPermissionTipId(reqDeniedArray);
                    if (tip == null) {
                        return;
                    }
                    // The dialog cannot be cancelled, so the user must choose: the positive button
                    // calls onGranted with true to open the settings page, the negative one calls
                    // it with false, which reports a denial.
                    AlertDialog dlg = new AlertDialog.Builder(O000000000.d()).setIcon(
                            null)
                            .setMessage(tip)
                            .setCancelable(false)
                            .setPositiveButton(
                                    getLocalizedString(
                                            ResourceLookup.getInstance().getStringRes("cocos2_to_set_up")),

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            GameHost.PermissionType permissionBusiness =
                                                    nameToPermissionType(permissions[0]);
                                            PermissionHandler.this.onGranted(permissionBusiness, true);
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton(
                                    getLocalizedString(
                                            ResourceLookup.getInstance().getStringRes("cocos2_cancel")),

                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            GameHost.PermissionType permissionBusiness =
                                                    nameToPermissionType(permissions[0]);
                                            PermissionHandler.this.onGranted(permissionBusiness, false);
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                    // Turning off all caps stops the buttons from applying their own caps
                    // transform; the labels are already upper-cased by getLocalizedString.
                    Button btn_setup = (dlg.getButton(DialogInterface.BUTTON_POSITIVE));
                    btn_setup.setAllCaps(false);

                    Button btn_cancel = (dlg.getButton(DialogInterface.BUTTON_NEGATIVE));
                    btn_cancel.setAllCaps(false);
                    return;
                }
                // Reached only when nothing was denied; only the first granted permission is
                // reported.
                if (!permGranted.isEmpty()) {
                    notifyPermissionResult(permGranted.toArray(new String[permGranted.size()])[0],
                            (true));
                }
                break;
        }
    }
}
