package com.huawei.fastapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import java.io.File;

public class AlbumUtils {
    public static File getAlbumCacheDir(Context arg0) {
        return null;
    }

    public static String getCacheFileName(String arg0) {
        return null;
    }

    public static String getMimeType(String arg0) {
        return null;
    }

    public static Uri getUri(Context arg0, File arg1) {
        return null;
    }

    public static Uri getUriForFile(Context arg0, File arg1) {
        return null;
    }

    public static void setDrawableTint(Drawable arg0, int arg1) {
    }

    public static void startFileSelect(Context arg0, int arg1) {
    }

}
