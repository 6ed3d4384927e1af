/*
 * Exposes image services to script code as `@JSMethod` entry points: compressing, measuring,
 * cropping through a separate activity, reading and writing EXIF tags, chaining crop/scale/rotate
 * operations, picking dominant colors and preloading images. Most entry points store their
 * callback in `mCallback` before calling helpers such as `getRealPath`, `getBitmap` and
 * `compressPictureQuality`, which report failures through that shared field and return null or
 * nothing. A newer call therefore replaces the callback an older, still-running call would use,
 * including the one `onActivityResult` answers. Processed images are written to the app data
 * directory and returned as an internal URI built by `FileUriUtils.toInternalUri`.
 */
package com.huawei.fastapp.api.module.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.api.view.canvas.CanvasUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.BitmapHelper;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.hwmusic.colorpicker.ColorPickListener;
import com.huawei.hwmusic.colorpicker.HwColorPicker;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Image module to provide compressed image and edit image capability.
 */
public class ImageModule extends WXModule {
    private static final String TAG = "ImageModule";

    /**
     * Format names for the `format` parameter; `compressImage` and `getFormat` compare them with
     * `equalsIgnoreCase`, so "jpeg", "Png" and "webp" are all accepted.
     */
    private static final String JPEG = "JPEG";

    private static final String PNG = "PNG";

    private static final String WEBP = "WEBP";

    /**
     * Result keys for `getImageInfo`: `SIZE` holds a byte count, while `WIDTH` and `HEIGHT` hold
     * pixel dimensions read from the image bounds.
     */
    private static final String SIZE = "size";

    private static final String WIDTH = "width";

    private static final String HEIGHT = "height";

    /**
     * Result key used by `pickColorOperator` in the single-color (version 0) mode.
     */
    private static final String COLOR = "color";

    /**
     * color map param.
     */
    public static final String COLOR_MAP = "colorMap";

    public static final String SRC_PATH = "srcpath";

    public static final String DST_PATH = "dstpath";

    public static final String PACKAGE_NAME = "packagename";

    /**
     * Compared against the `version` value parsed in `pickColor`; only 1 switches
     * `pickColorOperator` to the multi-color map and the Default pick mode.
     */
    public static final int COLOR_MAP_SUPPORT = 1;

    /**
     * Callback of the most recent call to `compressImage`, `getImageInfo`, `editImage`,
     * `applyOperations` or `pickColor`; helpers and `onActivityResult` report through it, so it
     * must be set before any helper runs.
     */
    private JSCallback mCallback;

    /**
     * Deleted if present and reset to null at the end of every matched `onActivityResult`, so a
     * file left there does not survive past one edit result.
     */
    File tmpOutFile = null;

