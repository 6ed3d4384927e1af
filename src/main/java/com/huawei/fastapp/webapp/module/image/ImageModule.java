/*
 * Provides the image functions a JS page can call: picking from the album or camera, compressing,
 * reading size, type and orientation of local or network images, previewing, and saving to the
 * photo album. Every entry method first stores its JS callback in mChooseCallBack, which the fail
 * and success helpers and the later activity or permission results report through, so a newer call
 * takes over that callback. Choosing runs chooseImage → app-level STORAGE_READ check →
 * doChooseImage → picker or camera, and the result returns via onActivityResult under request code
 * 4 or 5. Permission answers come back two ways: onRequestDynamicPermissionResult, steered by
 * mCurrHandlePermission, and onRequestPermissionsResult, steered by request codes 501 (camera) and
 * 17 (save). State shared across these steps includes mCurrImgPath, isCompress, imageCount,
 * hasCamera, hasAlbum and paramsObj.
 */
package com.huawei.fastapp.webapp.module.image;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityClassRegistry;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.ImageAlbumBuilder;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumAction;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.api.component.fontface.FontTypeFaceUtils;
import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Module instances keep per-request state in fields between a JS call and its asynchronous
 * activity or permission result, so only one pending request per instance is tracked at a time.
 */
public class ImageModule extends WXModule implements DynamicPermissionResultListener {
    private static final String TAG = ImageModule.class.getSimpleName();
    private static final String TAG_COUNT = "count";
    private static final String TAG_SOURCETYPE = "sourceType";
    private static final String TAG_SIZETYPE = "sizeType";
    private static final String TAG_FILEPATH = "filePath";
    /**
     * Quality used when images from chooseImage are recompressed and the default for compressImage
     * when no usable quality is given.
     */
    private static final int DEFAULT_QUALITY = 80;
    /**
     * Lower bound for compressImage: a requested quality from 0 to 29 is raised to this value.
     */
    private static final int MINI_QUALITY = 30;
    private static final String FILE_NAME_IMG = "Img";
    /**
     * Request codes for the album picker and the camera; onActivityResult switches on these exact
     * values, so changing one means changing both sides.
     */
    private static final int PICK_IMAGE_CODE = 0x4;
    private static final int TAKE_IMAGE_CODE = 0x5;
    /**
     * Keys of the chooseImage result object: tempFilePaths holds the path strings, tempFiles holds
     * matching {path, size} objects in the same order.
     */
    private static final String TEMP_FILE_PATHS = "tempFilePaths";
    private static final String TEMP_FILE = "tempFiles";
    /**
     * Static, so one holder is shared by all module instances; the picker result action hands its
     * list to it through onSuccess and chooseImageCallback reads its resultList.
     */
    private static ImageResultHolder mImageHandle = new ImageResultHolder();
    /**
     * Set by takePhoto to the target JPEG path just before the camera is launched, read by
     * chooseImageFromCameraCallback, and cleared back to empty after an OK or cancel result; empty
     * means no capture is pending.
     */
    private String mCurrImgPath = "";
    /**
     * Starts true; chooseImage sets it to false only when sizeType lists "original" without
     * "compressed". It decides whether picked or captured files are re-encoded in place.
     */
    private Boolean isCompress = true;

    /**
     * Receives every result sent through handleCallBackFail and handleCallBackSuccess; each of the
     * five JS entry methods that take a callback overwrites it on entry, and onActivityResult does
     * nothing while it is null.
     */
    private JSCallback mChooseCallBack = null;
    /**
     * Source flags filled from chooseImage's sourceType; doChooseImage routes on their
     * combination.
     */
    private boolean hasCamera = false;
    private boolean hasAlbum = false;
    /**
     * Selection limit passed to the album picker; 9 unless chooseImage reads a valid count, which
     * is clamped to at least 1.
     */
    private int imageCount = 9;

    // 是否为chooseImage调用
    private boolean isChooseImage = false;

    /**
     * Only ever set to "CAMERA" or "STORAGE_READ" by requestDynamicPermission, and compared
     * against those strings when the answer arrives.
     */
    private String mCurrHandlePermission;// 记录当前处理的权限，onRequestDynamicPermissionResult回调时使用

    private DynamicPermissionManager mDynamicPermission;

    /**
     * Keeps the saveImageToPhotosAlbum parameters so doSaveImage can run later, once the storage
     * request with code 17 is granted.
     */
    private JSONObject paramsObj;

    private String changeRealPath(String path) {
        if (path == null) {
            return null;
        }

        String realPath = path;
        // The scheme test is done on a Locale.US lower-cased copy so upper-case schemes match,
        // while the original spelling is what gets returned.
        String pathStr = realPath.toLowerCase(Locale.US);
        if (!pathStr.startsWith("http://") && !pathStr.startsWith("https://")) {
            realPath = FileUriUtils.transformToPath(mWXSDKInstance, realPath);
        }

        if (realPath != null && realPath.startsWith("/")) {
            return "file://" + realPath;
        }
        return realPath;
    }

    /**
     * System-level check that both CAMERA and WRITE_EXTERNAL_STORAGE are granted; takePhoto
     * requests both together with code 501 when this returns false.
     */
    private boolean checkCameraPermission() {
        boolean hasCameraPermission =
            SystemDynamicPermissionManager
                .isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
        boolean hasSDCardReadPermission =
            SystemDynamicPermissionManager
                .isPermissionGranted(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean allowedGetImage = hasCameraPermission && hasSDCardReadPermission;
        return allowedGetImage;
    }

    /**
     * App-level permission check through DynamicPermissionManager, which is created lazily here;
     * requestDynamicPermission does nothing while the manager is null, so every caller runs this
     * check first. The package name is null when the instance is not a FastSdkInstance.
     */
    private boolean checkDynamicPermission(String permissionType) {
        String packageName = mWXSDKInstance instanceof FastSdkInstance
            ? ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName() : null;
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, permissionType);
    }

