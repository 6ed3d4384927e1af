/*
 * Links game authorization requests to Android runtime permissions, using scope names such as
 * "location" and "camera", and reports each outcome to native code through JNI.onAuthorize as JSON
 * arrays of granted and denied scopes. onDenied either prompts through authorizePermission or
 * reports a denial. onGranted either reports a denial or opens the app settings page, whose
 * outcome onSettingsResult reads. pendingPermissions, extraPermissions and permissionManager are
 * shared across these calls, and notifyAuthorize clears all three after every report. Static
 * helpers convert between Android permission strings, PermissionType values and scope names.
 */
package com.cocos.game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;

class PermissionAuthorizer implements GameHost.PermissionListener {
    private static String logTag = "i";
    /**
     * Scope names waiting for the settings-page result; onSettingsResult reads them and
     * notifyAuthorize clears them.
     */
    String[] pendingPermissions;
    /**
     * Scope names added to the granted list in onSettingsResult; reset to null by notifyAuthorize.
     */
    private String[] extraPermissions;
    GameHost.PermissionCheckHandler listener;
    /**
     * Must be assigned before every request, because notifyAuthorize sets it back to null and
     * dispatchAuthorize and authorizePermission both call it.
     */
    GameBridge.PermissionManager permissionManager;

    PermissionAuthorizer() {
    }

