/*
 * Computes the CRC32 of a whole file by streaming it through a 16 KiB buffer. It optionally
 * reports each read to a zip4j ProgressMonitor and stops early when that monitor asks to cancel
 * all tasks.
 */
package com.huawei.fastapp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * utility class that computes the crc of a file
 *
 */
public class FileCrcCalculator {
    private static final int BUFFER_SIZE = 16384;

    public static long calculateCrc(File fileToAddForCrcCalculation, ProgressMonitor progressMonitor)
            throws IOException {
        // A null, missing or unreadable file fails here, before any stream is opened.
        if (fileToAddForCrcCalculation == null || !fileToAddForCrcCalculation.exists()
                || !fileToAddForCrcCalculation.canRead()) {
            throw new ZipException(
                    "input file is null or does not exist or cannot read. Cannot calculate CRC for the file");
        }
        byte[] buff = new byte[BUFFER_SIZE];
        int readLen = -1;
        CRC32 crc32 = new CRC32();
        // try-with-resources closes the stream on normal return, on cancellation and on read
        // errors.
        try (InputStream inputStream = new FileInputStream(fileToAddForCrcCalculation)) {
            while ((readLen = inputStream.read(buff)) != -1) {
                crc32.update(buff, 0, readLen);
                if (progressMonitor != null) {
                    progressMonitor.updateWorkCompleted(readLen);
                    // On cancel the monitor is set to CANCELLED and READY and 0 is returned; since
                    // 0 is also a possible CRC, the monitor's result is what tells the two apart.
                    if (progressMonitor.isCancelAllTasks()) {
                        progressMonitor.setResult(ProgressMonitor.Result.CANCELLED);
                        progressMonitor.setState(ProgressMonitor.State.READY);
                        return 0L;
                    }
                }
            }
            return crc32.getValue();
        }
    }
}