    /**
     * System-level write permission check used only by saveImageToPhotosAlbum before copying into
     * DCIM.
     */
    private boolean checkStoragePermission() {
        boolean hasSDCardWritePermission = SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance
            .getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasSDCardWritePermission;
    }

    /**
     * Turns the album picker result into the JS response. For each entry it optionally
     * recompresses the file in place, converts the path to an internal URI, and takes the byte
     * size from the entry's "size" string (null gives 0). The reported size is the one the picker
     * recorded, so after in-place compression it can differ from the file's new length. A null
     * resultList is reported as "User cancel".
     */
    private void chooseImageCallback() {
        String methodName = "chooseImageCallback";
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
            handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
            return;
        }
        List<String> selectedPaths = new ArrayList<>();
        List<TempFileInfo> TempFiles = new ArrayList<>();
        if (mImageHandle.resultList != null) {
            HashMap<String, String> map;
            TempFileInfo fileInfo;
            String path;
            for (int i = 0; i < mImageHandle.resultList.size(); i++) {
                map = mImageHandle.resultList.get(i);
                fileInfo = new TempFileInfo();
                path = CommonUtils.castTo(map.get("path"), String.class, true);
                // 是否压缩图片
                if (isCompress) {
                    File file = new File(path);
                    if (file.exists()) {
                        // The same file is both read and written, so the picked image is replaced
                        // by a JPEG at quality 80 (or 100 for non-JPEG sources); the returned URI
                        // is not needed here.
                        compressImageImpl(path, DEFAULT_QUALITY, file);
                    }
                }
                String newFilepath = FileUriUtils.toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), path);
                selectedPaths.add(newFilepath);
                fileInfo.path = newFilepath;
                String strSize = CommonUtils.castTo(map.get("size"), String.class, true);
                // The picker result action always stores decimal digits, so parseLong gets a value
                // such as "204800" and yields 204800L.
                fileInfo.size = (strSize == null) ? 0L : Long.parseLong(strSize);
                TempFiles.add(fileInfo);
            }
            // Response shape: {"tempFilePaths":[uri,...],
            // "tempFiles":[{"path":uri,"size":bytes},...]}, with both arrays in picker order.
            JSONObject data = new JSONObject();
            data.put(TEMP_FILE_PATHS, selectedPaths);

            JSONArray array = new JSONArray();
            for (TempFileInfo temp : TempFiles) {
                JSONObject json = new JSONObject();
                json.put("path", temp.path);
                json.put("size", temp.size);
                array.add(json);
            }
            data.put(TEMP_FILE, array);
            FastLogUtils.d("result:" + data.toJSONString());
            mChooseCallBack.invoke(Result.builder().success(data));
        } else {
            FastLogUtils.d(TAG, "In " + methodName + " resultList is null.");
            handleCallBackFail("User cancel");
        }
    }

    /**
     * Handles the camera result. On RESULT_OK with a pending path it measures the file,
     * recompresses it when isCompress is true and measures again so the reported size matches the
     * new file, then registers it with MediaStore and reports a single-entry result. If the file
     * is missing, the path is still reported with size 0. RESULT_CANCELED clears the path and
     * fails with "User cancel"; any other result code is only logged and the JS callback is not
     * invoked.
     */
    private void chooseImageFromCameraCallback(int resultCode) {
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
            handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
            return;
        }
        List<String> selectedPaths = new ArrayList<>();
        List<TempFileInfo> TempFiles = new ArrayList<>();
        long fileSize = 0L;
        if (Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(mCurrImgPath)) {
            File file = new File(mCurrImgPath);
            if (file.exists()) {
                fileSize = file.length();
                if (isCompress) {
                    compressImageImpl(mCurrImgPath, DEFAULT_QUALITY, file);
                    fileSize = file.length();
                }
                try {
                    // A failed gallery insert is only logged; the JS side still receives a success
                    // with the captured file.
                    MediaStore.Images.Media.insertImage(mWXSDKInstance.getContext()
                        .getContentResolver(), file.getCanonicalPath(), file.getName(), null);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "insertImage fail, msg: " + e.getMessage());
                }
            }

            String newFilepath = FileUriUtils.toInternalUri(((FastSdkInstance) mWXSDKInstance).getCallbackHelper(), mCurrImgPath);
            selectedPaths.add(newFilepath);
            TempFiles.add(new TempFileInfo(fileSize, newFilepath));
            JSONObject data = new JSONObject();
            data.put(TEMP_FILE_PATHS, selectedPaths);

            JSONArray array = new JSONArray();
            for (TempFileInfo temp : TempFiles) {
                JSONObject json = new JSONObject();
                json.put("path", temp.path);
                json.put("size", temp.size);
                array.add(json);
            }
            data.put(TEMP_FILE, array);

            FastLogUtils.d("result:" + data.toJSONString());
            mChooseCallBack.invoke(Result.builder().success(data));
            // Clearing the path stops a later result from reporting the same capture again.
            mCurrImgPath = "";
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCurrImgPath = "";
            handleCallBackFail("User cancel");
        } else {
            FastLogUtils.d(TAG, "Unknown request code:" + resultCode);
        }
    }

    /**
     * Decodes the source fully via getBitmap, re-encodes it as JPEG into dstFile, asks the media
     * scanner to index it, and returns its internal URI. Quality is used only when the source is
     * JPEG; any other format is written at 100, so a PNG asked for quality 50 becomes a JPEG at
     * quality 100. A decode failure, out-of-memory, a missing target or a write error returns
     * null.
     */
    private String compressImageImpl(String realPath, int quality, File dstFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap thumbBmp;
        boolean isJpg;
        try {
            thumbBmp = getBitmap(realPath, opts);
            if (thumbBmp == null) {
                FastLogUtils.e(TAG, "imageBitmap is null");
                return null;
            }
            // outMimeType is filled in by the decode inside getBitmap, so this test reflects the
            // real source format rather than the file extension.
            isJpg = "image/jpeg".equals(opts.outMimeType);
        } catch (OutOfMemoryError error) {
            FastLogUtils.e(TAG, "out of memory, decode failed");
            return null;
        }
        if (!isJpg) {
            quality = 100;
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(dstFile);
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            FastLogUtils.e(TAG, "compress quality error, file not found");
            return null;
        } catch (IOException e) {
            FastLogUtils.e(TAG, "compress quality error, msg: " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(fOut);
            // The bitmap is recycled on both success and failure, so it must not be used after
            // this block.
            thumbBmp.recycle();
        }

        String outFilePath = null;
        try {
            outFilePath = dstFile.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, e.toString());
        }
        // 通知媒体库扫描新文件
        mWXSDKInstance.getContext().sendBroadcast(
            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outFilePath)));
        FastLogUtils.d(TAG, "image compressed.");
        return FileUriUtils.toInternalUri(
            mWXSDKInstance instanceof FastSdkInstance ? ((FastSdkInstance) mWXSDKInstance).getCallbackHelper() : null,
            outFilePath);
    }

    /**
     * Routing by source: with both album and camera the picker opens with its camera tile enabled;
     * with camera only the app-level CAMERA permission is checked and, if missing, requested (the
     * answer resumes in onRequestDynamicPermissionResult); with album only the picker opens
     * without camera; with neither the call fails. For example sourceType ["camera"] leads to
     * takePhoto.
     */
    private void doChooseImage() {
        if (hasCamera && hasAlbum) {
            pickImage();
        } else if (hasCamera) {
            if (checkDynamicPermission("CAMERA")) {
                takePhoto();
            } else {
                requestDynamicPermission("CAMERA");
            }
        } else if (hasAlbum) {
            pickImage();
        } else {
            FastLogUtils.e(TAG, "input parameter sourceType is illegal");
            handleCallBackFail("chooseImage fail, input parameter sourceType is illegal");
        }
    }

    /**
     * Copies the image at filePath to <DCIM>/<package name>/<SHA-256 hex of the file name>.jpg,
     * triggers a media scan and reports success. The target name depends only on the source file
     * name, so the same name always maps to the same target, and the extension is .jpg whatever
     * the source format. It runs either directly or, after permission code 17 is granted, with the
     * saved paramsObj.
     */
    private void doSaveImage(JSONObject paramData) {
        String path = paramData.getString(TAG_FILEPATH);
        String realPath = FileUriUtils.transformToPath(mWXSDKInstance, path);
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
            handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
            return;
        }
        if (realPath != null) {
            File src = new File(realPath);
            if (src.exists()) {
                File path2save = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                String savePath =
                    path2save.getPath() + "/" + ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName() + "/" + FontTypeFaceUtils.sha256Hex(src.getName()) + ".jpg";

                try {
                    FileUriUtils.copyFile(realPath, savePath);
                    mWXSDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
                    FastLogUtils.d(TAG, "image saved.");
                    handleCallBackSuccess("saveImageToPhotoAlbum: ok");
                } catch (IOException e) {
                    FastLogUtils.e(TAG, "saveImgToAlbum fail, msg:" + e.getMessage());
                    handleCallBackFail("saveImgToAlbum fail");
                }
            } else {
                FastLogUtils.e(TAG, "saveImgToAlbum fail, no image exist");
                handleCallBackFail("saveImgToAlbum fail, no image exist");
            }
        } else {
            FastLogUtils.e(TAG, "saveImgToAlbum fail, filePath is null.");
            handleCallBackFail("saveImgToAlbum fail, filePath is null.");
        }
    }

    /**
     * Streams a downloaded image into <data dir>/image_<millis>.jpg while keeping a copy in
     * memory, then decodes that copy into opts so the caller can read size and MIME type. With a
     * null input stream the first read on the BufferedInputStream throws IOException, so the
     * method returns null and the caller falls back to the original URL. The return value is the
     * internal URI of the saved file, or null on I/O or memory errors.
     */
    private String downloadImage(InputStream in, BitmapFactory.Options opts) {
        String methodName = "downloadImage";
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
            handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
            return null;
        }
        AppPathResolver appContext = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
        if (appContext == null) {
            return null;
        }
        String savePath = appContext.getDataDir() + "/image_" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream os = null;
        try {
            bis = new BufferedInputStream(in);
            fos = new FileOutputStream(savePath);
            os = new ByteArrayOutputStream();
            FastLogUtils.d(TAG, "get save path :" + savePath);
            // Each chunk of up to 10240 bytes is written to both the file and the memory buffer,
            // because the network stream can be read only once.
            byte[] buffer = new byte[10240]; // 读取数据时使用的缓冲区应该足够大
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                os.write(buffer, 0, len);
            }
            FastLogUtils.d(TAG, "save download file success:" + savePath);
            fos.flush();
            os.flush();
            InputStream inputStream = new ByteArrayInputStream(os.toByteArray());
            // Decoding from the in-memory copy fills opts; with inJustDecodeBounds set by
            // getImageInfo only the dimensions and MIME type are filled, not pixels.
            BitmapFactory.decodeStream(inputStream, null, opts);
            fos.close();
            os.close();
            bis.close();
        } catch (IOException e) {
            FastLogUtils.e(TAG, methodName + " error, msg: " + e.getMessage());
            return null;
        } catch (OutOfMemoryError e) {
            FastLogUtils.e(TAG, methodName + " decodeStream OutOfMemoryError");
            return null;
        } finally {
            StreamUtils.closeStream(fos);
            StreamUtils.closeStream(os);
            StreamUtils.closeStream(bis);
        }
        return FileUriUtils.toInternalUri(appContext, savePath);
    }

    /**
     * Full-pixel decode used for compression: it clears inJustDecodeBounds, reads a plain path
     * with decodeFile, and reads a URI with a scheme through the ContentResolver only when the
     * context is an Activity. When the context is not an Activity, or on any decode error or
     * out-of-memory, it returns null.
     */
    private Bitmap getBitmap(String realPath, BitmapFactory.Options opts) {
        Bitmap thumbBmp = null;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        if (!FileUriUtils.hasUriScheme(realPath)) {
            try {
                thumbBmp = BitmapFactory.decodeFile(realPath, opts);
            } catch (OutOfMemoryError error) {
                return null;
            }
        } else if (mWXSDKInstance.getContext() instanceof Activity) {
            ContentResolver cr =
                CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true).getContentResolver();
            InputStream resourceStream = null;
            try {
                resourceStream = cr.openInputStream(Uri.parse(realPath));

                thumbBmp = BitmapFactory.decodeStream(resourceStream, null, opts);

            } catch (FileNotFoundException exception) {
                FastLogUtils.e(TAG, "file not found, msg: " + exception.getMessage());
                return null;
            } catch (Exception ex) {
                FastLogUtils.e(TAG, "decode failed, msg: " + ex.getMessage());
                return null;
            } catch (OutOfMemoryError error) {
                FastLogUtils.e(TAG, "decodeStream OutOfMemoryError");
                return null;
            } finally {
                StreamUtils.closeQuietly(resourceStream);
            }
        }
        if (thumbBmp == null) {
            FastLogUtils.e(TAG, "decode failed");
            return null;
        }
        return thumbBmp;
    }

    /**
     * Maps an EXIF orientation value to a description: "2" to "8" map to the mirrored or rotated
     * names below, and "1" or any other string gives "up". For example "6" gives "right" and "8"
     * gives "left".
     */
    private String getImageOrientation(String orientation) {
        String doOrientation;
        // EXIF方向值转换为方向描述
        switch (orientation) {
            case "2":
                doOrientation = "up-mirrored";
                break;
            case "3":
                doOrientation = "down";
                break;
            case "4":
                doOrientation = "down-mirrored";
                break;
            case "5":
                doOrientation = "left-mirrored";
                break;
            case "6":
                doOrientation = "right";
                break;
            case "7":
                doOrientation = "right-mirrored";
                break;
            case "8":
                doOrientation = "left";
                break;
            default:
                doOrientation = "up";
        }
        return doOrientation;
    }

    /**
     * Gives the body stream of a successful response (HTTP 2xx), or null for a null response, a
     * failure status or a missing body.
     */
    private InputStream getInputStreamFromResponse(Response response) {
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                return body.byteStream();
            }
        }
        return null;
    }

    /**
     * The name is quoted into the pattern as a literal, so "Img" produces "Img_" followed by date
     * digits, "_" and time digits, formatted in the default locale.
     */
    private String getPhotoFileName(String fileName) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
            "'" + fileName + "'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Finds this process's name by matching the running process list against the current pid; it
     * returns an empty string when the service is not an ActivityManager, the list is null or no
     * entry matches. onChooseImage passes the result to ActivityClassRegistry before opening the
     * picker.
     */
    private String getProcessName(Activity callerActivity) {
        // 获取当前pid
        int p = android.os.Process.myPid();

        // The instanceof test guards the later cast and skips the lookup when the service is
        // absent.
        if (callerActivity.getSystemService(
            Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
            // Get all the running process.
            ActivityManager appProcessManager =
                (ActivityManager) callerActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取所有运行中的进程，查找与当前pid相同的进程
            List<ActivityManager.RunningAppProcessInfo> processInfos = appProcessManager.getRunningAppProcesses();
            if (processInfos == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                if (process != null && process.pid == p) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    /**
     * Builds the EXTRA_OUTPUT URI for the camera. From API 24 it uses a FileProvider content URI
     * with authority "<package>.fileprovider" and sets the read-grant flag on the intent,
     * replacing any flags already set; older versions use a plain file URI.
     */
    private Uri getUriToSysMedia(Context context, File mediaFile, Intent intent) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileprovider", mediaFile);
        } else {
            uri = Uri.fromFile(mediaFile);
        }
        return uri;
    }

    /**
     * Sends {"errMsg": message} as a failure through mChooseCallBack, so the entry method must
     * have stored a callback first.
     */
    private void handleCallBackFail(String failureMsg) {
        JSONObject failMap = new JSONObject();
        failMap.put("errMsg", failureMsg);
        mChooseCallBack.invoke(Result.builder().fail(failMap));
    }

    /**
     * Same payload shape as the failure helper, sent as a success.
     */
    private void handleCallBackSuccess(String msg) {
        JSONObject successMap = new JSONObject();
        successMap.put("errMsg", msg);
        mChooseCallBack.invoke(Result.builder().success(successMap));
    }

    /**
     * Builds the getImageInfo result for a network image from the bounds decoded in downloadImage.
     * "type" drops the first six characters of the MIME type, so "image/png" becomes "png", and
     * orientation is always "up" because no EXIF data is read here. If decoding did not run or
     * failed, width, height and type come from whatever opts holds.
     */
    private void handleInternetImageCallback(String savePath, JSCallback callback,
                                             BitmapFactory.Options opts) {
        JSONObject map = new JSONObject();
        map.put("path", savePath);
        map.put("width", opts.outWidth);
        map.put("height", opts.outHeight);
        map.put("type", opts.outMimeType == null ? "" : opts.outMimeType.substring(6));
        map.put("orientation", getImageOrientation("1"));
        FastLogUtils.d(TAG, "result: " + JSON.toJSONString(map));
        callback.invoke(Result.builder().success(map));
    }

    /**
     * Opens the album picker with a 3-column grid, multiple choice, the count limit and the camera
     * tile set from the bundle, using request code PICK_IMAGE_CODE, which onActivityResult routes
     * to chooseImageCallback. The picker's result action turns each chosen file into a
     * {"path","size"} string map and passes the list to the shared holder; the cancel action calls
     * its onCancel. Null holder or activity only logs, without invoking the JS callback.
     */
    private void onChooseImage(Activity activity, final @NonNull Bundle paramData) {
        if (mImageHandle == null) {
            FastLogUtils.e(TAG, "handle is null");
            return;
        }
        if (activity == null) {
            FastLogUtils.e(TAG, "failure:activity == null");
            return;
        }
        ActivityClassRegistry.setProcessName2(getProcessName(activity));
        final int imagePickCount = paramData.getInt("count");
        // 取消Action
        AlbumAction<String> cancelAction = new AlbumAction<String>() {
            @Override
            public void onAction(@NonNull String msg) {
                FastLogUtils.d(TAG, "onAction(),cancel");
                mImageHandle.onCancel();
            }
        };

        AlbumAction<ArrayList<AlbumFile>> resultAction = new AlbumAction<ArrayList<AlbumFile>>() {
            @Override
            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                ArrayList<HashMap<String, String>> resultList = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    AlbumFile img = result.get(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("path", img.getPath());
                    String size;
                    // Size fallback: the picker's recorded size if non-zero, otherwise the file's
                    // length on disk, otherwise "0" when the file does not exist.
                    if (img.getSize() != 0) {
                        size = Long.toString(img.getSize());
                    } else {
                        File file = new File(img.getPath());
                        if (!file.exists()) {
                            size = "0";
                        } else {
                            size = Long.toString(file.length());
                        }
                    }
                    map.put("size", size);
                    resultList.add(map);
                }
                mImageHandle.onSuccess(resultList);
            }
        };
        ImageAlbumBuilder albumBuilder =
            Album.camera(activity).multipleChoice();
        albumBuilder.allowCamera(paramData.getBoolean("hasCamera"))
            .columnCount(3/* 列数 */)
            .limitCount(imagePickCount)/* 选择图片数量 */
            .multipleChoice(true)
            .onResult(resultAction)
            .onCancel(cancelAction)
            .start(PICK_IMAGE_CODE);
    }

    /**
     * Packs imageCount and hasCamera into a bundle for onChooseImage. The picker opens only when
     * the context is an Activity; otherwise, or if opening throws, nothing is reported to JS.
     */
    private void pickImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("count", imageCount);
        bundle.putBoolean("hasCamera", hasCamera);
        try {
            if (mWXSDKInstance.getContext() instanceof Activity) {
                onChooseImage(CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false), bundle);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "pick image from ablum or camera error, msg: " + e.getMessage());
        }
    }

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE with code 501; the answer is forwarded to
     * onRequestPermissionsResult, which retries takePhoto when granted.
     */
    private void requestCameraPermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
            new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
            501,
            new SystemDynamicPermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    // 处理权限请求结果
                    onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            });
    }

    /**
     * Records which permission is being asked for so onRequestDynamicPermissionResult can pick the
     * follow-up; it does nothing when the manager has not been created by checkDynamicPermission.
     */
    private void requestDynamicPermission(String permissionType) {
        if (mDynamicPermission != null) {
            // CAMERA,STORAGE_READ
            mCurrHandlePermission = permissionType;
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, permissionType);
        }
    }

    /**
     * Requests write storage with code 17; a grant leads onRequestPermissionsResult to run
     * doSaveImage with paramsObj.
     */
    private void requestStoragePermission() {
        // 必须能够读取和写入SD卡
        SystemDynamicPermissionManager
            .requestPermissions2(mWXSDKInstance, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                17,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        // 处理权限请求结果
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Launches the system camera to write a new JPEG under <external files
     * dir>/fastappEngine/<package name>/Img. Missing system permissions are requested first, and
     * the method returns; a grant for code 501 calls it again. A missing external dir, a
     * non-FastSdkInstance instance or a failed mkdirs only logs a warning and returns without
     * answering the JS callback.
     */
    private void takePhoto() {
        // 检查一下，相机权限， 是否授权了
        if (!checkCameraPermission()) {
            // Returning here matters: the camera must not start until both permissions are
            // granted, and the retry comes from the permission result.
            requestCameraPermission();
            return;
        }

        Context context = mWXSDKInstance.getContext();

        File fileDir = null;

        File exFile = context.getExternalFilesDir(null);
        String path = exFile != null ? exFile.getPath() + File.separator + "fastappEngine" : null;
        if (path == null) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            fileDir = new File(path,
                ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName() + File.separator
                    + FILE_NAME_IMG);
        }
        if (fileDir == null) {
            FastLogUtils.w(TAG, "takPhoto fileDir is null");
            return;
        }
        if (!fileDir.exists()) {
            if (!fileDir.mkdirs()) {
                FastLogUtils.w(TAG, "create dir failed.");
                return;
            }
        }
        // 将拍摄的照片保存至指定路径
        mCurrImgPath = fileDir.getPath() + "/" + getPhotoFileName(FILE_NAME_IMG) + ".jpg";
        // mCurrImgPath is assigned before the camera starts so the result handler knows which file
        // the camera was told to write.
        File outFile = new File(mCurrImgPath);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getUriToSysMedia also sets the grant flag on this same intent, so it must be called with
        // the intent that is launched.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getUriToSysMedia(context, outFile, cameraIntent));

        try {
            // The capture is started only from an Activity context with TAKE_IMAGE_CODE, matching
            // the onActivityResult switch.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, false)
                    .startActivityForResult(cameraIntent, TAKE_IMAGE_CODE);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "Take a photo error: ActivityNotFoundException.msg: " + e.getMessage());
        }
    }

    /**
     * Parses the options, then checks app-level STORAGE_READ before any source is used. sourceType
     * defaults to both album and camera, and a malformed array keeps that default. Compression
     * stays on unless sizeType has "original" without "compressed", so ["original","compressed"]
     * still compresses. count accepts a String or Integer: "3" gives 3, 0 or -2 give 1, and any
     * other type, such as a decimal, gives 9; without count the previous imageCount is kept.
     */
    @JSMethod(uiThread = true)
    public void chooseImage(JSONObject paramData, JSCallback callback) {
        isChooseImage = true;
        mChooseCallBack = callback;
        Set<String> sourceTypeSet = new HashSet<>();
        sourceTypeSet.add("album");
        sourceTypeSet.add("camera");
        if (paramData != null) {
            if (paramData.containsKey(TAG_SOURCETYPE)) {
                try {
                    sourceTypeSet = new HashSet<>(paramData.getJSONArray(TAG_SOURCETYPE).toJavaList(String.class));
                } catch (JSONException e) {
                    FastLogUtils.w(TAG, "input parameter sourceType is illegal");
                }
            }
            if (paramData.containsKey(TAG_SIZETYPE)) {
                try {
                    Set<String> sizeTypeSet = new HashSet<>(paramData.getJSONArray(TAG_SIZETYPE).
                        toJavaList(String.class));
                    boolean original = sizeTypeSet.contains("original");
                    boolean compressed = sizeTypeSet.contains("compressed");
                    if (!compressed && original) {
                        isCompress = false;
                    }
                } catch (JSONException e) {
                    FastLogUtils.w(TAG, "input parameter sizeType is illegal");
                }
            }
            if (paramData.containsKey(TAG_COUNT)) {
                boolean isCount = false;
                try {
                    Object obj = paramData.get(TAG_COUNT);
                    if (obj instanceof String) {
                        isCount = true;
                    } else if (obj instanceof Integer) {
                        isCount = true;
                    }
                    if (!isCount) {
                        imageCount = 9;
                    } else {
                        // If getInteger throws either caught exception, for example on a
                        // non-numeric string, the catch sets the count back to 9.
                        int count = paramData.getInteger(TAG_COUNT);
                        imageCount = count < 1 ? 1 : count; // 张数不能为0或负数
                    }
                } catch (JSONException | NumberFormatException e) {
                    FastLogUtils.w(TAG, "illegal count value, count must be a number, msg:" + e.getMessage());
                    imageCount = 9;
                }
            }
        }
        hasCamera = sourceTypeSet.contains("camera");
        hasAlbum = sourceTypeSet.contains("album");
        // When this fails the flow continues in onRequestDynamicPermissionResult, which opens the
        // picker only for a STORAGE_READ grant while isChooseImage is true.
        boolean allowedGetImage = checkDynamicPermission("STORAGE_READ");
        if (!allowedGetImage) {
            requestDynamicPermission("STORAGE_READ");
            return;
        }
        doChooseImage();
    }

    /**
     * Compresses src into a new file <data dir>/image_<millis>.jpeg and returns {"tempFilePath":
     * uri}. quality must be a JSON number; values below 0 or above 100 become 80, values 0 to 29
     * become 30, and 30 to 100 are kept, so 10 gives 30, 150 gives 80 and 95 stays 95.
     * compressImageImpl then uses quality 100 for any non-JPEG source.
     */
    @JSMethod(uiThread = true)
    public void compressImage(JSONObject paramData, JSCallback callback) {
        isChooseImage = false;
        mChooseCallBack = callback;
        int quality = DEFAULT_QUALITY;
        if (paramData != null && paramData.containsKey("src")) {
            String path = paramData.getString("src");
            String realPath = changeRealPath(path);
            if (null == realPath) {
                FastLogUtils.e(TAG, "realPath is null");
                handleCallBackFail("compressImage fail, src not exist.");
                return;
            }
            if (paramData.containsKey("quality")) {
                Object obj = paramData.get("quality");
                // Only numeric JSON values pass, so a string such as "50" fails here instead of
                // being parsed.
                if (!(obj instanceof Number)) {
                    FastLogUtils.e(TAG, "illegal param, quality must be a number");
                    handleCallBackFail("compressImage fail, input parameter quality is illegal.");
                    return;
                }
                try {
                    quality = paramData.getInteger("quality");
                    // 30 ~ 100
                } catch (JSONException e) {
                    FastLogUtils.e(TAG, "illegal param, quality must be a number, msg:" + e.getMessage());
                    handleCallBackFail("compressImage fail, input parameter quality is illegal.");
                    return;
                }
            }
            if (quality < 0 || quality > 100) {
                quality = DEFAULT_QUALITY;
            } else if (quality < MINI_QUALITY) {
                quality = MINI_QUALITY;
            }
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
                handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
                return;
            }
            AppPathResolver appContext = ((FastSdkInstance) mWXSDKInstance).getCallbackHelper();
            if (appContext == null) {
                handleCallBackFail("compressImage fail, get appContext failed.");
                return;
            }
            String name = "image_" + System.currentTimeMillis() + ".jpeg";
            String dstDir = appContext.getDataDir() + "/";
            File dstFile = new File(dstDir, name);
            try {
                // createNewFile returns false when the name already exists, and that case fails
                // instead of overwriting.
                boolean ret = dstFile.createNewFile();
                if (!ret) {
                    FastLogUtils.e(TAG, "create compress image failed");
                    handleCallBackFail("compressImage fail, create file failed.");
                    return;
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "compressImage fail, create file failed, msg:" + e.getMessage());
                handleCallBackFail("compressImage fail, create file failed.");
                return;
            }
            String thumbSrc = compressImageImpl(realPath, quality, dstFile);
            JSONObject response = new JSONObject();
            if (thumbSrc != null) {
                response.put("tempFilePath", thumbSrc);
                callback.invoke(Result.builder().success(response));
            } else {
                handleCallBackFail("compressImage fail, fail to compress image.");
            }
        } else {
            FastLogUtils.e(TAG, "compress image infomation must have src value");
            handleCallBackFail("compressImage fail, compress image infomation must have src value.");
        }
    }

    @JSMethod(uiThread = true)
    public void getImageInfo(JSONObject paramData, final JSCallback callback) {
        final String methodName = "getImageInfo";
        isChooseImage = false;
        // The callback is copied into a final local so the OkHttp callback can report the result
        // straight to this call's JS callback.
        final JSCallback c = callback;
        mChooseCallBack = c;
        String src;
        boolean isInternet = false;
        if (paramData != null && paramData.containsKey("src")) {
            src = paramData.getString("src");
            if (TextUtils.isEmpty(src)) {
                FastLogUtils.d(TAG, "input parameter is illegal, src:" + src);
                handleCallBackFail("getImageInfo fail, input parameter is illegal");
                return;
            }
            if (!src.startsWith("http://") && !src.startsWith("https://")) {
                src = FileUriUtils.transformToPath(mWXSDKInstance, src);
            } else {
                // 网络图片
                isInternet = true;
            }
            if (null == src) {
                FastLogUtils.d(TAG, "transformToPath failed,input parameter is illegal, realPath is null");
                handleCallBackFail("getImageInfo fail, input parameter is illegal");
                return;
            }
            InputStream resourceStream = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                if (isInternet) {
                    FastLogUtils.d(TAG, "image from internet");
                    final BitmapFactory.Options finalOpts = opts;
                    final String originalPath = src;
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    HttpClientConfigurer.configure(builder);
                    OkHttpClient okHttpClient = builder.build();
                    Request request = new Request.Builder().url(src).build();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            FastLogUtils.e(TAG, "download internet image fail, msg: " + e.getMessage());
                            handleCallBackFail("download internet image fail, msg: " + e.getMessage());
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) {
                            try {
                                InputStream responseStream = getInputStreamFromResponse(response);
                                // When saving or decoding fails, the original URL is reported as
                                // the path and the sizes come from whatever opts holds.
                                String realPath = downloadImage(responseStream, finalOpts);
                                if (realPath == null) {
                                    realPath = originalPath;
                                }
                                handleInternetImageCallback(realPath, c, finalOpts);
                                // The body stream is closed only after downloadImage has read it
                                // to the end.
                                if (responseStream != null) {
                                    responseStream.close();
                                }
                            } catch (IOException e) {
                                FastLogUtils.e(TAG, "get image info fail, msg: " + e.getMessage());
                                handleCallBackFail("get image info fail: " + e.getMessage());
                            }
                        }
                    });
                    return;
                }
                if (!FileUriUtils.hasUriScheme(src)) {
                    File file = new File(src);
                    if (!file.exists()) {
                        FastLogUtils.d(TAG, "file not found, realPath:" + src);
                        handleCallBackFail("getImageInfo fail, file not found");
                        return;
                    } else {
                        BitmapFactory.decodeFile(src, opts);
                    }
                } else {
                    ContentResolver cr =
                        CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true).getContentResolver();
                    resourceStream = cr.openInputStream(Uri.parse(src));
                    BitmapFactory.decodeStream(resourceStream, null, opts);
                }
                JSONObject map = new JSONObject();
                map.put("path", src);
                map.put("width", opts.outWidth);
                map.put("height", opts.outHeight);
                // Same trimming as the network case: the "image/" prefix is cut, so "image/jpeg"
                // gives "jpeg"; an unknown type gives "".
                map.put("type", opts.outMimeType == null ? "" : opts.outMimeType.substring(6));
                try {
                    // ExifInterface is given the resolved path string, and any exception it throws
                    // only drops the orientation from the result.
                    ExifInterface exif = new ExifInterface(src);
                    String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if (orientation == null) {
                        orientation = "1";
                    }
                    map.put("orientation", getImageOrientation(orientation));
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "ExifInterface error: " + e.toString() + ", msg: " + e.getMessage());
                }
                FastLogUtils.d(TAG, "result: " + JSON.toJSONString(map));
                callback.invoke(Result.builder().success(map));
            } catch (Exception e) {
                FastLogUtils.e(TAG, methodName + "-decode file error, msg:" + e.getMessage());
                handleCallBackFail(methodName + " fail, decode file error");
            } finally {
                StreamUtils.closeQuietly(resourceStream);
            }
        } else {
            FastLogUtils.e("get image information must have src value");
            handleCallBackFail(methodName + " fail, get image information must have src value");
        }
    }

    /**
     * Dispatches picker and camera results by request code; other codes are ignored, and nothing
     * happens when no JS callback has been stored.
     */
    @Override
    @JSMethod(uiThread = true)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastLogUtils.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode);
        if (mChooseCallBack == null) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE_CODE:
                chooseImageCallback();
                break;
            case TAKE_IMAGE_CODE:
                chooseImageFromCameraCallback(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * Answer to an app-level permission request. A CAMERA grant calls takePhoto, which still
     * checks system permissions; a STORAGE_READ grant during chooseImage opens the picker through
     * pickImage. Any denial, or a grant that matches neither case, fails the call with "user
     * denied and no permission!".
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(), isAgree=" + isAgree);
        boolean isCamera = "CAMERA".equals(mCurrHandlePermission);
        if (isAgree && isCamera) { // 向用户申请相机权限之后的回调
            takePhoto();
        } else if (isAgree && isChooseImage && "STORAGE_READ".equals(mCurrHandlePermission)) {
            // 向用户申请拾图或拍照使用的相册读写权限之后的回调
            pickImage();
        } else {
            String failStr = "user denied and no permission!";
            handleCallBackFail(failStr);
        }
    }

    /**
     * Answer to a system permission request; only the first entry of grantResult is checked, which
     * for code 501 is CAMERA and for code 17 is write storage. An empty array counts as denied.
     * Code 501 retries takePhoto, code 17 runs doSaveImage with paramsObj, and the result is
     * always forwarded to SystemDynamicPermissionManager.onWeexPermissionResult, whatever the
     * outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        FastLogUtils.d(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
        boolean isPermissionGranted = grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            if (501 == requestCode) {
                takePhoto();
            } else if (17 == requestCode) {
                doSaveImage(paramsObj);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }
        } else {
            String failStr = "user denied and no permission!";
            handleCallBackFail(failStr);
        }
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permission, grantResult);
    }

    /**
     * Opens ImgViewerActivity with the package name, the current item and the list of image paths.
     * Every URL goes through changeRealPath and null results are dropped; "current" defaults to
     * the first URL and is not checked against the list. Success is reported as soon as the
     * activity starts, not when the viewer closes.
     */
    @JSMethod(promise = false, uiThread = true)
    public void previewImage(JSONObject paramData, JSCallback callback) {
        isChooseImage = false;
        mChooseCallBack = callback;
        if (paramData != null && paramData.containsKey("urls")) {
            List<String> urls = null;
            try {
                // A missing or non-array "urls" value is caught and leaves urls null, which the
                // next check reports as "no pictures to preview".
                urls = paramData.getJSONArray("urls").toJavaList(String.class);
            } catch (Exception e) {
                FastLogUtils.e(TAG, "json params error:" + e.getMessage());
            }
            if (urls == null || urls.isEmpty()) {
                String failStr = "no pictures to preview";
                FastLogUtils.e(TAG, failStr);
                handleCallBackFail("previewImage fail, " + failStr);
                return;
            }
            if (mWXSDKInstance == null || mWXSDKInstance.getUIContext() == null) {
                String failStr = "context is not ok";
                FastLogUtils.e(TAG, failStr);
                handleCallBackFail("previewImage fail, " + failStr);
                return;
            }
            String currentPath = urls.get(0);
            if (paramData.containsKey("current")) {
                currentPath = paramData.getString("current");
            }
            currentPath = changeRealPath(currentPath);
            ArrayList<String> previewImages = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String path = urls.get(i);
                if (null != path) {
                    String imgPath = changeRealPath(path);
                    if (null != imgPath) {
                        previewImages.add(imgPath);
                    }
                }
            }
            Context c = mWXSDKInstance.getUIContext();
            final Intent intent = new Intent(c, ImgViewerActivity.class);
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                FastLogUtils.d(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
                handleCallBackFail("mWXSDKInstance can not cast to FastSDKInstance");
                return;
            }
            intent.putExtra("package_name", ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName());
            intent.putExtra("current_item_key", currentPath);
            intent.putStringArrayListExtra("image_array_key", previewImages);
            try {
                c.startActivity(intent);
                handleCallBackSuccess("previewImage: ok");
            } catch (ActivityNotFoundException e) {
                FastLogUtils.e(TAG, "no image viewer activity,msg:" + e.getMessage());
                handleCallBackFail("previewImage fail, no image viewer activity");
            }
        } else {
            FastLogUtils.e(TAG, "preview image must have urls value");
            handleCallBackFail("previewImage fail, preview image must have urls value");
        }
    }

    /**
     * Stores the parameters in paramsObj, then saves at once if write storage is granted;
     * otherwise it requests it with code 17 and the save resumes in onRequestPermissionsResult.
     */
    @JSMethod(uiThread = true)
    public void saveImageToPhotosAlbum(JSONObject paramData, JSCallback callback) {
        isChooseImage = false;
        mChooseCallBack = callback;
        if (paramData != null && paramData.containsKey(TAG_FILEPATH)) {
            paramsObj = paramData;
            boolean hasWritePermission = checkStoragePermission();
            if (!hasWritePermission) {
                requestStoragePermission();
                return;
            }
            // 拥有权限
            doSaveImage(paramData);
        } else {
            FastLogUtils.e("save image must contain filePath value");
            handleCallBackFail("saveImageToPhotoAlbum fail, save image must contain filePath value");
        }
    }

    /**
     * Plain holder pairing an internal URI with its byte size; chooseImageCallback and
     * chooseImageFromCameraCallback turn each instance into a {"path","size"} JSON object.
     */
    static class TempFileInfo {
        public long size;
        public String path;

        TempFileInfo() {
            super();
        }

        TempFileInfo(long size, String path) {
            this.size = size;
            this.path = path;
        }

        @NonNull
        @Override
        public String toString() {
            return "tempFile data info:" + "|size:" + this.size + "|path:" + this.path;
        }
    }
}
