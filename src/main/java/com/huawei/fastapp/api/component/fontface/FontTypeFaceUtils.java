/*
 * Holds the shared font state and the loading logic behind font families. Two static maps cache
 * families by name and faces by source text, and a weak-reference listener table is told when a
 * family gains a loaded face. Each loader returns true at once for a LOADED face. Otherwise it
 * proceeds only when the face has no Typeface and is IDLE or FAILED: it marks the face LOADING,
 * then creates a Typeface from a system name, a local file or a downloaded file. Remote fonts are
 * stored in a font-family folder under the app data directory, named by the SHA-256 of their URL,
 * and reused on later loads.
 */
package com.huawei.fastapp.api.component.fontface;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Font face tool.
 *
 */
public class FontTypeFaceUtils {

    public static final String FONT_FACE_AVAILABLE = "font_face_available";

    public static final String FONT_FAMILY_PROP = "font-family";

    private static final String LOG_TAG = "FontTypeFaceUtils";

    /**
     * Keyed by family name; filled by cacheFamily and cleared per name by removeFamily.
     */
    private static final Map<String, FontFamilyInfo> familyCache = new HashMap<>();

    /**
     * Keyed by a face's source text, so faces with an equal src share state through
     * FontFamilyLoader.
     */
    private static final Map<String, FontFaceInfo> faceCache = new HashMap<>();

    /**
     * Keyed by listener hashCode; weak values let listeners be collected without being removed.
     */
    private static final HashMap<Integer, WeakReference<FontFamilyListener>> listenerRefs = new HashMap<>();

    private static final Object LISTENER_LOCK = new Object();

