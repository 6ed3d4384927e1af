package com.huawei.fastapp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Rotating log file
 *
 */
public class RotatingLogFile extends SplitZipInputStream {
    /**
     * Constructor
     *
     * @param file   file
     * @param append if or not append
     * @param psize  psize
     * @throws FileNotFoundException FileNotFoundException
     */
    public RotatingLogFile(File file, boolean append, int psize) throws FileNotFoundException {
        super(file, append, psize);
    }

    @Override
    protected File getSplitFile(int index) throws IOException {
        // getCanonicalPath may throw IOException, which propagates to the caller unchanged.
        String canonicalPath = baseFile.getCanonicalPath();
        // Cuts at the last dot of the whole path, so /logs/app.log becomes /logs/app. A path with
        // no dot makes substring throw.
        String name = canonicalPath.substring(0, canonicalPath.lastIndexOf("."));
        return new File(name + FileSuffixFormatter.formatSuffix(index));
    }
}
