/*
 * Resolves Typeface objects for font faces and keeps static registries of font families, keyed by
 * family name, and font faces, keyed by source string. loadSystemFont maps a generic family name
 * to a built-in typeface. loadLocalFont reads a file path taken from the source URI.
 * loadRemoteFont reuses a file in the data dir's font-family folder, named by the SHA-256 hex of
 * the URL, or downloads it there first. Each loader returns true at once when the face already
 * holds a typeface with state 2, starts work only from state 0 or 3 with no typeface after setting
 * state 1, and otherwise returns false. Outcomes reach listeners as local broadcasts whose
 * fontFamily extra is the face's owner.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.api.component.fontface.DownloadCallback;
import com.huawei.fastapp.api.component.fontface.FontDownloader;
import com.huawei.fastapp.api.component.fontface.FontFaceInfo;
import com.huawei.fastapp.api.component.fontface.FontFamilyInfo;
import com.huawei.fastapp.core.AppPathResolver;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * a util is used to load remote font or local  font
 */
public class FontFaceUtils {
    private static final String TAG = "FontTypeFaceUtils";

    /**
     * Filled by registerFontFamily, which ignores null infos and empty names; registering the same
     * name again replaces the earlier entry, and unregisterFontFamily is the only removal.
     */
    private static final Map<String, FontFamilyInfo> fontFamilyInfos = new HashMap<>(); // keyed by family name

    /**
     * Filled by registerFontFace under the face's source string, so two faces with the same source
     * share one slot; getFontFace looks faces up by that source.
     */
    private static final Map<String, FontFaceInfo> fontFaces = new HashMap<>(); // keyed by source

    public static final String FONT_FAMILY = "font-family";

    /**
     * The broadcasts in this class build their intents from literal action strings rather than
     * these constants, so a change to these values has to be made in those places too.
     */
    public static final String ACTION_FONT_FACE_AVAILABLE = "font_face_available";

    public static final String ACTION_FONT_FACE_LOAD_FAILED = "font_face_load_failed";

    public static final String ACTION_FONT_FACE_LOAD_FINISH = "font_face_load_finish";

    // Hex-encodes the given bytes
    private static String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF reads the signed byte as 0 to 255 before formatting, so -1 gives
            // "ff" rather than a negative number.
            String shaStr = Integer.toHexString(b[i] & 0xFF);
            // Single-digit results get a leading zero so every byte yields two characters: 10
            // gives "a", written as "0a"; a 32-byte SHA-256 digest therefore becomes 64
            // characters.
            if (shaStr.length() == 1) {
                buffer.append("0");
            }

