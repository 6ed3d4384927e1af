/*
 * Draws one image onto a canvas and keeps the decoded bitmap in a field so later draws reuse it.
 * drawTo decodes local sources inline through loadBitmap. An http(s) source goes to
 * fetchInBackground instead, which fetches once and calls postInvalidate on the host view, so the
 * next drawTo finds the bitmap already set. A local image that fails to decode leaves the field
 * null and is tried again on the next draw.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.huawei.fastapp.api.module.canvas.CanvasDrawHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * drawImage(src, sx, sy, sw, sh, dx, dy, dw, dh): draws the source rectangle of the image into the
 * destination rectangle (Float.MAX_VALUE = the image's own width/height). The image (a package
 * path the page resolves, a file, a data url or an http(s) url) is decoded once; a remote image is
 * fetched in the background and the canvas redrawn when it is there.
 */
public class DrawImageCommand extends BaseCanvasOp {
    private static final String TAG = "DrawImageCommand";

    /**
     * Used as both the connect and the read timeout of a remote fetch.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final WXSDKInstance instance;

    private final float sx;

    private final float sy;

    private final float sw;

    private final float sh;

    private final String src;

    private final float dx;

    private final float dy;

    private final float dw;

    private final float dh;

    /**
     * Written by the fetch task and read by drawTo, hence volatile.
     */
    private volatile Bitmap bitmap;

    /**
     * Set before the fetch task starts, so draws that come while it runs do not start another.
     */
    private volatile boolean loading;

    public DrawImageCommand(WXSDKInstance instance, Float sx, Float sy, Float sw, Float sh, String src,
            Float dx, Float dy, Float dw, Float dh) {
        this.instance = instance;
        this.sx = valueOf(sx, 0f);
        this.sy = valueOf(sy, 0f);
        // Float.MAX_VALUE marks a size to take from the image; missing or NaN offsets become 0.
        this.sw = valueOf(sw, Float.MAX_VALUE);
        this.sh = valueOf(sh, Float.MAX_VALUE);
        this.src = src;
        this.dx = valueOf(dx, 0f);
        this.dy = valueOf(dy, 0f);
        this.dw = valueOf(dw, Float.MAX_VALUE);
        this.dh = valueOf(dh, Float.MAX_VALUE);
    }

    private static float valueOf(Float value, float fallback) {
        return value == null || value.isNaN() ? fallback : value;
    }

    @Override
    public void drawTo(CanvasDrawHolder holder) {
        if (holder.currentCanvas == null || TextUtils.isEmpty(src)) {
            return;
        }
        Bitmap image = bitmap;
        if (image == null) {
            // A remote image is never fetched on the drawing thread: this draw is skipped and the
            // repaint after the fetch draws it.
            if (isRemote(src)) {
                fetchInBackground(holder.hostView);
                return;
            }
            image = loadBitmap(instance, src);
            bitmap = image;
            if (image == null) {
                FastLogUtils.w(TAG, "image cannot be decoded");
                return;
            }
        }
        // For a 200 px wide image with sx 50 and sw unset, sourceWidth is 150; with dw unset,
        // destWidth is also 150, so the image is copied unscaled.
        float sourceWidth = sw == Float.MAX_VALUE ? image.getWidth() - sx : sw;
        float sourceHeight = sh == Float.MAX_VALUE ? image.getHeight() - sy : sh;
        float destWidth = dw == Float.MAX_VALUE ? sourceWidth : dw;
        float destHeight = dh == Float.MAX_VALUE ? sourceHeight : dh;
        // The source rectangle is in whole bitmap pixels, so its edges are rounded; the
        // destination keeps fractional canvas coordinates.
        Rect source = new Rect(Math.round(sx), Math.round(sy), Math.round(sx + sourceWidth), Math.round(sy + sourceHeight));
        RectF dest = new RectF(dx, dy, dx + destWidth, dy + destHeight);
        holder.currentCanvas.drawBitmap(image, source, dest, holder.fillPaint);
    }

    private void fetchInBackground(final View hostView) {
        if (loading) {
            return;
        }
        loading = true;
        ThreadHelper.execute(() -> {
            bitmap = fetch(src);
            if (bitmap != null && hostView != null) {
                // postInvalidate can be called from a non-UI thread, unlike invalidate.
                hostView.postInvalidate();
            }
        });
    }

    private static boolean isRemote(String source) {
        return source.startsWith("http://") || source.startsWith("https://");
    }

    /**
     * Decodes the image of a local source (a path the page resolves, file:// or content uri, or a
     * base64 data url); null when it cannot be read.
     */
    static Bitmap loadBitmap(WXSDKInstance instance, String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // Data urls and http(s) urls are checked before parsing, since only the remaining sources
        // go through the page's uri rewrite.
        if (source.startsWith("data:")) {
            return ColorParser.decodeBitmap(source);
        }
        if (isRemote(source)) {
            return fetch(source);
        }
        Uri uri = Uri.parse(source);
        if (instance != null) {
            uri = instance.rewriteUri(uri, "image");
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath());
        }
        // Any other scheme is opened through the ContentResolver, which needs the instance's
        // context; a null stream from openInputStream counts as unreadable.
        if (instance == null || instance.getContext() == null) {
            return null;
        }
        try (InputStream in = instance.getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            FastLogUtils.w(TAG, "image cannot be read");
            return null;
        }
    }

    /**
     * Any IOException, a timeout included, gives null, and the connection is disconnected either
     * way; decodeStream also gives null for data that is not an image.
     */
    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            FastLogUtils.w(TAG, "image cannot be fetched");
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
