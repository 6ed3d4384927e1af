/*
 * Keeps process-wide registries of font faces, keyed by source string, and font families, keyed by
 * family name, and turns a face's source into an Android Typeface. Three public loaders cover the
 * source types: loadSystemFont maps generic family names to built-in typefaces, loadResolvedUri
 * reads a path taken from a URI, and downloadFont caches network fonts under the app files
 * directory, named by the SHA-256 hex of the URL. Progress is reported through face status and
 * through intents carrying the face's family, either posted to the UI thread after 100 ms or sent
 * at once.
 */
package com.huawei.fastapp.webapp.module.font;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.api.component.fontface.FontDownloader;
import com.huawei.fastapp.api.component.fontface.FontFaceCallback;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.runtime.AppPathResolver;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import r.i.b.a_2;

public class FontTypeFaceUtils {

    public static final String FONT_FAMILY = "font-family";
    public static final String ACTION_LOAD_FINISH = "font_face_load_finish";
    public static final String ACTION_LOAD_FAILED = "font_face_load_failed";
    public static final String ACTION_AVAILABLE = "font_face_available";

    private static final String TAG = "FontTypeFaceUtils";
    /**
     * Plain static HashMap with no synchronization; a second face with the same src replaces the
     * earlier one.
     */
    private static final Map<String, FontFaceInfo> fontFaces = new HashMap<String, FontFaceInfo>();
    /**
     * Keyed by family name; registering a family name again overwrites the earlier entry.
     */
    private static final Map<String, FontFamilyInfo> fontFamilyInfos = new HashMap<String, FontFamilyInfo>();

    public static void registerFontFace(FontFaceInfo fontFace) {
        // Faces with a null or empty src are skipped, so a lookup by an empty string never finds a
        // face through this method.
        if (fontFace != null && !TextUtils.isEmpty(fontFace.getSrc())) {
            fontFaces.put(fontFace.getSrc(), fontFace);
        }
    }

