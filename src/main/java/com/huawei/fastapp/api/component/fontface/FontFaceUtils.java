/*
 * Loads typefaces for font faces and keeps two static caches that FontLoader reads and fills:
 * families by name and faces by source string. Each public load method first sends a face through
 * the same status gate. A face that already has a typeface and STATUS_ERROR counts as loaded. Only
 * a face with no typeface, in STATUS_CACHED or STATUS_READY, is moved to STATUS_LOADING and
 * loaded. System names go to Typeface.create, resolved URIs go to a file, and web URLs go to a
 * file under the app's font-family directory that is downloaded first when missing; file-based
 * loads inside a family broadcast ACTION_FONT_FACE_AVAILABLE.
 */
package com.huawei.fastapp.api.component.fontface;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.runtime.AppPathResolver;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import support.content.broadcast.LocalBroadcastHelper;

public class FontFaceUtils {
    public static final String ACTION_FONT_FACE_AVAILABLE = "font_face_available";
    public static final String FONT_FAMILY_KEY = "font-family";

    private static final String TAG = "FontTypeFaceUtils";

    /**
     * Static plain HashMap, so entries last for the whole process and are shared by every
     * instance; a later family with the same name replaces the earlier one.
     */
    private static final Map<String, FontFamilyInfo> fontFamilyCache = new HashMap<>();
    /**
     * Keyed by the raw src string, so faces in different families that share a source share one
     * entry.
     */
    private static final Map<String, FontFaceInfo> fontFaceCache = new HashMap<>();

    public static FontFamilyInfo getFontFamily(String familyName) {
        return fontFamilyCache.get(familyName);
    }

    public static FontFaceInfo getFontFace(String src) {
        return fontFaceCache.get(src);
    }

    /**
     * Ignores a null family or one with an empty name; an existing entry with the same name is
     * overwritten.
     */
    public static void cacheFontFamily(FontFamilyInfo fontFamily) {
        if ((fontFamily != null) && !TextUtils.isEmpty(fontFamily.getFontFamilyName())) {
            fontFamilyCache.put(fontFamily.getFontFamilyName(), fontFamily);
        }
    }

    /**
     * Skips a null face or an empty src; a face whose src is already cached replaces the old
     * entry, though FontLoader only calls this when no entry exists.
     */
    public static void cacheFontFace(FontFaceInfo fontFaceInfo) {
        if ((fontFaceInfo != null) && !TextUtils.isEmpty(fontFaceInfo.getSrc())) {
            fontFaceCache.put(fontFaceInfo.getSrc(), fontFaceInfo);
        }
    }

    public static void removeFontFamily(String familyName) {
        fontFamilyCache.remove(familyName);
    }

