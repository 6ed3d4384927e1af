/*
 * Gives script code camera capture, gallery and file pickers, saving to the photo album, reading
 * and setting system ringtones, and an image previewer, all through JS-callable methods. Each
 * picker, capture or save call stores its callback in mCallback and its kind in mCurrHandle, then
 * checks the per-app permission through DynamicPermissionManager. handleRequest then checks the
 * matching system runtime permission before it launches an intent or an album picker. Permission
 * answers come back through onRequestDynamicPermissionResult and onRequestPermissionsResult, which
 * call handleRequest again. Single-item activity results arrive in onActivityResult, which
 * dispatches on the request code. Setting a ringtone has its own chain: a write-settings and
 * storage gate, a confirmation dialog, validation of the uri, then copying the audio into a
 * per-type folder, registering it in MediaStore and making it the default.
 */
package com.huawei.fastapp.api.module.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.soloader.SoLoader;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.AsyncEventRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.MediaFileUtils;
import com.huawei.fastapp.utils.ColorUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Only one picker or save request is tracked at a time, because each public call overwrites
 * mCallback and mCurrHandle. A second call made before the first finishes therefore receives every
 * later result.
 */
public class MediaModule extends WXModule implements MediaActions, DynamicPermissionResultListener {
    private static final String TAG = "MediaModule";
    // input name and output name
    private static final String PROPERTY_MAX_DURATION = "maxDuration";
    private static final String URI = "uri";
    private static final String SIZE = "size";
    private static final String NAME = "name";
    // input type
    private static final String FILE_NAME_IMG = "Img";
    private static final String FILE_NAME_VIDEO = "Video";
    // action type
    private static final int TAKE_IMAGE_CODE = 5;
    /**
     * These codes serve both as startActivityForResult request codes and as mCurrHandle values.
     * onActivityResult routes only the single-item pickers and the two captures, because the
     * plural pickers report through AlbumLauncher callbacks instead.
     */
    private static final int PICK_IMAGE_CODE = 4;
    private static final int TAKE_VIDEO_CODE = 7;
    private static final int PICK_VIDEO_CODE = 6;
    private static final int PICK_FILE_CODE = 11;
    private static final int PICK_IMAGES_CODE = 24;
    private static final int PICK_VIDEOS_CODE = 25;
    private static final int PICK_FILES_CODE = 26;

    /**
     * Keys of the success object from the multi-item pickers: URIS holds a plain array of
     * temporary uris and FILES holds an array of name/size/uri objects for the same paths.
     */
    private static final String URIS = "uris";
    private static final String FILES = "files";

    // final value
    private static final int DEFAULT_MAX_DURATION = 60;
    /**
     * Callback of the pending picker or save request, read by the activity-result,
     * permission-denied and service-unavailable paths.
     */
    private JSCallback mCallback;
    /**
     * Output path handed to the camera. It is set just before the capture intent starts and
     * cleared once takeImage or takeVideo handles the result; mCurrVideoPath plays the same role
     * for video.
     */
    private String mCurrImgPath = "";
    private String mCurrVideoPath = "";
    /**
     * Pending request kind, one of the request codes. handleRequest switches on it after any
     * permission grant, so it must be set before a permission is requested.
     */
    private int mCurrHandle = 0;
    /**
     * Only takeVideo with parameters changes this value. A plain takeVideo call reuses the last
     * value set, which starts at DEFAULT_MAX_DURATION.
     */
    private int maxVideoDuration = DEFAULT_MAX_DURATION;
    /**
     * Created lazily by checkDynamicPermission. requestDynamicPermission does nothing while it is
     * null, so the check has to run first.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * Handle for saveToPhotosAlbum. This request never goes through onActivityResult; it finishes
     * inside handleRequest.
     */
    private static final int SAVE_TO_PHOTO_ALBUM = 30;
    /**
     * Event id under which onRequestPermissionsResult forwards the outcome of request code 18 to
     * AsyncEventRegistry.
     */
    private static final String ASYNC_EVENT_ID_STORAGE_PERMISSION =
            "com.huawei.fastapp.api.module.MediaModule.saveToPhotosAlbum.RequestPermission";
    /**
     * Path resolved by checkParam and kept here so that handleRequest can still save it after a
     * permission round trip.
     */
    private String mImgOrVideoFilePath = "";

    /**
     * Second ringtone slot, read by reflection once when the class loads. getType falls back to 8
     * when the field is absent or is not an Integer.
     */
    private static final int TYPE_RINGTONE2 = getType();
    /**
     * Built on first use by setRingDialog and reused after that; onActivityDestroy dismisses and
     * drops it.
     */
    private AlertDialog mRingtoneDialog;
    /**
     * Arguments and callback of the latest setRingtone call (this field and the next). They are
     * held across the permission request and the dialog so that the OK button can act on them.
     */
    private JSCallback mRingtoneJsCallBack;
    private Object mRingtoneObject;

