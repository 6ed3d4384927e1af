/*
 * Downloads one sub-package's byte range and keeps every received byte in memory until the
 * expected length has arrived. It then unzips the first zip entry and parses it as a stream: a
 * magic byte, version and index size, an entry count, an index of file entries, then each file's
 * bytes in index order. Each file is checked against a SHA-256 hash from SubPackageManager and
 * written under the app's private resource directory. Progress goes to
 * SubPackageManager.updateSubPackageProgress in 10% steps, then 100 on success or -2 on failure.
 * Parser state lives in fields, so parsing resumes across the chunks unzipEntries feeds it.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import com.huawei.fastapp.SubPackageManager;
import android.content.Context;

import com.huawei.hbs2.framework.download.SimpleDownload;
import com.huawei.hbs2.framework.log.Logger;
import com.huawei.hbs2.framework.util.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * 流式下载子包
 *
 */
public class SubPackageStreamWorker extends SimpleDownload {

    // 小程序安装包标识(0xbe)
    private static final int RPK_MAGIC = 0xbe;

    /**
     * Every integer in the stream is a 4-byte big-endian value.
     */
    private static final int INT_SIZE = 4;

    // 解压数据上限，设为100M
    private static final int MAX_PACKAGE_SIZE = 100 * 1024 * 1024;

    /**
     * Marker for header fields and counters not yet read; the parse steps test it so that a
     * resumed parse skips fields it already has.
     */
    private static final int UNSET = -1;

    private String packageName;

    private String subPackageName;

    private Map<String, String> headers = new HashMap<>();

    private int totalBytes;

    private int downloadedBytes = 0;

    // 用于计数当前正在处理的文件块中还剩多少字节需要读取和写入
    private int remainingInEntry = UNSET;

    // 正在处理第几个文件块的数据
    private int entryCursor = UNSET;

    /**
     * Set only after magic, version and indexSize have all been read.
     */
    private boolean headerParsed = false;

    private int magic = UNSET;

    private int version = UNSET;

    private int indexSize = UNSET;

    private int entryCount = UNSET;

    /**
     * Index entries in stream order; its size tells parseEntryIndex where to resume, and
     * entryCursor indexes it while file bytes are read.
     */
    private List<FileEntry> entries = new ArrayList<>();

    private int lastPercent = UNSET;

    // 用于保存下载的压缩包数据的缓冲区
    private ByteArrayOutputStream zipBuffer;

    // 用于保存文件块数据的缓冲区
    private ByteArrayOutputStream entryBuffer;

    private Context context;

    // 剩余待下载的字节数
    private int remainingBytes;

    /**
     * Initial size of the unzip read buffer, also used as the step in the decompression cap check.
     */
    private static final int BUFFER_SIZE2 = 1024 * 1;

    public SubPackageStreamWorker(Context context, String packageName,
            String subPackageName, int offset, int length) {
        this.zipBuffer = new ByteArrayOutputStream();
        this.entryBuffer = new ByteArrayOutputStream();
        this.packageName = packageName;
        this.subPackageName = subPackageName;
        this.remainingBytes = length;
        this.totalBytes = length;
        this.context = context;

        int endOffset = offset + length;
        headers.put("Range", "bytes=" + offset + "-" + endOffset);
    }

