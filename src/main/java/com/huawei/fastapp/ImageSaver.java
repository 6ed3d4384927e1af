/*
 * Handles one frame from an ImageReader on each run. In scan mode the frame is converted to an
 * NV21 byte array and posted to the Handler along with its size. Otherwise the JPEG bytes are
 * cropped to the part of the picture the camera component shows, mirrored when the camera number
 * is 1, compressed and written to a file named by time, and the file's internal URI is reported
 * through the CameraViewListener. The crop comes from the ratio of the component size reported by
 * the listener to the preview's measured size.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Saves a JPEG {@link Image} into the specified {@link File}.
 */
class ImageSaver implements Runnable {
    private static final String TAG = "WXImageSaver";
    /**
     * Receives the NV21 frames produced in scan mode; it is not used when saving photos.
     */
    private Handler handler;
    private final ImageReader imageReader;
    private WXSDKInstance instance;
    /**
     * Supplies the measured preview size for the crop ratio and has its cameraActive flag set
     * after a save attempt.
     */
    private CameraPreviewView cameraConfig;
    /**
     * Reports save results and supplies the component size, scan mode flag and JPEG quality.
     */
    private CameraViewListener callback;
    private static final String IMAGE_DIR_NAME = "Img";

    /*
     * Creates an ImageSaver with the provided ImageReader.
     *
     * @param imageReader The ImageReader used to acquire the {@link Image}.
     */
    ImageSaver(ImageReader imageReader, WXSDKInstance instance,
               CameraPreviewView cameraConfig, CameraViewListener callback, Handler handler) {
        this.imageReader = imageReader;
        this.instance = instance;
        this.cameraConfig = cameraConfig;
        this.callback = callback;
        this.handler = handler;
    }