            buffer.append(shaStr);
        }

        return buffer.toString();
    }

    // Download font and save it
    private static void downloadFontFile(final String src, final String path, final FontFaceInfo info) {

        // The downloader writes the response to path; both completion callbacks below act on the
        // file at that path and on info's state.
        FontDownloader.getInstance().download(src, path, new DownloadCallback() {
            @Override
            public void onHttpStart() {
                FastLogUtils.i(TAG, "start download font file.");
            }

            @Override
            public void onHttpFinish() {
                // Reloads the written file with delayed set, so the available broadcast is posted
                // to the UI thread; if the file is missing or yields no typeface, state 3 lets the
                // next loadRemoteFont call start over.
                if (!FontFaceUtils.loadCachedFont(path, info, true) && info != null) {
                    info.setState(3);
                }

                FastLogUtils.i(TAG, "finished download font file.");
            }

            @Override
            public void onDownloadFailed() {
                if (info != null) {
                    // State 3 puts the face back into the range from which loadRemoteFont starts a
                    // new attempt; the failure broadcast names the owning family.
                    info.setState(3);

                    WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("font_face_load_failed");
                            intent.putExtra("fontFamily", info.getOwner());
                            LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                        }
                    }, 100);
                }

                // A partly written file is removed so a later loadRemoteFont call does not find it
                // and treat it as a cached font.
                File outFile = new File(path);
                if (outFile.exists() && !outFile.delete()) {
                    FastLogUtils.e(TAG, "onHttpFailed delete file failed");
                }

            }
        });
    }

    /**
     * Builds the cache folder as the data dir plus "font-family", e.g. /data/app_x becomes
     * /data/app_x/font-family; loadRemoteFont creates it when absent.
     */
    private static String getFontDir(AppPathResolver resolver) {
        StringBuilder sb = new StringBuilder(resolver.getDataDir().getAbsolutePath());
        sb.append(File.separator).append("font-family");
        return sb.toString();
    }

    /**
     * Returns null for a name that was never registered or has been unregistered.
     */
    public static FontFamilyInfo getFontFamilyInfo(String name) {
        return fontFamilyInfos.get(name);
    }

    /**
     * Only the four generic family names map to themselves; any other name yields null, and a null
     * argument throws NullPointerException from the string switch.
     */
    public static String toCssFamily(String family) {
        switch (family) {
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

    public static FontFaceInfo getFontFace(String name) {
        return fontFaces.get(name);
    }

    /**
     * Hashes the UTF-8 bytes of text and hex-encodes the digest into 64 lowercase characters, used
     * as the cache file name; any exception, including one from a null text, is logged and the
     * empty string is returned.
     */
    public static String sha256(String text) {
        String encodeStr = "";

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(text.getBytes("UTF-8"));
            encodeStr = toHexString(messageDigest.digest());
            return encodeStr;
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "getSHA256StrJava exception");
            return encodeStr;
        }
    }

    /**
     * Wraps a generic family in local(...), so "serif" gives "local(serif)"; any other family
     * returns an empty string instead.
     */
    public static String toLocalFontSrc(String family) {
        StringBuilder builder = new StringBuilder("local(");
        switch (family) {
            case "normal":
            case "sans-serif":
            case "serif":
            case "monospace":
                builder.append(family).append(")");
                return builder.toString();
            default:
                return "";
        }
    }

    /**
     * On success the face gets the typeface and state 2. A null typeface is only logged, while an
     * exception also posts a font_face_load_failed broadcast naming the owner after a delay of
     * 100.
     */
    private static boolean loadLocalFontFile(final FontFaceInfo info, String path) {
        try {
            Typeface typeface = Typeface.createFromFile(path);
            if (typeface != null) {
                info.setState(2);
                info.setTypeface(typeface);
                return true;
            }

            FastLogUtils.e(TAG, "Font local file not found " + info.getSource());
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "load local font excepiton");
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("font_face_load_failed");
                    intent.putExtra("fontFamily", info.getOwner());
                    LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100);
        }

        return false;
    }

    /**
     * Maps the family name to Android's built-in typeface, with "normal" taking Typeface.DEFAULT;
     * other names are logged and leave the face's typeface and state unchanged.
     */
    private static boolean applySystemFont(FontFaceInfo info, String family) {
        Typeface typeface = null;
        switch (family) {
            case "normal":
                typeface = Typeface.DEFAULT;
                break;
            case "sans-serif":
                typeface = Typeface.SANS_SERIF;
                break;
            case "serif":
                typeface = Typeface.SERIF;
                break;
            case "monospace":
                typeface = Typeface.MONOSPACE;
                break;
            default:
                break;
        }

        if (typeface != null) {
            info.setState(2);
            info.setTypeface(typeface);
            return true;
        } else {
            FastLogUtils.e(TAG, "System fontFamily not found " + family);
            return false;
        }
    }

    /**
     * Requires a non-empty path, a face and its owner, because loadFontFile dereferences the
     * owner; a missing file gives false without touching the face, and exceptions are logged and
     * give false.
     */
    private static boolean loadCachedFont(String path, FontFaceInfo info, boolean delayed) {
        if (!TextUtils.isEmpty(path) && info != null && info.getOwner() != null) {
            try {
                File fontFile = new File(path);
                return !fontFile.exists() ? false : loadFontFile(path, info, delayed);
            } catch (Exception ex) {
                FastLogUtils.e(TAG, "load local font exception");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Applies only to source type 2; the file path is the source URI's path minus its first
     * character, so a path "/a.ttf" is read as "a.ttf".
     */
    public static boolean loadLocalFont(FontFaceInfo info) {
        if (info == null) {
            return false;
        } else if (info.getTypeface() != null && info.getState() == 2) {
            return true;
        } else if (info.getTypeface() == null && (info.getState() == 3 || info.getState() == 0)) {
            info.setState(1);
            if (info.getSourceType() == 2) {
                String path = Uri.parse(info.getSource()).getPath().substring(1);
                return loadLocalFontFile(info, path);
            } else {
                return false;
            }
        } else {
            FastLogUtils.d(TAG, "Unknown font type");
            return false;
        }
    }

    /**
     * Handles source type 1. Every branch that starts a load returns false, whether the font came
     * from the cache or a download was begun, so callers learn of success only through the
     * font_face_available broadcast; true means the typeface was already present with state 2.
     */
    public static boolean loadRemoteFont(final FontFaceInfo info, AppPathResolver appPathResolver) {
        if (info != null && appPathResolver != null) {
            if (info.getTypeface() != null && info.getState() == 2) {
                return true;
            } else if (info.getTypeface() == null && (info.getState() == 3 || info.getState() == 0)) {
                info.setState(1);
                if (info.getSourceType() == 1) {
                    String source = info.getSource();
                    // The same URL always hashes to the same file name, so a font downloaded once
                    // is found again by loadCachedFont on later calls.
                    String fileName = sha256(source);
                    File outFile = new File(getFontDir(appPathResolver));
                    if (!outFile.exists() && !outFile.mkdirs()) {
                        return false;
                    } else {
                        String dirPath = FileUriUtils.getCanonicalPathOrNull(outFile);
                        if (dirPath == null) {
                            return false;
                        } else {
                            String fontPath = dirPath + File.separator + fileName;
                            // A cache hit loads the file with delayed false, so loadFontFile may
                            // broadcast synchronously; a miss starts the download, whose callbacks
                            // finish the load.
                            if (!loadCachedFont(fontPath, info, false)) {
                                downloadFontFile(source, fontPath, info);
                            } else {
                                // This delayed font_face_available broadcast is posted on every
                                // cache hit, whether or not loadFontFile's owner index check
                                // allowed its own broadcast.
                                WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("font_face_available");
                                        intent.putExtra("fontFamily", info.getOwner());
                                        LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                                    }
                                }, 100);
                            }

                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles source type 3, where the source string is the generic family name itself, e.g.
     * "monospace".
     */
    public static boolean loadSystemFont(FontFaceInfo info) {
        if (info == null) {
            return false;
        } else if (info.getTypeface() != null && info.getState() == 2) {
            return true;
        } else if (info.getTypeface() == null && (info.getState() == 3 || info.getState() == 0)) {
            info.setState(1);
            return info.getSourceType() == 3 ? applySystemFont(info, info.getSource()) : false;
        } else {
            FastLogUtils.d(TAG, "Unknown font type");
            return false;
        }
    }

    public static void registerFontFamily(FontFamilyInfo fontFamilyInfo) {
        if (fontFamilyInfo != null && !TextUtils.isEmpty(fontFamilyInfo.getFamilyName())) {
            fontFamilyInfos.put(fontFamilyInfo.getFamilyName(), fontFamilyInfo);
        }
    }

    public static void registerFontFace(FontFaceInfo faceInfo) {
        if (faceInfo != null && !TextUtils.isEmpty(faceInfo.getSource())) {
            fontFaces.put(faceInfo.getSource(), faceInfo);
        }
    }

    /**
     * Removes only the family entry; faces registered under their sources stay in fontFaces.
     */
    public static void unregisterFontFamily(String name) {
        fontFamilyInfos.remove(name);
    }

    /**
     * With delayed set the broadcast is posted to the UI thread after a delay of 100; otherwise it
     * is sent straight away on the calling thread.
     */
    private static void broadcastFontAvailable(final FontFaceInfo info, boolean delayed) {
        if (delayed) {
            WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("font_face_available");
                    intent.putExtra("fontFamily", info.getOwner());
                    LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
                }
            }, 100);
        } else {
            Intent intent = new Intent("font_face_available");
            intent.putExtra("fontFamily", info.getOwner());
            LocalBroadcastHelper.getInstance(WXEnvironment.getApplication()).sendBroadcast(intent);
        }

    }

    /**
     * Called only from loadCachedFont, which has already checked that the owner is non-null. The
     * available broadcast goes out only if the owner accepts this face's index in its font face
     * list; indexOf gives -1 for a face the owner does not hold.
     */
    private static boolean loadFontFile(String path, FontFaceInfo info, boolean delayed) {
        Typeface typeface = Typeface.createFromFile(path);
        if (typeface != null) {
            info.setState(2);
            info.setTypeface(typeface);
            if (info.getOwner().isIndexValid(info.getOwner().getFontFaces().indexOf(info))) {
                broadcastFontAvailable(info, delayed);
            }

            return true;
        } else {
            FastLogUtils.e(TAG, "load local font file failed, can't create font.");
            return false;
        }
    }
}