    @Override
    protected int onWrite(byte[] data, int size) {
        super.onWrite(data, size);
        // A chunk that does not complete the range is buffered whole; the completing chunk
        // contributes only remainingBytes, and any excess is ignored. A length of 0 goes straight
        // to the else branch, so the percentage is never divided by zero.
        if (remainingBytes > size) {
            zipBuffer.write(data, 0, size);
            remainingBytes -= size;
            downloadedBytes += size;

            // Example: with totalBytes 1000, 300 bytes give 30 and are reported, while 350 give 35
            // and are not.
            int percent = downloadedBytes * 100 / totalBytes;

            // 进度每增加10%才更新一次
            if (percent > lastPercent && 0 == percent % 10) {
                lastPercent = percent;
                SubPackageManager.getInstance().updateSubPackageProgress(packageName, subPackageName,
                    lastPercent, downloadedBytes, totalBytes);
            }
        } else {
            zipBuffer.write(data, 0, remainingBytes);
            downloadedBytes = totalBytes;
            // The whole buffered archive is unzipped and parsed here, and its result decides
            // between 100 and -2.
            boolean result = unzipEntries(zipBuffer.toByteArray());
            remainingBytes = 0;
            if (result) {
                SubPackageManager.getInstance().updateSubPackageProgress(packageName, subPackageName, 100,
                    downloadedBytes, totalBytes);
            } else {
                SubPackageManager.getInstance().updateSubPackageProgress(packageName, subPackageName,
                    -2, downloadedBytes, totalBytes);
            }
            // Drops the buffered archive once it has been processed.
            zipBuffer.reset();
        }
        return 0;
    }

    @Override
    public void download(String url) {
        super.downloadUrl(url, headers);
    }

    // 返回未处理完、已移到缓冲区开头的字节数
    private int parseChunk(byte[] data, int size) throws IOException, NoSuchAlgorithmException {
        // Parses the header and index first, then writes file contents; state in fields lets each
        // call continue where the last one stopped.
        int offset = 0;
        try {
            if (!headerParsed) {
                offset = parseHeader(data, offset, size);
            }

            if (entryCount == UNSET) {
                entryCount = readInt32(data, offset, size);
                offset += INT_SIZE;
            }

            if (entries.size() != entryCount) {
                offset = parseEntryIndex(data, offset, size);
            }

        } catch (ParseBoundsException e) {
            // The unread tail is moved to the front so the next read appends after it; e.g. size
            // 1024 with the data running out at 1010 moves 14 bytes and returns 14.
            offset = e.offset;
            System.arraycopy(data, offset, data, 0, size - offset);
            return size - e.offset;
        }

        while (offset < size) {
            if (remainingInEntry == UNSET) {
                // entryCursor starts at -1, so the first increment selects entry 0.
                entryCursor++;
                remainingInEntry = entries.get(entryCursor).fileLength;
            }

            // The rest of the current file is in this chunk: it completes the file, which is
            // verified and saved before the next file starts.
            if (offset + remainingInEntry <= size) {
                entryBuffer.write(data, offset, remainingInEntry);
                offset += remainingInEntry;
                remainingInEntry = UNSET;
                // 对完整的文件进行逐个校验和保存操作
                try {
                    verifyAndWriteFile(entryBuffer.toByteArray(), entries.get(entryCursor));
                } catch (IOException e) {
                    throw new IOException(e);
                } catch (NoSuchAlgorithmException e) {
                    throw new NoSuchAlgorithmException(e);
                }
                entryBuffer.reset();
            } else {
                // 如果这次还未接收到完整的文件，靠entryBuffer进行等待
                int len = size - offset;
                entryBuffer.write(data, offset, len);
                // Example: 2000 bytes still expected and 1000 available leaves remainingInEntry at
                // 1000 for the next chunk.
                remainingInEntry -= len;
                break;
            }
        }
        // 0 means every byte was consumed, either written out or held in entryBuffer.
        return 0;
    }

    /**
     * Each field is guarded by UNSET, so after a bounds exception only the missing fields are read
     * again.
     */
    private int parseHeader(byte[] data, int offset, int size) {
        int cursor = offset;
        if (magic == UNSET) {
            magic = readUnsignedByte(data, cursor, size);
            cursor++;
            // The PackageFormatException reaches unzipEntries, which returns false.
            if (magic != RPK_MAGIC) {
                throw new PackageFormatException("LoadSubPackageDownLoadWorker: rpk file is illegal");
            }
        }

        if (version == UNSET) {
            version = readInt32(data, cursor, size);
            cursor += INT_SIZE;
        }

        if (indexSize == UNSET) {
            indexSize = readInt32(data, cursor, size);
            cursor += INT_SIZE;
        }

        headerParsed = true;
        return cursor;
    }