    /*
     * @param image The camera {@link Image} to be converted.
     * @return {@link byte[]}Nv21 byte array.
     */
    public static byte[] imageToNv21(Image image) {
        byte[] nv21;
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        try {
            // Sized from the crop area and the format's bits per pixel: at 12 bits per pixel, as
            // for YUV_420_888, a 4x2 crop gives 8 luma bytes plus 4 chroma bytes, 12 in all.
            byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
            byte[] rowData = new byte[planes[0].getRowStride()];

            int channelOffset = 0;
            int outputStride = 1;

            for (int i = 0; i < planes.length; i++) {
                switch (i) {
                    case 0:
                        channelOffset = 0;
                        outputStride = 1;
                        break;
                    case 1:
                        // The second plane goes to the odd bytes after the luma block and the
                        // third plane to the even bytes, so both chroma planes are interleaved
                        // into one VU block.
                        channelOffset = width * height + 1;
                        outputStride = 2;
                        break;
                    case 2:
                        channelOffset = width * height;
                        outputStride = 2;
                        break;
                    default:
                        FastLogUtils.d(TAG, "other case");
                        break;
                }

                ByteBuffer buffer = planes[i].getBuffer();
                int rowStride = planes[i].getRowStride();
                int pixelStride = planes[i].getPixelStride();

                // The chroma planes are subsampled by two in both directions, so their size and
                // the crop's top-left corner are halved for them.
                int shift = (i == 0) ? 0 : 1;
                int widths = width >> shift;
                int heights = height >> shift;
                // Starts reading at the crop's top-left sample within this plane.
                buffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));

                for (int row = 0; row < heights; row++) {
                    int length;
                    // A tightly packed plane written to contiguous output can be copied a whole
                    // row at a time.
                    if (pixelStride == 1 && outputStride == 1) {
                        length = widths;
                        buffer.get(data, channelOffset, length);
                        channelOffset += length;
                    } else {
                        // Reads only from the first to the last sample of the row: with widths 2
                        // and pixelStride 2 it reads 3 bytes and keeps rowData[0] and rowData[2].
                        length = (widths - 1) * pixelStride + 1;
                        buffer.get(rowData, 0, length);
                        for (int col = 0; col < widths; col++) {
                            data[channelOffset] = rowData[col * pixelStride];
                            channelOffset += outputStride;
                        }
                    }
                    // Moves past the row padding to the next row, except after the last row, so
                    // the position is never set past the rows that were read.
                    if (row < heights - 1) {
                        buffer.position(buffer.position() + rowStride - length);
                    }
                }
            }
            nv21 = data;
        } catch (OutOfMemoryError | Exception e) {
            FastLogUtils.e(TAG, "Create nv21 failed. exception = " + e.toString());
            nv21 = null;
        }
        return nv21;
    }

    /*
     * @param data The encoded camera image bytes.
     * @param rect The region of the image to decode.
     * @return {@link Bitmap} the decoded region, or null on failure.
     */
    private Bitmap decodeRegionBitmap(byte[] data, Rect rect) {
        Bitmap bitmap = null;
        ByteArrayInputStream stream = null;
        BitmapRegionDecoder decoder = null;
        Bitmap originBitmap = null;
        try {
            stream = new ByteArrayInputStream(data);
            decoder = BitmapRegionDecoder.newInstance(stream, false);
            // Decodes only the crop region of the JPEG and not the whole picture.
            originBitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());
            bitmap = Bitmap.createBitmap(originBitmap, 0, 0, rect.width(), rect.height(), null, true);
        } catch (IOException | IllegalArgumentException e) {
            FastLogUtils.e(TAG, "have an exception:" + e.toString());
        } finally {
            // createBitmap may return the same instance it was given, so the intermediate bitmap
            // is recycled only when a separate copy came back.
            if (bitmap != originBitmap && originBitmap != null) {
                originBitmap.recycle();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    FastLogUtils.e(TAG, "stream close false");
                }
            }
        }
        return bitmap;
    }

    /*
     * @param context The Context used to acquire the external files path
     * @return {@link File}File the directory for saved photos.
     */
    private File getSaveDir(Context context) {
        File fileDir = null;
        String pathName = null;
        File file = context.getExternalFilesDir(null);
        if (file != null) {
            pathName = file.getPath();
        }
        if (pathName == null) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return null;
        }
        if (instance instanceof FastSdkInstance) {
            FastSdkInstance fsInstance = (FastSdkInstance) instance;
            // The directory is <external files dir>/fastappEngine/<package name>/Img.
            fileDir = new File(pathName,
                    "fastappEngine" + File.separator + fsInstance.getPageConfig().getPackageName() + File.separator + IMAGE_DIR_NAME);
        }
        // Only this failure is reported through the callback; the other null returns are only
        // logged.
        if (fileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            callback.onSaveResult(false, "invalid file path");
            return null;
        }
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return null;
        }
        return fileDir;
    }

    /*
     * @param absoluteFilePath The filePath used to acquire the full path of preview photo name
     * @return String the full path of preview photo name.
     */
    private String getFullFilePath(String absoluteFilePath) {
        if (instance instanceof FastSdkInstance) {
            FastSdkInstance fsInstance = (FastSdkInstance) instance;
            return FileUriUtils.toInternalUri(fsInstance.getCallbackHelper(), absoluteFilePath);
        } else {
            // Without a FastSdkInstance there is no callback helper to build the internal URI, so
            // an empty string is returned.
            return "";
        }
    }

    /*
     * @return String the name of preview photo.
     */
    private String createFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Gives Img_ followed by the date and the time to the second, so names are unique only to
        // the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'Img'_yyyyMMdd_HHmmss");
        return simpleDateFormat.format(date);
    }

    /*
     * @param data The camera {@link Image} for get its crop rect.
     * @return {@link Rect}Rect The rect used to acquire the {@link Rect} of camera {@link Image}.
     */
    private Rect computeCropRect(byte[] data) {
        if (data == null || data.length == 0) {
            return new Rect(0, 0, 0, 0);
        }
        // The share of the measured preview that the component shows; the same share of the
        // decoded picture is kept.
        float widthRatio = callback.getCameraComponentWidthCallBack() * 1.0f / cameraConfig.measuredWidth; // NOLINT
        float heightRatio = callback.getCameraComponentHeightCallBack() * 1.0f / cameraConfig.measuredHeight; // NOLINT
        Bitmap bitmap = null;
        try {
            // The full JPEG is decoded here only to learn its pixel dimensions.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            FastLogUtils.e(TAG, "getRect decodeByteArray OutOfMemoryError");
        }
        if (bitmap == null) {
            return new Rect(0, 0, 0, 0);
        }
        int newHeight = (int) (bitmap.getHeight() * heightRatio);
        int newWidth = (int) (bitmap.getWidth() * widthRatio);
        // Centres the crop: a 4000-wide picture at widthRatio 0.5 gives newWidth 2000 and startW
        // 1000. A ratio above 1 makes newWidth larger than the picture, and the start is then
        // clamped to 0.
        int startW = (bitmap.getWidth() - newWidth > 0) ? (bitmap.getWidth() - newWidth) / 2 : 0;
        int startH = (bitmap.getHeight() - newHeight > 0) ? (bitmap.getHeight() - newHeight) / 2 : 0;
        return new Rect(startW, startH, startW + newWidth, startH + newHeight);
    }

    @Override
    public void run() {
        Image image = imageReader.acquireNextImage();
        // acquireNextImage returns null when no new frame is queued.
        if (image == null || instance == null) {
            return;
        }
        if (callback.getScanMode()) {
            BaseCameraTextureView baseCameraView = CameraView.getCameraTextureView();
            // a state of 0 means the camera has been released
            if (null == baseCameraView || baseCameraView.state == 0) {
                FastLogUtils.e(TAG, "Camera has been release. Not decode.");
                image.close();
                return;
            }
            try {
                // Holds the camera open/close lock while the frame is converted and posted.
                baseCameraView.cameraOpenCloseLock.acquire();
                byte[] nv21Data = ImageSaver.imageToNv21(image);
                Message msg = handler.obtainMessage();
                // The message carries the image's full width and height together with the NV21
                // bytes.
                msg.arg1 = image.getWidth();
                msg.arg2 = image.getHeight();
                msg.obj = nv21Data;
                msg.sendToTarget();
                baseCameraView.cameraOpenCloseLock.release();
            } catch (OutOfMemoryError | Exception e) {
                FastLogUtils.e(TAG, "Cannot start scan code. out of memory exception.");
            }
            image.close();
            return;
        }
        // For a JPEG image the first plane holds the encoded file bytes.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        File fileDir = getSaveDir(instance.getContext());
        if (fileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            return;
        }
        FileOutputStream output = null;
        String filePath = fileDir.getPath() + "/" + createFileName() + ".jpg";
        FastLogUtils.d("True file path is :" + filePath);
        boolean bFlag = true;
        File file = new File(filePath);
        Bitmap tempBitmap = null;
        Matrix matrix;
        try {
            output = new FileOutputStream(file);
            tempBitmap = decodeRegionBitmap(bytes, computeCropRect(bytes));
            FastLogUtils.d(TAG, "Current camera id = " + CameraView.getCameraTextureView().cameraNum);
            // Camera number 1 gets a horizontal flip (x scaled by -1) before saving.
            if (tempBitmap != null && CameraView.getCameraTextureView().cameraNum == 1) {
                matrix = new Matrix();
                matrix.postScale(-1.0f, 1.0f);
                tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,
                        tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
            }
            if (tempBitmap != null) {
                // Quality from the listener is passed to JPEG compression as the 0 to 100 setting.
                tempBitmap.compress(Bitmap.CompressFormat.JPEG, callback.getCameraQuality(), output);
                callback.onSaveResult(bFlag, getFullFilePath(filePath));
            } else {
                callback.onSaveResult(false, "decode image failed");
            }
        } catch (IOException e) {
            callback.onSaveResult(false, "invalid file path" + e.toString());
        } finally {
            // The image is closed whether the save succeeded, failed to decode or hit an
            // IOException.
            image.close();
            if (tempBitmap != null) {
                tempBitmap.recycle();
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    FastLogUtils.e(TAG, "stream close false");
                }
            }
        }
        // Runs after a save attempt that finished normally, whether it succeeded or reported a
        // failure, but not after the early returns above.
        cameraConfig.cameraActive = true;
    }
}