    /**
     * Any exception, including a NullPointerException from a null target, is caught and logged,
     * and the empty initial result is returned.
     */
    public static String sha256Hex(String target) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Encoding as UTF-8 makes the digest, and so the cache file name, independent of the
            // platform's default charset.
            byte[] bytes = target.getBytes("UTF-8");
            md.update(bytes);
            result = toHex(md.digest());
        } catch (Exception e) {
            FastAppLog.error(TAG, "getSHA256StrJava exception");
        }
        return result;
    }

    /**
     * For example "serif" gives "local(serif)", while any other name, including "Serif", gives an
     * empty string; a null argument throws from the string switch.
     */
    public static String toLocalSrc(String fontFamily) {
        switch (fontFamily) {
            case "normal":
            case "serif":
            case "sans-serif":
            case "monospace":
                return new StringBuilder().append("local(").append(fontFamily).append(")").toString();
            default:
                return "";
        }
    }

    public static void removeFontFamilyInfo(String family) {
        fontFamilyInfos.remove(family);
    }

    public static void registerFontFamily(FontFamilyInfo fontInfo) {
        if (fontInfo != null && !TextUtils.isEmpty(fontInfo.getFontFamilyName())) {
            fontFamilyInfos.put(fontInfo.getFontFamilyName(), fontInfo);
        }
    }

    public static FontFaceInfo getFontFace(String src) {
        return fontFaces.get(src);
    }

    public static FontFamilyInfo getFontFamilyInfo(String family) {
        return fontFamilyInfos.get(family);
    }

    // Creates the typeface from a local font file.
    private static boolean loadFromFile(String path, FontFaceInfo target, boolean isSync) {
        // Exceptions raised here are not caught in this method; loadFile, its caller, catches
        // them.
        Typeface tf = Typeface.createFromFile(path);
        if (tf != null) {
            target.setStatus(2);
            target.setTypeface(tf);
            // The availability intent is sent only when the face's position in its family's list
            // passes isIndexValid, yet true is returned either way once the typeface is set.
            int index = target.getFamily().getFontFaceInfos().indexOf(target);
            if (target.getFamily().isIndexValid(index)) {
                notifyFontAvailable(target, isSync);
            }
            return true;
        } else {
            FastAppLog.error(TAG, "load local font file failed, can't create font.");
        }
        return false;
    }

    /**
     * Unlike loadFromFile, success sends no availability intent. On failure the status is left as
     * the caller set it. Only the exception path posts ACTION_LOAD_FAILED.
     */
    private static boolean loadLocalTypeface(FontFaceInfo fontInfo, String localPath) {
        try {
            Typeface tf = Typeface.createFromFile(localPath);
            if (tf != null) {
                fontInfo.setStatus(2);
                fontInfo.setTypeface(tf);
                return true;
            } else {
                FastAppLog.error(TAG, "Font local file not found " + fontInfo.getSrc());
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font excepiton");
            final FontFaceInfo target = fontInfo;
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent loadFailIntent = new Intent(ACTION_LOAD_FAILED);
                    loadFailIntent.putExtra("fontFamily", target.getFamily());
                    a_2.a(WXEnvironment.getApplication()).a(loadFailIntent);
                }
            }, 100);
        }
        return false;
    }

    // Status: 0 initial, 1 loading, 2 loaded, 3 failed.
    // Source type: 1 network, 2 local path, 3 system font.
    public static boolean loadSystemFont(FontFaceInfo fontInfo) {
        if (fontInfo == null) {
            return false;
        }
        // A face that already holds a typeface in the loaded state short-circuits, so repeated
        // calls do no work.
        if (fontInfo.getTypeface() != null && fontInfo.getStatus() == 2) {
            return true;
        }
        // Only faces in the initial or failed state are loaded. A face already loading, or one
        // whose typeface and status disagree, falls to the log line and returns false.
        if (fontInfo.getTypeface() == null &&
                (fontInfo.getStatus() == 3 || fontInfo.getStatus() == 0)) {
            fontInfo.setStatus(1);
            // A face of any other source type is left in the loading state and the method returns
            // false.
            if (fontInfo.getSrcType() == 3) {
                return applySystemTypeface(fontInfo, fontInfo.getSrc());
            }
        } else {
            FastAppLog.debug(TAG, "Unknown font type");
        }
        return false;
    }

    public static boolean loadResolvedUri(FontFaceInfo fontInfo) {
        if (fontInfo == null) {
            return false;
        }
        if (fontInfo.getTypeface() != null && fontInfo.getStatus() == 2) {
            return true;
        }
        if (fontInfo.getTypeface() == null &&
                (fontInfo.getStatus() == 3 || fontInfo.getStatus() == 0)) {
            fontInfo.setStatus(1);
            if (fontInfo.getSrcType() == 2) {
                String path = Uri.parse(fontInfo.getSrc()).getPath();
                path = path.substring(1);
                return loadLocalTypeface(fontInfo, path);
            }
        } else {
            FastAppLog.debug(TAG, "Unknown font type");
        }
        return false;
    }

    // Loads the font if the local font file exists.
    private static boolean loadFile(String fontFile, FontFaceInfo fontFaceInfo, boolean isSync) {
        // The family must be present because loadFromFile dereferences it to find the face's
        // index.
        if (TextUtils.isEmpty(fontFile) || fontFaceInfo == null || fontFaceInfo.getFamily() == null) {
            return false;
        }
        try {
            File file = new File(fontFile);
            // A missing file returns false, which sends downloadFont on to fetch the font.
            if (file.exists()) {
                return loadFromFile(fontFile, fontFaceInfo, isSync);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "load local font exception");
        }
        return false;
    }

    /**
     * Returns true only for a face that was already loaded. When a cached file loads during this
     * call, it still returns false, and success is reported only by intents.
     */
    public static boolean downloadFont(FontFaceInfo fontInfo, AppPathResolver resolver) {
        if (fontInfo == null || resolver == null) {
            return false;
        }
        if (fontInfo.getTypeface() != null && fontInfo.getStatus() == 2) {
            return true;
        }
        if (fontInfo.getTypeface() == null &&
                (fontInfo.getStatus() == 3 || fontInfo.getStatus() == 0)) {
            fontInfo.setStatus(1);
            if (fontInfo.getSrcType() == 1) {
                String url = fontInfo.getSrc();
                // Each URL maps to a fixed 64-character lowercase hex name, so characters in the
                // URL never reach the file system.
                String cachedFontUrl = sha256Hex(url);
                File folder = new File(getFontDir(resolver));
                // If the folder cannot be created or its canonical path is null, nothing is loaded
                // or downloaded and the face stays in the loading state.
                if (folder.exists() || folder.mkdirs()) {
                    final String fontDirPath = FilePathUtils.getCanonicalPath(folder);
                    if (fontDirPath != null) {
                        final String fontFilePath = fontDirPath + File.separator + cachedFontUrl;
                        final FontFaceInfo target = fontInfo;
                        // With isSync false, loadFromFile sends its availability intent at once on
                        // the current thread.
                        if (!loadFile(fontFilePath, fontInfo, false)) {
                            downloadFontFile(url, fontFilePath, fontInfo);
                        } else {
                            // This delayed ACTION_AVAILABLE is posted whenever the cached file
                            // loaded, whatever the outcome of the index check in loadFromFile.
                            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent loadFinishIntent = new Intent(FontTypeFaceUtils.ACTION_AVAILABLE);
                                    loadFinishIntent.putExtra("fontFamily", target.getFamily());
                                    a_2.a(WXEnvironment.getApplication())
                                            .a(loadFinishIntent);
                                }
                            }, 100);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the same string for the four generic names and null for anything else, so a non-null
     * result marks a recognized system family.
     */
    public static String toSystemFamily(String local) {
        switch (local) {
            case "normal":
                return "normal";
            case "serif":
                return "serif";
            case "sans-serif":
                return "sans-serif";
            case "monospace":
                return "monospace";
            default:
                return null;
        }
    }

    private static void downloadFontFile(String url, final String filePath, final FontFaceInfo
            fontInfo) {
        // The file at filePath is both the download target and the cache that later downloadFont
        // calls look for.
        FontDownloader.getInstance().download(url, filePath, new FontFaceCallback() {

            @Override
            public void onHttpStart() {
                FastAppLog.info(TAG, "start download font file.");
            }

            @Override
            public void onHttpFinish() {
                // Loading with isSync true makes the availability intent go through the UI-thread
                // post. A failed load marks the face failed so a later downloadFont call tries
                // again, but the downloaded file is kept.
                if (!loadFile(filePath, fontInfo, true)) {
                    if (fontInfo != null) {
                        fontInfo.setStatus(3);
                    }
                }
                FastAppLog.info(TAG, "finished download font file.");
            }

            @Override
            public void onHttpError() {
                if (fontInfo != null) {
                    fontInfo.setStatus(3);
                    final FontFaceInfo target = fontInfo;
                    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent loadFailIntent = new Intent(ACTION_LOAD_FAILED);
                            loadFailIntent.putExtra("fontFamily", target.getFamily());
                            a_2.a(WXEnvironment.getApplication()).a(loadFailIntent);
                        }
                    }, 100);
                }
                // Removing the partial file stops the next attempt from finding a broken cache
                // file and trying to load it instead of downloading.
                File file = new File(filePath);
                if (file.exists() && !file.delete()) {
                    FastAppLog.error(TAG, "onHttpFailed delete file failed");
                }
            }

        });
    }

    private static void notifyFontAvailable(final FontFaceInfo target, boolean isSync) {
        // true posts the intent to the UI thread with a 100 ms delay; false sends it immediately
        // from the calling thread.
        if (isSync) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent loadFinishIntent = new Intent(ACTION_AVAILABLE);
                    loadFinishIntent.putExtra("fontFamily", target.getFamily());
                    a_2.a(WXEnvironment.getApplication()).a(loadFinishIntent);
                }
            }, 100);
        } else {
            Intent loadFinishIntent = new Intent(FontTypeFaceUtils.ACTION_AVAILABLE);
            loadFinishIntent.putExtra("fontFamily", target.getFamily());
            a_2.a(WXEnvironment.getApplication()).a(loadFinishIntent);
        }
    }

    private static boolean applySystemTypeface(FontFaceInfo fontInfo, String localFamily) {
        Typeface type = null;
        // Accepts the same four names as toLocalSrc; "normal" maps to Typeface.DEFAULT.
        switch (localFamily) {
            case "normal":
                type = Typeface.DEFAULT;
                break;
            case "serif":
                type = Typeface.SERIF;
                break;
            case "monospace":
                type = Typeface.MONOSPACE;
                break;
            case "sans-serif":
                type = Typeface.SANS_SERIF;
                break;
            default:
                break;
        }
        // For an unrecognized name the status set by loadSystemFont is left unchanged.
        if (type == null) {
            FastAppLog.error(TAG, "System fontFamily not found " + localFamily);
            return false;
        }
        fontInfo.setStatus(2);
        fontInfo.setTypeface(type);
        return true;
    }

    private static String getFontDir(AppPathResolver resolver) {
        // For example, a files directory of "/data/app/files" gives "/data/app/files/font-family";
        // the FONT_FAMILY constant doubles as the folder name.
        StringBuilder sb = new StringBuilder(resolver.getFilesDir().getAbsolutePath());
        sb.append(File.separator).append(FONT_FAMILY);
        return sb.toString();
    }

    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; ++i) {
            // Masking with 255 turns a signed byte such as -1 into 255, giving "ff" rather than a
            // sign-extended value.
            String hex = Integer.toHexString(data[i] & 255);
            // A byte like 0x0a gives "a", so it is padded to "0a", keeping exactly two lowercase
            // hex digits per byte.
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
