/*
 * Maps a file name's extension to a FileTypeInfo, and tells audio, video and image apart by
 * numeric range. The static block fills one map before any lookup, with keys in upper case, and
 * lookups upper-case the extension to match. The numbers in each group are contiguous: audio 1 to
 * 10, video 21 to 30, image 31 to 37. The three range checks depend on that layout, so a new type
 * must lie between its group's FIRST and LAST bounds, and a bound must move when the group grows.
 */
package com.huawei.fastapp.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Media file types by file extension: audio, video or image, with the mime type.
 */
public final class MediaFileUtils {
    public static final int FILE_TYPE_MP3 = 1;

    public static final int FILE_TYPE_M4A = 2;

    public static final int FILE_TYPE_WAV = 3;

    public static final int FILE_TYPE_AMR = 4;

    public static final int FILE_TYPE_AWB = 5;

    public static final int FILE_TYPE_WMA = 6;

    public static final int FILE_TYPE_OGG = 7;

    public static final int FILE_TYPE_AAC = 8;

    public static final int FILE_TYPE_MKA = 9;

    public static final int FILE_TYPE_FLAC = 10;

    /**
     * FIRST and LAST mark the ends of the audio range that isAudioFileType checks.
     */
    private static final int FIRST_AUDIO_FILE_TYPE = FILE_TYPE_MP3;

    private static final int LAST_AUDIO_FILE_TYPE = FILE_TYPE_FLAC;

    public static final int FILE_TYPE_MP4 = 21;

    public static final int FILE_TYPE_M4V = 22;

    public static final int FILE_TYPE_3GPP = 23;

    public static final int FILE_TYPE_3GPP2 = 24;

    public static final int FILE_TYPE_WMV = 25;

    public static final int FILE_TYPE_ASF = 26;

    public static final int FILE_TYPE_MKV = 27;

    public static final int FILE_TYPE_MP2TS = 28;

    public static final int FILE_TYPE_AVI = 29;

    public static final int FILE_TYPE_WEBM = 30;

    /**
     * Video numbers start at 21, so 11 to 20 belong to no group.
     */
    private static final int FIRST_VIDEO_FILE_TYPE = FILE_TYPE_MP4;

    private static final int LAST_VIDEO_FILE_TYPE = FILE_TYPE_WEBM;

    public static final int FILE_TYPE_JPEG = 31;

    public static final int FILE_TYPE_GIF = 32;

    public static final int FILE_TYPE_PNG = 33;

    public static final int FILE_TYPE_BMP = 34;

    public static final int FILE_TYPE_WBMP = 35;

    public static final int FILE_TYPE_WEBP = 36;

    public static final int FILE_TYPE_HEIF = 37;

    /**
     * Image numbers follow directly after the last video number, 30.
     */
    private static final int FIRST_IMAGE_FILE_TYPE = FILE_TYPE_JPEG;

    private static final int LAST_IMAGE_FILE_TYPE = FILE_TYPE_HEIF;

    /**
     * The map is written only by add during the static block; after that, lookups only read it.
     */
    private static final Map<String, FileTypeInfo> FILE_TYPES = new HashMap<>();

    static {
        add("MP3", FILE_TYPE_MP3, "audio/mpeg");
        add("M4A", FILE_TYPE_M4A, "audio/mp4");
        add("WAV", FILE_TYPE_WAV, "audio/x-wav");
        add("AMR", FILE_TYPE_AMR, "audio/amr");
        add("AWB", FILE_TYPE_AWB, "audio/amr-wb");
        add("WMA", FILE_TYPE_WMA, "audio/x-ms-wma");
        add("OGG", FILE_TYPE_OGG, "audio/ogg");
        add("AAC", FILE_TYPE_AAC, "audio/aac");
        add("MKA", FILE_TYPE_MKA, "audio/x-matroska");
        add("FLAC", FILE_TYPE_FLAC, "audio/flac");
        add("MP4", FILE_TYPE_MP4, "video/mp4");
        add("M4V", FILE_TYPE_M4V, "video/mp4");
        // Some types have more than one extension: 3GP and 3GPP share one number and mime type, as
        // do 3G2 and 3GPP2, JPG and JPEG, and HEIC and HEIF.
        add("3GP", FILE_TYPE_3GPP, "video/3gpp");
        add("3GPP", FILE_TYPE_3GPP, "video/3gpp");
        add("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("WMV", FILE_TYPE_WMV, "video/x-ms-wmv");
        add("ASF", FILE_TYPE_ASF, "video/x-ms-asf");
        add("MKV", FILE_TYPE_MKV, "video/x-matroska");
        add("TS", FILE_TYPE_MP2TS, "video/mp2ts");
        add("AVI", FILE_TYPE_AVI, "video/avi");
        add("WEBM", FILE_TYPE_WEBM, "video/webm");
        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
        add("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        add("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp");
        add("WEBP", FILE_TYPE_WEBP, "image/webp");
        add("HEIC", FILE_TYPE_HEIF, "image/heif");
        add("HEIF", FILE_TYPE_HEIF, "image/heif");
    }

    private MediaFileUtils() {
    }

    /**
     * A file's type: the FILE_TYPE_* number and its mime type.
     */
    public static class FileTypeInfo {
        public final int fileType;

        public final String mimeType;

        FileTypeInfo(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static void add(String extension, int fileType, String mimeType) {
        FILE_TYPES.put(extension, new FileTypeInfo(fileType, mimeType));
    }

    /**
     * The type of the file by its extension, or null when it is not a known media type.
     */
    public static FileTypeInfo getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A path with no dot, or one ending in a dot such as "name.", has no extension and returns
        // null.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        // Locale.ENGLISH keeps upper-casing the same on every device locale. "clip.Mp4" becomes
        // "MP4" and gives type 21 with video/mp4. "a.b/c" yields "B/C", which is not a key, so it
        // returns null.
        return FILE_TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ENGLISH));
    }

    public static boolean isAudioFileType(int fileType) {
        // True for 1 to 10 inclusive; it is meant for the fileType field of a lookup result.
        return fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE;
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE;
    }
}
