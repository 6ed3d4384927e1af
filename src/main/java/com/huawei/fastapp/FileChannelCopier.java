/*
 * Copies everything readable from a byte channel into a file channel, flushes the file's content
 * to storage and closes both channels whether or not the copy succeeds.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

/**
 * The copy support for File channel.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class FileChannelCopier {
    private FileChannelCopier() {
    }

    /**
     * Copy channel content to file, then close both channels.
     *
     * @param byteChannel source channel.
     * @param fileChannel target file channel.
     * @throws IOException exception for IO
     */
    @SuppressLint("LambdaLast")
    public static void copy(@NonNull
        ReadableByteChannel byteChannel, @NonNull
        FileChannel fileChannel) throws IOException {
        try {
            // On API 23 and lower the data passes through stream wrappers in 4096-byte chunks;
            // newer versions use a single transferFrom.
            if (Build.VERSION.SDK_INT <= 23) {
                InputStream inputStream = Channels.newInputStream(byteChannel);
                OutputStream outputStream = Channels.newOutputStream(fileChannel);

                byte[] arr = new byte[4096];
                while (true) {
                    int len = inputStream.read(arr);
                    // InputStream.read blocks until it has at least one byte or reaches end of
                    // stream, so a non-positive count here means the source is exhausted.
                    if (len > 0) {
                        outputStream.write(arr, 0, len);
                    } else {
                        break;
                    }
                }
            } else {
                // Writes from file position 0 and passes Long.MAX_VALUE as the count, so no size
                // limit applies.
                fileChannel.transferFrom(byteChannel, 0, Long.MAX_VALUE);
            }
            // false skips forcing file metadata, so only the content is flushed.
            fileChannel.force(false);
        } finally {
            byteChannel.close();
            fileChannel.close();
        }
    }
}