    /**
     * Each index entry holds directoryLength, fileNameLength, the file name bytes, fileOffset,
     * fileLength, extraFileLength and, when that length is positive, the extra data bytes. The
     * loop runs entryCount minus the entries already read, so a resumed parse reads only the
     * missing ones.
     */
    private int parseEntryIndex(byte[] data, int offset, int size) {
        int cursor = offset;
        // 当前未解析完的索引项的起始位置
        int entryStart = offset;
        try {
            int entryOffset = entries.size();
            for (int i = 0; i < entryCount - entryOffset; i++) {
                int directoryLength = readInt32(data, cursor, size);
                cursor += INT_SIZE;
                int fileNameLength = readInt32(data, cursor, size);
                cursor += INT_SIZE;
                String fileName = readString(data, cursor, fileNameLength, size);
                cursor += fileNameLength;
                int fileOffset = readInt32(data, cursor, size);
                cursor += INT_SIZE;
                int fileLength = readInt32(data, cursor, size);
                cursor += INT_SIZE;
                int extraFileLength = readInt32(data, cursor, size);
                cursor += INT_SIZE;
                String extraData = null;
                if (extraFileLength > 0) {
                    extraData = readString(data, cursor, extraFileLength, size);
                    cursor += extraFileLength;
                }
                FileEntry fileEntry = new FileEntry(directoryLength, fileName, fileOffset, fileLength,
                    extraFileLength, extraData);
                entries.add(fileEntry);
                entryStart = cursor;
            }
        } catch (ParseBoundsException e) {
            // Rethrows with the start of the incomplete entry, so the whole entry is parsed again
            // once more data arrives.
            throw new ParseBoundsException(entryStart);
        }
        return cursor;
    }

