/*
 * Holds the directory and image-file names shared with the liveness activity and maps the liveness
 * SDK's result codes to the activity's result integers. It can also remove cached images from a
 * directory.
 */
package com.huawei.fastapp.api.biometriverify.livedetect;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

/**
 * Util for liveness detect.
 */
public class LiveDetectUtil {
    /**
     * Name of the liveness detect directory.
     */
    public static final String DIR_NAME = "frisilent";

    /**
     * Prefix of the cached image files.
     */
    public static final String IMAGE_PREFIX = "frisilent_";

    /**
     * Suffix of the cached image files.
     */
    public static final String IMAGE_SUFFIX = ".jpg";

    private static final String TAG = "LiveDetectUtil";

    /**
     * Map ResultCode to int code.
     *
     * @param resultCode liveness detect result code.
     * @return int
     */
    static int mapResultCode(ResultCode resultCode) {
        FastLogUtils.d(TAG, "resultCode = " + resultCode);
        // OK maps to Activity.RESULT_OK (-1). License, model, API-key and wrong-state errors give
        // 1004, the same code the activity uses for setup failures. Timeouts and detection failure
        // give 1006, and every other code gives 1005. A null resultCode throws
        // NullPointerException at the switch.
        switch (resultCode) {
            case OK:
                return Activity.RESULT_OK;
            case STID_E_CALL_API_IN_WRONG_STATE:
            case STID_E_LICENSE_INVALID:
            case STID_E_MODEL_INVALID:
            case STID_E_LICENSE_FILE_NOT_FOUND:
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
            case STID_E_LICENSE_EXPIRE:
            case STID_E_LICENSE_VERSION_MISMATCH:
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
            case STID_E_MODEL_FILE_NOT_FOUND:
            case STID_E_API_KEY_INVALID:
            case STID_E_MODEL_EXPIRE:
                return 1004;
            case STID_E_TIMEOUT:
            case STID_E_DETECT_FAIL:
            case STID_E_SERVER_TIMEOUT:
                return 1006;
            default:
                return 1005;
        }
    }

    /**
     * Delete the cached images.
     *
     * @param canonicalPath canonicalPath.
     */
    public static void deleteCachedImages(String canonicalPath) {
        // A null or empty path returns without touching the file system.
        if (TextUtils.isEmpty(canonicalPath)) {
            FastLogUtils.d(TAG, "path is null.");
            return;
        }

        File faceDetectDir = new File(canonicalPath);
        // listFiles returns null when the path is not a readable directory, so that case is
        // treated as nothing to delete.
        File[] files = faceDetectDir.listFiles();
        if (files == null) {
            FastLogUtils.d(TAG, "No files need to delete.");
            return;
        }

        String fileName;
        for (File file : files) {
            fileName = file.getName();
            // Only direct children with names of the form IMAGE_PREFIX…IMAGE_SUFFIX, such as
            // frisilent_123.jpg, are removed. Other files, including any license or model copies,
            // are kept, and subdirectories are not searched.
            if (file.exists() && fileName.startsWith(IMAGE_PREFIX) && fileName.endsWith(IMAGE_SUFFIX)) {
                boolean result = file.delete();
                // A failed delete is logged and the loop moves on to the remaining files.
                if (!result) {
                    FastLogUtils.e(TAG, "delete file failed");
                }
            }
        }
    }
}