    private boolean isNetworkImage(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            String trimed = icon.trim();
            return trimed.toLowerCase(Locale.US).startsWith("https://")
                    || trimed.toLowerCase(Locale.US).startsWith("http://");
        }
        return false;
    }


    /**
     * Returns true only when the file was non-null, existed and was removed; a null file, a
     * missing file and a failed delete all give false.
     */
    private boolean delete(final File file) {
        return file != null
            && file.exists()
            && file.delete();
    }


    /**
     * Preloads an image for `getImage` without returning pixels: network sources go through
     * `saveImageFromUrl`, while local sources are resolved and decoded once. Success is reported
     * only as the string "onResourceReady".
     */
    private void loadImage(final String icon, final JSCallback callback) {
        if (isNetworkImage(icon)) {
            saveImageFromUrl(icon, callback);
        } else {
            // `CanvasUtils.resolvePath` maps the script-side path to a filesystem path for this
            // instance; an empty result means it could not be resolved and the call fails right
            // away.
            String iconPath = CanvasUtils.resolvePath(icon, mWXSDKInstance);
            String errorMessage;
            if (TextUtils.isEmpty(iconPath)) {
                errorMessage = "icon path is error";
                callback.invoke(Result.builder().fail("onLoadFailed", 301));
            } else {
                // The decoded bitmap is used only as a readability test and is not kept; a null
                // decode falls through to the failure branch below.
                if (CanvasUtils.decodeBitmap(iconPath) != null) {
                    callback.invoke(Result.builder().success("onResourceReady"));
                    return;
                }
                errorMessage = "get bitmap descriptor fail";
                callback.invoke(Result.builder().fail("onLoadFailed", 301));
            }
            // Runs only after one of the two failure branches, because success returns early, so
            // `errorMessage` is always assigned here.
            FastLogUtils.e(errorMessage);
            FastLogUtils.print2Ide(Log.ERROR, errorMessage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Wraps the result intent in `SafeIntent` before the superclass and this method read from
        // it; a null `data` stays null so the null checks below still apply.
        SafeIntent safeIntent = (data != null ? new SafeIntent(data) : null);
        FastLogUtils.i("ImageModule onActivityResult");
        super.onActivityResult(requestCode, resultCode, safeIntent);
        // 8 is the request code `editImage` passes to `startActivityForResult`; results for other
        // codes, or arriving when no callback is stored, are ignored.
        if (mCallback == null || 8 != requestCode) {
            FastLogUtils.iF("ImageModule, no mCallback, or unmatched requestCode");
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Even on `RESULT_OK` the intent must exist and pass
                // `CommonUtils.hasParseException` before its "uri" extra is read; otherwise the
                // edit is reported as failed.
                if (safeIntent == null || CommonUtils.hasParseException(safeIntent)) {
                    mCallback.invoke(Result.builder().fail("ImageModule editImage fail", 200));
                } else {
                    // The crop activity returns the edited image location as a URI string in the
                    // "uri" extra; `handleResultOk` turns it into an internal URI.
                    String dstPath = safeIntent.getStringExtra("uri");
                    handleResultOk(dstPath);
                }
                break;
            case Activity.RESULT_CANCELED:
            // A result code of 1 is treated exactly like `RESULT_CANCELED` and reported to script
            // as a cancel rather than a failure.
            case 1:
                FastLogUtils.iF("ImageModule editImage cancel!");
                mCallback.invoke(Result.builder().cancel("cancel"));
                break;
            default:
                String errorCode = "edit image fail! Code : " + resultCode;
                FastLogUtils.eF(errorCode);
                FastLogUtils.print2Ide(Log.ERROR, errorCode);
                mCallback.invoke(Result.builder().fail("edit image fail!", 200));
                break;
        }
        // Clean-up runs after every matched result, whether it succeeded, was cancelled or failed,
        // and `tmpOutFile` is cleared so a later edit starts without a temporary file.
        if (!delete(tmpOutFile)) {
            FastLogUtils.w(TAG, "delete tmp file failed.");
        }
        tmpOutFile = null;
    }

    /**
     * Converts the crop result into the script-visible form. The URI string is parsed as a
     * `java.net.URI`, turned into a `File` and canonicalized, then mapped through the instance's
     * `AppPathResolver`. Any exception, such as a non-file URI that `new File(URI)` rejects,
     * becomes a generic failure.
     */
    private void handleResultOk(String imgPath) {
        try {
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                mCallback.invoke(Result.builder().fail("onResult get appContext failed", 200));
                return;
            }
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            AppPathResolver resolver = instance.getCallbackHelper();
            if (imgPath == null) {
                mCallback.invoke(Result.builder().fail("onResult uri is null", 300));
                return;
            }
            // `getCanonicalPath` resolves "." and ".." segments and links so that `toInternalUri`
            // receives a normalized absolute path.
            imgPath = new File(new URI(imgPath)).getCanonicalPath();
            // `toInternalUri` maps the filesystem path back to the app's internal URI form, which
            // is what script code receives in "uri".
            final String internalUri = FileUriUtils.toInternalUri(resolver, imgPath);
            JSONObject result = new JSONObject();
            result.put("uri", internalUri);
            mCallback.invoke(Result.builder().success(result));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("onResult editImage failed", 200));
        }
    }

    /**
     * Entry point for compression. It parses `uri` and `format` strictly, reads `quality` and
     * `ratio` leniently, and dispatches to `compressImageImpl` with the chosen `CompressFormat`. A
     * null format defaults to JPEG, and any name other than the three known ones fails with 202.
     */
    @JSMethod
    public void compressImage(String input, JSCallback callback) {
        this.mCallback = callback;
        JSONObject jsonObject;
        String uri;
        String format;
        try {
            // Malformed JSON makes `parseObject` throw and fails the call with 202; a JSON string
            // without "uri" or "format" yields null values and continues.
            jsonObject = JSON.parseObject(input);
            uri = jsonObject.getString("uri");
            format = jsonObject.getString("format");
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        Integer quality = null;
        Float ratio = null;
        // Both optional values are read in one try, so if `quality` cannot be parsed, `ratio` is
        // left null too; the error is only logged and compression continues with defaults.
        try {
            quality = jsonObject.getInteger("quality");
            ratio = jsonObject.getFloat("ratio");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "quality or ratio is illegal");
        }
        Bitmap.CompressFormat compressFormat;
        // A missing format is treated as JPEG, so {"uri":"..."} alone produces a .jpeg output.
        if (format == null || format.equalsIgnoreCase(JPEG)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
            compressImageImpl(uri, quality, ratio, compressFormat);
            return;
        }

        if (format.equalsIgnoreCase(PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
            compressImageImpl(uri, quality, ratio, compressFormat);
            return;
        }

        if (format.equalsIgnoreCase(WEBP)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
            compressImageImpl(uri, quality, ratio, compressFormat);
            return;
        }

        // Reached only when `format` is present and matches none of JPEG, PNG or WEBP.
        mCallback.invoke(Result.builder().fail("input parameter format is illegal", 202));
    }

    /**
     * Runs on the UI thread. A null `data` or null `callback` makes the call a silent no-op, and a
     * missing "src" is passed to `loadImage` as null.
     */
    @JSMethod(uiThread = true)
    public void getImage(JSONObject data, JSCallback callback) {
        if (data != null && callback != null) {
            String src = data.getString("src");
            loadImage(src, callback);
        }
    }

    /**
     * Pipeline for `compressImage`: validate and resolve the path, decode, correct the orientation
     * from EXIF, optionally scale down, create a uniquely named output file in the data directory,
     * then encode into it. Each failing step reports through `mCallback` itself and returns, so
     * nothing further runs.
     */
    public void compressImageImpl(String input, Integer quality, Float ratio, Bitmap.CompressFormat compressFormat) {
        // `getRealPath` has already invoked `mCallback` when it returns null, so this method only
        // needs to stop.
        String uri = getRealPath(input);
        if (uri == null) {
            return;
        }
        Bitmap actualImage;
        try {
            actualImage = getBitmap(uri);
            if (actualImage == null) {
                return;
            }
            // `BitmapHelper.getImageRotation` reads the rotation recorded for the source; a
            // positive value rotates the pixels so the output looks upright. If rotation yields
            // null, the unrotated bitmap is kept.
            int rotation = BitmapHelper.getImageRotation(uri);
            if (rotation > 0) {
                Bitmap newImage = BitmapHelper.rotateImage(rotation, actualImage);
                if (newImage != null) {
                    actualImage = newImage;
                }
            }
            // `ratio` is a divisor passed to `scaleImage`. A ratio of 2 turns 400x300 into
            // 200x150, a ratio of 0.5 doubles the size, and zero or negative ratios fail with 202.
            // A null ratio keeps the original size.
            if (ratio != null) {
                if (ratio > 0.0f) {
                    actualImage = scaleImage(actualImage, ratio);
                } else {
                    mCallback.invoke(Result.builder().fail("input parameter ratio is illegal", 202));
                    return;
                }
            }
        } catch (OutOfMemoryError e) {
            mCallback.invoke(Result.builder().fail("out of memory, decode failed", 200));
            return;
        }

        // Checked again after decoding because `getDataDir` on this resolver provides the output
        // directory.
        AppPathResolver appContext = getAppContext();
        if (appContext == null) {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
            return;
        }

        String extended;
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            extended = "png";
        } else if (compressFormat == Bitmap.CompressFormat.WEBP) {
            extended = "webp";
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            extended = "jpeg";
        }

        long time = System.currentTimeMillis();
        // The name uses the current time in milliseconds, for example image_1700000000000.jpeg,
        // and the extension follows the chosen format.
        File outPutFile = new File(appContext.getDataDir(), "image_" + time + "." + extended);
        boolean isSuccess;
        try {
            // `createNewFile` returns false when a file with that name already exists, as with two
            // compressions in the same millisecond; that case fails with "create file failed".
            isSuccess = outPutFile.createNewFile();
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("create file failed,get exception", 300));
            return;
        }
        if (!isSuccess) {
            mCallback.invoke(Result.builder().fail("create file failed", 300));
            return;
        }
        compressPictureQuality(actualImage, quality, compressFormat, outPutFile);
    }

    /**
     * Encodes `bitmap` into `output` and answers with the output's internal URI. A null quality
     * means 100; values from 0 to 100 pass through, and anything outside fails with 202 before the
     * file is written. This method is shared by the `compressImage` and `applyOperations` paths.
     */
    public void compressPictureQuality(Bitmap bitmap, Integer quality, Bitmap.CompressFormat format, File output) {
        int page;
        // The local named `page` holds the effective quality; `applyOperations` never reaches the
        // null branch because it substitutes 75 beforehand.
        if (quality == null) {
            page = 100;
        } else if (quality > 100 || quality < 0) {
            mCallback.invoke(Result.builder().fail("input parameter quality is illegal", 202));
            return;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            page = quality;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(output);
            // The boolean result of `compress` is not checked; only `IOException`s from opening or
            // flushing the stream turn into failures.
            bitmap.compress(format, page, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            mCallback.invoke(Result.builder().fail("compress quality, file not found", 301));
            return;
        } catch (IOException e) {
            mCallback.invoke(Result.builder().fail("compress quality error", 300));
            return;
        } finally {
            // Closes the stream on every path, including the early returns in the catch blocks.
            StreamUtils.closeQuietly(fileOutputStream);
        }
        // The canonical path is resolved after the stream is closed, so the returned URI points to
        // a fully written file.
        String path = FileUriUtils.getCanonicalPathOrNull(output);
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            AppPathResolver resolver = instance.getCallbackHelper();
            String internalUri = FileUriUtils.toInternalUri(resolver, path);
            JSONObject result = new JSONObject();
            result.put("uri", internalUri);
            mCallback.invoke(Result.builder().success(result));
        } else {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
        }
    }

    /**
     * Reports size and dimensions without decoding pixels. Content URIs are read through the
     * activity's `ContentResolver`, and plain paths through `File`. The original "uri" is echoed
     * back unchanged, not the resolved path.
     */
    @JSMethod
    public void getImageInfo(String input, JSCallback callback) {
        mCallback = callback;
        JSONObject jsonObject = JSON.parseObject(input);
        if (null == jsonObject) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        String src = jsonObject.getString("uri");
        // Rejects an empty "uri" or one `AppFileUtils.isValidPath` refuses before any path
        // transformation happens.
        if (TextUtils.isEmpty(src) || !AppFileUtils.isValidPath(src)) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        // `transformToPath` returns either a filesystem path or a URI string with a scheme;
        // `hasUriScheme` below picks the reader for each.
        String uri = FileUriUtils.transformToPath(mWXSDKInstance, src);
        if (uri == null) {
            mCallback.invoke(Result.builder().fail("transformToPath failed,input parameter is illegal", 202));
            return;
        }
        InputStream is = null;
        try {
            JSONObject resultData = new JSONObject();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // `inJustDecodeBounds` makes `BitmapFactory` fill only `outWidth` and `outHeight` and
            // return null, so large images can be measured without allocating their pixels.
            opt.inJustDecodeBounds = true;
            if (FileUriUtils.hasUriScheme(uri)) {
                Activity activity = CommonUtils.castTo(
                        mWXSDKInstance.getContext(), Activity.class, false);
                ContentResolver resolver = activity.getContentResolver();
                Uri inputUri = Uri.parse(uri);
                is = resolver.openInputStream(inputUri);
                // For content URIs the size comes from the stream's `available()` count, taken
                // before decoding consumes the stream.
                int fileSize = is.available();
                BitmapFactory.decodeStream(is, null, opt);
                resultData.put(SIZE, fileSize);
            } else {
                File file = new File(uri);
                if (!file.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return;
                }
                // For plain files the size is `File.length()` in bytes, and the bounds are decoded
                // straight from the path.
                resultData.put(SIZE, file.length());
                BitmapFactory.decodeFile(uri, opt);
            }
            // Read from the options rather than from a returned bitmap, because in bounds-only
            // mode `decodeFile` and `decodeStream` return null.
            int width = opt.outWidth;
            int height = opt.outHeight;
            resultData.put("uri", src);
            resultData.put(WIDTH, width);
            resultData.put(HEIGHT, height);
            mCallback.invoke(Result.builder().success(resultData));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("decode file error", 300));
            FastLogUtils.iF("ImageModule", "decode file error");
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Starts the crop screen and returns without answering; the answer arrives later in
     * `onActivityResult` through `mCallback`. The intent carries the file `Uri` and the app's
     * package name.
     */
    @JSMethod
    public void editImage(String jsonData, JSCallback callback) {
        this.mCallback = callback;
        JSONObject jsonObject = JSON.parseObject(jsonData);
        if (jsonObject == null) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
        } else {
            String uri = jsonObject.getString("uri");
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                mCallback.invoke(Result.builder().fail("get appContext error", 200));
                return;
            }
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            AppPathResolver resolver = instance.getCallbackHelper();
            // Resolves and validates the path, reporting failures itself; a null result means
            // `mCallback` has already been invoked.
            String inputPath = getRealPath(uri);
            if (inputPath == null) {
                return;
            }
            File inputFile = null;
            Uri inputUri;
            try {
                // Only plain filesystem paths set `inputFile`; a path that carries a URI scheme
                // leaves it null and fails at the next check with "edit image failed".
                if (!FileUriUtils.hasUriScheme(inputPath)) {
                    inputFile = new File(inputPath);
                    if (!inputFile.exists()) {
                        mCallback.invoke(Result.builder().fail("file not found", 301));
                        FastLogUtils.iF("ImageModule", "editImage : file not found");
                        return;
                    }
                }
                if (null == inputFile) {
                    mCallback.invoke(Result.builder().fail("edit image failed", 200));
                    return;
                }
                // `Uri.fromFile` produces a file-scheme URI for the crop activity to read from.
                inputUri = Uri.fromFile(inputFile);
                Intent intent = new Intent();
                Activity activity = CommonUtils.castTo(
                        mWXSDKInstance.getContext(), Activity.class, false);
                intent.putExtra("uri", inputUri);
                // The package name is taken from the running app's page config and passed as the
                // "packageName" extra.
                String pkgName = resolver.getApp().getPageConfig().getPackageName();
                intent.putExtra("packageName", pkgName);
                intent.setClass(activity, CropImageActivity.class);


                // Request code 8 is the value `onActivityResult` checks before handling the
                // result.
                activity.startActivityForResult(intent, 8);
                return;
            } catch (Exception e) {
                mCallback.invoke(Result.builder().fail("edit image failed", 200));
            }
        }
    }
    /**
     * Reads all EXIF tags of a local image. The method builds exactly one payload along the
     * branches below and invokes the callback once at the end; a null callback makes the call a
     * no-op. Unlike the compress path, it uses the `callback` parameter directly and does not
     * touch `mCallback`.
     */
    @JSMethod
    public void getExifAttributes(JSONObject jsonObject, JSCallback callback) {
        if (callback == null) {
            return;
        }

        // Every branch below assigns `payload`, so `callback.invoke(payload)` never receives the
        // initial null.
        Result.Payload payload = null;
        if (jsonObject == null) {
            payload =  Result.builder().fail("input parameter is illegal", 202);
        } else {
            String uri = jsonObject.getString("uri");
            if (TextUtils.isEmpty(uri)) {
                payload = Result.builder().fail("input parameter is illegal", 202);
            } else {
                String srcPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
                if (srcPath != null) {
                    File srcImage = new File(srcPath);
                    if (srcImage.exists()) {
                        ExifInterface exifInterface = null;
                        try {
                            // Construction parses the file; any exception leaves `exifInterface`
                            // null, which is then reported as "read image error" with 300.
                            exifInterface = new ExifInterface(srcPath);
                        } catch (Exception e) {
                            FastLogUtils.e(TAG, "app context is not ok");
                        }

                        if (exifInterface == null) {
                            payload = Result.builder().fail("read image error", 300);
                        } else {
                            // The tag names are read from the private attribute maps via
                            // reflection; null means reflection failed, which is reported
                            // separately from a read failure.
                            HashMap[] hashMaps = getHashMaps(exifInterface);
                            if (hashMaps == null) {
                                payload = Result.builder().fail("parse mAttributes error", 200);
                            } else {
                                JSONObject attributes = new JSONObject();
                                JSONObject returnVal = new JSONObject();
                                getExifFromAttributes(exifInterface, hashMaps, attributes);
                                returnVal.put("uri", uri);
                                returnVal.put("attributes", attributes);
                                payload = Result.builder().success(returnVal);
                            }
                        }
                    } else {
                        payload = Result.builder().fail("file not found", 301);
                    }
                } else {
                    payload = Result.builder().fail("file not found", 301);
                }
            }
        }
        // Single exit point: success carries the original "uri" and an "attributes" object mapping
        // tag names to string values.
        callback.invoke(payload);
    }

    /**
     * Reads the private attribute maps of the ExifInterface via reflection.
     */
    @Nullable
    private HashMap[] getHashMaps(ExifInterface exifInterface) {
        HashMap[] hashMaps;
        try {
            // Looks up the field on the runtime class of the `ExifInterface`; if the field is
            // absent or inaccessible, the exception path below returns null.
            final Field field = exifInterface.getClass().getDeclaredField("mAttributes");
            // `setAccessible(true)` runs inside `doPrivileged`; the `HashMap[0]` it returns is
            // discarded, and only the side effect on `field` matters.
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    field.setAccessible(true);
                    return new HashMap[0];
                }
            });
            // The field value is cast to `HashMap[]` through `CommonUtils.castTo`; a value of any
            // other shape ends in the catch block and yields null.
            hashMaps = CommonUtils.castTo(field.get(exifInterface),
                    HashMap[].class, true);
        } catch (Exception e) {
            hashMaps = null;
            FastLogUtils.e(TAG, "get attributes fail");
        }
        return hashMaps;
    }

    /**
     * Collects every key from every non-null map in `hashMaps` and stores
     * `exifInterface.getAttribute(key)` as a string in `attributes`. Keys whose value reads as
     * null are skipped, and a key found in several maps is written once more with the same value.
     */
    private void getExifFromAttributes(ExifInterface exifInterface, HashMap[] hashMaps, JSONObject attributes) {
        for (int i = 0; i < hashMaps.length; i++) {
            HashMap tags = hashMaps[i];
            if (tags != null) {
                Set<String> temp = tags.keySet();
                // Only the keys of the reflected maps are used; values always come from the public
                // `getAttribute`, which returns them as strings.
                for (String key : temp) {
                    String value = exifInterface.getAttribute(key);
                    if (value != null) {
                        attributes.put(key, value);
                    }
                }
            }
        }
    }

    /**
     * Writes EXIF tags and returns the resulting tag set. Each failure builds a payload and
     * delivers it through `callbackResult`, which tolerates a null callback, then returns. An
     * empty "attributes" object skips the save but still answers with the current tags.
     */
    @JSMethod
    public void setExifAttributes(JSONObject jsonObject, JSCallback callback) {
        Result.Payload payload = null;
        if (jsonObject == null) {
            payload = Result.builder().fail("input parameter is illegal", 202);
            callbackResult(callback, payload);
            return;
        }
        String uri;
        JSONObject attributes;
        try {
            uri = jsonObject.getString("uri");
            attributes = jsonObject.getJSONObject("attributes");
        } catch (Exception e) {
            payload = Result.builder().fail("input parameter is illegal", 202);
            callbackResult(callback, payload);
            return;
        }
        // Both fields are required; a missing "attributes" object is rejected just like an empty
        // "uri".
        if (TextUtils.isEmpty(uri) || attributes == null) {
            payload = Result.builder().fail("input parameter is illegal", 202);
            callbackResult(callback, payload);
            return;
        }
        // Uses `srcPath` as a plain file path; the existence check fails for anything that is not
        // a local file.
        String srcPath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (srcPath != null) {
            File srcImage = new File(srcPath);
            if (srcImage.exists()) {
                ExifInterface exifInterface = null;
                try {
                    exifInterface = new ExifInterface(srcPath);
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "app context is not ok");
                }

                if (exifInterface == null) {
                    payload = Result.builder().fail("read image error", 300);
                    callbackResult(callback, payload);
                    return;
                }

                // The values are applied in iteration order, and `getString` converts numbers to
                // text, so {"Orientation":6} is stored as "6".
                Set<String> keys = attributes.keySet();
                if (!keys.isEmpty()) {
                    for (String key : keys) {
                        String value = attributes.getString(key);
                        // `setAttribute` only updates the in-memory copy; nothing reaches the file
                        // until `saveAttributes` below.
                        exifInterface.setAttribute(key, value);
                    }
                    try {
                        // Rewrites the image file with the new tags; an exception here reports
                        // 300, and the file is left as `ExifInterface` leaves it.
                        exifInterface.saveAttributes();
                    } catch (Exception e) {
                        payload = Result.builder().fail("save attributes fail", 300);
                        callbackResult(callback, payload);
                        FastLogUtils.eF(TAG, "setExifAttributes : ");
                        return;
                    }
                }

                JSONObject returnVal = new JSONObject();
                JSONObject returnAttrs = new JSONObject();
                // The tags are read back from the same `ExifInterface` after saving, so the
                // response reflects the values just set. If reflection fails, the success payload
                // simply has no "attributes" key.
                HashMap[] hashMaps = getHashMaps(exifInterface);
                if (hashMaps != null) {
                    getExifFromAttributes(exifInterface, hashMaps, returnAttrs);
                    returnVal.put("attributes", returnAttrs);
                }
                returnVal.put("uri", uri);
                payload = Result.builder().success(returnVal);
                callbackResult(callback, payload);
                return;
            }
            payload = Result.builder().fail("file not found", 301);
            callbackResult(callback, payload);
            return;
        }
        payload = Result.builder().fail("file not found", 301);
        callbackResult(callback, payload);
    }

    /**
     * Keeps the EXIF setter free of null checks at every exit; a null callback drops the payload.
     */
    private static void callbackResult(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * Decodes an image, applies the "operations" array in order, and writes the result in the
     * requested format. Quality defaults to 75 and format to JPEG. Validation happens before path
     * resolution, so a bad format or quality fails with 202 without touching the file.
     */
    @JSMethod
    public void applyOperations(String input, JSCallback callback) {
        this.mCallback = callback;
        JSONObject jsonObject = JSON.parseObject(input);
        if (jsonObject == null) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        Integer quality = null;
        try {
            // An unparseable quality is only logged and stays null, which later becomes the
            // default 75.
            quality = jsonObject.getInteger("quality");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "quality is illegal");
        }

        // `getFormat` returns null for unknown names, which `checkParams` turns into a 202
        // failure.
        Bitmap.CompressFormat compressFormat = getFormat(jsonObject.getString("format"));

        if (!checkParams(compressFormat, quality)) {
            mCallback.invoke(Result.builder().fail("input parameter quality or format is illegal", 202));
            return;
        }

        // The default is applied after `checkParams`, so an explicit 0 stays 0 and only a missing
        // value becomes 75.
        if (quality == null) {
            quality = 75;
        }

        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            mCallback.invoke(Result.builder().fail("get appContext error", 200));
            return;
        }
        FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
        AppPathResolver resolver = instance.getCallbackHelper();

        String uri = jsonObject.getString("uri");
        // Null means `getRealPath` already invoked `mCallback` with its own failure.
        uri = getRealPath(uri);
        if (uri == null) {
            mCallback.invoke(Result.builder().fail("applyOperations close input stream failed", 200));
            return;
        }
        InputStream is = null;
        try {
            // Both branches open the same kind of stream through `getFileInputStream`; the
            // plain-path branch first gives a clearer "file not found" when the file is missing.
            if (FileUriUtils.hasUriScheme(uri)) {
                is = getFileInputStream(uri);
            } else {
                File file = new File(uri);
                if (!file.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return;
                }
                is = getFileInputStream(uri);
            }
            Bitmap bitmap;
            try {
                // Decodes the full image in memory; `OutOfMemoryError` is caught here because it
                // is an `Error` and would bypass the outer `catch (Exception)`.
                bitmap = BitmapFactory.decodeStream(is);
            } catch (OutOfMemoryError e) {
                FastLogUtils.e(TAG, "decodeStream OutOfMemoryError");
                mCallback.invoke(Result.builder().fail("out of memory, decode failed", 200));
                return;
            }
            if (bitmap == null) {
                mCallback.invoke(Result.builder().fail("decode failed", 300));
                return;
            }

            // Without an "operations" array the decoded image is re-encoded unchanged, so the call
            // still converts format and quality.
            JSONArray operations = jsonObject.getJSONArray("operations");
            if (operations != null) {
                bitmap = execOperations(operations, bitmap);
            }
            // `execOperations` returns null only after it has invoked `mCallback` with a failure,
            // so no second answer is sent.
            if (bitmap == null) {
                return;
            }
            // Performs the encode and the final answer; the input stream stays open until the
            // finally block below.
            execCompress(compressFormat, resolver, quality, bitmap);
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("applyOperations failed.", 200));
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * A null quality passes, because the caller substitutes a default. Examples: `(JPEG, null)` is
     * true, `(PNG, 101)` is false and `(null, 50)` is false.
     */
    private boolean checkParams(Bitmap.CompressFormat format, Integer quality) {
        if (format == null) {
            return false;
        }
        if (quality != null && (quality < 0 || quality > 100)) {
            return false;
        }
        return true;
    }

    /**
     * Opens content URIs through the activity's `ContentResolver` and plain paths through
     * `FileInputStream`; a missing file throws `FileNotFoundException` to the caller.
     */
    private InputStream getFileInputStream(String uri) throws FileNotFoundException {
        InputStream inputStream;
        if (FileUriUtils.hasUriScheme(uri)) {
            Activity activity = CommonUtils.castTo(mWXSDKInstance.getContext(), Activity.class, true);
            ContentResolver resolver = activity.getContentResolver();
            Uri inputUri = Uri.parse(uri);
            inputStream = resolver.openInputStream(inputUri);
        } else {
            inputStream = new FileInputStream(uri);
        }
        return inputStream;
    }

    /**
     * Maps the script format name to a `CompressFormat`: null means JPEG, matching is
     * case-insensitive, and an unrecognized name yields null.
     */
    private Bitmap.CompressFormat getFormat(String format) {
        Bitmap.CompressFormat compressFormat;
        if (format == null) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(JPEG)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (format.equalsIgnoreCase(WEBP)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = null;
        }
        return compressFormat;
    }

    /**
     * Chooses the extension for the format, creates a new timestamp-named file under the
     * resolver's data directory, and hands off to `compressPictureQuality`, which sends the final
     * answer. Only file creation failures are answered here.
     */
    private void execCompress(Bitmap.CompressFormat compressFormat, AppPathResolver resolver,
                              Integer quality, Bitmap bitmap) {
        String extended;
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            extended = "png";
        } else if (compressFormat == Bitmap.CompressFormat.WEBP) {
            extended = "webp";
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            extended = "jpeg";
        }

        // Files are named the same way as in `compressImageImpl`, so two writes in the same
        // millisecond with the same format collide, and the second fails at `createNewFile`.
        long time = System.currentTimeMillis();
        File outPutFile = new File(resolver.getDataDir(), "image_" + time + "." + extended);
        boolean isSuccess;
        try {
            isSuccess = outPutFile.createNewFile();
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "execCompress: ");
            mCallback.invoke(Result.builder().fail("create file failed,get exception", 300));
            return;
        }

        if (isSuccess) {
            compressPictureQuality(bitmap, quality, compressFormat, outPutFile);
        } else {
            mCallback.invoke(Result.builder().fail("create file failed", 300));
        }
    }

    /**
     * Applies each operation to the output of the previous one, for example crop then rotate. Any
     * invalid entry invokes `mCallback` with a failure and returns null, which discards all
     * earlier results. An empty array returns the input bitmap unchanged.
     */
    private Bitmap execOperations(JSONArray operations, Bitmap bitmap) {
        Bitmap image = bitmap;
        // Action names are matched case-insensitively; a missing or unknown action stops the whole
        // chain with 202.
        for (int i = 0; i < operations.size(); i++) {
            JSONObject operation = operations.getJSONObject(i);
            String action = operation.getString("action");
            Matrix matrix;
            if (action == null) {
                mCallback.invoke(Result.builder().fail("operations action format is illegal", 202));
                return null;
            } else if (action.equalsIgnoreCase("crop")) {
                int x = 0;
                int y = 0;
                try {
                    x = getCropPointX(operation);
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "x is illegal, use the default value.");
                }
                try {
                    y = getCropPointY(operation);
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "y is illegal, use the default value.");
                }

                try {
                    Integer cropWidth = operation.getInteger("width");
                    Integer cropHeight = operation.getInteger("height");
                    if (cropWidth == null || cropHeight == null) {
                        mCallback.invoke(Result.builder().fail("applyOperations failed", 202));
                        return null;
                    }
                    // `createBitmap` throws when the rectangle exceeds the image. For example, on
                    // a 100x80 image, x=10, y=10, width=50, height=40 yields 50x40, while width=95
                    // at x=10 throws and is reported below as 202.
                    image = Bitmap.createBitmap(image, x, y, cropWidth, cropHeight);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "execOperations : ");
                    mCallback.invoke(Result.builder().fail("applyOperations failed.", 202));
                    return null;
                }
            } else if (action.equalsIgnoreCase("scale")) {
                float scalePointX = 1.0f;
                float scalePointY = 1.0f;
                try {
                    scalePointX = getScalePointX(operation);
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "scaleX is illegal, use the default value.");
                }
                try {
                    scalePointY = getScalePointY(operation);
                } catch (Exception e) {
                    FastLogUtils.print2Ide(Log.ERROR, "scaleY is illegal, use the default value.");
                }
                // Scale factors default to 1.0; zero or negative factors are rejected before the
                // matrix is built.
                if (scalePointX <= 0 || scalePointY <= 0) {
                    mCallback.invoke(Result.builder().fail("applyOperations failed", 202));
                    return null;
                }
                matrix = new Matrix();
                matrix.postScale(scalePointX, scalePointY);
                // The scale is applied through a matrix with filtering. Example: scaleX=2 and
                // scaleY=0.5 on 100x80 produce 200x40.
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            } else if (action.equalsIgnoreCase("rotate")) {
                Float degree = operation.getFloat("degree");
                if (degree == null) {
                    mCallback.invoke(Result.builder().fail("applyOperations failed, degree input error", 202));
                    return null;
                } else {
                    matrix = new Matrix();
                    matrix.postRotate(degree);
                    // `createBitmap` with a rotation matrix sizes the result to the rotated
                    // bounds, so 90 degrees turns 100x80 into 80x100. Other angles enlarge the
                    // canvas to fit the corners.
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                }
            } else {
                // Any action other than crop, scale or rotate ends the chain here.
                mCallback.invoke(Result.builder().fail("operations action format is illegal", 202));
                return null;
            }
        }
        return image;
    }

    /**
     * A missing "x" gives 0, and so does an "x" present with a null value, since `getIntValue`
     * returns 0 for null. A non-numeric string throws, and the caller then keeps its default.
     */
    private int getCropPointX(JSONObject operation) {
        int cropPointX = 0;
        if (operation.containsKey("x")) {
            cropPointX = operation.getIntValue("x");
        }
        return cropPointX;
    }

    /**
     * Same rules as `getCropPointX`, applied to the "y" key.
     */
    private int getCropPointY(JSONObject operation) {
        int cropPointY = 0;
        if (operation.containsKey("y")) {
            cropPointY = operation.getIntValue("y");
        }
        return cropPointY;
    }

    /**
     * Returns 1.0 when "scaleX" is missing or null, so an unspecified axis keeps its size; an
     * unparseable value throws to the caller, which logs it and keeps 1.0.
     */
    private Float getScalePointX(JSONObject operation) {
        float scalePointX = 1.0f;
        if (operation.containsKey("scaleX")) {
            Float temp = operation.getFloat("scaleX");
            if (temp != null) {
                scalePointX = temp;
            }
        }
        return scalePointX;
    }

    /**
     * Same defaulting as `getScalePointX`, applied to "scaleY".
     */
    private Float getScalePointY(JSONObject operation) {
        float scalePointY = 1.0f;
        if (operation.containsKey("scaleY")) {
            Float temp = operation.getFloat("scaleY");
            if (temp != null) {
                scalePointY = temp;
            }
        }
        return scalePointY;
    }

    /**
     * Returns this instance's `AppPathResolver`, or null when the module is attached to something
     * other than a `FastSdkInstance`, which callers report as "get appContext failed".
     */
    private AppPathResolver getAppContext() {
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            return instance.getCallbackHelper();
        }
        return null;
    }

    /**
     * Decodes the full image from a content URI or a file path and reports its own failures
     * through `mCallback`, so a null return means the caller must just stop.
     */
    private Bitmap getBitmap(String uri) {
        InputStream is = null;
        Bitmap image;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Pixels are decoded, not only bounds; the purgeable and shareable flags are requested on
        // the options.
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // URIs with a scheme are opened through the activity's `ContentResolver`; everything else
        // is treated as a filesystem path.
        if (FileUriUtils.hasUriScheme(uri)) {
            Activity activity = CommonUtils.castTo(
                    mWXSDKInstance.getContext(), Activity.class, false);
            ContentResolver resolver = activity.getContentResolver();
            Uri inputUri = Uri.parse(uri);

            try {
                is = resolver.openInputStream(inputUri);
                image = BitmapFactory.decodeStream(is, null, opt);
            } catch (FileNotFoundException e) {
                mCallback.invoke(Result.builder().fail("file not found", 301));
                return null;
            } catch (Exception e) {
                mCallback.invoke(Result.builder().fail("decode failed", 300));
                return null;
            } catch (OutOfMemoryError e) {
                mCallback.invoke(Result.builder().fail("decodeStream failed", 300));
                return null;
            } finally {
                StreamUtils.closeQuietly(is);
            }
        } else {
            try {
                // `decodeFile` returns null rather than throwing for a missing or unreadable file,
                // so only `OutOfMemoryError` needs catching here.
                image = BitmapFactory.decodeFile(uri, opt);
            } catch (OutOfMemoryError e) {
                mCallback.invoke(Result.builder().fail("decode failed", 300));
                return null;
            }
        }

        // Covers the case where either decoder returned null without throwing, for example for
        // data that is not an image.
        if (image == null) {
            mCallback.invoke(Result.builder().fail("decode failed", 300));
            return null;
        }
        return image;
    }

    /**
     * Validates a script-supplied URI and turns it into a readable location. The checks run in
     * this order: non-empty and accepted by `isValidPath`, app context present, transformable to a
     * path, and, for plain paths, existing on disk. Each failure invokes `mCallback` and returns
     * null; URIs with a scheme are returned without an existence check.
     */
    private String getRealPath(String uri) {
        if (TextUtils.isEmpty(uri) || !AppFileUtils.isValidPath(uri)) {
            mCallback.invoke(Result.builder().fail("input parameter illegal", 202));
            return null;
        }
        if (getAppContext() == null) {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
            return null;
        }
        String filePath = FileUriUtils.transformToPath(mWXSDKInstance, uri);
        if (filePath == null) {
            mCallback.invoke(Result.builder().fail("transform to path failed,input parameter illegal", 202));
            return null;
        }
        try {
            // Only plain paths can be checked with `File.exists`; a URI with a scheme is left for
            // the `ContentResolver` to open later.
            if (!FileUriUtils.hasUriScheme(filePath)) {
                File appFile = new File(filePath);
                if (!appFile.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return null;
                }
            }
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("file not found,get exception", 301));
            return null;
        }
        return filePath;
    }

    /**
     * Starts a network fetch through the image pipeline and confirms that the encoded image landed
     * in the main disk cache. The script only receives "onResourceReady" or a failure, never the
     * bitmap or the file path.
     */
    private void saveImageFromUrl(String url, final JSCallback callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // The encoded cache key is derived from the same `request`, so it finds the
                // downloaded bytes, not the decoded bitmap.
                CacheKey cacheKey =
                    DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache()
                    .getResource(cacheKey);
                // A decoded result without a disk cache entry is still reported as a download
                // failure.
                if (resource == null) {
                    callback.invoke(Result.builder().fail("file cannot download"));
                    return;
                }
                FileBinaryResource fileBinaryResource =
                    CommonUtils.castTo(resource, FileBinaryResource.class, false);
                File cachedImageFile = fileBinaryResource.getFile();
                if (cachedImageFile == null) {
                    callback.invoke(Result.builder().fail("file cannot download"));
                    FastLogUtils.iF(TAG, "saveImageFromUrl fail cause file can not download");
                    return;
                }
                // The cached file's canonical path is only logged; the callback receives just the
                // ready signal.
                callback.invoke(Result.builder().success("onResourceReady"));
                FastLogUtils.d(TAG, "saveImageFromUrl: "
                    + FileUriUtils.getCanonicalPathOrNull(cachedImageFile));
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                callback.invoke(Result.builder().fail("onLoadFailed", 301));
                FastLogUtils.iF(TAG, "saveImageFromUrl: file not found");
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Entry point for color picking. A null callback makes it a no-op. "version" equal to the
     * string "1" selects the color-map mode, and any other value, including a missing one, selects
     * the single-color mode.
     */
    @JSMethod
    public void pickColor(String input, JSCallback callback) {
        if (callback == null) {
            return;
        }
        this.mCallback = callback;
        JSONObject jsonObject = JSON.parseObject(input);
        if (jsonObject == null) {
            callback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        String uri = jsonObject.getString("uri");
        int version = 0;
        try {
            // Compared as a string, so only a "version" whose text is exactly "1" gives 1; a
            // version such as "2" falls back to 0.
            version = "1".equals(jsonObject.getString("version")) ? 1 : 0;
        } catch (Exception e) {
            FastLogUtils.e(TAG, "decode version failed");
        }
        loadPickColorBitmap(uri, callback, version);
    }

    /**
     * Loads the image through the image pipeline and hands the decoded bitmap to
     * `pickColorOperator`. Network URLs go straight to the pipeline; anything else is first
     * resolved with `getRealPath`, which may itself invoke `mCallback`.
     */
    private void loadPickColorBitmap(String uri, final JSCallback callback, final int version) {
        if (TextUtils.isEmpty(uri)) {
            callback.invoke(Result.builder().fail("uri error", 202));
            return;
        }
        String imgUrl = uri.toLowerCase(Locale.US);
        // The lower-cased copy is used only for the scheme test; the original `uri` keeps its case
        // for loading.
        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            uri = getRealPath(uri);
            if (TextUtils.isEmpty(uri)) {
                callback.invoke(Result.builder().fail("uri error", 301));
                return;
            }

            if (uri.startsWith("/")) {
                uri = "file://" + uri;
            }
        }

        // The listener runs on the thread that delivers the pipeline result, because of
        // `CallerThreadExecutor`.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                callback.invoke(Result.builder().fail("download img failed", 300));
                FastLogUtils.e(TAG, "background load fail");
                FastLogUtils.print2Ide(Log.ERROR, "background load fail");
            }

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null or recycled bitmap is not passed to the color picker, and no callback is
                // sent from this branch.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                pickColorOperator(bitmap, callback, version);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Formats a picked color as "#RRGGBB" with exactly six hex digits. 0xFF123456 gives
     * "ff123456", which is cut to its last six digits as "#123456". 0x1234 gives "1234", which is
     * padded to "#001234".
     */
    private static String getPickedColor(HwColorPicker.PickedColors palette, HwColorPicker.ColorType colorName) {
        String colorStr = Integer.toHexString(palette.getColor(colorName));
        int len = colorStr.length();
        // `"000000".substring(len)` supplies the missing leading zeros; with `len` 4 it yields
        // "00".
        if (len < 6) {
            colorStr = "000000".substring(len) + colorStr;
        } else if (len > 6) {
            colorStr = colorStr.substring(colorStr.length() - 6);
        } else {
            FastLogUtils.d("ImageModule", "Other cases.");
        }
        return "#" + colorStr;
    }

    /**
     * Runs the color picker on `bitmap` and answers asynchronously from the listener. In version
     * 1, twelve named colors are placed under "colorMap", keyed by their enum names. Otherwise one
     * merged color is returned under "color".
     */
    private void pickColorOperator(Bitmap bitmap, final JSCallback callback, final int version) {
        if (bitmap == null) {
            Result.Payload payload = Result.builder().fail("decode bitmap failed", 300);
            callback.invoke(payload);
            FastLogUtils.e(TAG, "decode bitmap failed");
            FastLogUtils.print2Ide(Log.ERROR, "decode bitmap failed");
            return;
        }
        // The listener captures `version` and `callback`; the JSON shape of the answer is decided
        // inside it, after the picker finishes.
        final ColorPickListener bildass =  new ColorPickListener() {
            @Override
            public void onColorPicked(HwColorPicker.PickedColors palette) {
                Result.Payload payload;
                JSONObject jsonObject = new JSONObject();
                // Each of the twelve colors is formatted by `getPickedColor`, so every value in
                // the map has the "#RRGGBB" form.
                if (version == COLOR_MAP_SUPPORT) {
                    JSONObject object = new JSONObject();
                    String domain = getPickedColor(palette, HwColorPicker.ColorType.Domain);
                    object.put(HwColorPicker.ColorType.Domain.name(), domain);
                    String domainDark = getPickedColor(palette, HwColorPicker.ColorType.DomainDark);
                    object.put(HwColorPicker.ColorType.DomainDark.name(), domainDark);
                    String domainDarkB = getPickedColor(palette, HwColorPicker.ColorType.DomainDarkB);
                    object.put(HwColorPicker.ColorType.DomainDarkB.name(), domainDarkB);
                    String domainDarkC = getPickedColor(palette, HwColorPicker.ColorType.DomainDarkC);
                    object.put(HwColorPicker.ColorType.DomainDarkC.name(), domainDarkC);
                    String domainLight = getPickedColor(palette, HwColorPicker.ColorType.DomainLight);
                    object.put(HwColorPicker.ColorType.DomainLight.name(), domainLight);
                    String domainLightB = getPickedColor(palette, HwColorPicker.ColorType.DomainLightB);
                    object.put(HwColorPicker.ColorType.DomainLightB.name(), domainLightB);
                    String domainLightC = getPickedColor(palette, HwColorPicker.ColorType.DomainLightC);
                    object.put(HwColorPicker.ColorType.DomainLightC.name(), domainLightC);
                    String second = getPickedColor(palette, HwColorPicker.ColorType.Second);
                    object.put(HwColorPicker.ColorType.Second.name(), second);
                    String secondDark = getPickedColor(palette, HwColorPicker.ColorType.SecondDark);
                    object.put(HwColorPicker.ColorType.SecondDark.name(), secondDark);
                    String secondLight = getPickedColor(palette, HwColorPicker.ColorType.SecondLight);
                    object.put(HwColorPicker.ColorType.SecondLight.name(), secondLight);
                    String widget = getPickedColor(palette, HwColorPicker.ColorType.Widget);
                    object.put(HwColorPicker.ColorType.Widget.name(), widget);
                    String shadow = getPickedColor(palette, HwColorPicker.ColorType.Shadow);
                    object.put(HwColorPicker.ColorType.Shadow.name(), shadow);
                    jsonObject.put(COLOR_MAP, object);
                    payload = Result.builder().success(jsonObject);
                } else {
                    // Drops the first two hex digits of the merged color. 0xFF112233 gives
                    // "ff112233" and then "#112233"; a string shorter than 2 characters fails with
                    // 300.
                    String colorStr = Integer.toHexString(palette.getColor(HwColorPicker.ColorType.MergedRgb1));
                    int len = colorStr.length();
                    if (len < 2) {
                        payload = Result.builder().fail("params is illegal", 300);
                    } else {
                        String pickedColorRgb = "#" + colorStr.substring(2, colorStr.length());
                        jsonObject.put(COLOR, pickedColorRgb);
                        payload = Result.builder().success(jsonObject);
                    }
                }
                callback.invoke(payload);
            }
        };
        // Version 1 uses the Default pick mode together with the color map, and every other
        // version uses Extend with the single merged color.
        HwColorPicker.PickMode bildtype = (version == COLOR_MAP_SUPPORT)
                ? HwColorPicker.PickMode.Default : HwColorPicker.PickMode.Extend;
        HwColorPicker.pickColors(bitmap, bildtype, bildass);
    }

    /**
     * Scales the bitmap down by the given ratio and recycles the source bitmap
     * when a new one was created.
     *
     * @param bitmap source bitmap
     * @param ratio  scale-down ratio
     * @return scaled bitmap, or null if the source is null
     */
    public static Bitmap scaleImage(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        // The ratio is inverted into a scale factor, so a ratio of 4 scales 800x600 down to
        // 200x150.
        ratio = 1 / ratio;
        m.postScale(ratio, ratio);
        Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        // The identity check prevents recycling the bitmap being returned when `createBitmap`
        // hands back the source itself; any other source is recycled, so callers must not use the
        // passed bitmap afterwards.
        if (bitmap != newImage && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = newImage;
        return bitmap;
    }
}
