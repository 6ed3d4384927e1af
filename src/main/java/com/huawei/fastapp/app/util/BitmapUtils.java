/*
 * Works on icon bitmaps through a few private cores that the many public methods wrap.
 * decodeBitmap turns a path or base64 string into a bitmap, scaleTo and round reshape it,
 * saveBitmap writes toPng's bytes into the files folder's icons directory, and bitmapToBase64
 * encodes it. A typical chain is decode, scale to 48 dp, then round with a radius of a fifth of
 * the width. No state is kept; calls make new bitmaps or return their input.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Icon bitmaps of the app center: load, scale, round, encode (base64 PNG) and store them in the
 * app's icon folder.
 */
public final class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private static final String ICON_DIR = "icons";

    private static final String BASE64_PREFIX = "base64,";

    /**
     * Launcher icon size in dp.
     */
    private static final int ICON_SIZE_DP = 48;

    private static final int NOTIFICATION_ICON_SIZE_DP = 40;

    /**
     * The corner radius as a share of icon width, used by toRoundedBitmap.
     */
    private static final float ICON_CORNER_RATIO = 0.2f;

    private static final int QUALITY = 100;

    private BitmapUtils() {
    }

    private static int dpToPx(Context context, int dp) {
        if (context == null) {
            return dp;
        }
        // Rounds to the nearest pixel: 48 dp at density 3.0 gives 144.5, truncated to 144, and at
        // density 1.5 it gives 72. A null context treats the density as 1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static File iconDir(Context context) {
        File dir = new File(context.getFilesDir(), ICON_DIR);
        // A folder that cannot be made is only logged, and its path is still returned; a later
        // write there then fails inside the writer's own error handling.
        if (!dir.exists() && !dir.mkdirs()) {
            FastLogUtils.e(TAG, "cannot create icon folder");
        }
        return dir;
    }

    private static String sha256(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder builder = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the 32-byte SHA-256 digest
            // gives a 64-character name.
            for (byte b : digest.digest(data)) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Without the algorithm the name falls back to the current time, so identical images
            // no longer share one file.
            return String.valueOf(System.currentTimeMillis());
        }
    }

    private static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------- loading

    /**
     * Decodes a file path, or a base64 image ("data:...;base64,..." or plain base64).
     */
    public static Bitmap decodeBitmap(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            int index = data.indexOf(BASE64_PREFIX);
            // Takes the base64 route when the prefix is present or when no file exists at that
            // path; only an existing file is read from disk. So "data:image/png;base64,<data>"
            // decodes just the part after the prefix, and a path to a missing file is also tried
            // as base64.
            if (index >= 0 || !new File(data).exists()) {
                String encoded = index >= 0 ? data.substring(index + BASE64_PREFIX.length()) : data;
                byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            return BitmapFactory.decodeFile(data);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            FastLogUtils.e(TAG, "decode bitmap failed");
            return null;
        }
    }

    /**
     * Like the loaders below it, this ignores the context and returns the bitmap at its decoded
     * size.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return decodeBitmap(path);
    }

    public static Bitmap getBitmapFromPath(Context context, String path) {
        return decodeBitmap(path);
    }

    public static Bitmap getIconBitmap(Context context, String iconPath) {
        return decodeBitmap(iconPath);
    }

    public static Bitmap loadIconBitmap(Context context, String iconPath) {
        return decodeBitmap(iconPath);
    }

    public static Bitmap createIconBitmap(String iconPath) {
        return decodeBitmap(iconPath);
    }

    public static Bitmap createIconBitmap(Context context, String iconPath) {
        // Scales to the launcher size but does not round, unlike the Bitmap overload below.
        return scaleIcon(context, decodeBitmap(iconPath));
    }

    public static Bitmap createIconBitmap(Context context, Bitmap bitmap) {
        return toRoundedBitmap(context, scaleIcon(context, bitmap));
    }

    /**
     * The launcher icon of an installed package.
     */
    public static Bitmap loadPackageIcon(String packageName) {
        // Reaches the package manager through the stored application context, not a caller's
        // context.
        Context context = AppContextHolder.getAppContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            return drawableToBitmap(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own backing bitmap rather than a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so each side is raised to at least 1 pixel,
        // since createBitmap rejects sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ------------------------------------------------------------- storing

    /**
     * Stores the bitmap as PNG in the icon folder (named by its content) and returns the path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        byte[] png = toPng(bitmap);
        // The file name comes from the PNG bytes, so saving the same image twice writes to the
        // same file instead of adding a second one.
        File file = new File(iconDir(context), sha256(png) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
            return file.getAbsolutePath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "save icon failed");
            return null;
        }
    }

    public static String saveIcon(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap);
    }

    public static String saveBitmapIcon(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap);
    }

    /**
     * The stored icon path of a package (icons/&lt;package&gt;.png).
     */
    public static String getIconPath(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Only builds the path; the file need not exist, though the icons folder is created as a
        // side effect.
        return new File(iconDir(context), packageName + ".png").getAbsolutePath();
    }

    /**
     * An icon path relative to the icon folder made absolute; absolute paths stay as they are.
     */
    public static String resolveIconPath(Context context, String iconPath) {
        // A path that starts with the separator counts as absolute and is returned as given, while
        // "a.png" becomes <files>/icons/a.png.
        if (context == null || TextUtils.isEmpty(iconPath) || iconPath.startsWith(File.separator)) {
            return iconPath;
        }
        return new File(iconDir(context), iconPath).getAbsolutePath();
    }

    /**
     * The icon (path or base64) as a rounded base64 PNG.
     */
    public static String processIcon(Context context, String icon) {
        Bitmap bitmap = decodeBitmap(icon);
        if (bitmap == null) {
            // An icon that cannot be decoded is returned unchanged, so the result may be the
            // original path rather than base64.
            return icon;
        }
        return encodeBitmap(context, toRoundedBitmap(context, bitmap));
    }

    // ------------------------------------------------------------- encoding

    public static String bitmapToBase64(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap gives an empty string, not null.
            return "";
        }
        // NO_WRAP keeps the output on one line with no inserted newlines.
        return Base64.encodeToString(toPng(bitmap), Base64.NO_WRAP);
    }

    public static String encodeBitmap(Context context, Bitmap bitmap) {
        return bitmapToBase64(context, bitmap);
    }

    // ------------------------------------------------------------- shaping

    private static Bitmap scaleTo(Bitmap bitmap, int size) {
        // A size of 0 or less leaves the bitmap as it is.
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        // A bitmap already at the target size is returned as the same object, not as a copy.
        if (bitmap.getWidth() == size && bitmap.getHeight() == size) {
            return bitmap;
        }
        // Both sides are set to size, so non-square input is stretched: 200x100 at 144 becomes
        // 144x144.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }

    public static Bitmap scaleIcon(Context context, Bitmap bitmap) {
        return scaleTo(bitmap, dpToPx(context, ICON_SIZE_DP));
    }

    public static Bitmap resizeIcon(Context context, Bitmap bitmap) {
        return scaleIcon(context, bitmap);
    }

    public static Bitmap compressBitmap(Context context, Bitmap bitmap) {
        return scaleIcon(context, bitmap);
    }

    public static Bitmap scaleForNotification(Context context, Bitmap bitmap) {
        return scaleTo(bitmap, dpToPx(context, NOTIFICATION_ICON_SIZE_DP));
    }

    public static Bitmap formatIcon(Context context, Bitmap bitmap) {
        return toRoundedBitmap(context, bitmap);
    }

    private static Bitmap round(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // An ARGB_8888 bitmap starts transparent, so pixels outside the rounded rectangle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels at their own positions inside the shape drawn
        // below.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * Rounded corners of a fifth of the icon's width.
     */
    public static Bitmap toRoundedBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The radius is in pixels and comes from the bitmap's width: a 144-pixel icon gets 28.8.
        return round(bitmap, bitmap.getWidth() * ICON_CORNER_RATIO);
    }

    /**
     * A circle cut from the middle of the bitmap.
     */
    public static Bitmap cropRound(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Crops the centered square. For 200x100 the size is 100 and the crop starts at x 50, y 0;
        // a radius of 50 then makes it a circle.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
            (bitmap.getHeight() - size) / 2, size, size);
        return round(square, size / 2f);
    }

    /**
     * The icon at path, scaled to size px with corner radius (in px).
     */
    public static Bitmap getRoundedIcon(Context context, String iconPath, int size, float radius) {
        // A null from decoding passes through as null, and a size of 0 or less keeps the decoded
        // size.
        Bitmap bitmap = scaleTo(decodeBitmap(iconPath), size);
        return round(bitmap, radius);
    }

    public static Bitmap prepareBitmap(Context context, Bitmap bitmap) {
        return scaleIcon(context, bitmap);
    }

    public static Bitmap finishBitmap(Context context, Bitmap bitmap) {
        return toRoundedBitmap(context, bitmap);
    }

    /**
     * Draws the overlay over the source, scaled to the source's size.
     */
    public static Bitmap addCorner(Bitmap source, Bitmap corner) {
        if (source == null || corner == null) {
            return source;
        }
        // Draws on a mutable copy, so the source stays unchanged. The overlay is stretched over
        // the whole source rather than placed at one corner.
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(Bitmap.createScaledBitmap(corner, source.getWidth(), source.getHeight(), true), 0, 0, null);
        return output;
    }

    /**
     * Keeps the source only where the mask is opaque.
     */
    public static Bitmap applyCornerMask(Bitmap source, Bitmap mask) {
        if (source == null || mask == null) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The mask is stretched to the source size and drawn first, so it is the destination that
        // SRC_IN reads.
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, source.getWidth(), source.getHeight(), true), 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel scaled by the mask's alpha at that point, so
        // half-transparent mask edges give half-transparent output.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }

    /**
     * The icon (path or base64) decoded and rounded.
     */
    public static Bitmap processBitmap(Context context, String icon) {
        // Rounds at the decoded size, without scaling.
        return toRoundedBitmap(context, decodeBitmap(icon));
    }

    public static Bitmap createShortcutIcon(Context context, Bitmap bitmap) {
        // Same steps as createIconBitmap(Context, Bitmap): scale to 48 dp, then round.
        return toRoundedBitmap(context, scaleIcon(context, bitmap));
    }
}