    /**
     * Checks the file's SHA-256 before writing, then saves it under the package's resource
     * directory.
     */
    private void verifyAndWriteFile(byte[] data, FileEntry entry) throws IOException, NoSuchAlgorithmException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);
            String md5AndSha256 = HexUtils.bytesToHex(digest.digest(), false);
            // The expected hash comes from SubPackageManager, looked up by packageName and the
            // entry's directoryLength value.
            if (!md5AndSha256.equals(SubPackageManager.getInstance()
                    .getFileHash(packageName, entry.directoryLength))) {
                throw new PackageFormatException("LoadSubPackageDownLoadWorker: file hash is illegal");
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error("LoadSubPackageDownLoadWorker: get file hash error");
            throw new NoSuchAlgorithmException(e);
        } finally {
            // Reset even on a mismatch, so bytes of a rejected file are not carried into the next
            // one.
            entryBuffer.reset();
        }

        File outputPath = getResourceFile(context, packageName);
        File outputFile = new File(outputPath, entry.fileName);
        // Rejects entry names whose canonical path lands outside outputPath, such as names
        // containing "../".
        if (!isInsideDir(outputPath, outputFile)) {
            Logger.error("LoadSubPackageDownLoadWorker: file name is illegal");
            throw new IOException("file path is outside of resource dir");
        }

        if (!outputFile.getParentFile().exists()) {
            if (!outputFile.getParentFile().mkdirs()) {
                Logger.error("LoadSubPackageDownLoadWorker: create file dirs error");
                throw new IOException("fail to create parent dir");
            }
        }

        FileOutputStream fos = null;
        try {
            // An existing file is left untouched and only a warning is logged.
            if (outputFile.createNewFile()) {
                fos = new FileOutputStream(outputFile);
                fos.write(data);
                fos.flush();
                fos.close();
            } else {
                Logger.warn("the file has already exists");
            }
        } catch (IOException e) {
            Logger.error("LoadSubPackageDownLoadWorker: write file error");
            throw new IOException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.error("LoadSubPackageDownLoadWorker: re close error");
                }
            }
        }
    }

    /**
     * The trailing separator keeps "/a/b" from matching "/a/bc/x".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258. When the value does not fit in the valid bytes, the
     * exception carries its start offset so the caller can resume there.
     */
    private int readInt32(byte[] data, int offset, int size) {
        if (offset + INT_SIZE >= size) {
            throw new ParseBoundsException(offset);
        }
        int result = (data[offset] & 0xff) << 24
                | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8
                | data[offset + 3] & 0xff;
        return result;
    }

    private int readUnsignedByte(byte[] data, int offset, int size) {
        if (offset >= size) {
            throw new ParseBoundsException(offset);
        }
        return data[offset] & 0xff;
    }

    /**
     * Decodes length bytes as UTF-8 and throws ParseBoundsException when they do not fit in the
     * valid bytes.
     */
    private String readString(byte[] data, int offset, int length, int size) {
        if (offset + length >= size) {
            throw new ParseBoundsException(offset);
        }
        String result;
        try {
            result = new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = "";
            Logger.error("LoadSubPackageDownLoadWorker: fail to byteToString due to: " + e.getMessage());
        }
        return result;
    }

    /**
     * The directory is the app-private "resource" dir, then fastappEngine, then packageName, built
     * from canonical paths.
     */
    private File getResourceFile(Context cxt, String packageName) {
        File resourceDir = cxt.getDir("resource", Context.MODE_PRIVATE);
        return resolveDir(resourceDir, packageName);
    }

    private static File resolveDir(File parent, String packetName){
        String dir = "";
        try {
            dir = parent.getCanonicalPath() + File.separator + "fastappEngine" + File.separator
                + packetName;
        } catch (IOException e) {
            Logger.error("LoadSubPackageDownLoadWorker getAbsoluteDir---getCanonicalPath IOException");
        }

        return new File(dir);
    }

    /**
     * Reports -2 to SubPackageManager and discards whatever part of the archive was buffered.
     */
    @Override
    protected void onError() {
        SubPackageManager.getInstance().updateSubPackageProgress(packageName, subPackageName,
            -2, downloadedBytes, totalBytes);
        zipBuffer.reset();
    }

    /**
     * Feeds decompressed bytes to parseChunk, prefixed with any tail parseChunk could not finish
     * last time.
     */
    private boolean unzipEntries(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        ZipInputStream zipStream = new ZipInputStream(inputStream);
        try {
            // Only the first zip entry is read.
            zipStream.getNextEntry();
            int index = 0;
            byte[] buffer = new byte[BUFFER_SIZE2];
            int result;
            // 设置解压数据大小上限
            for (int total = 0; total + BUFFER_SIZE2 <= MAX_PACKAGE_SIZE; total += result) {
                // A full buffer means the carried-over tail filled it, e.g. an index entry longer
                // than 1024 bytes, so it doubles to make room for the next read.
                if (index == buffer.length) {
                    buffer = Arrays.copyOf(buffer, buffer.length * 2);
                }
                result = zipStream.read(buffer, index, buffer.length - index);
                if (result == -1) {
                    break;
                }
                // 处理每次读到的数据
                index = parseChunk(buffer, index + result);
            }
            zipStream.close();
            return true;
        } catch (Throwable e) {
            Logger.error("LoadSubPackageDownLoadWorker: unzip file error");
            try {
                zipStream.close();
            } catch (IOException e1) {
                Logger.error("LoadSubPackageDownLoadWorker: re close error");
            }
            return false;
        }
    }

    /**
     * Carries the position at which a read would run past the valid bytes, so parsing can restart
     * from there.
     */
    private static class ParseBoundsException extends RuntimeException {
        int offset;

        ParseBoundsException(int offset) {
            this.offset = offset;
        }
    }

    /**
     * One index record; only directoryLength, fileName and fileLength are read by the parsing and
     * saving code.
     */
    private static class FileEntry {
        int directoryLength;

        String fileName;

        int fileOffset;

        int fileLength;

        int extraLength;

        String extraData;

        FileEntry(int directoryLength, String fileName, int fileOffset, int fileLength,
                    int extraLength, String extraData) {
            this.directoryLength = directoryLength;
            this.fileName = fileName;
            this.fileOffset = fileOffset;
            this.fileLength = fileLength;
            this.extraLength = extraLength;
            this.extraData = extraData;
        }
    }

}
