// Stand-in for the JS bridge's file reader (com.taobao.weex.utils.WXFileUtils): reads a text file,
// from disk or else from the app's assets.
package com.taobao.weex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WXFileUtils {
    public static String loadFileOrAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                return readStreamToString(in);
            } catch (IOException e) {
                WXLogUtils.e("WXFileUtils loadFileOrAsset: " + e);
                return null;
            }
        }
        return loadAsset(path, context);
    }

    public static String loadAsset(String path, Context context) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            return readStreamToString(in);
        } catch (IOException e) {
            WXLogUtils.e("WXFileUtils loadAsset: " + e);
            return null;
        }
    }

    public static String loadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return readStreamToString(in);
        } catch (IOException e) {
            WXLogUtils.e("WXFileUtils loadFile: " + e);
            return null;
        }
    }

    public static String readStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
