/*
 * Builds and keeps JPEG thumbnails of local images and frames of videos inside the album cache
 * directory from AlbumUtils. Each cache file is named from AlbumUtils.getCacheFileName of the
 * source string plus ".album", so a repeat request returns the existing file's canonical path
 * without decoding again. Image thumbnails come from decodeSampledBitmap, which reads the bounds,
 * picks a sample size, decodes with doubling retries and rotates JPEGs by their EXIF tag; video
 * frames come from MediaMetadataRetriever. Both cache getters do disk and decoding work, are
 * marked for worker threads, and return null on failure.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class ImageCache {
    private static final String LOG_TAG = ImageCache.class.getSimpleName();

    /**
     * Pixel bound for both width and height when getCachedImagePath samples a thumbnail.
     */
    private static final int MAX_DECODE_SIZE = 360;

    /**
     * JPEG compression quality on the 0 to 100 scale, used for both image thumbnails and video
     * frames.
     */
    private static final int JPEG_QUALITY = 80;
    /**
     * Directory that holds every .album file; it is set once by the constructor.
     */
    private File cacheDir;

    public ImageCache(Context context) {
        cacheDir = AlbumUtils.getAlbumCacheDir(context);
        // A plain file at the cache path would block mkdirs, so it is deleted first; the results
        // of delete and mkdirs are only logged.
        if (cacheDir.exists() && cacheDir.isFile()) {
            boolean success = cacheDir.delete();
            FastLogUtils.d(LOG_TAG, "delete " + success);
        }
        if (!cacheDir.exists()) {
            boolean success = cacheDir.mkdirs();
            FastLogUtils.d(LOG_TAG, "mkdirs " + success);
        }
    }

    /**
     * Maps the EXIF orientation tag to degrees: only the three pure rotations give 90, 180 or 270,
     * while a missing tag, any mirrored orientation or any exception while reading gives 0,
     * leaving the bitmap as decoded.
     */
    private static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Calculate the sampling rate, when the image is too large, prevent memory overflow
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height;
            final int halfWidth = width;

            // Takes the smaller of the two rounded ratios, so one side may still exceed its limit.
            // For example, a 4000x3000 image with 360x360 gives round(11.11)=11 and round(8.33)=8,
            // so 8, which decodes to about 500x375. The branch runs only when either side exceeds
            // its limit; otherwise the value stays 1.
            inSampleSize = Math.min(Math.round(halfWidth * 1.0f / reqWidth),
                    Math.round(halfHeight * 1.0f / reqHeight));
        }

        return inSampleSize;
    }

    /**
     * Builds the cache entry inside cacheDir from AlbumUtils.getCacheFileName with ".album"
     * appended; no file is created here.
     */
    private File getAlbumFile(String filePath) {
        String album = AlbumUtils.getCacheFileName(filePath) + ".album";
        return new File(cacheDir, album);
    }

    /**
     * Read thumbnail through local image path
     *
     * @param filePath  Local image file absolute path
     * @param maxWidth  Maximum width image
     * @param maxHeight Maximum height image
     * @return Thumbnail Bitmap which is sampled
     */
    @Nullable
    public static Bitmap decodeSampledBitmap(String filePath, int maxWidth, int maxHeight) {
        File file = new File(filePath);
        // A missing file gives null before any stream is opened.
        if (!file.exists()) {
            return null;
        }

        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // Decode image size
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight without allocating pixels; it
            // consumes the stream, so the stream is closed and a fresh one is opened for the real
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Calculate inSampleSize
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

            Bitmap result = null;
            boolean decoded = false;
            // Retry with a doubled sample size until decoding succeeds
            while (!decoded) {
                // Each attempt opens a new stream because a failed decode may have read part of
                // the old one. With sample size 8, an OutOfMemoryError retries at 16, then 32. Any
                // returned value, null included, ends the loop.
                inputStream = new BufferedInputStream(new FileInputStream(file));
                try {
                    result = BitmapFactory.decodeStream(inputStream, null, options);
                    decoded = true;
                } catch (OutOfMemoryError error) {
                    options.inSampleSize *= 2;
                    FastLogUtils.e(LOG_TAG, "readImageFromPath decodeStream OutOfMemoryError");
                } catch (Exception e) {
                    options.inSampleSize *= 2;
                }
                inputStream.close();
            }
            // Only names ending in .jpg or .jpeg, compared in lowercase, are checked for EXIF
            // rotation; other formats are returned as decoded.
            String path = filePath.toLowerCase(Locale.US);
            if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                int rotation = readExifRotation(filePath);
                if (rotation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    // createBitmap can return the source itself, so the original is recycled only
                    // when a distinct rotated copy was made; a 90 or 270 rotation swaps width and
                    // height.
                    Bitmap rotate = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
                    if (rotate != result) {
                        result.recycle();
                        result = rotate;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            FastLogUtils.w(LOG_TAG, "exception");
            return null;
        } finally {
            // Closes the last stream opened when an exception skipped its close in the loop.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "inputStream close error");
                }
            }
        }
    }

    /**
     * Get the path of the cached thumbnail of an image, creating it if it does not exist yet
     *
     * @param filePath    Image absolute path
     */
    @Nullable
    @WorkerThread
    public String getCachedImagePath(String filePath) {
        // Returns null for an empty path or for a source that does not exist on disk.
        if (TextUtils.isEmpty(filePath) || !(new File(filePath).exists())) {
            return null;
        }

        File thumbFile = getAlbumFile(filePath);
        // An existing entry is returned without being decoded or compared with the source again.
        if (thumbFile.exists()) {
            try {
                return thumbFile.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.w(LOG_TAG, "getCanonicalPath fail");
                return null;
            }
        }

        // The thumbnail is sampled toward 360x360 through calculateInSampleSize and is not scaled
        // further.
        Bitmap bitmap = decodeSampledBitmap(filePath, MAX_DECODE_SIZE, MAX_DECODE_SIZE);
        if (bitmap == null) {
            return null;
        }

        FileOutputStream outputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses into memory first, so the file is opened only once the JPEG bytes exist;
        // closing a ByteArrayOutputStream has no effect.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
        try {
            baos.close();

            // The result of createNewFile is only logged, and FileOutputStream writes the file
            // whether or not it already existed.
            boolean b = thumbFile.createNewFile();
            FastLogUtils.d(LOG_TAG, "createNewFile：" + b);
            outputStream = new FileOutputStream(thumbFile);
            outputStream.write(baos.toByteArray());

            return thumbFile.getCanonicalPath();
        } catch (Exception e) {
            return null;
        } finally {
            // Flush and close are tried separately, so a failed flush still lets the stream close.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "exception");
                }
                try {
                    outputStream.close();
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "exception");
                }
            }
        }
    }

    /**
     * Get the cover path of the video, if the current first frame exists, return to the existing first frame, without creating a new one
     *
     * @param videoSrc Relative path address of video resources or HTTP / HTTPS path address of video resources
     */
    @Nullable
    @WorkerThread
    public String getVideoFramePath(String videoSrc) {
        // Unlike getCachedImagePath, this does not check a local source for existence; the string
        // goes straight to the retriever.
        if (TextUtils.isEmpty(videoSrc)) {
            return null;
        }

        // A cached frame for the same source string is returned without opening the retriever.
        File file = getAlbumFile(videoSrc);
        if (file.exists()) {
            try {
                return file.getCanonicalPath();
            } catch (IOException e) {
                FastLogUtils.w(LOG_TAG, "getCanonicalPath fail");
                return null;
            }
        }
        FileOutputStream fileOutputStream = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // http and https URLs use the header-map overload with an empty map (20 is only its
            // initial capacity); anything else is passed as a file path.
            if (URLUtil.isNetworkUrl(videoSrc)) {
                retriever.setDataSource(videoSrc, new HashMap<>(20));
            } else {
                retriever.setDataSource(videoSrc);
            }
            // Any failure ends in the catch and yields null; no frame being returned also yields null.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            // The frame is compressed straight into the file stream at JPEG_QUALITY, and its
            // canonical path is then returned.
            boolean b = file.createNewFile();
            FastLogUtils.d(LOG_TAG, "createNewFile：" + b);
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fileOutputStream);

            return file.getCanonicalPath();
        } catch (Exception e) {
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "exception");
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    FastLogUtils.e(LOG_TAG, "exception");
                }
            }
            // release sits in the finally block, so the retriever is released on every path, early
            // returns included; a failure to release is only logged.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    FastLogUtils.e(LOG_TAG, "release error");
                }
            }
        }
    }
}
