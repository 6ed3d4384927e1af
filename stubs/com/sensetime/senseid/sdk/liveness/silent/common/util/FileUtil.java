// Stand-in for the SenseTime liveness SDK's file helper (not served by any registry).
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {
    private FileUtil() {
    }

    /** Copies an asset to a file, creating parent directories; false if the asset cannot be read or written. */
    public static boolean copyAssetsToFile(Context context, String assetName, String targetPath) {
        if (context == null || assetName == null || targetPath == null) {
            return false;
        }
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
