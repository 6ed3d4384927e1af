/*
 * Decodes image files off the UI thread, turns bitmaps into small Base64 PNG thumbnails, and reads
 * and applies EXIF rotation. loadBitmap first checks a static map of weak references keyed by path
 * and hands a live bitmap to the listener at once. On a miss it starts a DecodeBitmapTask, which
 * decodes in the background, stores a weak reference under the path and calls the listener from
 * onPostExecute on the UI thread. getImageRotation and rotateImage stand apart and chain
 * naturally, the degree from one feeding the other.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BitmapHelper {

    /**
     * Weak values let the garbage collector reclaim decoded bitmaps; the map is synchronized
     * because background tasks write it while callers read it.
     */
    private static final Map<String, WeakReference<Bitmap>> weakCache =
            Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());

    /**
     * create a 25x25 PNG thumbnail in Base64 format
     *
     * @param context : context for environment information.
     * @param bitmapIn : bitmap data
     */
    public static String createBase64Thumbnail(Context context, Bitmap bitmapIn) {
        // A null context yields the same empty string as a null bitmap.
        if (context == null) {
            return "";
        }
        if (bitmapIn != null) {
            int THUMB_WIDTH = 25;
            int THUMB_HEIGHT = 25;
            // Scales to exactly 25x25 whatever the aspect ratio; PNG is lossless, so the quality
            // argument of 100 has no effect.
            Bitmap bitmapOut = Bitmap.createScaledBitmap(bitmapIn, THUMB_WIDTH, THUMB_HEIGHT, true);
            ByteArrayOutputStream bitmapCompressOut = new ByteArrayOutputStream();
            bitmapOut.compress(Bitmap.CompressFormat.PNG, 100, bitmapCompressOut);
            // Base64.DEFAULT wraps the output with line breaks.
            return Base64.encodeToString(bitmapCompressOut.toByteArray(), Base64.DEFAULT);
        }
        return "";
    }

    /**
     * loadBitmap
     *
     * @param path : imagePath.
     * @param listener : BitmapDecodeListener
     */
    public static void loadBitmap(String path, BitmapDecodeListener listener) {
        WeakReference<Bitmap> ref = weakCache.get(path);
        if (ref != null && ref.get() != null) {
            // A hit calls the listener synchronously on the caller's thread, whereas a miss calls
            // it later from the task.
            listener.onBitmapDecoded(ref.get(), path);
        } else {
            // Each miss starts its own task, so two loads of one path made before the first
            // finishes decode the file twice.
            DecodeBitmapTask task = new DecodeBitmapTask(path);
            task.setListener(listener);
            task.execute();
        }
    }

    /**
     * getImageDegree
     *
     * @param path : imagePath.
     * @return : the image rotate degrees
     */
    public static int getImageRotation(String path) {
        ExifInterface exifInterface = null;
        int orientation = 0;
        try {
            exifInterface = new ExifInterface(path);
            // A missing tag falls back to 1, the normal orientation, which maps to 0 below.
            orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            1); // default normal
            FastLogUtils.i("orientation:" + orientation);
            // Only the three pure rotations map to degrees; flipped and transposed values, like
            // normal, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    return 90;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    return 180;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    return 270;
                }
                default: {
                    return 0;
                }
            }
        } catch (IOException ex) {
            // An unreadable file is logged and falls through to 0.
            FastLogUtils.e("getImageDegree IOException");
        }
        return 0;
    }

    /**
     * rotateImage
     *
     * @param rotateDegree : image rotate degrees
     * @param bitmap : source bitmap
     * @return return: the new rotate bitmap
     */
    public static Bitmap rotateImage(int rotateDegree, Bitmap bitmap) {
        Bitmap returnBm = bitmap;
        // rotate the image
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        try {
            // A 90 or 270 turn swaps the size, so 400x300 becomes 300x400; filtering is on.
            returnBm =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
        } catch (OutOfMemoryError e) {
            FastLogUtils.e("rotateImage out of memory");
            returnBm = null;
        }
        if (returnBm == null) {
            returnBm = bitmap;
        }
        // The source is recycled only when a new bitmap was made; after an OutOfMemoryError, or
        // when createBitmap hands back the source for a 0-degree turn, the input is returned
        // intact, otherwise callers must stop using it.
        if (bitmap != returnBm) {
            bitmap.recycle();
        }
        return returnBm;
    }

    /**
     * One background decode of one path, with an optional listener set before execute.
     */
    public static class DecodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        private String path;

        private BitmapDecodeListener listener;

        public DecodeBitmapTask(String path) {
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // decodeFile returns null when the file cannot be decoded.
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                FastLogUtils.e("BitmapUtils", "decodeFile OutOfMemoryError");
            }
            WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
            // A null result is stored too; its reference reads null, so loadBitmap treats the path
            // as a miss and decodes again.
            weakCache.put(path, ref);
            // The local variable keeps the bitmap strongly reachable, so the reference cannot be
            // cleared before this returns.
            return ref.get();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onBitmapDecoded(bitmap, path);
            }
        }

        public void setListener(BitmapDecodeListener listener) {
            this.listener = listener;
        }
    }

    public interface BitmapDecodeListener {
        void onBitmapDecoded(Bitmap bitmap, String path);
    }
}