    public interface FontFamilyListener {
        void onFamilyLoaded(FontFamilyInfo fontFamilyInfo);
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, padding single
     * digits: 0x0A gives 0a, so a SHA-256 digest becomes 64 characters.
     */
    private static String toHex(byte[] mdbytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < mdbytes.length; i++) {
            String hex = Integer.toHexString(0xFF & mdbytes[i]);
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * A finished file that fails to load, or any failed download, marks the face FAILED and
     * deletes the file. The next attempt then downloads again instead of finding a bad file, since
     * download skips paths that already exist.
     */
    private static void downloadFontFile(String url, final String filePath, final FontFaceInfo fontFaceInfo) {
        FontDownloader.getInstance().download(url, filePath, new DownloadCallback() {
            @Override
            public void onHttpStart() {
                FastLogUtils.i(LOG_TAG, "start download font file.");
            }

            @Override
            public void onHttpFinish() {
                // isRemote is true here, so a successful load notifies listeners from the UI
                // thread.
                if (!tryLoadLocalFile(filePath, fontFaceInfo, true)) {
                    if (fontFaceInfo != null) {
                        fontFaceInfo.setState(FontFaceInfo.STATE_FAILED);
                    }
                    File file = new File(filePath);
                    if (file.exists() && !file.delete()) {
                        FastLogUtils.e(LOG_TAG, "onHttpFinish delete file failed");
                    }
                }
                FastLogUtils.i(LOG_TAG, "finished download font file.");
            }

            @Override
            public void onDownloadFailed() {
                if (fontFaceInfo != null) {
                    fontFaceInfo.setState(FontFaceInfo.STATE_FAILED);
                }
                File file = new File(filePath);
                if (file.exists() && !file.delete()) {
                    FastLogUtils.e(LOG_TAG, "onHttpFailed delete file failed");
                }
            }
        });
    }

    /**
     * The data directory's canonical path plus a font-family folder; an empty string when there is
     * no resolver.
     */
    private static String getFontDirectory(AppPathResolver appPathResolver) {
        if (appPathResolver == null) {
            return "";
        }
        return new StringBuilder(FileUriUtils.getCanonicalPathOrNull(appPathResolver.getDataDir())).append(File.separator).append(FONT_FAMILY_PROP).toString();
    }

    public static FontFamilyInfo getCachedFamily(String familyName) {
        return familyCache.get(familyName);
    }

    /**
     * Returns the name for the four generic families and null for any other; a null name throws
     * NullPointerException from the string switch.
     */
    public static String normalizeFamilyName(String name) {
        switch (name) {
            case "normal":
            case "serif":
            case "sans-serif":
            case "monospace":
                return name;
            default:
                return null;
        }
    }

    public static FontFaceInfo getCachedFace(String name) {
        return faceCache.get(name);
    }

    /**
     * Hashes the UTF-8 bytes; any exception is logged and yields an empty string.
     */
    public static String sha256Hex(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes("UTF-8"));
            result = toHex(digest.digest());
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "getSHA256StrJava exception");
        }
        return result;
    }

    /**
     * Accepts the same four generic names as normalizeFamilyName; e.g. monospace gives
     * local(monospace), and other names give an empty string.
     */
    public static String buildLocalSource(String familyName) {
        switch (familyName) {
            case "normal":
            case "serif":
            case "sans-serif":
            case "monospace":
                return new StringBuilder(FontFaceInfo.LOCAL_FUNCTION).append("(").append(familyName).append(")").toString();
            default:
                return "";
        }
    }

    /**
     * Failure leaves whatever state the caller set; exceptions from Typeface.createFromFile are
     * logged and give false.
     */
    private static boolean loadTypefaceFromFile(FontFaceInfo fontFaceInfo, String filePath) {
        try {
            Typeface typeface = Typeface.createFromFile(filePath);
            if (typeface != null) {
                fontFaceInfo.setState(FontFaceInfo.STATE_LOADED);
                fontFaceInfo.setTypeface(typeface);
                return true;
            }
            FastLogUtils.e(LOG_TAG, "Font local file not found " + fontFaceInfo.getSource());
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "load local font excepiton");
        }
        return false;
    }

    private static boolean loadSystemTypeface(FontFaceInfo fontFaceInfo, String familyName) {
        try {
            Typeface typeface = Typeface.create(familyName, Typeface.NORMAL);
            if (typeface != null) {
                fontFaceInfo.setState(FontFaceInfo.STATE_LOADED);
                fontFaceInfo.setTypeface(typeface);
                return true;
            }
            FastLogUtils.e(LOG_TAG, "System fontFamily not found " + familyName);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "load system font excepiton");
        }
        return false;
    }

    /**
     * Does nothing unless the path is non-empty, the face has an owner and the file exists;
     * creation errors are caught here, since loadFileTypeface does not catch them.
     */
    private static boolean tryLoadLocalFile(String filePath, FontFaceInfo fontFaceInfo, boolean isRemote) {
        if (!TextUtils.isEmpty(filePath) && fontFaceInfo != null && fontFaceInfo.getOwner() != null) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    return loadFileTypeface(filePath, fontFaceInfo, isRemote);
                }
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "load local font exception");
            }
        }
        return false;
    }

    public static boolean loadFileFace(FontFaceInfo fontFaceInfo) {
        if (fontFaceInfo == null) {
            return false;
        }
        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getState() == FontFaceInfo.STATE_LOADED) {
            return true;
        } else if (fontFaceInfo.getTypeface() == null && (fontFaceInfo.getState() == FontFaceInfo.STATE_FAILED || fontFaceInfo.getState() == FontFaceInfo.STATE_IDLE)) {
            fontFaceInfo.setState(FontFaceInfo.STATE_LOADING);
            if (fontFaceInfo.getSourceType() == FontFaceInfo.SOURCE_FILE) {
                // The path passed on is the source's URI path without its first character.
                String filePath = Uri.parse(fontFaceInfo.getSource()).getPath().substring(1);
                return loadTypefaceFromFile(fontFaceInfo, filePath);
            }
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
        return false;
    }

    /**
     * Returns true only for a face that is already loaded. A fresh attempt returns false even when
     * the stored file loads at once; that case and the download case report success through
     * listeners instead.
     */
    public static boolean loadRemoteFace(FontFaceInfo fontFaceInfo, AppPathResolver appPathResolver) {
        if (fontFaceInfo == null || appPathResolver == null) {
            return false;
        }
        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getState() == FontFaceInfo.STATE_LOADED) {
            return true;
        } else if (fontFaceInfo.getTypeface() == null && (fontFaceInfo.getState() == FontFaceInfo.STATE_FAILED || fontFaceInfo.getState() == FontFaceInfo.STATE_IDLE)) {
            fontFaceInfo.setState(FontFaceInfo.STATE_LOADING);
            if (fontFaceInfo.getSourceType() == FontFaceInfo.SOURCE_WEB) {
                String url = fontFaceInfo.getSource();
                // The file name is the 64-character SHA-256 hex of the URL, so each URL maps to
                // one stable file.
                String fileName = sha256Hex(url);
                File fontDir = new File(getFontDirectory(appPathResolver));
                if (!fontDir.exists() && !fontDir.mkdirs()) {
                    return false;
                }
                String canonicalPath = FileUriUtils.getCanonicalPathOrNull(fontDir);
                if (canonicalPath != null) {
                    String filePath = canonicalPath + File.separator + fileName;
                    // isRemote is false, so a file already on disk notifies listeners on the
                    // calling thread.
                    if (!tryLoadLocalFile(filePath, fontFaceInfo, false)) {
                        downloadFontFile(url, filePath, fontFaceInfo);
                    }
                }
            }
        }
        return false;
    }

    public static boolean loadSystemFace(FontFaceInfo fontFaceInfo) {
        if (fontFaceInfo == null) {
            return false;
        }
        if (fontFaceInfo.getTypeface() != null && fontFaceInfo.getState() == FontFaceInfo.STATE_LOADED) {
            return true;
        } else if (fontFaceInfo.getTypeface() == null && (fontFaceInfo.getState() == FontFaceInfo.STATE_FAILED || fontFaceInfo.getState() == FontFaceInfo.STATE_IDLE)) {
            fontFaceInfo.setState(FontFaceInfo.STATE_LOADING);
            if (fontFaceInfo.getSourceType() == FontFaceInfo.SOURCE_SYSTEM) {
                // The source is the name from local() or a slash-free url() value; Typeface.create
                // resolves it in NORMAL style.
                return loadSystemTypeface(fontFaceInfo, fontFaceInfo.getSource());
            }
        } else {
            FastLogUtils.d(LOG_TAG, "Other cases.");
        }
        return false;
    }

    /**
     * Calls each listener while holding LISTENER_LOCK; collected references are skipped.
     */
    public static void notifyListeners(FontFamilyInfo fontFamilyInfo) {
        synchronized (LISTENER_LOCK) {
            for (WeakReference<FontFamilyListener> value : listenerRefs.values()) {
                FontFamilyListener listener = value.get();
                if (listener != null) {
                    listener.onFamilyLoaded(fontFamilyInfo);
                }
            }
        }
    }

    /**
     * Null families and empty names are not cached; a family with the same name replaces the
     * earlier one.
     */
    public static void cacheFamily(FontFamilyInfo fontFamilyInfo) {
        if (fontFamilyInfo != null && !TextUtils.isEmpty(fontFamilyInfo.getFamilyName())) {
            familyCache.put(fontFamilyInfo.getFamilyName(), fontFamilyInfo);
        }
    }

    /**
     * Skips empty sources; a face with an already cached source replaces that entry.
     */
    public static void cacheFace(FontFaceInfo fontFaceInfo) {
        if (fontFaceInfo != null && !TextUtils.isEmpty(fontFaceInfo.getSource())) {
            faceCache.put(fontFaceInfo.getSource(), fontFaceInfo);
        }
    }

    /**
     * The returned hashCode is the key removeListener needs; a listener with an equal hashCode
     * replaces the earlier entry.
     */
    public static int addListener(@NonNull FontFamilyListener listener) {
        int hashCode = listener.hashCode();
        WeakReference<FontFamilyListener> weakRef = new WeakReference<>(listener);
        listenerRefs.put(hashCode, weakRef);
        return hashCode;
    }

    public static void removeFamily(String toRemove) {
        familyCache.remove(toRemove);
    }

    /**
     * Remote loads post the notice to the UI thread after 100 ms because they finish on a network
     * thread; local loads notify on the current thread.
     */
    private static void notifyFamilyLoaded(final FontFaceInfo fontFaceInfo, boolean isRemote) {
        if (isRemote) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FontTypeFaceUtils.notifyListeners(fontFaceInfo.getOwner());
                }
            }, 100);
        } else {
            notifyListeners(fontFaceInfo.getOwner());
        }
    }

    /**
     * Listeners are told only when the face's index passes isIndexValid: every face passes before
     * a selection, and after one only the faces ahead of the selected one pass. The return is true
     * whenever a Typeface is created, whether or not listeners were told.
     */
    private static boolean loadFileTypeface(String filePath, FontFaceInfo fontFaceInfo, boolean isRemote) {
        Typeface typeface = Typeface.createFromFile(filePath);
        if (typeface != null) {
            fontFaceInfo.setState(FontFaceInfo.STATE_LOADED);
            fontFaceInfo.setTypeface(typeface);
            if (fontFaceInfo.getOwner().isIndexValid(fontFaceInfo.getOwner().getFontFaces().indexOf(fontFaceInfo))) {
                notifyFamilyLoaded(fontFaceInfo, isRemote);
            }
            return true;
        }
        FastLogUtils.e(LOG_TAG, "load local font file failed, can't create font.");
        return false;
    }

    public static void removeListener(int hashCode) {
        listenerRefs.remove(hashCode);
    }
}