    /**
     * Maps an Android permission string, or the special "userInfo", to a PermissionType, e.g.
     * "android.permission.CAMERA" sets i = 4 and returns CAMERA; any other string falls to -1 and
     * returns null.
     */
    static GameHost.PermissionType toPermissionType(String permission) {
        int i;
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
                i = 0;
                break;
            case "userInfo":
                i = 2;
                break;
            case "android.permission.CAMERA":
                i = 4;
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                i = 1;
                break;
            case "android.permission.RECORD_AUDIO":
                i = 3;
                break;
            default:
                i = -1;
                break;
        }
        if (i != 0) {
            if (i == 1) {
                return GameHost.PermissionType.WRITE_PHOTOS_ALBUM;
            }
            if (i == 2) {
                return GameHost.PermissionType.USER_INFO;
            }
            if (i == 3) {
                return GameHost.PermissionType.RECORD;
            }
            if (i != 4) {
                return null;
            }
            return GameHost.PermissionType.CAMERA;
        }
        return GameHost.PermissionType.LOCATION;
    }

    /**
     * Inverse of the scope-name mapping; the result feeds notifyAuthorize and authorizePermission,
     * which work only with scope names.
     */
    private static String toAuthName(GameHost.PermissionType type) {
        switch (type) {
            case LOCATION:
                return "location";
            case WRITE_PHOTOS_ALBUM:
                return "writePhotosAlbum";
            case USER_INFO:
                return "userInfo";
            case RECORD:
                return "record";
            case CAMERA:
                return "camera";
            default:
                return null;
        }
    }

    /**
     * Action 1 passes the names in the manager's second argument and any other action passes them
     * in the third; onDenied uses 1 when it may still prompt and 2 when it may not.
     */
    private void dispatchAuthorize(String[] permissions, int action) {
        String appID = GameHandle.getInstance().getAppID();
        if (action == 1) {
            this.permissionManager.requestPermissions(appID, permissions, null);
            return;
        }
        this.permissionManager.requestPermissions(appID, null, permissions);
    }

    @Override // com.cocos.game.GameHost.PermissionListener
    public void onGranted(@NonNull GameHost.PermissionType permission, boolean isPermDenied) {
        String authName = toAuthName(permission);
        // A prior denial sends the user to the settings page; the scope is stored first so
        // onSettingsResult knows what to check on return.
        if (isPermDenied) {
            this.pendingPermissions = new String[]{authName};
            try {
                // Open the app's system settings page; the result arrives with request code 65002
                Cocos2dxHelper.getActivity().startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", Cocos2dxHelper.getActivity().getPackageName(), null)), 65002);
            } catch (ActivityNotFoundException e) {
                // With no activity able to show the settings page, the request ends as denied
                // rather than waiting for a result that never comes.
                notifyAuthorize(null, null, new String[]{authName});
                e.printStackTrace();
            }
        } else {
            // Without a prior denial this path reports the scope as denied straight away.
            notifyAuthorize(null, null, new String[]{authName});
        }
    }

    @Override // com.cocos.game.GameHost.PermissionListener
    public void onDenied(@NonNull GameHost.PermissionType permission, boolean canPrompt) {
        String authName = toAuthName(permission);
        // When prompting is still allowed, the manager is told first and then authorizePermission
        // asks it again with a callback that decides the final outcome.
        if (canPrompt) {
            dispatchAuthorize(new String[]{authName}, 1);
            authorizePermission(authName);
            return;
        }
        dispatchAuthorize(new String[]{authName}, 2);
        // No prompt is possible, so the denial is recorded with the manager and reported at once.
        notifyAuthorize(null, null, new String[]{authName});
    }

    /**
     * Returns true as soon as one permission has no rationale to show, e.g. after "don't ask
     * again" or before any request; an empty list gives false.
     */
    static boolean anyNeedsRationale(@NonNull List<String> permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Cocos2dxHelper.getActivity(), permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result keeps first's runtime array type, e.g. lengths 2 and 1 give a length-3 array with
     * second's element at index 2.
     */
    private static <T> T[] concat(T[] first, T[] second) {
        T[] result = (T[]) Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    final void onSettingsResult(int reqCode) {
        // Ignores other request codes and calls that arrive with nothing pending.
        if (reqCode == 65002 && this.pendingPermissions != null && this.pendingPermissions.length != 0) {
            // The first pending scope decides the fast path: if it is granted, every pending scope
            // plus any extras is reported as granted.
            if (isPermissionGranted(Cocos2dxActivity.getContext(), this.pendingPermissions[0])) {
                String[] pending = this.pendingPermissions;
                String[] extras = this.extraPermissions;
                notifyAuthorize(null, extras != null ? concat(pending, extras) : pending, null);
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : this.pendingPermissions) {
                // Otherwise each pending entry is checked one by one; 0 is
                // PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(Cocos2dxActivity.getContext(), permission) == 0) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            String[] deniedArray = (String[]) denied.toArray(new String[denied.size()]);
            String[] grantedArray = (String[]) granted.toArray(new String[granted.size()]);
            String[] extras = this.extraPermissions;
            notifyAuthorize(null, extras != null && extras.length > 0 ? concat(grantedArray, extras) : grantedArray, deniedArray);
        }
    }

    final void notifyAuthorize(String msg, String[] grantedAuths, String[] deniedAuths) {
        // Null arrays become "[]" in toJsonArray, so native code always receives two JSON arrays.
        JNI.onAuthorize(toJsonArray(grantedAuths), toJsonArray(deniedAuths), msg);
        // Clearing after the report lets the next request start from empty state.
        this.extraPermissions = null;
        this.pendingPermissions = null;
        this.permissionManager = null;
    }

    final void authorizePermission(final String authVal) {
        WXLogUtils.d(logTag, "_authorizePermission(),authVal = " + String.valueOf(authVal));
        try {
            // "userInfo" has no Android runtime permission, so the manager's approval alone grants
            // it.
            final boolean needsPermissionCheck = !"userInfo".equals(authVal);
            this.permissionManager.requestPermissionsWithCallback(GameHandle.getInstance().getAppID(), authVal, new GameBridge.PermissionManager.IntResultCallback() {
                @Override // com.cocos.game.GameBridge.PermissionManager.IntResultCallback
                public final void onResult(int result) {
                    // 2 from the manager means refused: report denied; 1 means approved: check or
                    // request the Android permission; other values report nothing here.
                    if (2 == result) {
                        notifyAuthorize(null, null, new String[]{authVal});
                        return;
                    }
                    if (1 == result) {
                        if (!needsPermissionCheck) {
                            notifyAuthorize(null, new String[]{authVal}, null);
                        } else if (isPermissionGranted(Cocos2dxActivity.getContext(), authVal)) {
                            notifyAuthorize(null, new String[]{authVal}, null);
                        } else {
                            String[] androidPermissions = {toAndroidPermission(authVal)};
                            // The system dialog's answer comes back under request code 65001, not
                            // through this callback.
                            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), androidPermissions, 65001);
                        }
                    }
                }
            });
            WXLogUtils.d(logTag, "authVal = 0");
        } catch (IllegalStateException e) {
            // Reports the message with both arrays empty.
            notifyAuthorize("invalid permission string", null, null);
        }
    }

    /**
     * Picks a tip string resource from the first permission only, e.g. RECORD_AUDIO sets index 1
     * and returns the id of "cocos2_record_audio_v_out"; null or empty input, or an unmapped
     * permission, returns null.
     */
    public static Integer getPermissionTipId(String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return null;
        }
        String permission = permissions[0];
        int index = 0;
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
                break;
            case "android.permission.CAMERA":
                index = 3;
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                index = 2;
                break;
            case "android.permission.RECORD_AUDIO":
                index = 1;
                break;
            default:
                index = -1;
                break;
        }
        if (index == 0) {
            return ResourceLookup.getInstance().getStringRes("cocos2_location_v_out");
        }
        if (index == 1) {
            return ResourceLookup.getInstance().getStringRes("cocos2_record_audio_v_out");
        }
        if (index == 2) {
            return ResourceLookup.getInstance().getStringRes("cocos2_write_external_storage_v_out");
        }
        if (index != 3) {
            return null;
        }
        return ResourceLookup.getInstance().getStringRes("cocos2_camera_v_out");
    }

    /**
     * getString throws if the id is not a string resource; toUpperCase uses the default locale.
     */
    public static String getTrimmedUpperString(int stringId) {
        String resourceString = Cocos2dxActivity.getContext().getResources().getString(stringId);
        return resourceString != null ? resourceString.trim().toUpperCase() : resourceString;
    }

    /**
     * "userInfo" always counts as granted, and an unknown scope, which maps to null, counts as not
     * granted.
     */
    private static boolean isPermissionGranted(@NonNull Context ctx, @NonNull String authScope) {
        if (authScope.equals("userInfo")) {
            return true;
        }
        String androidPermission = toAndroidPermission(authScope);
        return androidPermission != null && ContextCompat.checkSelfPermission(ctx, androidPermission) == 0;
    }

    /**
     * Maps a scope name to its Android permission; "userInfo" and unknown names give null.
     */
    private static String toAndroidPermission(String authScope) {
        int index;
        switch (authScope) {
            case "camera":
                index = 3;
                break;
            case "record":
                index = 1;
                break;
            case "location":
                index = 0;
                break;
            case "writePhotosAlbum":
                index = 2;
                break;
            default:
                index = -1;
                break;
        }
        if (index != 0) {
            if (index == 1) {
                return "android.permission.RECORD_AUDIO";
            }
            if (index != 2) {
                if (index != 3) {
                    return null;
                }
                return "android.permission.CAMERA";
            }
            return "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        return "android.permission.ACCESS_FINE_LOCATION";
    }

    /**
     * Keeps only the five known scope names, in input order, and drops the rest, e.g.
     * ["camera","foo"] gives ["camera"]; null or empty input gives "[]".
     */
    private static String toJsonArray(String[] authNames) {
        JSONArray jsonArray = new JSONArray();
        if (authNames != null && authNames.length > 0) {
            for (String authName : authNames) {
                int index = -1;
                switch (authName) {
                    case "camera":
                        index = 4;
                        break;
                    case "record":
                        index = 2;
                        break;
                    case "userInfo":
                        index = 0;
                        break;
                    case "location":
                        index = 1;
                        break;
                    case "writePhotosAlbum":
                        index = 3;
                        break;
                    default:
                        break;
                }
                if (index == 0) {
                    jsonArray.put(authName);
                } else if (index == 1) {
                    jsonArray.put("location");
                } else if (index != 2) {
                    if (index == 3) {
                        jsonArray.put("writePhotosAlbum");
                    } else if (index == 4) {
                        jsonArray.put("camera");
                    }
                } else {
                    jsonArray.put("record");
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Converts Android permission strings to scope names and drops unmapped ones, e.g. [CAMERA,
     * READ_CONTACTS] gives ["camera"].
     */
    static String[] toAuthNames(String[] permissions) {
        List<String> authStrings = new ArrayList<>();
        for (String permission : permissions) {
            int index = -1;
            switch (permission) {
                case "android.permission.ACCESS_FINE_LOCATION":
                    index = 0;
                    break;
                case "android.permission.CAMERA":
                    index = 3;
                    break;
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    index = 2;
                    break;
                case "android.permission.RECORD_AUDIO":
                    index = 1;
                    break;
                default:
                    break;
            }
            String authVal = null;
            if (index == 0) {
                authVal = "location";
            } else if (index == 1) {
                authVal = "record";
            } else if (index != 2) {
                if (index == 3) {
                    authVal = "camera";
                }
            } else {
                authVal = "writePhotosAlbum";
            }
            if (authVal != null) {
                authStrings.add(authVal);
            }
        }
        return (String[]) authStrings.toArray(new String[authStrings.size()]);
    }
}
