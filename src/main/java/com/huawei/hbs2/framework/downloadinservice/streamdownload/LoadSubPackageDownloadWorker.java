/*
 * Downloads a byte range of a package over HTTP, keeps it in memory, and once the range is
 * complete unpacks it and writes each contained file to the app's private resource directory.
 * onDataRead collects chunks and reports progress. The final chunk triggers unzipPackage, which
 * reads the first zip entry in 1 KiB pieces and feeds them to consumeZipEntries. That method
 * parses, in order, a header, an entry count and the entry records, then splits the remaining
 * bytes into per-entry files for writeEntryFile. writeEntryFile checks each file's SHA-256 against
 * the hash the subpackage manager holds before saving it, and parse state lives in fields so it
 * can resume across buffer refills.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import android.content.Context;

import com.huawei.fastapp.HashUtils;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.SimpleDownloader;
import com.huawei.fastapp.SubPackageManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Load subpackage no auto download and subpackage download worker
 */
public class LoadSubPackageDownloadWorker extends SimpleDownloader {
    private static final String TAG = "LoadSubPackageDownLoadWorker";

    private Context context;

    private String packageName;

    private String packageVersion;

    private static final int UNSET = -1;

    /**
     * First byte the unpacked stream must start with; any other value aborts as an illegal
     * package.
     */
    private static final int MAGIC_BYTE = 0XBE;

    private static final int BUFFER_SIZE = 1024;

    private static final int INT_SIZE = 4;

    /**
     * Cap on how much of the unpacked stream unzipPackage reads: 100 MiB.
     */
    private static final int MAX_FILE_SIZE = 100 * 1024 * 1024;

    /**
     * The header fields and entryCount start as UNSET and are each filled once, so a header cut
     * off at the buffer edge resumes at the first missing field.
     */
    private int fileMagic;

    private int dataSectionOffset;

    private int indexSectionOffset;

    private int entryCount;

    /**
     * Entry records in stream order; entryIndex points at the record whose data is being
     * collected.
     */
    private List<PackageEntry> entries;

    private int entryIndex;

    /**
     * Bytes still expected from the HTTP range; zero means the package was fully received and
     * processed.
     */
    private int remainingBytes;

    private int totalLength;

    private Map<String, String> requestHeaders = new HashMap<>();

    private int receivedBytes = 0;

    /**
     * Bytes still missing for the current entry's data, or UNSET when the next entry should start.
     */
    private int pendingEntryLength;

    private boolean headerParsed;

    /**
     * Last percent sent, so each 10% step is reported once.
     */
    private int lastReportedPercent;

    /**
     * fileBuffer holds the whole downloaded range; entryBuffer holds one entry's data until that
     * entry is complete.
     */
    private ByteArrayOutputStream fileBuffer;

    private ByteArrayOutputStream entryBuffer;

    /**
     * Constructor
     *
     * @param context Context
     * @param lpkName package name
     * @param lpkVersion package version
     * @param byteIndex package index
     * @param size package size
     */
    public LoadSubPackageDownloadWorker(Context context, String lpkName, String lpkVersion, int byteIndex, int size) {
        pendingEntryLength = UNSET;
        entryIndex = UNSET;
        headerParsed = false;
        fileMagic = UNSET;
        dataSectionOffset = UNSET;
        indexSectionOffset = UNSET;
        entryCount = UNSET;
        entries = new ArrayList<>();
        entryIndex = UNSET;
        lastReportedPercent = UNSET;
        fileBuffer = new ByteArrayOutputStream();
        entryBuffer = new ByteArrayOutputStream();
        packageName = lpkName;
        packageVersion = lpkVersion;
        remainingBytes = size;
        totalLength = size;
        this.context = context;
        // Requests the part of the file starting at byteIndex; for example, byteIndex 100 and size
        // 50 give "bytes=100-150".
        requestHeaders.put("Range", "bytes=" + byteIndex + "-" + (size + byteIndex));
    }

    /**
     * The bounds-checked readers throw BufferBoundsException with the start offset, so the caller
     * can keep the unread tail and retry after more data arrives.
     */
    private int readUnsignedByte(byte[] data, int offset, int limit) {
        if (offset >= limit) {
            throw new BufferBoundsException(offset);
        }
        return data[offset] & 0xFF;
    }

