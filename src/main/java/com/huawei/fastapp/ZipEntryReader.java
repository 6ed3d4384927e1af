/*
 * Reads one named file out of an in-memory zip archive and returns its bytes decoded as UTF-8.
 * Entries are scanned in order, and every non-directory entry whose name equals fileName is
 * appended to one output buffer. The total is capped at MAX_ENTRY_SIZE bytes across all such
 * entries. I/O errors are logged and whatever was read so far is still returned; a null source or
 * a missing entry yields an empty string.
 */
package com.huawei.fastapp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader {
    private static final int BUFFER_SIZE = 512;

    /**
     * 200 times 1024 times 1024, which is 209,715,200 bytes.
     */
    private static final int MAX_ENTRY_SIZE = 200 * 1024 * 1024;

    /**
     * 从zip包中读取指定的文件内容到内存
     *
     * @param source zip包
     * @param fileName 需要从zip包读出的文件名
     * @return 文件内容
     */
    public static String readZipEntry(byte[] source, String fileName) {
        if (source == null) {
            HbsLogger.logWarn("unzip source is null");
            return "";
        }

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(source);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(byteArrayInputStream));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ZipEntry nextEntry;
            byte[] buffer = new byte[BUFFER_SIZE];
            // Declared outside the entry loop, so the size cap covers all matching entries
            // together.
            int fileSize = 0;
            while ((nextEntry = zipInputStream.getNextEntry()) != null) {
                if (!nextEntry.isDirectory() && nextEntry.getName().equals(fileName)) {
                    try {
                        while (true) {
                            // 因为无法获取zip文件大小，所以这里对读取的最大文件做了分批读取
                            if (fileSize + BUFFER_SIZE > MAX_ENTRY_SIZE) {
                                // The check comes before each read, so the total never exceeds
                                // MAX_ENTRY_SIZE; content past that point is dropped without
                                // notice.
                                break;
                            }
                            // read returns -1 at the end of the current entry, not at the end of
                            // the whole archive.
                            int length = zipInputStream.read(buffer, 0, BUFFER_SIZE);
                            if (length == -1) {
                                break;
                            }

                            byteArrayOutputStream.write(buffer, 0, length);
                            fileSize += length;
                        }
                    } finally {
                        byteArrayOutputStream.close();
                    }
                }
                // closeEntry skips any unread remainder so that getNextEntry starts at the
                // following entry.
                zipInputStream.closeEntry();
            }
        } catch (IOException e) {
            HbsLogger.logError("unzip io exception.");
        }

        try {
            byteArrayInputStream.close();
        } catch (IOException e) {
            HbsLogger.logError("unzip close byteArrayInputStream io exception.");
        }

        try {
            zipInputStream.close();
        } catch (IOException e) {
            HbsLogger.logError("unzip close ZipInputStream io exception.");
        }

        try {
            // Decoding happens whether or not an entry matched; with no match, the result is an
            // empty string.
            return byteArrayOutputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e){
            HbsLogger.logError("fail to encode byteStream to string: " + e.getMessage());
            return "";
        }
    }
}