    /**
     * Writes each byte as two lowercase hex digits: 0xFF & widens the signed byte to 0..255, and a
     * single digit gets a leading zero, so byte 0x0A becomes "0a" and a 32-byte SHA-256 digest
     * becomes 64 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer hash = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hash.append('0');
            }
            hash.append(hex);
        }
        return hash.toString();
    }

    /**
     * @return sha256 code for a string, or an empty string on failure
     */
    public static String sha256Hex(String src) {
        String ret = "";

        // A null src throws inside the try and, like a missing algorithm, is logged and returns
        // the empty default.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] byteData = messageDigest.digest(src.getBytes("UTF-8"));
            ret = toHex(byteData);
        } catch (Exception e) {
            FastAppLog.error(TAG, "getSHA256StrJava exception");
        }
        return ret;
    }

    /**
     * @return System generic font,
     *     in {normal, sans-serif, serif, monospace}, or null
     */
    public static String toGenericFamily(String fontFamily) {
        // Switching on a null string throws NullPointerException; any name outside the four
        // listed, including another case such as "Serif", returns null.
        switch (fontFamily) {
            case "normal":
                return "normal";
            case "sans-serif":
                return "sans-serif";
            case "serif":
                return "serif";
            case "monospace":
                return "monospace";
            default:
                return null;
        }
    }

    /**
     * Builds the src list used when a family has none: "serif" becomes "local(serif)", and any
     * non-generic name becomes an empty string.
     */
    public static String localGenericSrc(String systemFamily) {
        StringBuilder localSrc = new StringBuilder("local(");
        switch (systemFamily) {
            case "normal":
            case "sans-serif":
            case "serif":
            case "monospace":
                localSrc.append(systemFamily).append(")");
                return localSrc.toString();
            default:
                localSrc = new StringBuilder();
                return localSrc.toString();
        }
    }

    public static boolean loadSystemFace(FontFaceInfo fontFaceInfo) {
        if (fontFaceInfo == null) {
            return false;
        }

        // Already loaded: a typeface together with STATUS_ERROR is the state the load helpers
        // leave after success.
        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getStatus() == FontFaceInfo.STATUS_ERROR) {
            return true;
        }

        // Only an unloaded face in STATUS_CACHED or STATUS_READY goes on; a face already in
        // STATUS_LOADING returns false here, which keeps a pending load from being started twice.
        if (fontFaceInfo.getTypeface() == null
                && (fontFaceInfo.getStatus() == FontFaceInfo.STATUS_CACHED || fontFaceInfo.getStatus() == FontFaceInfo.STATUS_READY)) {
            fontFaceInfo.setStatus(FontFaceInfo.STATUS_LOADING);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return false;
        }

        // The src of a TYPE_LOCAL_FILE face is used as a system family name, not a path; other
        // source types return false.
        if (fontFaceInfo.getSrcType() == FontFaceInfo.TYPE_LOCAL_FILE) {
            return loadSystemFont(fontFaceInfo, fontFaceInfo.getSrc());
        }

        return false;
    }

    /**
     * On success records the typeface and STATUS_ERROR, the state the gate treats as loaded; a
     * null result or an exception is logged and returns false.
     */
    private static boolean loadSystemFont(FontFaceInfo fontFaceInfo, String familyName) {
        try {
            Typeface font = Typeface.create(familyName, Typeface.NORMAL);
            if (font != null) {
                fontFaceInfo.setStatus(FontFaceInfo.STATUS_ERROR);
                fontFaceInfo.setTypeface(font);
                return true;
            }

            FastAppLog.error(TAG, "System fontFamily not found " + familyName);
        } catch (Exception e) {
            FastAppLog.error(TAG, "load system font excepiton");
        }

        return false;
    }

    public static boolean loadLocalResource(FontFaceInfo fontFaceInfo) {
        if (fontFaceInfo == null) {
            return false;
        }

        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getStatus() == FontFaceInfo.STATUS_ERROR) {
            return true;
        }

        if (fontFaceInfo.getTypeface() == null
                && (fontFaceInfo.getStatus() == FontFaceInfo.STATUS_CACHED || fontFaceInfo.getStatus() == FontFaceInfo.STATUS_READY)) {
            fontFaceInfo.setStatus(FontFaceInfo.STATUS_LOADING);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return false;
        }

        Uri uri;
        // Only TYPE_RESOLVED_URI is handled; the first character of the URI path is dropped, so a
        // path "/fonts/a.ttf" is opened as "fonts/a.ttf".
        if (fontFaceInfo.getSrcType() == FontFaceInfo.TYPE_RESOLVED_URI) {
            uri = Uri.parse(fontFaceInfo.getSrc());
            String uriPath = uri.getPath().substring(1);

            return loadLocalFontFile(fontFaceInfo, uriPath);
        }

        return false;
    }

    /**
     * Loads the file without any family broadcast, unlike loadLocalFontChecked.
     */
    private static boolean loadLocalFontFile(FontFaceInfo fontFaceInfo, String filePath) {
        try {
            Typeface font = Typeface.createFromFile(filePath);
            if (font != null) {
                fontFaceInfo.setStatus(FontFaceInfo.STATUS_ERROR);
                fontFaceInfo.setTypeface(font);
                return true;
            }

            FastAppLog.error(TAG, "Font local file not found " + fontFaceInfo.getSrc());
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font excepiton");
        }

        return false;
    }

    /**
     * Returns false without loading when the path is empty, the face is null or has no family, or
     * the file does not exist, so callers can fall back to downloading; exceptions from the check
     * or the load are logged and also return false.
     */
    private static boolean loadLocalFontIfExists(String filePath, FontFaceInfo fontFaceInfo, boolean redraw) {
        if (TextUtils.isEmpty(filePath) || fontFaceInfo == null || fontFaceInfo.getFamily() == null) {
            return false;
        }

        try {
            File localFile = new File(filePath);
            if (!localFile.exists()) {
                return false;
            }

            return loadLocalFontChecked(filePath, fontFaceInfo, redraw);
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font exception");
            return false;
        }
    }

    private static boolean loadLocalFontChecked(String filePath, FontFaceInfo fontFaceInfo, boolean redraw) {
        Typeface font = Typeface.createFromFile(filePath);
        if (font != null) {
            fontFaceInfo.setStatus(FontFaceInfo.STATUS_ERROR);
            fontFaceInfo.setTypeface(font);
            // indexOf gives -1 when the face is not in its family's list; the broadcast goes out
            // only when the family's isIndexValid accepts the index, but true is returned either
            // way.
            int index = fontFaceInfo.getFamily().getFontFaceInfos().indexOf(fontFaceInfo);
            if (fontFaceInfo.getFamily().isIndexValid(index)) {
                notifyFontAvailable(fontFaceInfo, redraw);
            }

            return true;
        } else {
            FastAppLog.error(TAG, "load local font file failed, can't create font.");
            return false;
        }
    }

    /**
     * With redraw the broadcast is posted to the UI thread after a 100 ms delay; without it the
     * broadcast is sent at once on the calling thread. Either way the intent carries the face's
     * family under FontFaceAttrs.ATTR_FONT_FAMILY.
     */
    private static void notifyFontAvailable(final FontFaceInfo fontFaceInfo, boolean redraw) {
        if (redraw) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_FONT_FACE_AVAILABLE);
                    intent.putExtra(FontFaceAttrs.ATTR_FONT_FAMILY, fontFaceInfo.getFamily());
                    LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100);
        } else {
            Intent intent = new Intent(ACTION_FONT_FACE_AVAILABLE);
            intent.putExtra(FontFaceAttrs.ATTR_FONT_FAMILY, fontFaceInfo.getFamily());
            LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
        }
    }

    /**
     * Resolves the app files directory to its canonical path and appends "font-family", so a files
     * directory of /data/app/files gives /data/app/files/font-family.
     */
    private static String getFontDirectory(AppPathResolver resolver) {
        StringBuilder directoryPath = new StringBuilder(FilePathUtils.getCanonicalPath(resolver.getFilesDir()));
        directoryPath.append(File.separator);
        directoryPath.append("font-family");

        return directoryPath.toString();
    }

    /**
     * Handles TYPE_WEB_URL faces by loading an earlier downloaded copy, or downloading one when
     * none loads. It returns false on every path after the gate, even when a cached copy loads, so
     * success is seen only through the broadcast and the face's stored typeface.
     */
    public static boolean loadFontFace(final FontFaceInfo fontFaceInfo, AppPathResolver resolver) {
        if (fontFaceInfo == null || resolver == null) {
            return false;
        }

        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getStatus() == FontFaceInfo.STATUS_ERROR) {
            return true;
        }

        if (fontFaceInfo.getTypeface() == null
                && (fontFaceInfo.getStatus() == FontFaceInfo.STATUS_CACHED || fontFaceInfo.getStatus() == FontFaceInfo.STATUS_READY)) {
            fontFaceInfo.setStatus(FontFaceInfo.STATUS_LOADING);
        } else {
            return false;
        }

        if (fontFaceInfo.getSrcType() != FontFaceInfo.TYPE_WEB_URL) {
            return false;
        }

        final String src = fontFaceInfo.getSrc();
        // Hashing the URL gives a stable file name made only of hex digits, so the same src maps
        // to the same file on every call.
        String srcSha256 = sha256Hex(src);
        File fontDirectory = new File(getFontDirectory(resolver));
        // The directory is created on first use; failure to create it returns false.
        if (!fontDirectory.exists() && !fontDirectory.mkdirs()) {
            return false;
        }

        String directoryPath = FilePathUtils.getCanonicalPath(fontDirectory);
        if (directoryPath == null) {
            return false;
        }

        // the font file is named after the hash of its url
        final String filePath = directoryPath + File.separator + srcSha256;
        // A copy found here is loaded with redraw false, so any broadcast goes out synchronously;
        // only a missing or unloadable file starts a download.
        if(!loadLocalFontIfExists(filePath, fontFaceInfo, false)){
            downloadFont(src, filePath, fontFaceInfo);
        }

        return false;
    }

    /**
     * Both failure paths reset the face to STATUS_CACHED, so the gate lets a later load call try
     * again.
     */
    private static void downloadFont(final String src, final String filePath, final FontFaceInfo fontFaceInfo) {
        FontDownloader.getInstance().download(src, filePath, new FontFaceCallback() {
            @Override
            public void onHttpStart() {
                FastAppLog.info(TAG, "start download font file.");
            }

            @Override
            public void onHttpFinish() {
                // The downloaded file goes through the same load as a cached copy, but with redraw
                // true, so the broadcast is posted to the UI thread.
                if (!loadLocalFontIfExists(filePath, fontFaceInfo, true)) {
                    if (fontFaceInfo != null) {
                        fontFaceInfo.setStatus(FontFaceInfo.STATUS_CACHED);
                    }
                }

                FastAppLog.info(TAG, "finished download font file.");
            }

            @Override
            public void onHttpError() {
                if (fontFaceInfo != null) {
                    fontFaceInfo.setStatus(FontFaceInfo.STATUS_CACHED);
                }

                // The partly written file is deleted so the next attempt does not find it and try
                // to load it instead of downloading again.
                File downloadFile = new File(filePath);
                if (downloadFile.exists() && !downloadFile.delete()) {
                    FastAppLog.error(TAG, "onHttpFailed delete file failed");
                }
            }
        });
    }
}