    /**
     * Single-file picker entry point. It records the callback and handle, asks for the per-app
     * STORAGE_READ permission if missing, and otherwise goes straight to handleRequest.
     * handleRequest adds the system permission check and launches ACTION_GET_CONTENT.
     */
    @Override
    @JSMethod(uiThread = true)
    public void pickFile(JSCallback callback) {

        mCallback = callback;
        mCurrHandle = PICK_FILE_CODE;

        // 检测动态权限是否已获取
        if (!checkDynamicPermission(PICK_FILE_CODE)) {
            requestDynamicPermission(PICK_FILE_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Follows the same flow as the pickers but is gated by the camera permission. The photo is
     * written to an app-owned path and reported back in takeImage.
     */
    @Override
    @JSMethod(uiThread = true)
    public void takePhoto(JSCallback callback) {

        mCallback = callback;
        mCurrHandle = TAKE_IMAGE_CODE;

        // 检测动态权限是否已获取
        if (!checkDynamicPermission(TAKE_IMAGE_CODE)) {
            requestDynamicPermission(TAKE_IMAGE_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Uses whatever maxVideoDuration is currently set; the overload that takes parameters updates
     * it first.
     */
    @Override
    @JSMethod(uiThread = true)
    public void takeVideo(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = TAKE_VIDEO_CODE;

        // 检测动态权限是否已获取
        if (!checkDynamicPermission(TAKE_VIDEO_CODE)) {
            requestDynamicPermission(TAKE_VIDEO_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Reads maxDuration from the parameters, then runs the plain takeVideo. Examples:
     * {maxDuration: 30} sets 30, and a missing key keeps 60. A NumberFormatException while reading
     * yields 0, and any value of 0 or below fails with 202 before any permission is asked.
     */
    @Override
    @JSMethod(uiThread = true)
    public void takeVideo(Object videoParams, JSCallback callback) {
        maxVideoDuration = getVideoDuration(videoParams);
        if (maxVideoDuration <= 0) {
            if (callback != null) {
                callback.invoke(Result.builder().fail(202, "params error"));
            }
            return;
        }
        takeVideo(callback);
    }

    /**
     * Single-image gallery pick. The chosen uri comes back through onActivityResult under
     * PICK_IMAGE_CODE.
     */
    @Override
    @JSMethod(uiThread = true)
    public void pickImage(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_IMAGE_CODE;

        // 检测动态权限是否已获取
        if (!checkDynamicPermission(PICK_IMAGE_CODE)) {
            requestDynamicPermission(PICK_IMAGE_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Single-video gallery pick. The chosen uri comes back through onActivityResult under
     * PICK_VIDEO_CODE.
     */
    @Override
    @JSMethod(uiThread = true)
    public void pickVideo(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_VIDEO_CODE;

        // 检测动态权限是否已获取
        if (!checkDynamicPermission(PICK_VIDEO_CODE)) {
            requestDynamicPermission(PICK_VIDEO_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Multi-image picker. Unlike pickImage, its result arrives through the AlbumLauncher callbacks
     * in doPickImages, not through onActivityResult.
     */
    @JSMethod(uiThread = true)
    public void pickImages(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_IMAGES_CODE;

        if (!checkDynamicPermission(PICK_IMAGES_CODE)) {
            requestDynamicPermission(PICK_IMAGES_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Multi-video picker. Its result arrives through the AlbumLauncher callbacks in doPickVideos.
     */
    @JSMethod(uiThread = true)
    public void pickVideos(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_VIDEOS_CODE;

        if (!checkDynamicPermission(PICK_VIDEOS_CODE)) {
            requestDynamicPermission(PICK_VIDEOS_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Multi-file picker. Its result arrives through the AlbumLauncher callbacks in doPickFiles.
     */
    @JSMethod(uiThread = true)
    public void pickFiles(JSCallback callback) {
        mCallback = callback;
        mCurrHandle = PICK_FILES_CODE;

        if (!checkDynamicPermission(PICK_FILES_CODE)) {
            requestDynamicPermission(PICK_FILES_CODE);
            return;
        }

        handleRequest();
    }

    /**
     * Maps the handle to a per-app permission name and requests it, passing this module as the
     * DynamicPermissionResultListener; onRequestDynamicPermissionResult then continues the flow.
     * Nothing is requested while mDynamicPermission is null or when the handle is unknown.
     */
    private void requestDynamicPermission(int handle) {
        if (mDynamicPermission != null) {
            switch (handle) {
                case PICK_IMAGE_CODE:
                    //读取内部存储--> 选择照片
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "STORAGE_READ");
                    break;
                case TAKE_IMAGE_CODE:
                    //相机权限--> 系统相机拍照
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "CAMERA");
                    break;
                case TAKE_VIDEO_CODE:
                    //相机权限--> 系统相机拍摄
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "CAMERA");
                    break;
                case PICK_VIDEO_CODE:
                    //读取内部存储 --> 选择视频
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "STORAGE_READ");
                    break;
                case PICK_FILE_CODE:
                case PICK_IMAGES_CODE:
                case PICK_VIDEOS_CODE:
                case PICK_FILES_CODE:
                    //读取内部存储
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "STORAGE_READ");
                    break;
                case SAVE_TO_PHOTO_ALBUM:
                    mDynamicPermission.requestPermissionSilently(
                            mWXSDKInstance, this, "WRITE_EXTERNAL_STORAGE");
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Checks the per-app permission for the handle against the page package name. The package name
     * stays null when the instance is not a FastSdkInstance. This method also creates
     * mDynamicPermission on first use. An unknown handle is logged and returns false.
     */
    private boolean checkDynamicPermission(int handle) {

        boolean isPermitted = false;

        String pkgName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            pkgName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }

        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }

        switch (handle) {
            case PICK_IMAGE_CODE:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "STORAGE_READ");
                break;
            case TAKE_IMAGE_CODE:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "CAMERA");
                break;
            case TAKE_VIDEO_CODE:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "CAMERA");
                break;
            case PICK_VIDEO_CODE:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "STORAGE_READ");
                break;
            case PICK_FILE_CODE:
            case PICK_IMAGES_CODE:
            case PICK_VIDEOS_CODE:
            case PICK_FILES_CODE:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "STORAGE_READ");
                break;
            case SAVE_TO_PHOTO_ALBUM:
                isPermitted = mDynamicPermission.checkPermission(pkgName, "WRITE_EXTERNAL_STORAGE");
                break;
            default:
                FastLogUtils.d("no permission type");
        }

        return isPermitted;
    }

    /**
     * Routes results of the single-item pickers and the two captures by request code. Nothing
     * happens when no callback is pending or when CommonUtils.hasParseException flags the intent.
     * Any exception thrown by a handler is turned into a 200 failure instead of escaping.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
        if (mCallback == null || CommonUtils.hasParseException(data)) {
            return;
        }
        try {
            switch (requestCode) {
                case TAKE_IMAGE_CODE:
                    takeImage(resultCode);
                    break;
                case PICK_IMAGE_CODE:
                    pickImage(data, resultCode);
                    break;
                case TAKE_VIDEO_CODE:
                    takeVideo(resultCode);
                    break;
                case PICK_VIDEO_CODE:
                    pickVideo(data, resultCode);
                    break;
                case PICK_FILE_CODE:
                    pickFile(data, resultCode);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "handle activity result fail");
            callbackJs(mCallback, Result.builder().fail("handle activity result fail", 200));
        }
    }

    /**
     * Makes ringUri the default for the chosen type, then reports success and prunes the folder.
     * For TYPE_RINGTONE the uri is also written to the TYPE_RINGTONE2 slot. Notification and alarm
     * set only their own slot. Any other type sets nothing but still reports success.
     */
    private void setRingForRingtoneManager(JSCallback callback, int type, File ringPath,
                                           File destFile, Uri ringUri, Context context) {
        // 设置成系统默认铃声
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringUri);
                // TYPE_RINGTONE2 is looked up by reflection in getType()
                RingtoneManager.setActualDefaultRingtoneUri(context, TYPE_RINGTONE2, ringUri);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringUri);
                break;
            case RingtoneManager.TYPE_ALARM:
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringUri);
                break;
            default:
                break;
        }

        callbackJs(callback, Result.builder().success("setRingtone success"));

        // 删除目录下除当前铃声以外的文件
        if (ringPath.length() > 1 && ringPath.isDirectory()) {
            // Deletes every other regular file in the per-type folder so that only destFile
            // remains. A failed delete is logged and the loop continues. listFiles returns null on
            // an I/O error, and in that case nothing is deleted.
            File[] tempFile = ringPath.listFiles();
            if (tempFile == null) {
                return;
            }
            for (File file : tempFile) {
                if (file.isFile() && !file.getName().equals(destFile.getName())) {
                    if (!file.delete()) {
                        FastLogUtils.e("file delete fail");
                    }
                }
            }
        }
    }

    /**
     * Registers destFile in MediaStore and, if a row uri comes back, passes it on to become the
     * default. A SecurityException is logged and leaves newUri null, so it ends in the same 1001
     * failure as a null insert. Any other exception fails with 1001 at once.
     */
    private void setRingForType(File destFile, Context context, JSCallback callback, ContentValues values, int type,
                                File ringPath) {
        Uri newUri = null;
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(destFile.getCanonicalPath());
            String selection = MediaStore.Audio.Media.DATA + "= ?";
            String[] selectionArgs = new String[] {destFile.getCanonicalPath()};
            // 清空媒体库中数据，避免重复添加
            context.getContentResolver().delete(uri, selection, selectionArgs);
            newUri = context.getContentResolver().insert(uri, values);
        } catch (SecurityException e) {
            FastLogUtils.e("SecurityException");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "setRingtone: Exception.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: Exception.");
            callbackJs(callback, Result.builder().fail("setRingtone------uri insert  fail!",
                    1001));
            return;
        }
        if (newUri == null) {
            FastLogUtils.e(TAG, "setRingtone: Exception.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: Exception.");
            callbackJs(callback, Result.builder().fail("setRingtone------uri insert  fail!",
                    1001));
            return;
        }

        setRingForRingtoneManager(callback, type, ringPath, destFile, newUri, context);
        callbackJs(callback, Result.builder().success("setRingtone success"));
    }

    /**
     * System runtime check for READ_EXTERNAL_STORAGE. It is the second permission layer after the
     * per-app check and is used by all six picker handles in handleRequest.
     */
    private boolean checkStoragePermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    /**
     * Reads a public field by reflection; for a static field, Field.get ignores target. Any
     * lookup, argument, access or cast failure is logged with its exception and yields null, so
     * callers must handle null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Class<?> clazz, String fieldName, Object target) {
        Exception exception;
        String message = fieldName;
        try {
            return (T) clazz.getField(fieldName).get(target);
        } catch (NoSuchFieldException e) {
            exception = e;
        } catch (IllegalArgumentException e) {
            exception = e;
            message = "IllegalArgumentException";
        } catch (IllegalAccessException e) {
            exception = e;
            message = "IllegalAccessException";
        } catch (ClassCastException e) {
            exception = e;
            message = "getFieldValue";
        }
        FastLogUtils.e(TAG, message, exception);
        return null;
    }

    /**
     * Returns the Integer value of RingtoneManager.TYPE_RINGTONE2 when that public field exists.
     * It returns 8 otherwise, including when the field exists but holds a non-Integer value.
     */
    private static int getType() {
        Object type = getFieldValue(RingtoneManager.class, "TYPE_RINGTONE2", RingtoneManager.class);
        if (type == null) {
            // 预留的默认值
            return 8;
        }
        if (type instanceof Integer) {
            return (Integer) type;
        }
        return 8;
    }

    /**
     * Ringtone setup needs both read and write external storage. If either is missing,
     * setRingtoneEnd sends the flow to requestStorageForRingtonePermission.
     */
    private boolean checkStorageForRingtonePermission() {
        boolean tmp = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.READ_EXTERNAL_STORAGE");
        boolean tmp2 = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return tmp && tmp2;
    }

    private boolean checkWriteExternalStoragePermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Request code 17 is one of the codes that onRequestPermissionsResult answers by re-entering
     * handleRequest, which then runs the pending picker.
     */
    private void requestStoragePermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, 17,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        MediaModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }
    /**
     * Request code 41 belongs to the album save. On a grant, handleRequest resumes
     * SAVE_TO_PHOTO_ALBUM with the stored path.
     */
    private void requestWriteExternalStoragePermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 41,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        MediaModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Asks for both storage permissions under code 31. The answer either reopens the ringtone
     * confirmation dialog or fails the ringtone callback with 201.
     */
    private void requestStorageForRingtonePermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                31,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        MediaModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Camera permission under code 16, shared by photo and video capture. The pending mCurrHandle
     * decides which capture resumes after a grant.
     */
    private void requestPermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[] {"android.permission.CAMERA"}, 16,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        MediaModule.this.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * System check for CAMERA, used by both capture handles.
     */
    private boolean checkPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                "android.permission.CAMERA");
    }

    /**
     * Receives system permission answers, and only the first grant result decides. With the two
     * permissions of code 31, only the first entry is consulted. Codes 16, 17 and 41 resume or
     * deny the pending request, 18 is forwarded to AsyncEventRegistry, and 31 drives the ringtone
     * dialog. Any other code returns before the result is passed on to
     * SystemDynamicPermissionManager.onWeexPermissionResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),requestCode = " + requestCode);

        // An empty grantResults array counts as denied.
        boolean isAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (16 == requestCode || 17 == requestCode || 41 == requestCode) {
            if (isAccepted) {
                //用户选择授予权限
                handleRequest();
            } else {
                //用户选择拒绝权限
                noPermission();
            }
        } else if (18 == requestCode) {
            AsyncEventRegistry.instance.dispatch(ASYNC_EVENT_ID_STORAGE_PERMISSION, isAccepted);
        } else if (31 == requestCode) {
            if (isAccepted) { // android 6.0以上，手动赋予的权限，核查是否有权限
                setRingDialog();
            } else {
                if (mRingtoneJsCallBack != null) {
                    mRingtoneJsCallBack.invoke(Result.builder()
                            .fail("user denied and no permission!", 201));
                }
            }
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    /**
     * Per-app permission answer for the flow started by requestDynamicPermission. A grant runs
     * handleRequest, which may still ask for the system permission; a denial fails the pending
     * callback with 201.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isPermitted) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isPermitted);
        if (isPermitted) {
            //用户选择授予权限
            handleRequest();
        } else {
            //用户选择拒绝权限
            noPermission();
        }
    }

    /**
     * Builds one {name, size, uri} object per path. size is File.length, which is 0 for a missing
     * file, and uri is the temporary uri of the path. Unlike getTempFileList, this returns null
     * for null or empty input.
     */
    private JSONArray getFileArray(ArrayList<String> files) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String item : files) {
            JSONObject jsonObject = new JSONObject();
            File file = new File(item);
            jsonObject.put(NAME, file.getName());
            jsonObject.put(SIZE, file.length());
            jsonObject.put(URI, FileUriUtils.toTmpUri(item));
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Invokes the callback only when it is not null; used wherever the callback may be absent.
     */
    private static void callbackJs(JSCallback cb, Result.Payload res) {
        if (cb != null) {
            cb.invoke(res);
        }
    }

    /**
     * Starts the gallery picker for images; the selection returns to onActivityResult under
     * PICK_IMAGE_CODE. When the context is not an Activity, nothing is launched. If no app handles
     * the intent, serviceUnable reports 203.
     */
    private void doPickImage() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("vnd.android.cursor.dir/image");
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, PICK_IMAGE_CODE);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
            serviceUnable();
        }
    }

