/*
 * Translates permission names between the cocos vocabulary and the fast-app names, and answers
 * grant checks with an API-level shortcut. The two switches are exact inverses over the same five
 * pairs, for example "record" ↔ "RECORD_AUDIO" and "userInfo" ↔ EXEMPTION_USER_INFO_PERMISSION.
 * Either method returns "" for null, empty or unknown input, so callers must treat "" as no
 * mapping. Grant checks on API 23 and above are passed on to SystemDynamicPermissionManager.
 */
package com.huawei.fastapp.api.permission;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 权限相关工具类，目前用来处理cocos相关权限的转换
 */
public class PermissionUtils {
    /**
     * Marker names for permissions with no Android counterpart; in this class only the user-info
     * one takes part in the mappings.
     */
    public static final String EXEMPTION_PERMISSION = "FastAppExemptionPermission";
    public static final String EXEMPTION_USER_INFO_PERMISSION = "FastAppExemptionPermission_UserInfo";
    public static final String EXEMPTION_WRITE_PHOTOS_ALBUM_PERMISSION = "FastAppExemptionPermission_writePhotosAlbum";
    private static final String LOG_TAG = "PermisssionUtils";

    /**
     * cocos相关权限转换
     *
     * @param cocosPermission cocos权限
     * @return 快应用权限
     */
    public static String cocosToFastAppPermission(String cocosPermission){
        // Stays "" when the input matches no case, so the default branch only logs and then falls
        // through to return an empty name.
        String retString = "";
        if(TextUtils.isEmpty(cocosPermission)){
            FastLogUtils.e(LOG_TAG,"cocos permission is empty");
            return retString;
        }
        // A switch on a String compares with equals, so matching is case-sensitive: "Camera" is
        // unknown and yields "".
        switch (cocosPermission){
            case "location":
                retString = "ACCESS_FINE_LOCATION";
                break;
            case "record":
                retString = "RECORD_AUDIO";
                break;
            case "writePhotosAlbum":
                retString = "WRITE_EXTERNAL_STORAGE";
                break;
            case "userInfo":
                retString = EXEMPTION_USER_INFO_PERMISSION;
                break;
            case "camera":
                retString = "CAMERA";
                break;
            default:
                FastLogUtils.e(LOG_TAG,"unCatch cocosPer");
        }
        return  retString;
    }

    /**
     * 快应用权限转换成cocos权限
     *
     * @param fastAppPermission apk权限
     * @return cocos权限
     */
    public static String fastAppToCocosPermission(String fastAppPermission){
        String retString  = "";
        if(TextUtils.isEmpty(fastAppPermission)){
            FastLogUtils.e(LOG_TAG,"fastAppPer permission is empty");
            return retString;
        }
        switch (fastAppPermission){
            case "ACCESS_FINE_LOCATION":
                retString = "location";
                break;
            case "RECORD_AUDIO":
                retString = "record";
                break;
            case "WRITE_EXTERNAL_STORAGE":
                retString = "writePhotosAlbum";
                break;
            // A constant is allowed as a case label, which keeps this mapping tied to the
            // "userInfo" branch of cocosToFastAppPermission.
            case EXEMPTION_USER_INFO_PERMISSION:
                retString = "userInfo";
                break;
            case "CAMERA":
                retString = "camera";
                break;
            default:
                FastLogUtils.e(LOG_TAG,"unCatch fastAppPer");
        }
        return  retString;
    }

    /**
     * 判断权限是否通过
     *
     * @return 权限申请是否通过
     */
    public static boolean isPermissionGranted(Context context, String perName){
        /**
         * 6.0以下默认永远不会禁止
         */
        if(Build.VERSION.SDK_INT <=22){
            // API 22 and below grant permissions at install time, so there is nothing to check at
            // runtime.
            return true;
        }
        // Besides checking, this call clears any never-prompt-again record for a permission it
        // finds granted.
        return SystemDynamicPermissionManager.isPermissionGranted(context,perName);
    }
}
