/*
 * Turns the next frame from an ImageReader into either raw NV21-ordered YUV bytes or a saved JPEG
 * file. Each run() call acquires one image. In scan mode it packs the planes with imageToBytes and
 * posts them to the handler. Otherwise it treats plane 0 as JPEG data and picks a centred crop
 * scaled by the component-to-view size ratio. It decodes that region, mirrors it when cameraNum is
 * 1, and writes it under a per-package folder. The callback supplies the settings and receives the
 * outcome.
 */
package com.huawei.fastapp.camera;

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

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the next {@link Image} of an {@link ImageReader} as a JPEG {@link File},
 * or hands its bytes to a {@link Handler} in scan mode.
 */
class ImageSaver implements Runnable {

    private static final String TAG = "WXImageSaver";
    /**
     * Last path segment of the save directory built by getSaveDir.
     */
    private static final String DIR_NAME = "Img";

    /**
     * Source of the captured images
     */
    private final ImageReader imageReader;

    /**
     * Instance the image is saved for
     */
    private WXSDKInstance instance;

    /**
     * Supplies the measured view size used for the crop ratio, and is told the preview is active
     * again after a save.
     */
    private CameraTextureView controller;

    private ImageSaverCallback callback;

    /**
     * Target of the byte messages posted in scan mode.
     */
    private Handler handler;

