package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * App icons for shortcuts and my apps: base64 text and rounded icons (the drawing is
 * IconBitmapUtils's), and icons read from a url.
 */
public class IconUtils {
    private static final String TAG = "IconUtils";

    public static String bitmapToBase64(Context context, Bitmap bitmap) {
        return IconBitmapUtils.bitmapToBase64(context, bitmap);
    }

    /**
     * The shortcut icon of a base64 image, rounded in the given corner style.
     */
    public static Bitmap createAppIcon(Context context, String iconBase64, int style) {
        return IconBitmapUtils.decodeRoundedIconStyled(context, iconBase64, style);
    }

    /**
     * The image at a file path, file uri or http(s) url; null when it cannot be read.
     */
    public static Bitmap getBitmapFromUri(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        Uri uri = Uri.parse(iconUrl);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? iconUrl : uri.getPath();
            return path == null ? null : BitmapFactory.decodeFile(path);
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            inputStream = new URL(iconUrl).openStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException | RuntimeException e) {
            FastLogUtils.e(TAG, "getBitmapFromUri failed");
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * A base64 image rounded in the given corner style.
     */
    public static Bitmap roundBitmapStyled(Context context, String iconBase64, int style) {
        return IconBitmapUtils.decodeRoundedIconStyled(context, iconBase64, style);
    }

}