    private int readInt(byte[] data, int offset, int limit) {
        if (offset + INT_SIZE >= limit) {
            throw new BufferBoundsException(offset);
        }
        // Big-endian, so bytes 00 00 01 02 give 258.
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16) | ((data[offset + 2] & 0xFF) << 8)
            | (data[offset + 3] & 0xFF);
    }

    private String readString(byte[] data, int offset, int length, int limit) {
        if (offset + length >= limit) {
            throw new BufferBoundsException(offset);
        }
        String tmp;
        try {
            tmp = new String(data, offset, length, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            HbsLogger.logError("LoadSubPackageDownLoadWorker: fail to byteToString due to: " + e.getMessage());
            tmp = "";
        }
        return tmp;
    }


    /**
     * Builds <rootDir>/fastappEngine/<subFile> from the canonical root; if canonicalization fails,
     * it logs and falls back to an empty path.
     */
    private static File resolveEngineFile(File rootDir, String subFile) {
        String targetDir;
        try {
            targetDir = rootDir.getCanonicalPath() + File.separator + "fastappEngine" + File.separator + subFile;
        } catch (IOException e) {
            targetDir = "";
            HbsLogger.logError("LoadSubPackageDownLoadWorker getAbsoluteDir---getCanonicalPath IOException");
        }
        return new File(targetDir);
    }

    private File getResourceFile(Context context, String subFile) {
        File rootDir = context.getDir("resource", Context.MODE_PRIVATE);
        return resolveEngineFile(rootDir, subFile);
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/resB from matching the base
        // /data/res; canonical paths resolve "..", so an entry name like ../x cannot pass.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Reads the magic byte, then the data and index section offsets, skipping any already set, and
     * returns the offset just past the header.
     */
    private int parseHeader(byte[] data, int offset, int limit) {
        int startOffset = offset;
        if (fileMagic == UNSET) {
            fileMagic = readUnsignedByte(data, startOffset, limit);
            startOffset++;
            if (fileMagic != MAGIC_BYTE) {
                throw new RpkIllegalException("LoadSubPackageDownLoadWorker: rpk file is illegal");
            }
        }
        if (dataSectionOffset == UNSET) {
            dataSectionOffset = readInt(data, startOffset, limit);
            startOffset += INT_SIZE;
        }
        if (indexSectionOffset == UNSET) {
            indexSectionOffset = readInt(data, startOffset, limit);
            startOffset += INT_SIZE;
        }
        headerParsed = true;
        return startOffset;
    }

    private int parseEntries(byte[] data, int offset, int limit) {
        int startOffset = offset;
        try {
            int entriesSize = entries.size();
            // Reads only the records still missing (entryCount minus those already parsed);
            // startOffset advances only after a whole record is read, so a partial record is never
            // added.
            for (int i = 0; i < entryCount - entriesSize; i++) {
                // Entry layout: hash, name length, name, type, size, sub-rpk name length, sub-rpk name
                int cursor = startOffset;
                int hash = readInt(data, cursor, limit);
                cursor += INT_SIZE;
                int fileNameLen = readInt(data, cursor, limit);
                cursor += INT_SIZE;
                String fileName = readString(data, cursor, fileNameLen, limit);
                cursor += fileNameLen;
                int type = readInt(data, cursor, limit);
                cursor += INT_SIZE;
                int fileSize = readInt(data, cursor, limit);
                cursor += INT_SIZE;
                int subRpkLen = readInt(data, cursor, limit);
                cursor += INT_SIZE;
                String subRpk = null;
                if (subRpkLen > 0) {
                    subRpk = readString(data, cursor, subRpkLen, limit);
                    cursor += subRpkLen;
                }

                PackageEntry entry = new PackageEntry(hash, fileName, type, fileSize, subRpkLen, subRpk);
                entries.add(entry);
                startOffset = cursor;
            }
            return startOffset;
        } catch (BufferBoundsException e) {
            // Report the start of the incomplete entry so it is parsed again with more data
            throw new BufferBoundsException(startOffset);
        }
    }

    /**
     * Returns how many unconsumed bytes were moved to the start of data, and unzipPackage appends
     * its next read after them. Entry data is copied into entryBuffer, so once parsing is done
     * nothing is left over and it returns 0.
     */
    private int consumeZipEntries(byte[] data, int limit) throws IOException, NoSuchAlgorithmException {
        int startOffset;
        try {
            // Once the header is done, later buffers start at 0 with no header; in the first
            // buffer the header takes 9 bytes and the entry count sits at offset 9.
            startOffset = headerParsed ? 0 : parseHeader(data, 0, limit);
            if (entryCount == UNSET) {
                entryCount = readInt(data, startOffset, limit);
                startOffset += INT_SIZE;
            }
            if (entries.size() != entryCount) {
                startOffset = parseEntries(data, startOffset, limit);
            }
        } catch (BufferBoundsException e) {
            // Move the unparsed tail to the front of the buffer for the next read
            startOffset = e.offset;
            // Example: with limit 1024 and a record cut at 1000, bytes 1000..1023 move to 0..23
            // and 24 is returned.
            System.arraycopy(data, startOffset, data, 0, limit - startOffset);
            return limit - e.offset;
        }

        // After all records are parsed, the rest of the stream is file data in record order; bytes
        // past the last entry make entries.get throw, which unzipPackage reports as failure.
        while (startOffset < limit) {
            if (pendingEntryLength == UNSET) {
                ++entryIndex;
                pendingEntryLength = entries.get(entryIndex).fileSize;
            }

            // The entry runs past this buffer: keep the part received, lower the count still
            // missing, and continue on the next call.
            if (startOffset + pendingEntryLength > limit) {
                entryBuffer.write(data, startOffset, limit - startOffset);
                pendingEntryLength -= limit - startOffset;
                return 0;
            } else {
                entryBuffer.write(data, startOffset, pendingEntryLength);
                startOffset += pendingEntryLength;
                pendingEntryLength = UNSET;
                try {
                    // Only a complete entry is hashed and written.
                    writeEntryFile(entryBuffer.toByteArray(), entries.get(entryIndex));
                    entryBuffer.reset();
                } catch (IOException e) {
                    throw new IOException(e);
                } catch (NoSuchAlgorithmException e) {
                    throw new NoSuchAlgorithmException(e);
                }
            }
        }
        return 0;
    }

    /**
     * Only the first zip entry is read; bytesRead counts the leftover bytes kept at the front of
     * the buffer from the previous parse.
     */
    private boolean unzipPackage(byte[] fileData) {
        ByteArrayInputStream fileInputStream = new ByteArrayInputStream(fileData);
        ZipInputStream zipFile = new ZipInputStream(fileInputStream);
        try {
            zipFile.getNextEntry();
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            int offset;
            // Stops at the end of the entry, or once about MAX_FILE_SIZE bytes have been read.
            for (int totalSize = 0; totalSize + BUFFER_SIZE <= MAX_FILE_SIZE; totalSize += offset) {
                offset = zipFile.read(buffer, bytesRead, BUFFER_SIZE - bytesRead);
                if (offset == -1) {
                    break;
                }
                bytesRead += offset;
                bytesRead = consumeZipEntries(buffer, bytesRead);
            }
            zipFile.close();
            return true;
        } catch (Throwable e) {
            HbsLogger.logError("LoadSubPackageDownLoadWorker: unzip file error");
            try {
                zipFile.close();
            } catch (IOException closeException) {
                HbsLogger.logError("LoadSubPackageDownLoadWorker: re close error");
            }
            return false;
        }
    }

    /**
     * The SHA-256 of the data must equal the hash the subpackage manager stores for this package
     * under the entry's hash key; only then is the data written.
     */
    private void writeEntryFile(byte[] data, PackageEntry entry) throws IOException, NoSuchAlgorithmException,
        RpkIllegalException {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(data);
            String sha256 = HashUtils.bytesToHexString(sha.digest(), false);
            String fileHash = SubPackageManager.getInstance().getFileHash(packageName, entry.hashCode);
            if (!sha256.equals(fileHash)) {
                throw new RpkIllegalException("LoadSubPackageDownLoadWorker: file hash is illegal");
            }
        } catch (NoSuchAlgorithmException e) {
            HbsLogger.logError("LoadSubPackageDownLoadWorker: get file hash error");
            throw new NoSuchAlgorithmException(e);
        } finally {
            // entryBuffer is cleared whether or not the check passes.
            entryBuffer.reset();
        }

        // The target is <private resource dir>/fastappEngine/<packageName>/<entry path> and must
        // stay inside that package directory.
        File resourceDir = getResourceFile(context, packageName);
        File rpkPackage = new File(resourceDir, entry.filePath);
        if (!isInsideDir(resourceDir, rpkPackage)) {
            throw new RpkIllegalException("LoadSubPackageDownLoadWorker: file path is illegal");
        }
        if (!rpkPackage.getParentFile().exists()) {
            if (!rpkPackage.getParentFile().mkdirs()) {
                HbsLogger.logError("LoadSubPackageDownLoadWorker: create file dirs error");
                throw new IOException("fail to create parent dir");
            }
        }
        FileOutputStream outputStream = null;
        try {
            // An existing file is kept as it is and the new data is dropped without an error.
            if (!rpkPackage.createNewFile()) {
                HbsLogger.logWarn("the file has already exists");
                return;
            }
            outputStream = new FileOutputStream(rpkPackage);
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            HbsLogger.logError("LoadSubPackageDownLoadWorker: write file error");
            throw new IOException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    HbsLogger.logError("LoadSubPackageDownLoadWorker: re close error");
                }
            }
        }
    }

    @Override
    protected int onDataRead(byte[] buffer, int count) {
        FastLogUtils.iF(TAG, "processReceivedData in LoadSubPackageDownLoadWorker");
        super.onDataRead(buffer, count);
        if (remainingBytes == 0) {
            return 0;
        }
        if (remainingBytes > count) {
            fileBuffer.write(buffer, 0, count);
            remainingBytes -= count;
            receivedBytes += count;

            // Example: with a total of 1000, progress after 200 bytes is 20 and is reported; at
            // 250 it is 25 and is not, since only exact multiples of 10 above the last report are
            // sent.
            int progress = (receivedBytes * 100) / totalLength;
            if (progress > lastReportedPercent && progress % 10 == 0) {
                lastReportedPercent = progress;
                SubPackageManager.getInstance()
                    .updateSubPackageProgress(packageName, packageVersion, lastReportedPercent, receivedBytes,
                        totalLength);
            }
        } else {
            fileBuffer.write(buffer, 0, remainingBytes);
            receivedBytes = totalLength;
            remainingBytes = 0;
            // Unpacking runs on this callback's thread; the result is reported as 100 on success
            // or -2 on failure, the same value the error paths send.
            if (unzipPackage(fileBuffer.toByteArray())) {
                SubPackageManager.getInstance()
                    .updateSubPackageProgress(packageName, packageVersion, 100, totalLength, totalLength);
            } else {
                SubPackageManager.getInstance()
                    .updateSubPackageProgress(packageName, packageVersion, -2, totalLength, totalLength);
            }
            fileBuffer.reset();
        }
        return 0;
    }

    /**
     * Process download exception
     *
     * @param errorMessage error message
     */
    @Override
    public void processDownloadException(String errorMessage) {
        FastLogUtils.eF(TAG, "processDownLoadException in LoadSubPackageDownLoadWorker: " + errorMessage);
        SubPackageManager.getInstance()
            .updateSubPackageProgress(packageName, packageVersion, -2, totalLength, totalLength);
    }

    @Override
    protected void onError() {
        SubPackageManager.getInstance().updateSubPackageProgress(packageName, packageVersion,
            -2, receivedBytes, totalLength);
        // Drops the partial buffer; receivedBytes and remainingBytes keep their values.
        fileBuffer.reset();
    }

    @Override
    public void download(String downloadUrl) {
        // Sends the Range header built in the constructor.
        super.downloadWithHeaders(downloadUrl, requestHeaders);
    }

    /**
     * Holds one record's hash key, relative path and data length; the type and sub-package values
     * read from the stream are not stored here.
     */
    private static class PackageEntry {
        int hashCode;

        String filePath;

        int fileSize;

        PackageEntry(int hashCode, String filePath, int type, int fileSize, int rpkLength, String rpkPackage) {
            this.hashCode = hashCode;
            this.filePath = filePath;
            this.fileSize = fileSize;
        }
    }

    /**
     * Carries the offset where parsing must resume; parseEntries replaces it with the start of the
     * record that was cut off.
     */
    private static class BufferBoundsException extends RuntimeException {
        private static final long serialVersionUID = 6739994695317630809L;

        int offset;

        BufferBoundsException(int offset) {
            this.offset = offset;
        }
    }
}
