// Stands in for the maker's secure-coding library (com.huawei.secure.android.common) under a shrunk name: util.n is its ZipUtil, an unzip that refuses entries
// leaving the target folder, too many files or too many bytes.
package com.huawei.secure.android.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class n {
    /**
     * Unzips zipFile into targetDir. Fails when the entries would exceed topSize bytes or topFileNum
     * files, or when an entry's path leaves targetDir. With cleanOnFail the written files are removed
     * after a failure.
     */
    public static boolean p(String zipFile, String targetDir, long topSize, int topFileNum, boolean cleanOnFail)
        throws SecurityCommonException {
        if (zipFile == null || targetDir == null || topSize <= 0 || topFileNum <= 0) {
            throw new IllegalArgumentException("bad unzip arguments");
        }
        File target = new File(targetDir);
        String canonicalTarget;
        try {
            canonicalTarget = target.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            throw new SecurityCommonException("bad target dir: " + e.getMessage());
        }
        long total = 0;
        int files = 0;
        byte[] buffer = new byte[8192];
        boolean ok = true;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
                    throw new SecurityCommonException("entry leaves the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (++files > topFileNum) {
                    throw new SecurityCommonException("too many files");
                }
                File parent = out.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        total += read;
                        if (total > topSize) {
                            throw new SecurityCommonException("unzipped size too big");
                        }
                        os.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            ok = false;
        } catch (SecurityCommonException e) {
            if (cleanOnFail) {
                delete(target);
            }
            throw e;
        }
        if (!ok && cleanOnFail) {
            delete(target);
        }
        return ok;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
