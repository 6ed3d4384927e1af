/*
 * Decode requests queue on one shared background thread, and each result, bitmap or null, is
 * posted to the main looper, so callbacks run in submission order; encoding runs synchronously on
 * the caller's thread.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes image files off the main thread and encodes bitmaps as base64 PNG.
 */
public final class BitmapLoader {
    /**
     * A single worker means decodes never overlap, and a slow file delays the later ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BitmapLoader() {
    }

    /**
     * Gets the decoded bitmap (null when the file cannot be decoded) on the main thread.
     */
    public interface BitmapCallback {
        void onBitmapDecoded(Bitmap bitmap, String uri);
    }

    public static void decodeBitmap(final String path, final BitmapCallback callback) {
        // A null callback skips the decode, since nothing would receive the result.
        if (callback == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                // The error is caught so the callback still fires, with null.
                FastLogUtils.e("BitmapLoader", "decode out of memory");
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> callback.onBitmapDecoded(result, path));
        });
    }

    public static String encodeToBase64(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP yields one line with no line breaks; the context argument is not read.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