    ImageSaver(ImageReader imageReader, WXSDKInstance instance, CameraTextureView controller,
               ImageSaverCallback callback, Handler handler) {
        this.imageReader = imageReader;
        this.instance = instance;
        this.controller = controller;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Copies the crop area of a three-plane YUV image into one array: the full Y plane first, then
     * the two half-size chroma planes interleaved. For 640x480 with 12 bits per pixel the array is
     * 460800 bytes: 307200 for Y, then 153600 alternating chroma bytes.
     */
    public static byte[] imageToBytes(Image image) {
        Rect crop = image.getCropRect();
        int format = image.getFormat();
        int width = crop.width();
        int height = crop.height();
        Image.Plane[] planes = image.getPlanes();
        byte[] buffer = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
        // Scratch row for strided reads, sized by plane 0's row stride, which is the widest row
        // any plane has here.
        byte[] rowData = new byte[planes[0].getRowStride()];
        int channelOffset = 0;
        int outputStride = 1;
        for (int i = 0; i < planes.length; i++) {
            switch (i) {
            case 0:
                channelOffset = 0;
                outputStride = 1;
                break;
            // Plane 1 fills the odd slots after the Y block, and plane 2 fills the even slots,
            // giving V-then-U order.
            case 1:
                channelOffset = width * height + 1;
                outputStride = 2;
                break;
            case 2:
                channelOffset = width * height;
                outputStride = 2;
                break;
            default:
                break;
            }

            ByteBuffer imageBuffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes have half the width and height, so crop offsets and sizes are shifted
            // right by one.
            int shift = (i == 0) ? 0 : 1;
            int widthTemp = width >> shift;
            int heightTemp = height >> shift;
            imageBuffer.position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));
            for (int row = 0; row < heightTemp; row++) {
                int length;
                // Fast path: the bytes are contiguous in both source and destination, so a whole
                // row is copied at once.
                if (pixelStride == 1 && outputStride == 1) {
                    length = widthTemp;
                    imageBuffer.get(buffer, channelOffset, length);
                    channelOffset += length;
                } else {
                    // Reads only up to the last pixel's byte rather than a full pixelStride per
                    // pixel, so the final row does not run past the buffer's end.
                    length = (widthTemp - 1) * pixelStride + 1;
                    imageBuffer.get(rowData, 0, length);
                    for (int col = 0; col < widthTemp; col++) {
                        buffer[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }
                // The skip to the next row is left out after the last row, because that row may
                // end before a full rowStride and the position would pass the limit.
                if (row < heightTemp - 1) {
                    imageBuffer.position(imageBuffer.position() + rowStride - length);
                }
            }
        }
        return buffer;
    }

    @Override
    public void run() {
        Image image = imageReader.acquireNextImage();

        // Scan mode posts the unencoded frame and its full image size, then closes the image so
        // the reader can reuse the slot.
        if (callback.getScanMode()) {
            byte[] last_bytes = imageToBytes(image);
            Message msg = handler.obtainMessage();
            msg.arg1 = image.getWidth();
            msg.arg2 = image.getHeight();
            msg.obj = last_bytes;
            msg.sendToTarget();
            image.close();
            return;
        }

        if (null != image && null != instance) {
            // Outside scan mode, plane 0 holds the whole JPEG, so its remaining bytes are the
            // compressed picture.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File fileDir = getSaveDir(instance.getContext());
            if (fileDir == null) {
                FastAppLog.warn(TAG, "doSaveCameraForImage fileDir is null");
                image.close();
                return;
            }

            String path = fileDir.getPath() + "/" + generateFileName() + ".jpg";
            FastAppLog.info("True file path is :" + path);
            File storeFile = new File(path);

            Bitmap cropBitmap = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(storeFile);
                // An empty rect comes back when decoding fails; decodeRegionBitmap then returns
                // null, which leads to the failure report below.
                Rect cropRect = computeCropRect(bytes);
                cropBitmap = decodeRegionBitmap(bytes, cropRect);
                FastAppLog.info(TAG, "Current camera id = " + CameraView.getCameraTextureView().cameraNum);
                if (cropBitmap != null && CameraView.getCameraTextureView().cameraNum == 1) {
                    Matrix m = new Matrix();
                    // A negative x scale flips the cropped bitmap horizontally.
                    m.postScale(-1, 1);
                    cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, cropBitmap.getWidth(),
                            cropBitmap.getHeight(), m, true);
                }
                if (null != cropBitmap) {
                    cropBitmap.compress(Bitmap.CompressFormat.JPEG, callback.getCameraQuality(), fos);
                    callback.reportStatus(true, toAppFilePath(path));
                } else {
                    // The stream has already created an empty file, so it is removed when nothing
                    // was decoded.
                    if (!storeFile.delete()) {
                        FastAppLog.warn(TAG, "delete empty file failed");
                    }
                    callback.reportStatus(false, "decode image failed");
                }
            } catch (IOException ex) {
                callback.reportStatus(false, "invalid file path" + ex.toString());
            } finally {
                // The image is closed on every path so the reader is not left without free
                // buffers.
                image.close();
                if (cropBitmap != null) {
                    cropBitmap.recycle();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ex) {
                        FastAppLog.error(TAG, "stream close false");
                    }
                }
            }
            // Set after the try, so it also runs after a decode or I/O failure.
            controller.previewActive = true;
        }
    }

    /**
     * Centres a window scaled by the component-to-view ratio on the decoded JPEG. Example: a
     * 3000x4000 bitmap with width ratio 0.5 and height ratio 0.75 gives cropW 1500 and cropH 3000.
     * That yields Rect(750, 500, 2250, 3500). A ratio above 1 gives zero padding.
     */
    private Rect computeCropRect(byte[] image) {
        if (image == null || image.length == 0) {
            return new Rect(0, 0, 0, 0);
        }
        float scaleWidth = callback.getCameraComponentWidthCallBack() * 1.0f / controller.measuredWidth;
        float scaleHeight = callback.getCameraComponentHeightCallBack() * 1.0f / controller.measuredHeight;
        Bitmap bitmap = null;
        try {
            // The full bitmap is decoded only to learn its size; an OutOfMemoryError is logged and
            // leads to the empty rect.
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (OutOfMemoryError e) {
            FastAppLog.error(TAG, "getRect decodeByteArray OutOfMemoryError");
        }
        if (bitmap == null) {
            return new Rect(0, 0, 0, 0);
        }
        int cropH = (int) (bitmap.getHeight() * scaleHeight);
        int cropW = (int) (bitmap.getWidth() * scaleWidth);
        int paddingX = (bitmap.getWidth() - cropW) > 0 ? (bitmap.getWidth() - cropW) / 2 : 0;
        int paddingY = (bitmap.getHeight() - cropH) > 0 ? (bitmap.getHeight() - cropH) / 2 : 0;
        return new Rect(paddingX, paddingY, cropW + paddingX, cropH + paddingY);
    }

    /**
     * Builds <external files dir>/fastappEngine/<package name>/Img, creating it if needed. It
     * returns null when storage is unavailable, when the instance is not a FastSDKInstance, or
     * when mkdirs fails.
     */
    private File getSaveDir(Context context) {
        String externalPath = null;
        File externalDirsTemp = context.getExternalFilesDir(null);
        if (externalDirsTemp != null) {
            externalPath = externalDirsTemp.getPath();
        }
        if (externalPath == null) {
            FastAppLog.warn(TAG, "Failed get external path.");
            return null;
        }

        File fileDir = null;

        if (instance instanceof FastSDKInstance) {
            fileDir = new File(externalPath,
                    "fastappEngine" + File.separator + ((FastSDKInstance) instance).getPageState().getPackageName()
                            + File.separator + DIR_NAME);
        }
        if (fileDir == null) {
            FastAppLog.warn(TAG, "doSaveCameraForImage fileDir is null");
            callback.reportStatus(false, "invalid file path");
            return null;
        }
        if (!fileDir.exists()) {
            boolean dirCreated = fileDir.mkdirs();
            if (!dirCreated) {
                FastAppLog.warn(TAG, "create dir failed.");
                return null;
            }
        }
        return fileDir;
    }

    private String generateFileName() {
        Date curDate = new Date(System.currentTimeMillis());
        // The quoted Img is a literal prefix; names have one-second resolution.
        return new SimpleDateFormat("'Img'_yyyyMMdd_HHmmss").format(curDate);
    }

    /**
     * Maps the absolute file path to the path form reported to the app, or returns an empty string
     * for instances that are not FastSDKInstance.
     */
    private String toAppFilePath(String absoluteFilePath) {
        if (instance instanceof FastSDKInstance) {
            return FilePathUtils.convertToAppPath(((FastSDKInstance) instance).getEventBinder(), absoluteFilePath);
        }
        return "";
    }

    /**
     * Decodes only the given rectangle of the JPEG bytes. An empty or invalid rect raises
     * IllegalArgumentException, which is logged and yields null.
     */
    private Bitmap decodeRegionBitmap(byte[] imageData, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        Bitmap regionBitmap = null;
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(imageData);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);
            regionBitmap = decoder.decodeRegion(rect, new BitmapFactory.Options());
            // createBitmap may return its source unchanged when nothing is transformed, which is
            // why the two references are compared before recycling.
            bitmap = Bitmap.createBitmap(regionBitmap, 0, 0, w, h, null, true);
            if (regionBitmap != bitmap) {
                regionBitmap.recycle();
            }
            // already handled; only a region left over from a failure is recycled below
            regionBitmap = null;
        } catch (IOException | IllegalArgumentException ex) {
            FastAppLog.error(TAG, "have an exception:" + ex.toString());
        } finally {
            if (regionBitmap != null) {
                regionBitmap.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    FastAppLog.error(TAG, "stream close false");
                }
            }
        }
        return bitmap;
    }
}