    /**
     * Multi-image picker via AlbumLauncher: the first action receives the selection and the second
     * receives a cancel. Entries that are null or have an empty path are dropped, and if none
     * remain the request fails with 200. On success, URIS and FILES describe the same paths; two
     * valid picks give a two-element uri array and two file objects.
     */
    private void doPickImages() {
        final Context context = mWXSDKInstance.getContext();
        AlbumLauncher.pickImages(context, new AlbumAction<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                if (result.isEmpty()) {
                    mCallback.invoke(Result.builder().fail("pick img data is empty!", 200));
                    return;
                }
                ArrayList<String> imageList = new ArrayList<String>();
                for (AlbumFile item : result) {
                    if (item == null || TextUtils.isEmpty(item.getPath())) {
                        continue;
                    }
                    imageList.add(item.getPath());
                }

                if (imageList.isEmpty()) {
                    mCallback.invoke(Result.builder().fail("pick img data is empty!", 200));
                    return;
                }
                JSONObject object = new JSONObject();
                object.put(URIS, getTempFileList(imageList));
                object.put(FILES, getFileArray(imageList));
                callbackJs(mCallback, Result.builder().success(object));
            }
        }, new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String result) {
                mCallback.invoke(Result.builder().cancel("cancel"));
            }
        });
    }

    /**
     * Same as doPickImage but with a video mime type; the result returns under PICK_VIDEO_CODE.
     */
    private void doPickVideo() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("vnd.android.cursor.dir/video");
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, PICK_VIDEO_CODE);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
            serviceUnable();
        }
    }

    /**
     * Video counterpart of doPickImages, with the same filtering of null or empty-path entries and
     * the same 200 failure when none remain.
     */
    private void doPickVideos() {
        final Context context = mWXSDKInstance.getContext();
        AlbumLauncher.pickVideos(context, new AlbumAction<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                if (result.isEmpty()) {
                    mCallback.invoke(Result.builder().fail("pick video data is empty!", 200));
                    return;
                }
                ArrayList<String> videoList = new ArrayList<String>();
                for (AlbumFile item : result) {
                    if (item == null || TextUtils.isEmpty(item.getPath())) {
                        continue;
                    }
                    videoList.add(item.getPath());
                }

                if (videoList.isEmpty()) {
                    mCallback.invoke(Result.builder().fail("pick video data is empty!", 200));
                    return;
                }
                JSONObject object = new JSONObject();
                object.put(URIS, getTempFileList(videoList));
                object.put(FILES, getFileArray(videoList));
                callbackJs(mCallback, Result.builder().success(object));
            }
        }, new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String result) {
                mCallback.invoke(Result.builder().cancel("cancel"));
            }
        });
    }

    /**
     * Generic content picker that accepts any mime type; pickFile(Intent, int) handles the result.
     */
    private void doPickFile() {
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, PICK_FILE_CODE);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "doPickFile------ActivityNotFoundException");
            serviceUnable();
        }
    }

    /**
     * AlbumLauncher delivers plain paths here. Unlike the image and video variants, no entries are
     * filtered; only an empty list fails.
     */
    private void doPickFiles() {
        final Context context = mWXSDKInstance.getContext();
        AlbumLauncher.pickFiles(context, new AlbumAction<ArrayList<String>>() {
            @Override
            public void onAction(@NonNull ArrayList<String> result) {
                if (result.isEmpty()) {
                    callbackJs(mCallback,
                            Result.builder().fail("pick file data is empty!", 200));
                    return;
                }
                JSONObject object = new JSONObject();
                object.put(URIS, getTempFileList(result));
                object.put(FILES, getFileArray(result));
                callbackJs(mCallback, Result.builder().success(object));
            }
        }, new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String result) {
                callbackJs(mCallback, Result.builder().cancel("cancel"));
            }
        });
    }

    /**
     * Prepares <external files dir>/fastappEngine/<package>/Img and a timestamped .jpg name inside
     * it, then launches the capture intent to write there. It returns with only a log when the
     * external dir is unavailable, the instance is not a FastSdkInstance, or the folder cannot be
     * created.
     */
    private void doOpenCameraForImage() {
        Context context = mWXSDKInstance.getContext();
        File dir = context.getExternalFilesDir(null);
        String path = null;
        if (dir != null) {
            path = dir.getPath() + File.separator + "fastappEngine";
        }
        if (path == null) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return;
        }
        File fileDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            fileDir = new File(path, fastInstance.getPageConfig().getPackageName() + File.separator + FILE_NAME_IMG);
        }
        if (fileDir == null) {
            FastLogUtils.w(TAG, "doOpenCameraForImage fileDir is null");
            return;
        }
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return;
        }
        // The name is Img_ followed by an eight-digit date and a six-digit time, then .jpg. Two
        // captures in the same second map to the same file.
        mCurrImgPath = fileDir.getPath() + "/" + getPhotoFileName(FILE_NAME_IMG) + ".jpg";
        File file = new File(mCurrImgPath);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Looked up before the output uri is built. The result is null unless exactly one
            // system app handles the intent, and a null package leaves the choice of camera app to
            // the system.
            String cameraPackageName = findSystemCameraPackageName(context, intent);
            Uri uri = getUriToSysMedia(context, file, intent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Set when launching with an explicit package throws. A launch without a package that
            // fails goes straight to serviceUnable.
            boolean firstAttempt = false;
            try {
                intent.setPackage(cameraPackageName);
                activity.startActivityForResult(intent, TAKE_IMAGE_CODE);
            } catch (Exception e) {
                if (cameraPackageName != null) {
                    firstAttempt = true;
                } else {
                    FastLogUtils.e(TAG, "ActivityNotFoundException. first");
                    serviceUnable();
                }
            }
            // retry without the package name when the system camera could not be started
            if (firstAttempt) {
                // A failure on this second attempt is reported as 203 through serviceUnable.
                try {
                    FastLogUtils.e(TAG, "doOpenCameraForImage with package name failed and retry "
                        + cameraPackageName);
                    intent.setPackage(null);
                    activity.startActivityForResult(intent, TAKE_IMAGE_CODE);
                } catch (Exception e2) {
                    FastLogUtils.e(TAG, "ActivityNotFoundException. second");
                    serviceUnable();
                }
            }
        } else {
            FastLogUtils.e(TAG, "doOpenCameraForImage failed with a wrong context");
            FastLogUtils.print2Ide(Log.ERROR, "doOpenCameraForImage failed with a wrong context");
            serviceUnable();
        }
    }


    /**
     * Uses the same folder scheme as the photo capture but under Video, with an .mp4 name and the
     * duration limit from maxVideoDuration. A SecurityException on launch is reported as 203, the
     * same as a missing activity.
     */
    private void doOpenCameraForVideo() {
        Context context = mWXSDKInstance.getContext();
        File dir = context.getExternalFilesDir(null);
        String path = null;
        if (dir != null) {
            path = dir.getPath() + File.separator + "fastappEngine";
        }
        if (path == null) {
            FastLogUtils.w(TAG, "get external dir failed.");
            return;
        }
        File fileDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            fileDir = new File(path, fastInstance.getPageConfig().getPackageName() + File.separator + FILE_NAME_VIDEO);
        }
        if (fileDir == null) {
            FastLogUtils.w(TAG, "doOpenCameraForVideo fileDir is null");
            return;
        }
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return;
        }
        mCurrVideoPath = fileDir.getPath() + "/" + getPhotoFileName(FILE_NAME_VIDEO) + ".mp4";
        File file = new File(mCurrVideoPath);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri = getUriToSysMedia(context, file, intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // EXTRA_DURATION_LIMIT is in seconds, so the default allows up to 60 seconds of video.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxVideoDuration);
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, TAKE_VIDEO_CODE);
            }
        } catch (ActivityNotFoundException e) {
            FastLogUtils.e(TAG, "ActivityNotFoundException");
            serviceUnable();
        } catch (SecurityException e) {
            FastLogUtils.e(TAG, "startActivity failed, have no read uri permission");
            serviceUnable();
        }
    }

    /**
     * Cancel button of the ringtone dialog: it closes the dialog and fails the stored ringtone
     * callback with 201.
     */
    private class AlertDialogOnClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mRingtoneJsCallBack.invoke(Result.builder()
                    .fail("user denied and no permission!", 201));
        }
    }

    /**
     * OK button of the ringtone dialog: it runs the full validation and setting path on the
     * arguments stored by setRingtone.
     */
    private class PositiveButtonListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setRingForPermission(mRingtoneObject, mRingtoneJsCallBack);
        }
    }

    /**
     * Shows the confirmation for setting a ringtone and builds it only once. Later calls reuse the
     * first message and listeners, while the listeners read whatever arguments are currently
     * stored. setCancelable(false) stops back presses and outside taps from closing it, so only
     * the two buttons end it. Buttons are tinted only inside the host app.
     */
    private void setRingDialog() {
        if (mRingtoneDialog == null) {
            Context context = mWXSDKInstance.getContext();
            AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(context);
            builder.setMessage(getMessage());
            builder.setNegativeButton(context.getString(R.string.sdk_dialog_cancel), new AlertDialogOnClickListener());
            builder.setPositiveButton(context.getString(R.string.sdk_dialog_ok), new PositiveButtonListener());
            mRingtoneDialog = builder.create();
        }
        mRingtoneDialog.show();
        mRingtoneDialog.setCancelable(false);
        if (HostUtil.isHostApp()) {
            ColorUtils.tintDialogButtons(mRingtoneDialog);
        }
    }

    /**
     * Builds the confirmation message from the app name in the page config; returns null when the
     * instance is not a FastSdkInstance.
     */
    private String getMessage() {
        String tip = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            tip = fastInstance.getContext().getString(
                    R.string.permission_set_ringtone, fastInstance.getPageConfig().getName());
        }
        return tip;
    }

    /**
     * The prefix is quoted so that its letters are treated as literal text, not as date pattern
     * symbols. The format uses the default locale.
     */
    private String getPhotoFileName(String prefix) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'" + prefix + "'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Fails the pending picker or save callback with 201 after either permission layer is denied.
     */
    private void noPermission() {
        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * Copies the video into DCIM/Camera under its original name, then asks the media scanner to
     * index the copy by its file uri. A missing source fails with 300 before any copy, and a copy
     * IOException also fails with 300.
     */
    private void saveVideoToAlbum(String filePath, JSCallback jsCallback) {
        if (!checkFile(filePath)) {
            callbackJs(jsCallback,
                    Result.builder().fail("saveVideoToAlbum------checkFile fail.",
                            300));
            return;
        }
        File file = new File(filePath);
        String dstName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                + "/Camera/" + file.getName();
        try {
            FileUriUtils.copyFile(filePath, dstName);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri scanFile = Uri.parse("file://" + dstName);
            scanIntent.setData(scanFile);
            mWXSDKInstance.getContext().sendBroadcast(scanIntent);

            callbackJs(jsCallback, Result.builder().success());
        } catch (IOException e) {
            FastLogUtils.e(TAG, "copy exception.");
            FastLogUtils.print2Ide(Log.ERROR, "copy exception.");
            callbackJs(jsCallback, Result.builder().fail("saveVideoToAlbum------copy exception",
                    300));
        }
    }

    /**
     * Copies the image into Pictures/<package>/, named by the SHA-256 hex of the original name
     * plus its extension, then triggers a media scan. The copy happens only for a FastSdkInstance.
     */
    private void saveImgToAlbum(String filePath, JSCallback jsCallback) {
        if (!checkFile(filePath)) {
            callbackJs(jsCallback,
                    Result.builder().fail("saveImgToAlbum------checkFile fail.",
                            300));
            return;
        }
        File file = new File(filePath);
        String name = file.getName();
        // Example: photo.png keeps .png. A name with no dot, or with only a leading dot such as
        // .hidden, gets .jpg, because index must be above 0.
        int index = name.lastIndexOf('.');
        String suffix = ".jpg";
        if (index > 0) {
            suffix = name.substring(index);
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            String dstName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()
                    + "/" + fastInstance.getPageConfig().getPackageName() + "/"
                    + FontTypeFaceUtils.sha256Hex(name) + suffix;
            try {
                FileUriUtils.copyFile(filePath, dstName);
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri scanFile = Uri.parse("file://" + dstName);
                scanIntent.setData(scanFile);
                mWXSDKInstance.getContext().sendBroadcast(scanIntent);

                callbackJs(jsCallback, Result.builder().success());
            } catch (IOException e) {
                FastLogUtils.e(TAG, "saveImgToAlbum failed.");
                FastLogUtils.print2Ide(Log.ERROR, "saveImgToAlbum failed.");
                callbackJs(jsCallback, Result.builder().fail("saveImgToAlbum------insert exception",
                        300));
            }
        }
    }

    /**
     * Runs off the UI thread. It validates and stores the path first, then passes both permission
     * layers before doSaveToPhotosAlbum runs. It shares mCallback and mCurrHandle with the
     * pickers.
     */
    @Override
    @JSMethod(uiThread = false)
    public void saveToPhotosAlbum(Object arguments, JSCallback jsCallback) {
        mCallback = jsCallback;
        mCurrHandle = SAVE_TO_PHOTO_ALBUM;
        if (!checkParam(arguments)) {
            return;
        }
        if (!checkDynamicPermission(SAVE_TO_PHOTO_ALBUM)) {
            requestDynamicPermission(SAVE_TO_PHOTO_ALBUM);
            return;
        }
        handleRequest();
    }

    /**
     * Resolves the uri argument into mImgOrVideoFilePath. An empty result fails with 202 and stops
     * the save before any permission is asked.
     */
    private boolean checkParam(Object arguments) {
        mImgOrVideoFilePath = getImgOrVideoFilePath(arguments);
        if (TextUtils.isEmpty(mImgOrVideoFilePath)) {
            FastLogUtils.e(TAG, "saveToPhotosAlbum: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "saveToPhotosAlbum: input err: invalid param.");
            callbackJs(mCallback,
                    Result.builder().fail("saveToPhotosAlbum------invalid param!", 202));
            return false;
        }
        return true;
    }

    /**
     * Second permission layer and dispatcher. For the pending handle it checks the system runtime
     * permission; if missing, it requests it and returns, and the grant re-enters here through
     * onRequestPermissionsResult. Otherwise it starts the matching action. Pickers need
     * READ_EXTERNAL_STORAGE, captures need CAMERA and the album save needs WRITE_EXTERNAL_STORAGE.
     */
    private void handleRequest() {
        switch (mCurrHandle) {
            case PICK_IMAGE_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickImage();
                break;
            case PICK_IMAGES_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickImages();
                break;
            case TAKE_IMAGE_CODE:
                if (!checkPermission()) {
                    requestPermission();
                    return;
                }
                doOpenCameraForImage();
                break;
            case TAKE_VIDEO_CODE:
                if (!checkPermission()) {
                    requestPermission();
                    return;
                }
                doOpenCameraForVideo();
                break;
            case PICK_VIDEO_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickVideo();
                break;
            case PICK_VIDEOS_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickVideos();
                break;
            case PICK_FILE_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickFile();
                break;
            case PICK_FILES_CODE:
                if (!checkStoragePermission()) {
                    requestStoragePermission();
                    return;
                }
                doPickFiles();
                break;
            case SAVE_TO_PHOTO_ALBUM:
                if (!checkWriteExternalStoragePermission()) {
                    requestWriteExternalStoragePermission();
                    return;
                }
                doSaveToPhotosAlbum(mImgOrVideoFilePath, mCallback);
                break;
            default:
                FastLogUtils.d(TAG, "enter default");
                break;
        }

    }

    /**
     * Fails the pending callback with 203 when no activity can serve the intent or the launch
     * throws.
     */
    private void serviceUnable() {
        if (mCallback != null) {
            FastLogUtils.print2Ide(Log.ERROR, "service unavailable");
            mCallback.invoke(Result.builder().fail("service unavailable", 203));
        }
    }

    /**
     * Returns true only for a non-empty path that exists; directories also pass.
     */
    private boolean checkFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    /**
     * Turns a content uri into a temporary uri by first resolving its file path; a null uri gives
     * null.
     */
    private String getPickFileUri(Uri fileUri) {
        if (fileUri == null) {
            return null;
        }
        return FileUriUtils.toTmpUri(FileUriUtils.getPathFromUri(fileUri, mWXSDKInstance.getContext()));
    }

    /**
     * Looks up the current default uri for the type and loads a Ringtone for it.
     * RingtoneManager.getRingtone may return null, which getRing handles.
     */
    public Ringtone getDefaultRingtone(Context context, int type) {
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
        return RingtoneManager.getRingtone(context, ringtoneUri);
    }

    /**
     * Replies with {title}, using none when no ringtone could be loaded.
     */
    private void getRing(Context context, int type, JSCallback callback) {
        Ringtone ringtone = getDefaultRingtone(context, type);
        String title = "none";
        if (ringtone != null) {
            title = ringtone.getTitle(context);
        }
        JSONObject ringtoneInfo = new JSONObject();
        ringtoneInfo.put("title", title);
        callback.invoke(Result.builder().success(ringtoneInfo));
    }

    /**
     * Runs off the UI thread. It accepts {type: ringtone|notification|alarm}; a missing argument
     * object, an empty type or any other type fails with 202.
     */
    @JSMethod(uiThread = false)
    public void getRingtone(Object arguments, JSCallback callback) {
        if (arguments != null && arguments instanceof JSONObject) {
            String type = ((JSONObject) arguments).getString("type");
            if (TextUtils.isEmpty(type)) {
                callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", 202));
                return;
            }
            int ringType = checkAbnormalParam(type);
            if (ringType != 0) {
                getRing(mWXSDKInstance.getContext(), ringType, callback);
                return;
            }
            FastLogUtils.e(TAG, "getRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "getRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", 202));
            return;
        }
        FastLogUtils.e(TAG, "getRingtone: input err: invalid param.");
        FastLogUtils.print2Ide(Log.ERROR, "getRingtone: input err: invalid param.");
        callbackJs(callback, Result.builder().fail("getRingtone------invalid param!", 202));
    }

    /**
     * Returns, creating it if needed, <external files dir>/fastappEngine/<package>/ plus Ringtone,
     * Notification or Alarm for the type; unknown types fall back to Ringtone. It returns null
     * when the external dir is unavailable, the instance is not a FastSdkInstance, or the folder
     * cannot be made.
     */
    private File getFile(Context context, int type) {
        File dir = context.getExternalFilesDir(null);
        String path3 = null;
        if (dir != null) {
            path3 = dir.getPath() + File.separator + "fastappEngine";
        }
        if (path3 == null) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return null;
        }
        File fileDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            String path4 = "Ringtone";
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    path4 = "Ringtone";
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    path4 = "Notification";
                    break;
                case RingtoneManager.TYPE_ALARM:
                    path4 = "Alarm";
                    break;
                default:
                    break;
            }
            fileDir = new File(path3, fastInstance.getPageConfig().getPackageName() + File.separator + path4);
        }
        if (fileDir == null) {
            FastLogUtils.w(TAG, "getFile fileDir is null");
            return null;
        }
        if (fileDir.exists()) {
            return fileDir;
        }
        if (!fileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return null;
        }
        return fileDir;
    }

    /**
     * Gate before the ringtone dialog. On Android M and later the app first needs the
     * write-settings grant; without it the system settings screen opens and the flow stops there,
     * so setRingtone has to be called again once the grant is given. With the grant, both storage
     * permissions are checked or requested before the dialog. Below M the dialog opens directly.
     */
    private void setRingtoneEnd(Context context, JSCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(mWXSDKInstance.getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + mWXSDKInstance.getContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Request code 1 matches no case in onActivityResult, so returning from the
                    // settings screen resumes nothing.
                    Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false);
                    activity.startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    FastLogUtils.e(TAG, "start activity throw");
                }
            } else { // android 6.0以上，手动赋予的权限，核查是否有权限
                if (!checkStorageForRingtonePermission()) {
                    requestStorageForRingtonePermission();
                } else {
                    setRingDialog();
                }
            }
        } else {
            setRingDialog();
        }
    }

    /**
     * Copies the source into the per-type folder, derives the title and type flags, and hands off
     * to setRingForType. A missing folder or source fails with 1001, and a copy error fails with
     * 202.
     */
    private void setRing(Context context, String filePath, int type, String name, JSCallback callback) {
        File ringPath = getFile(context, type);
        File srcFile = new File(filePath);
        if (ringPath == null || !srcFile.exists()) {
            FastLogUtils.e(TAG, "setRingtone: input err: file not exist.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: file not exist.");
            callbackJs(callback,
                    Result.builder().fail("setRingtone------file not exist!", 1001));
            return;
        }
        File destFile = new File(ringPath.getPath() + "/" + srcFile.getName());
        try {
            FileUriUtils.copyFile(filePath, destFile.getPath());
        } catch (IOException ioException) {
            FastLogUtils.e(TAG, "copy file fail");
            FastLogUtils.print2Ide(Log.ERROR, "copy file fail");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!",
                    202));
            return;
        }
        //需要加入媒体库，不然会找不到文件
        String title = name;
        // Without a caller-supplied title, the file name up to its first dot is used: song.mp3
        // gives song, and my.tone.mp3 gives my.
        if (TextUtils.isEmpty(title)) {
            title = srcFile.getName().substring(0, srcFile.getName().indexOf("."));
        }
        // The row points at the canonical path of the copy; if canonicalisation fails, DATA is
        // stored as null. For each of the three known types exactly one of IS_RINGTONE,
        // IS_NOTIFICATION and IS_ALARM is set, and IS_MUSIC is cleared.
        ContentValues values = new ContentValues();
        String canonicalPath = null;
        try {
            canonicalPath = destFile.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "file getCanonicalPath fail");
        }
        values.put(MediaStore.MediaColumns.DATA, canonicalPath);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            case RingtoneManager.TYPE_ALARM:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                break;
            default:
                break;
        }

        setRingForType(destFile, context, callback, values, type, ringPath);
    }

    /**
     * Validation run from the dialog's OK button. It needs a JSON object with non-empty type and
     * uri plus a callback. The type must map through checkAbnormalParam, the uri must resolve to a
     * path, and MediaFileUtils must classify that path as audio; otherwise it replies with 202 or
     * 1001. The work itself is handed to s.b.a inside a Runnable.
     */
    private void setRingForPermission(Object arguments, JSCallback callback) {
        if (arguments == null || !(arguments instanceof JSONObject) || callback == null) {
            FastLogUtils.e(TAG, "setRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
            return;
        }
        JSONObject object = (JSONObject) arguments;
        String type = object.getString("type");
        String uriStr = object.getString("uri");
        final String title = object.getString("title");

        if (TextUtils.isEmpty(uriStr) || TextUtils.isEmpty(type)) {
            FastLogUtils.e(TAG, "setRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
            return;
        }
        final int ringType = checkAbnormalParam(type);
        if (ringType == 0) {
            FastLogUtils.e(TAG, "setRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
            return;
        }

        FastLogUtils.d(TAG, "setRingtone uriStr:" + uriStr);
        //将uri转换成临时文件路径
        if (TextUtils.isEmpty(uriStr)) {
            FastLogUtils.e(TAG, "setRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
            return;
        }
        // getFilePathFromUri returns an empty string for a non-FastSdkInstance, which fails here
        // with 1001.
        final String filePath = getFilePathFromUri(uriStr);
        if (TextUtils.isEmpty(filePath)) {
            FastLogUtils.e(TAG, "setRingtone: input err: file not exist.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: file not exist.");
            callbackJs(callback,
                    Result.builder().fail("setRingtone------file not exist!", 1001));
            return;
        }

        FastLogUtils.d(TAG, "getFilePath---filePath:" + filePath);
        MediaFileUtils.FileTypeInfo typeInfo = MediaFileUtils.getFileType(filePath);
        if (typeInfo == null || !MediaFileUtils.isAudioFileType(typeInfo.fileType)) {
            FastLogUtils.e(TAG, "setRingtone: input err: invalid param.");
            FastLogUtils.print2Ide(Log.ERROR, "setRingtone: input err: invalid param.");
            callbackJs(callback, Result.builder().fail("setRingtone------invalid param!", 202));
            return;
        }
        s.b.a(new Runnable() {
            @Override
            public void run() {
                setRing(mWXSDKInstance.getContext(), filePath, ringType, title, callback);
            }
        });
    }

    /**
     * Maps the script's type word to a RingtoneManager constant: 1, 2 or 4. The result 0 means
     * unrecognised, and since no type constant is 0, callers use it as the failure sentinel.
     * Matching is exact and case-sensitive, so Ringtone yields 0.
     */
    private int checkAbnormalParam(String type) {
        int ringType = 0;
        switch (type) {
            case "ringtone":
                ringType = RingtoneManager.TYPE_RINGTONE;
                break;
            case "notification":
                ringType = RingtoneManager.TYPE_NOTIFICATION;
                break;
            case "alarm":
                ringType = RingtoneManager.TYPE_ALARM;
                break;
            default:
                ringType = 0;
        }
        return ringType;
    }

    /**
     * Stores the arguments and callback for the later dialog step, then starts the permission
     * gate. The arguments are validated only after the user confirms.
     */
    @JSMethod(uiThread = true)
    public void setRingtone(Object arguments, JSCallback callback) {
        mRingtoneJsCallBack = callback;
        mRingtoneObject = arguments;
        setRingtoneEnd(mWXSDKInstance.getContext(), callback);
    }

    /**
     * Resolves an app uri through FileUriUtils.resolveFastPath. A non-FastSdkInstance gives an
     * empty string.
     */
    private String getFilePathFromUri(String uri) {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
            String filePath = FileUriUtils.resolveFastPath(
                    fastSdkInstance, uri);
            FastLogUtils.e("filePath:" + filePath);
            if (!TextUtils.isEmpty(filePath) && filePath.startsWith("content://")) {
                String path = FileUriUtils.getPathFromUri(Uri.parse(filePath),
                    fastSdkInstance.getContext());
                return path;
            }
            return filePath;
        }
        return "";
    }

    /**
     * Returns the resolved path of the uri argument, or null for a missing argument or an empty
     * uri. doSaveToPhotosAlbum later decides between image and video and rejects other types.
     */
    private String getImgOrVideoFilePath(Object arguments) {
        // 获取到uri参数值
        if (arguments != null && arguments instanceof JSONObject) {
            JSONObject object = (JSONObject) arguments;
            String uriStr = object.getString("uri");
            FastLogUtils.d(TAG, "getFilePath---uriStr:" + uriStr);
            if (!TextUtils.isEmpty(uriStr)) {
                String filePath = getFilePathFromUri(uriStr);
                FastLogUtils.d(TAG, "getFilePath---filePath:" + filePath);
                typeValid(filePath);
                return filePath;
            }
        }
        return null;
    }

    /**
     * Returns true when MediaFileUtils recognises the path as an image or a video type.
     */
    private boolean typeValid(String filePath) {
        // 判断文件是否为图片或视频格式
        MediaFileUtils.FileTypeInfo typeInfo = MediaFileUtils.getFileType(filePath);
        if (typeInfo != null) {
            // 图片格式正确
            if (MediaFileUtils.isImageFileType(typeInfo.fileType)) {
                return true;
            }
            // 视频格式正确
            if (MediaFileUtils.isVideoFileType(typeInfo.fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a capture path in external storage to an internal uri through the callback helper;
     * returns an empty string when the instance is not a FastSdkInstance.
     */
    private String getInternalPath(String externalPath) {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance fastInstance = (FastSdkInstance) mWXSDKInstance;
            // 将拍照/摄像就路径放置到internal路径下
            return FileUriUtils.toInternalUri(
                    fastInstance.getCallbackHelper(), externalPath);
        }

        return "";
    }

    /**
     * Maps each path to a temporary uri. It returns an empty array, not null, for empty input.
     */
    private JSONArray getTempFileList(ArrayList<String> imgUriList) {
        JSONArray array = new JSONArray();
        if (imgUriList == null || imgUriList.isEmpty()) {
            return array;
        }
        for (String item : imgUriList) {
            array.add(FileUriUtils.toTmpUri(item));
        }
        return array;
    }

    /**
     * Handles the photo capture result. -1 (Activity.RESULT_OK) with a pending path reports {uri,
     * name, size} of the written file. 0 (RESULT_CANCELED) reports cancel, and any other code
     * fails with 201. mCurrImgPath is cleared in both branches so a stale path is never reused.
     */
    private void takeImage(int resultCode) {
        if (-1 == resultCode && !TextUtils.isEmpty(mCurrImgPath)) {
            JSONObject object = new JSONObject();
            String internalPath = getInternalPath(mCurrImgPath);
            File file = new File(mCurrImgPath);
            object.put(URI, internalPath);
            object.put(NAME, file.getName());
            object.put(SIZE, file.length());
            mCallback.invoke(Result.builder().success(object));
            mCurrImgPath = "";
        } else {
            mCurrImgPath = "";
            if (resultCode == 0) {
                mCallback.invoke(Result.builder().cancel("cancel"));
            } else {
                mCallback.invoke(Result.builder().fail("user reject", 201));
            }
        }
    }

    /**
     * Video version of takeImage, with the same result-code handling; mCurrVideoPath is cleared in
     * both branches.
     */
    private void takeVideo(int resultCode) {
        if (-1 == resultCode && !TextUtils.isEmpty(mCurrVideoPath)) {
            JSONObject object = new JSONObject();
            String internalPath = getInternalPath(mCurrVideoPath);
            File file = new File(mCurrVideoPath);
            object.put(URI, internalPath);
            object.put(SIZE, file.length());
            object.put(NAME, file.getName());
            mCallback.invoke(Result.builder().success(object));
            mCurrVideoPath = "";
        } else {
            mCurrVideoPath = "";
            if (resultCode == 0) {
                mCallback.invoke(Result.builder().cancel("cancel"));
            } else {
                mCallback.invoke(Result.builder().fail("user reject", 201));
            }
        }
    }

    /**
     * Success needs RESULT_OK, a parseable intent and a data uri. The reply carries the temporary
     * uri plus the size and name taken from the resolved real path. RESULT_OK without data falls
     * to the 200 failure.
     */
    private void pickImage(Intent data, int resultCode) {
        if (-1 == resultCode && data != null && !CommonUtils.hasParseException(data)
                && data.getData() != null) {
            Uri imgUri = data.getData();
            JSONObject object = new JSONObject();
            String tempFileUri = getPickFileUri(imgUri);
            String imgPath = FileUriUtils.getPathFromUri(imgUri,
                    mWXSDKInstance.getContext());
            File file = new File(imgPath);
            object.put(SIZE, file.length());
            object.put(NAME, file.getName());
            object.put(URI, tempFileUri);
            mCallback.invoke(Result.builder().success(object));
        } else if (resultCode == 0) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.e("pick video data is Empty!");
            FastLogUtils.print2Ide(Log.ERROR, "pick video data is Empty!");
            mCallback.invoke(Result.builder().fail("pick img data is empty!", 200));
        }
    }

    /**
     * Same as pickImage but for videos. The uri is resolved twice: once for the temporary uri and
     * once for size and name.
     */
    private void pickVideo(Intent data, int resultCode) {
        if (-1 == resultCode && data != null && !CommonUtils.hasParseException(data)
                && data.getData() != null) {
            Uri imgUri = data.getData();
            JSONObject object = new JSONObject();
            String thumbTempFileUri = getPickFileUri(imgUri);

            String imgPath = FileUriUtils.getPathFromUri(imgUri,
                    mWXSDKInstance.getContext());
            File file = new File(imgPath);
            object.put(SIZE, file.length());
            object.put(NAME, file.getName());
            object.put(URI, thumbTempFileUri);
            mCallback.invoke(Result.builder().success(object));
        } else if (resultCode == 0) {
            mCallback.invoke(Result.builder().cancel("cancel"));
        } else {
            FastLogUtils.e("pick video data is Empty!");
            FastLogUtils.print2Ide(Log.ERROR, "pick video data is Empty!");
            mCallback.invoke(Result.builder().fail("pick video data is Empty!", 200));
        }
    }

    /**
     * Rejects non-OK results, a missing data uri, or a uri that resolves to no path. It then
     * refuses, with 200, any file whose canonical path starts with /data. Because the canonical
     * form is checked, a symlink elsewhere that leads into /data is refused as well.
     */
    private void pickFile(Intent data, int resultCode) {
        if (-1 != resultCode || data == null || CommonUtils.hasParseException(data)
                || data.getData() == null) {
            if (resultCode == 0) {
                callbackJs(mCallback, Result.builder().cancel("cancel"));
            } else {
                FastLogUtils.e("pick file data is Empty!");
                FastLogUtils.print2Ide(Log.ERROR, "pick file data is Empty!");
                callbackJs(mCallback, Result.builder().fail("pick file data is empty!", 200));
            }
            return;
        }
        Uri fileUri = data.getData();
        String realPath = FileUriUtils
                .getPathFromUri(fileUri, mWXSDKInstance.getContext());
        if (TextUtils.isEmpty(realPath)) {
            callbackJs(mCallback, Result.builder().fail("pick file not exist!", 200));
            return;
        }
        try {
            File file = new File(realPath);
            if (file.getCanonicalPath().startsWith("/data")) {
                callbackJs(mCallback, Result.builder().fail("pick file fail forbidden!",
                    200));
                return;
            }
        } catch (IOException e) {
            FastLogUtils.eF("MediaModule", "pick file with exception.");
            return;
        }
        JSONObject object = new JSONObject();
        String tempFileUri = getPickFileUri(fileUri);
        File file = new File(realPath);
        object.put(SIZE, file.length());
        object.put(NAME, file.getName());
        object.put(URI, tempFileUri);
        callbackJs(mCallback, Result.builder().success(object));
    }

    /**
     * Chooses the save routine by MediaFileUtils file type: images go to saveImgToAlbum and videos
     * to saveVideoToAlbum. An unknown or unsupported type fails with 300.
     */
    private void doSaveToPhotosAlbum(String mImgOrVideoFilePath, JSCallback callback) {
        MediaFileUtils.FileTypeInfo info = MediaFileUtils.getFileType(mImgOrVideoFilePath);
        if (info == null) {
            callbackJs(callback,
                    Result.builder().fail("save fail------checkFile fail.",
                            300));
            return;
        }
        if (MediaFileUtils.isImageFileType(info.fileType)) {
            saveImgToAlbum(mImgOrVideoFilePath, callback);
        } else if (MediaFileUtils.isVideoFileType(info.fileType)) {
            saveVideoToAlbum(mImgOrVideoFilePath, callback);
        } else {
            callbackJs(callback, Result.builder().fail("save fail------not accepted file type.",
                    300));
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Collects the packages of system apps that handle the intent under MATCH_DEFAULT_ONLY. It
     * returns a package only when exactly one qualifies. Zero or several candidates give null, as
     * does any exception.
     */
    private String findSystemCameraPackageName(Context context, Intent intent) {
        String packageName = null;
        try {
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, PackageManager
                    .MATCH_DEFAULT_ONLY);
            List<String> candidates = new ArrayList<String>();
            for (ResolveInfo info : infoList) {
                synchronized (SoLoader.class) {
                    if ((ApplicationInfo.FLAG_SYSTEM & info.activityInfo.applicationInfo.flags) != 0) {
                        candidates.add(info.activityInfo.packageName);
                    }
                }
            }
            if (candidates.size() == 1) {
                packageName = candidates.get(0);
            } else if (candidates.size() > 1) {
                FastLogUtils.w(TAG, "findSystemCameraPackageName with multi candidate    count "
                        + String.valueOf(candidates.size()));
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "findSystemCameraPackageName throw");
        }
        return packageName;
    }

    /**
     * From Android N onward, a FileProvider content uri under the authority <app
     * package>.fileprovider is used, with FLAG_GRANT_READ_URI_PERMISSION granting read access to
     * the receiving app. Earlier versions pass a plain file uri. setFlags replaces any flags
     * already on the intent.
     */
    private Uri getUriToSysMedia(Context context, File fileToSave, Intent intent) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider
                    .getUriForFile(context, context.getPackageName() + ".fileprovider",
                            fileToSave);
        } else {
            uri = Uri.fromFile(fileToSave);
        }
        return uri;
    }

    /**
     * Closes a ringtone dialog that is showing and drops it, so a later call rebuilds it, then
     * forwards the destroy to the permission manager.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mRingtoneDialog != null && mRingtoneDialog.isShowing()) {
            mRingtoneDialog.dismiss();
            mRingtoneDialog = null;
        }
        if (mDynamicPermission != null) {
            mDynamicPermission.onActivityDestroy2();
        }
    }

    /**
     * Returns 60 when the parameter is not a JSON object or lacks maxDuration, and the parsed int
     * when the key is present. It returns 0 if parsing throws NumberFormatException, and the
     * caller rejects that value.
     */
    private int getVideoDuration(Object videoParams) {
        int maxDuration = DEFAULT_MAX_DURATION;
        try {
            if (videoParams instanceof JSONObject) {
                JSONObject params = (JSONObject) videoParams;
                if (params.containsKey(PROPERTY_MAX_DURATION)) {
                    maxDuration = params.getIntValue(PROPERTY_MAX_DURATION);
                }
            }
        } catch (NumberFormatException e) {
            maxDuration = 0;
            FastLogUtils.e("MediaModule", "The duration value should be number");
        }
        return maxDuration;
    }

    private String changeRealPath(AppPathResolver context, String path) {
        if (path == null) {
            return null;
        }
        String tmp = path.toLowerCase(Locale.US);
        String url = path;
        if (!tmp.startsWith("http://") && !tmp.startsWith("https://")) {
            url = FileUriUtils.transformToPath(mWXSDKInstance, path);
        }
        if (url != null && url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * Opens ImgViewerActivity over the UI context with the resolved list and current item, then
     * reports success. It fails with 202 when params or uris are missing or empty. It fails with
     * 203 when there is no UI context or the instance is not a FastSdkInstance. Entries that are
     * null or resolve to null are skipped.
     */
    @JSMethod(promise = false, uiThread = true)
    public void previewImage(JSONObject params, JSCallback callback) {
        if (callback == null) {
            return;
        }
        if (params == null) {
            callback.invoke(Result.builder().fail("parameter is empty", 202));
            return;
        }
        AppPathResolver context = null;
        List<String> imageArray = null;
        String packageName = null;
        String currentItem = null;
        // A malformed uris value is only logged here; imageArray stays null and the next check
        // reports it.
        try {
            currentItem = params.getString("current");
            JSONArray jsonArray = params.getJSONArray("uris");
            imageArray = jsonArray.toJavaList(String.class);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "json err");
        }
        if (imageArray == null || imageArray.isEmpty()) {
            FastLogUtils.e(TAG, "no pictures to preview");
            FastLogUtils.print2Ide(Log.ERROR, "no pictures to preview");
            callback.invoke(Result.builder()
                    .fail("no pictures to preview", 202));
            return;
        }
        if (mWXSDKInstance != null && mWXSDKInstance.getUIContext() != null) {
            packageName = "unknownPkg";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fDSdkInstance = (FastSdkInstance) mWXSDKInstance;
                context = fDSdkInstance.getCallbackHelper();
                packageName = fDSdkInstance.getPageConfig().getPackageName();
            }
        } else {
            FastLogUtils.e(TAG, "context is not ok");
            FastLogUtils.print2Ide(Log.ERROR, "context is not ok");
            callback.invoke(Result.builder()
                    .fail("context is not ok", 203));
            return;
        }
        if (context == null) {
            FastLogUtils.e(TAG, "app context is not ok");
            FastLogUtils.print2Ide(Log.ERROR, "app context is not ok");
            callback.invoke(Result.builder()
                    .fail("app context is not ok", 203));
            return;
        }
        // current is resolved the same way as the list entries but does not have to appear among
        // them.
        String current = changeRealPath(context, currentItem);
        ArrayList<String> imagesRealPath = new ArrayList<String>();
        for (int i = 0; i < imageArray.size(); i++) {
            String fileUri = imageArray.get(i);
            if (fileUri == null) {
                continue;
            }
            String filePath = changeRealPath(context, fileUri);
            if (filePath == null) {
                continue;
            }
            imagesRealPath.add(filePath);
        }
        Context mContext = mWXSDKInstance.getUIContext();
        Intent intent = new Intent(mContext, ImgViewerActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("current_item_key", current);
        intent.putStringArrayListExtra("image_array_key", imagesRealPath);
        mContext.startActivity(intent);
        callback.invoke(Result.builder().success("success"));
    }
}
