/*
 * Parses an RPK package as it streams in, in chunks, and writes out or checks the sub-packages it
 * carries. Callers feed bytes to parse or parseData, and the header is read piece by piece. Fields
 * set to -1 and partly filled lists record what was already consumed, so a chunk that ends
 * mid-item throws IncompleteDataException and the unread tail is moved to the front of the array
 * for the next call. For the main type, header bytes are cached in buffer and their digest is
 * checked against the value from signature verification; sub-package info then goes to
 * DownloadStateStore and a coworker download may start. Each complete sub-package is unzipped by
 * verifyZip, whose first entry feeds a nested parser of type PROCESS_FILE that writes each file
 * and checks its SHA-256. Shared state lives in DownloadStateStore, in the owner reached through
 * ownerRef with its latches, and in the static sharedFileNames list.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import android.text.TextUtils;

import com.huawei.hbs2.framework.download.DownloadResultListener;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.DownloadStateStore;
import com.huawei.hbs2.framework.log.Logger;
import com.huawei.hbs2.framework.security.SignatureVerifier;
import com.huawei.hbs2.framework.util.DigestUtils;
import com.huawei.hbs2.framework.util.HexUtils;
import com.taobao.weex.WXEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipInputStream;

/**
 * One instance keeps parse state across calls, so successive chunks of one stream must be fed to
 * the same instance in order.
 */
class RpkParser {
    private static final String UTF8_CHARSET = "utf-8";
    /**
     * Cap on bytes inflated from one sub-package zip: 100 * 1024 * 1024 = 104,857,600.
     */
    private static final int MAX_UNZIP_SIZE = 100 * 1024 * 1024;
    private static final int UNSET_HEADER = -1;
    private static final int UNSET_COUNT = -1;
    private static final int NOT_SET = -1;
    /**
     * Static, so it is shared by every RpkParser in the process. Only main-type entry parsing
     * appends to it, and getFileName indexes it by fileIndex + segmentIndex, so PKG streams, which
     * read no entry table, find names here.
     */
    private static List<String> sharedFileNames = new ArrayList<>();
    /**
     * Stored as signHash when WXEnvironment.isApkLoader() is true, so the non-empty value keeps
     * parseHeader from reading sign info again.
     */
    private static final String UNCHECKED_HASH_MARKER = "LOCAL_RPK_HASH_UNCHECKED";
    private static final int READ_BUFFER_SIZE = 1024;
    private static final int INT_SIZE = 4;
    private static final int TRUE_FLAG = 1;
    private static final int NONE = 0;
    /**
     * Each file hash and each certificate takes 32 raw bytes and is kept as a hex string.
     */
    private static final int HASH_BYTES = 32;
    private static final String NO_VALUE = null;
    private static final int STOP_FLAG = 1;

    // 是否已把头部中的hash列表交给下载器
    private boolean hashesDispatched = false;
    /**
     * Sizes of the sub-packages carried by a PROCESS_PKG stream, indexed by fileIndex. They must
     * be set before such a stream is parsed, since that type skips the header and entry table.
     */
    private int[] fileSizes;
    // 是否读取完RPK头部数据
    private boolean headerParsed = false;
    // 是否已上报子包信息
    private boolean infoSent = false;
    // 是否已登记子包hash列表
    private boolean sourceRegistered = false;
    // 是否已校验过头部数据
    private boolean headVerified = false;
    // 停止解析下载的子包index，-1为不设置
    private int stopIndex = -1;
    // 子包类型：主包、辅包或文件
    enum ProcessType {
        PROCESS_MAIN,
        PROCESS_PKG,
        PROCESS_FILE
    }

    // 解析数据临时缓存
    private ByteArrayOutputStream buffer;

    // 从头部读取的hash列表
    private List<String> fileHashes;

    /**
     * One row of the entry table. offset is relative and gets baseOffset added in reportFileInfo,
     * and id indexes both the owner's fileUrls list and the grouped extra-entry path lists.
     */
    private static class FileEntry {
        // 子包INDEX
        int id;

        // 子包PACKAGE
        String path;

        // 子包偏移量
        int offset;

        // 子包长度
        int size;

        // 子包是否免安装
        boolean enabled;

        // 子包标识长度
        int extraLength;

        // 子包标识
        String extraName;

        FileEntry(int id,
                  String path,
                  int offset,
                  int size,
                  boolean enabled,
                  int extraLength,
                  String extraName) {
            this.id = id;
            this.path = path;
            this.offset = offset;
            this.size = size;
            this.enabled = enabled;
            this.extraLength = extraLength;
            this.extraName = extraName;
        }
    }

    /**
     * Rows completed so far; comparing its size with fileCount decides whether the table still has
     * rows to read.
     */
    private List<FileEntry> fileEntries;
    /**
     * Extra (position, name) pairs from the main header, grouped by position in reportFileInfo.
     */
    private List<PackageIndex> extraEntries;
    /**
     * Remaining sign-info bytes to read. It shrinks when the block spans chunks, while
     * headerLength keeps the original value for the offset sum.
     */
    private int signInfoLength = -1;
    private int headerLength = -1;
    /**
     * Sum of extra-entry name lengths, used in the base offset.
     */
    private int totalExtraSize = NONE;
    private String signHash;
    private String signerCert;
    /**
     * UNSET_HEADER means the magic byte is still unread; once read it must be 0xBE.
     */
    private int magic = UNSET_HEADER;
    private int sectionCount = UNSET_COUNT;
    private int flags = UNSET_COUNT;

    private int certificateLength = -1;
    private List<String> certificates;

    private boolean packageNameParsed = false;
    private int packageNameLength = -1;
    private int hashCount = -1;
    private int fileCount = -1;
    /**
     * Header byte; STOP_FLAG (1) makes a main stream return -2 after its first sub-package.
     */
    private int stopAfterFirst = -1;
    private int appNameLength = -1;
    private String appName = NO_VALUE;
    /**
     * Copied from sectionCount and added to the base offset.
     */
    private int sectionSize = -1;
    // 子包名称长度
    private int totalNameBytes = NONE;
    /**
     * Set by readCertificates as certificateLength / 32.
     */
    private int certCount = NONE;
    private String packageName;
    private int extraCount = -1;
    /**
     * Bytes still needed to finish the current sub-package; -1 means the next bytes start a new
     * one.
     */
    private int pendingBytes = -1;
    /**
     * Full size of the current sub-package, kept for progress percentages.
     */
    private int chunkSize = -1;
    /**
     * Starts at -1 and is incremented before first use, so the first sub-package is index 0.
     */
    private int fileIndex = -1;
    private File outputDir;
    private String taskId;
    private DownloadResultListener config;
    private int lastPercent = -1;
    /**
     * Weak, so the parser does not keep the downloader reachable; parseData returns 0 and does
     * nothing once it is gone.
     */
    private WeakReference<MultiThreadStreamDownload> ownerRef;

    /**
     * packageName stays null here, so on a main stream readPackageName adopts the header's name
     * and appends it to outputDir.
     */
    RpkParser(File outputDir, String taskId, DownloadResultListener config, MultiThreadStreamDownload owner) {
        certificates = new ArrayList<>();
        fileEntries = new ArrayList<>();
        fileHashes = new ArrayList<>();
        extraEntries = new ArrayList<>();
        buffer = new ByteArrayOutputStream();
        this.outputDir = outputDir;
        this.taskId = taskId;
        this.config = config;
        ownerRef = new WeakReference<>(owner);
    }

    /**
     * With a known packageName, a differing header name is logged and then still used, without
     * changing outputDir.
     */
    RpkParser(String packageName, File outputDir, String taskId, DownloadResultListener config,
              MultiThreadStreamDownload owner) {
        this(outputDir, taskId, config, owner);
        this.packageName = packageName;
    }

    // 数据不足时抛出，携带需重新解析的起始位置
    private static class IncompleteDataException extends RuntimeException {
        /**
         * Offset in the current array where the unfinished item starts; parseData moves data from
         * here to the front.
         */
        int position;

        IncompleteDataException(int position) {
            this.position = position;
        }
    }

    /**
     * Returns the byte as 0..255, so (byte)-1 gives 255. With cache it also appends that byte to
     * buffer for the header digest.
     */
    private int readByte(byte[] src,
                         int offset,
                         int limit,
                         boolean cache) {
        if (offset >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (cache) {
            buffer.write(src, offset, TRUE_FLAG);
        }
        return src[offset] & 255;
    }

    /**
     * Any nonzero byte is true. The byte is not cached here, so readFileEntries copies the whole
     * finished row instead.
     */
    private boolean readBoolean(byte[] src, int offset, int limit) {
        if (offset >= limit) {
            throw new IncompleteDataException(offset);
        }

        return src[offset] != 0;
    }

    private int readUnsignedByte(byte[] src, int offset, int limit) {
        if (offset >= limit) {
            throw new IncompleteDataException(offset);
        }
        return src[offset] & 255;
    }

    void setFileSizes(int[] fileSizes) {
        this.fileSizes = fileSizes;
    }

    /**
     * Same as parseData with haveSeq false, so this path never reports sub-package info or starts
     * a coworker download.
     */
    int parse(byte[] data, int length, ProcessType type, int segmentIndex) {
        return parseData(data, length, type, segmentIndex, false);
    }

    /**
     * Returns 0 when every byte was consumed, a positive count when that many unread bytes were
     * moved to the start of data, or -2 when a main stream reached its stop point. Type
     * PROCESS_PKG goes straight to sub-package bodies using fileSizes.
     */
    int parseData(byte[] data,
                  int length,
                  ProcessType type,
                  int segmentIndex,
                  boolean haveSeq) {
        if (ownerRef == null || ownerRef.get() == null) {
            return NONE;
        }

        int readIndex = 0;
        // Only main and file streams begin with a header and entry table.
        if (type != ProcessType.PROCESS_PKG) {
            try {
                if (!headerParsed) {
                readIndex = parseHeader(data, readIndex, length, type);
                }
                // Read after the header, so a chunk split here re-enters with headerParsed already
                // true and reads only this count. The count is cached for the digest only on the
                // main type.
                if (fileCount == -1) {
                fileCount = readInt(data, readIndex, length, (type == ProcessType.PROCESS_MAIN));
                readIndex += INT_SIZE;
                }
                if (fileEntries.size() != fileCount) {
                readIndex = readFileEntries(data, readIndex, length, type);
                }
                // Verification runs after the whole entry table is buffered, so the digest covers
                // header fields and table together.
                if (type == ProcessType.PROCESS_MAIN) {
                    if (!headVerified) {
                        verifyHead();
                    }
                    // 子包信息只上报一次
                    if (!infoSent && haveSeq) {
                        reportFileInfo();
                        this.infoSent = true;
                    }
                    // hash列表只登记一次
                    if (!sourceRegistered) {
                        DownloadStateStore.getInstance().setSubPackageNames(this.packageName, fileHashes);
                        sourceRegistered = true;
                    }
                }

            } catch (IncompleteDataException ex) {
                // With length 100 and an item starting at 90, bytes 90..99 move to 0..9 and 10 is
                // returned. The next call must have new bytes placed after those ten.
                System.arraycopy(data, ex.position, data, NONE, length - ex.position);
                return length - ex.position;
            }
        }


        // 按子包逐个处理剩余数据
        while (readIndex < length) {
            // A new sub-package starts: its size comes from fileSizes for PKG streams and from the
            // entry table otherwise.
            if (pendingBytes == -1) {
                fileIndex++;
                if (type == ProcessType.PROCESS_PKG) {
                    pendingBytes = fileSizes[fileIndex];
                } else {
                    pendingBytes = fileEntries.get(fileIndex).size;
                }
                chunkSize = pendingBytes;
            }
            // 子包尚无下载源时登记当前来源
            if ((type != ProcessType.PROCESS_FILE) && DownloadStateStore.getInstance().getSourceType(packageName, getFileName(fileIndex + segmentIndex)) == -1) {
                     // Several streams may carry the same sub-package. Only the stream whose type
                     // ordinal is stored as its source reports progress and status for it later.
                     if (DownloadStateStore.getInstance().setSourceType(packageName, getFileName(fileIndex + segmentIndex), type.ordinal())) {
                        lastPercent = -1; // 当前子包的子进度从0开始
                        Logger.debug("successfully set source: " + type.ordinal());
                    }
            }


            // 当前数据是否足够读完当前子包
            if (readIndex + pendingBytes <= length) {
                // The rest of the sub-package is present: append it, and pendingBytes -1 makes the
                // next loop pass begin the next sub-package.
                buffer.write(data, readIndex, pendingBytes);
                readIndex += pendingBytes;
                pendingBytes = -1;
                if (ProcessType.PROCESS_FILE == type) {
                    // This is the nested parser inside verifyZip: each complete file is written
                    // and hash-checked.
                    writeAndVerifyFile(buffer.toByteArray(), fileEntries.get(fileIndex));
                } else {
                    // When another stream owns this sub-package, this one only consumes the bytes.
                    if (DownloadStateStore.getInstance().getSourceType(packageName, getFileName(fileIndex + segmentIndex)) == type.ordinal()) {
                        // Success sets progress 100 with byte counts chunkSize of chunkSize;
                        // failure sets -2 and notifies status 10 with no certificate.
                        if (verifyZip(buffer.toByteArray())) {
                            DownloadStateStore.getInstance().updateProgress(packageName, getFileName(fileIndex + segmentIndex), 100, chunkSize, chunkSize);
                            // 首个子包：辅包完成后放行，主包等待辅包
                            if (!TextUtils.isEmpty(taskId) && fileIndex == 0) {
                                // The first sub-package is the hand-off point. A PKG stream
                                // releases segmentLatch, while the main stream blocks on it until
                                // a PKG stream or startCoworkerDownload counts it down.
                                if (ProcessType.PROCESS_PKG == type) {
                                    if (ownerRef.get().segmentLatch != null) {
                                        ownerRef.get().segmentLatch.countDown();
                                    }
                                } else {
                                    if (ownerRef.get().segmentLatch != null) {
                                        try {
                                            ownerRef.get().segmentLatch.await();
                                        } catch (InterruptedException e) {
                                            Logger.error("failed to execute await operation");
                                        }
                                    }
                                }
                            }

                            // With more than one certificate, the whole list goes with status 11;
                            // otherwise only signerCert does.
                            if (this.certificates != null && this.certificates.size() > 1) {
                                ownerRef.get().notifyStatusWithList(11, getFileName(fileIndex + segmentIndex), fileIndex + segmentIndex, this.certificates);
                            } else {
                                ownerRef.get().notifyStatus(11, getFileName(fileIndex + segmentIndex), fileIndex + segmentIndex, signerCert);
                            }
                        } else {
                            DownloadStateStore.getInstance().updateProgress(packageName, getFileName(fileIndex + segmentIndex), -2, chunkSize, chunkSize);
                            ownerRef.get().notifyStatus(10, getFileName(fileIndex + segmentIndex), fileIndex + segmentIndex, (String) null);
                        }
                    }

                    // 只需首个子包时停止
                    if (stopAfterFirst == STOP_FLAG
                            && type == ProcessType.PROCESS_MAIN
                            && fileIndex == 0) {
                        // Reset before returning, since the reset at the end of the loop body is
                        // skipped.
                        buffer.reset();
                        return -2;
                    }

                    // 只下载至某个子包下载完成
                    if (type == ProcessType.PROCESS_MAIN
                            && stopIndex != -1
                            && fileIndex == stopIndex) {
                        buffer.reset();
                        return -2;
                    }
                }

                buffer.reset();
            } else {
                // Partial sub-package: everything left is buffered and the call returns 0, because
                // the next bytes belong to this same sub-package.
                buffer.write(data, readIndex, length - readIndex);
                pendingBytes -= (length - readIndex);
                // 子进度每10%通知一次
                if (type != ProcessType.PROCESS_FILE && DownloadStateStore.getInstance().getSourceType(packageName, getFileName(fileIndex + segmentIndex)) == type.ordinal()) {
                    // With chunkSize 1000 and pendingBytes 700 this gives 30, reported if above
                    // lastPercent. With 650 it gives 35, which is skipped as not a multiple of 10.
                    int subProgress = ((chunkSize - pendingBytes) * 100) / chunkSize;
                    if (subProgress > lastPercent) {
                        if (subProgress % 10 == 0) {
                            lastPercent = subProgress;
                            DownloadStateStore.getInstance().updateProgress(packageName, getFileName(fileIndex + segmentIndex), lastPercent, chunkSize - pendingBytes, chunkSize);
                        }
                    }
                }
                return NONE;
            }
        }
        return NONE;
    }

    /**
     * Reads 32 raw bytes and returns them as hex through HexUtils.toHex; with cache they are also
     * appended to buffer.
     */
    private String readHash(byte[] src,
                         int offset,
                         int limit,
                         boolean cache) {
        if (offset + HASH_BYTES >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (cache) {
            buffer.write(src, offset, HASH_BYTES);
        }
        byte[] hash = new byte[HASH_BYTES];
        System.arraycopy(src, offset, hash, 0, HASH_BYTES);

        return HexUtils.toHex(hash, false);
    }

    /**
     * The certificateLength block is bounds-checked and cached in one piece, then split into
     * 32-byte values; 64 bytes gives certCount 2. A length not a multiple of 32 is a format error.
     */
    private List<String> readCertificates(byte[] src,
                                    int offset,
                                    int limit,
                                    boolean cache) {
        if (offset + this.certificateLength >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (cache) {
            buffer.write(src, offset, this.certificateLength);
        }
        if (this.certificateLength % 32 != 0) {
            throw new PackageFormatException("the certificateLength length is illeagal");
        }
        certCount =  this.certificateLength / 32;
        int savedCount =  this.certificates.size();
        for (int i = 0;i < certCount - savedCount;i++) {
            String certificate = readHash(src, offset, limit, false);
            Logger.verbose("DataProcessor.getCertificates certificate:" + certificate);
            this.certificates.add(certificate);
            offset += 32;
        }
        return this.certificates;
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258.
     */
    private int readInt(byte[] src,
                        int offset,
                        int limit, boolean save) {
        if (offset + 4 >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (save) {
            buffer.write(src, offset, 4);
        }

        return (src[offset] & 255) << 24
                | (src[offset + 1] & 255) << 16
                | (src[offset + 2] & 255) << 8
                | src[offset + 3] & 255;
    }

    /**
     * Two consecutive big-endian ints returned as {first, second}; cache appends all eight bytes.
     */
    private int[] readIntPair(byte[] src,
                              int offset,
                              int limit,
                              boolean cache) {
        if (offset + INT_SIZE + INT_SIZE >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (cache) {
            buffer.write(src, offset, INT_SIZE + INT_SIZE);
        }
        int firstInt = readInt(src, offset, limit, false);
        int secondInt = readInt(src, offset + INT_SIZE, limit, false);
        return new int[]{firstInt, secondInt};
    }

    /**
     * Decodes count bytes at offset as UTF-8; with save the raw bytes also go to buffer.
     */
    private String readString(byte[] src,
                              int offset,
                              int count,
                              int limit,
                              boolean save) {
        if (offset + count >= limit) {
            throw new IncompleteDataException(offset);
        }
        if (save) {
            buffer.write(src, offset, count);
        }
        String result = NO_VALUE;
        try {
            result = new String(src, offset, count, UTF8_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Logger.error("fail to encode string: " + e.getMessage());
        }
        return result;
    }

    /**
     * Row layout: id, path length, path, offset, size, a one-byte enabled flag for the main type
     * only, extra length, and an optional extra name; ints are four bytes. Rows already in
     * fileEntries are skipped by counting from its size.
     */
    private int readFileEntries(byte[] data,
                                int position,
                                int length,
                                ProcessType processType) {
        try {
            int entryIndex = this.fileEntries.size();
            for (int i = NONE; i < fileCount - entryIndex; i++) {
                // position 保持为当前条目起点，数据不足时从这里重新解析
                int cursor = position;
                int id = readInt(data, cursor, length, false);
                cursor += INT_SIZE;
                int pathLength = readInt(data, cursor, length, false);
                cursor += INT_SIZE;
                String path = readString(data, cursor, pathLength, length, false);
                cursor += pathLength;
                int offset = readInt(data, cursor, length, false);
                cursor += INT_SIZE;
                int size = readInt(data, cursor, length, false);
                cursor += INT_SIZE;
                boolean enabled = false;
                if (ProcessType.PROCESS_MAIN.equals(processType)) {
                    enabled = readBoolean(data, cursor, length);
                    cursor += TRUE_FLAG;
                }
                int extraLength = readInt(data, cursor, length, false);
                cursor += INT_SIZE;
                String extraName = NO_VALUE;
                if (extraLength > NONE) {
                    extraName = readString(data, cursor, extraLength, length, false);
                    cursor += extraLength;
                }
                FileEntry entry = new FileEntry(id, path, offset, size, enabled, extraLength, extraName);
                totalNameBytes += pathLength;
                fileEntries.add(entry);
                if (processType == ProcessType.PROCESS_MAIN) {
                    // A row is cached for the digest and its path added to sharedFileNames only
                    // once complete, so a retried row never adds bytes or names twice.
                    buffer.write(data, position, cursor - position);
                    sharedFileNames.add(path);
                }
                position = cursor;
            }
        } catch (IncompleteDataException ex) {
            // Rethrows at the row start rather than at the failing field, since no part of a
            // partial row was kept.
            throw new IncompleteDataException(position);
        }
        return position;
    }

    // 验证数据完整性
    private void verifyHead() {
        // When isApkLoader is true the check is skipped, but the buffered bytes are still dropped.
        if (WXEnvironment.isApkLoader()) {
            buffer.reset();
            headVerified = true;
            return;
        }
        // The digest of everything cached since the sign info was verified must equal signHash as
        // hex; a mismatch is a format error.
        byte[] bytes = buffer.toByteArray();
        byte[] digest = DigestUtils.digest(bytes);
        String digestString = HexUtils.toHex(digest, false);
        if (!digestString.equals(signHash)) {
            throw new PackageFormatException("head info is illegal");
        }
        buffer.reset();
        headVerified = true;
    }

    // 上报子包完整信息
    private void reportFileInfo() {
        if (ownerRef != null && ownerRef.get() != null) {
            // 子包数据在rpk中的起始偏移
            int baseOffset = this.headerLength + 33 + packageNameLength
                        + ((hashCount + certCount) * HASH_BYTES) + totalExtraSize
                        + (extraCount * INT_SIZE * 2) + 1 + appNameLength + sectionSize;
            // Extra names are grouped by their position value. Each sub-package gets the list
            // whose key equals its id, or null when there is none.
            Map<Integer, List<String>> pathListMap = new HashMap<>();
            for (PackageIndex index : extraEntries) {
                List<String> pathList = pathListMap.get(index.position);
                if (pathList == null) {
                    pathList = new ArrayList<>();
                    pathListMap.put(index.position, pathList);
                }
                pathList.add(index.name);
            }

            DownloadPackage pkg = new DownloadPackage();
            pkg.setPackageName(this.packageName);
            List<DownloadPackage.SubPackage> subPackages = new ArrayList<DownloadPackage.SubPackage>();
            pkg.setSubPackages(subPackages);
            for (FileEntry fileEntry : fileEntries) {
                DownloadPackage.SubPackage subPackage = new DownloadPackage.SubPackage();
                subPackage.setIndex(fileEntry.id);
                subPackage.setLength(fileEntry.size);
                subPackage.setOffset(fileEntry.offset + baseOffset);
                subPackage.setStandalone(fileEntry.enabled);
                subPackage.setPackageName(fileEntry.path);
                subPackage.setPathList(pathListMap.get(fileEntry.id));
                subPackages.add(subPackage);
            }

            // Each report hands a new single-thread executor to registerPackage.
            ExecutorService pool = Executors.newSingleThreadExecutor();
            DownloadStateStore.getInstance().registerPackage(pool, pkg);
            DownloadStateStore.getInstance().setCurrentUrl(this.packageName, ownerRef.get().currentUrl);
            // taskId is passed as the sub-package name for the segment lookup.
            startCoworkerDownload(taskId);
        }
    }

    // 启动并发分段下载
    private void startCoworkerDownload(final String subPackageName) {
        if (ownerRef != null && ownerRef.get() != null) {
            // segmentInfo holds segment length, thread count, then optional extra sizes. For
            // example, {3, 2, 500, 700} gives segLength 3, threadCount 2 and extraSize {500, 700}.
            int[] segmentInfo = DownloadStateStore.getInstance().getSegmentInfo(packageName, subPackageName);
            final int segLength = segmentInfo[NONE];
            final int threadCount = segmentInfo[1];
            int[] tempExtraSize = null;
            if ((segLength != NONE || threadCount != NONE) && segmentInfo.length > 2) {
                tempExtraSize = new int[segmentInfo.length - 2];
                System.arraycopy(segmentInfo, 2, tempExtraSize, NONE, segmentInfo.length - 2);
            }
            final int[] extraSize = tempExtraSize;
            // 主流解析到该子包后停止
            stopIndex = segLength - TRUE_FLAG;
            ownerRef.get().setSequential(false);
            // Either a worker thread starts, or both latches are counted down at once so their
            // waiters go on. The uncaught handler also counts both down if the worker throws.
            if ((threadCount > NONE) && !TextUtils.isEmpty(subPackageName)) {
                Thread start = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MultiThreadWorker multiThreadWorker = new MultiThreadWorker(ownerRef.get(), outputDir, config,
                                packageName, threadCount, segLength, extraSize, subPackageName);
                        multiThreadWorker.download(ownerRef.get().currentUrl);
                    }
                });
                start.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        Logger.error("startCoworkerDownLoad UncaughtExceptionHandler throwable:" + e.getMessage());
                        ownerRef.get().finishLatch.countDown();
                        ownerRef.get().segmentLatch.countDown();
                    }
                });
                start.start();
            } else {
                ownerRef.get().finishLatch.countDown();
                ownerRef.get().segmentLatch.countDown();
            }

        }
    }

    /**
     * The full name is checked to be present before any byte is cached, so a retry never caches
     * the length twice.
     */
    private int readPackageName(byte[] data, int position,
                                  int length, boolean needSave) {
        if (!packageNameParsed) {
            this.packageNameLength = readInt(data, position, length, false);
            if (position + INT_SIZE + this.packageNameLength >= length) { // check valid
                throw new IncompleteDataException(position);
            }
            if (needSave) {
                buffer.write(data, position, INT_SIZE);
            }

            String parsed = readString(data, position + INT_SIZE, this.packageNameLength, length, needSave);
            position += this.packageNameLength + INT_SIZE;
            if (!parsed.equals(this.packageName)) {
                if (!TextUtils.isEmpty(this.packageName)) {
                    // 当前包名与解析到的包名不一致, 使用解析到的包名.
                    Logger.error("PackageName parsed from rpk header: " + parsed + " is not the same as param: " + this.packageName);
                } else {
                    // 当前无包名，使用rpk文件里的包名
                    if (ownerRef != null && ownerRef.get() != null) {
                        // outputDir gains a subfolder named after the parsed package, and the
                        // owner switches to it.
                        outputDir = new File(outputDir.getPath() + File.separator + parsed);
                        ownerRef.get().setAppDir(outputDir);
                    }
                }
                Logger.info("Use parsed package name: " + parsed);
                this.packageName = parsed;
            }

            packageNameParsed = true;
        }
        return position;
    }

    /**
     * Sign info may span chunks. All available bytes are buffered and signInfoLength reduced, and
     * length is returned, so the next read in parseHeader throws at the end of data and the next
     * call resumes with the remainder.
     */
    private int readSignInfo(byte[] data, int position, int length) {
        if (signInfoLength == -1) { // means not read yet
            signInfoLength = readInt(data, position, length, false);
            headerLength = signInfoLength;
            position += INT_SIZE;
        }

        if (position + signInfoLength > length) {  // insufficient data
            buffer.write(data, position, length - position);
            signInfoLength -= (length - position);
            return length;
        } else {
            buffer.write(data, position, signInfoLength);
            position += signInfoLength;
            if (WXEnvironment.isApkLoader()) {
                signHash = UNCHECKED_HASH_MARKER;
                buffer.reset();
                return position;
            }
            try {
                // The whole sign-info block is verified and buffer is reset either way, so caching
                // for the header digest starts after it. Any failure here becomes a format error.
                signHash = SignatureVerifier.verify(buffer.toByteArray());
                if (TextUtils.isEmpty(signHash)) {
                    throw new PackageFormatException("verify sign info fail");
                }
            } catch (Throwable e) {
                throw new PackageFormatException("verify sign info err");
            } finally {
                buffer.reset();
            }
        }
        return position;
    }

    // 解析RPK头部；主包时头部数据同时写入缓存用于校验
    private int parseHeader(byte[] data, int position, int length, ProcessType processType) {
        boolean needSave;
        if (ownerRef == null || ownerRef.get() == null) {
            return NONE;
        }

        // 魔数为一字节且校验固定魔数
        if (magic == UNSET_HEADER) {
            magic = readUnsignedByte(data, position, length);
            position++;
            if (magic != 0xBE) {
                throw new PackageFormatException("rpk file is illegal");
            }
        }

        // process main package
        if (processType == ProcessType.PROCESS_MAIN) {
            needSave = true;
        } else {
            // Evaluates to false: headers of other types are not cached.
            needSave = NONE == TRUE_FLAG;
        }

        // process package name
        if (processType == ProcessType.PROCESS_MAIN) {
            // Sign info and package name appear only in main headers; other headers go from the
            // magic byte straight to the section count.
            if (TextUtils.isEmpty(signHash)) {
                position = readSignInfo(data, position, length);  // read sign info
            }
            position = readPackageName(data, position, length, needSave);
        }

        if (sectionCount == -1) {
            sectionCount = readInt(data, position, length, needSave);
            position += INT_SIZE;
        }

        // 标志位暂不处理
        if (flags == -1) {
            flags = readInt(data, position, length, needSave);
            position += INT_SIZE;
        }

        if (ProcessType.PROCESS_MAIN == processType) {
            // section_size
            sectionSize = sectionCount;
            if (certificateLength == -1) {
                certificateLength = readInt(data, position, length, needSave);
                position += INT_SIZE;
            }

            // A null signerCert marks the certificate block as unread. The first certificate must
            // match the owner's url when one is set, then replaces it, and the full list goes to
            // multiUrls.
            if (signerCert == null) {
                certificates = readCertificates(data, position, length, needSave);
                if (certificates == null || certificates.size() == 0) {
                    throw new PackageFormatException("certificates is null");
                }
                signerCert = certificates.get(0);
                if (!TextUtils.isEmpty(ownerRef.get().url) && !signerCert.equals(ownerRef.get().url)) {
                    throw new PackageFormatException("verify certificate fail");
                }
                ownerRef.get().url = signerCert;
                ownerRef.get().multiUrls = certificates;
                position += certificateLength;
            }

            if (hashCount == -1) {
                hashCount = readInt(data, position, length, needSave);
                position += INT_SIZE;
            }
            // Hashes continue from how many are stored, so a split list resumes at the next unread
            // hash.
            int readHashCount = this.fileHashes.size();
            for (int i = 0; i < hashCount - readHashCount; i++) {
                String hash = readHash(data, position, length, needSave);
                fileHashes.add(hash);
                position += HASH_BYTES;
            }

            // Sent once, as soon as the hash list is complete, even if later header fields are
            // still pending.
            if (!hashesDispatched) {
                ownerRef.get().onUrlsReceived(fileHashes);
                hashesDispatched = true;
            }

            if (extraCount == -1) { // means not read yet
                extraCount = readInt(data, position, length, needSave);
                position += INT_SIZE;
            }
            int readEntryCount = extraEntries.size();
            // Each extra entry is a position int, a name length int and the name. It is checked
            // whole and cached only once read, and a length of zero or less is handled like
            // missing data.
            for (int entryIndex = NONE; entryIndex < extraCount - readEntryCount; entryIndex++) {
                int nameStart = position + INT_SIZE + INT_SIZE;
                // not complete yet
                if (nameStart >= length) {
                    throw new IncompleteDataException(position);
                }

                PackageIndex entry = new PackageIndex();
                entry.position = readInt(data, position, length, false);
                int pathLength = readInt(data, position + INT_SIZE, length, false);
                if (pathLength <= NONE) {
                    throw new IncompleteDataException(position);
                }
                if (nameStart + pathLength >= length) { // not complete yet
                    throw new IncompleteDataException(position);
                }
                entry.name = readString(data, nameStart, pathLength, length, false);
                int entryLength = pathLength + INT_SIZE + INT_SIZE;
                buffer.write(data, position, entryLength);
                position += entryLength;
                totalExtraSize += pathLength;
                extraEntries.add(entry);
            }

            // UNSET_COUNT marks this byte as unread.
            if (stopAfterFirst == UNSET_COUNT) {
                stopAfterFirst = readByte(data, position, length, needSave);
                position += TRUE_FLAG;
            }

            if (appNameLength == -1) {
                appNameLength = readInt(data, position, length, needSave);
                position += 4;
            }

            // appName is read only when its length is positive; an empty result leaves it to be
            // read again.
            if (appNameLength > 0 && TextUtils.isEmpty(appName)) {
                appName = readString(data, position, appNameLength, length, needSave);
                position += appNameLength;
            }
        }

        // Reached only when every field needed for this type has been read.
        headerParsed = true;

        return position;
    }

    // 解压子包数据，逐个写出并校验其中的文件
    private boolean verifyZip(byte[] bytes) {
        // Only the first zip entry is read. Inflated bytes go into buff after any leftover count,
        // and parse returns the new leftover, so buff always starts with unparsed bytes.
        ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
        ZipInputStream zipStream = new ZipInputStream(byteStream);
        try {
            zipStream.getNextEntry();
            byte[] buff = new byte[READ_BUFFER_SIZE];
            int bytesRead = INT_SIZE - INT_SIZE;
            int totalRead = NONE;
            RpkParser zipParser = new RpkParser(outputDir, taskId, config, ownerRef.get());
            // The loop runs while totalRead + 1024 <= 104,857,600, so it ends once totalRead
            // exceeds 104,856,576.
            while (totalRead + READ_BUFFER_SIZE <= MAX_UNZIP_SIZE) {
                int count = zipStream.read(buff, bytesRead, READ_BUFFER_SIZE - bytesRead);
                if (count == -1) {
                    break;
                }
                bytesRead += count;
                totalRead += count;
                bytesRead = zipParser.parse(buff, bytesRead, ProcessType.PROCESS_FILE, NONE);
            }
            // The same test after the loop marks the size cap as hit; any exception while reading
            // or parsing also yields false.
            if (totalRead + READ_BUFFER_SIZE > MAX_UNZIP_SIZE) {
                Logger.error("unzip file error: the size is bigger than the max size");
                zipStream.close();
                return false;
            }
            zipStream.close();
            return true;
        } catch (Throwable t) {
            Logger.error("unzip file error");
            try {
                zipStream.close();
            } catch (IOException ex) {
                Logger.error("re close error");
            }
        }
        return false;
    }

    // 写出文件并校验其SHA-256
    private void writeAndVerifyFile(byte[] fileData, FileEntry entry) {
        // Waits on listLatch until the owner's fileUrls list is filled; entry.id selects the
        // expected hex SHA-256 from that list.
        if (ownerRef.get().fileUrls == null || ownerRef.get().fileUrls.size() == 0) {
            try {
                ownerRef.get().listLatch.await();
            } catch (InterruptedException ex) {
                Logger.error("await Interrupted error");
            }
        }
        if (ownerRef.get().fileUrls == null || ownerRef.get().fileUrls.size() == 0) {
            throw new PackageFormatException("hashList is none");
        }
        File outputFile = new File(outputDir, entry.path);
        // Rejects entry paths such as ../x that resolve outside outputDir.
        if (!isInsideDir(outputDir, outputFile)) {
            throw new PackageFormatException("file path is illegal");
        }
        if (!outputFile.getParentFile().exists()) {
            if (!outputFile.getParentFile().mkdirs()) {
                Logger.error("create file dirs error");
            }
        }
        FileOutputStream fileStream = null;
        try {
            // An existing regular file is overwritten.
            if (outputFile.createNewFile() || outputFile.isFile()) {
                fileStream = new FileOutputStream(outputFile);
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("SHA-256");
                    fileStream.write(fileData);
                    digest.update(fileData);
                    fileStream.flush();
                    fileStream.close();
                } catch (IOException ex) {
                    Logger.error("write file error");
                    throw new PackageFormatException("write file error");
                } catch (NoSuchAlgorithmException ex) {
                    Logger.error("get file hash error");
                    // Without SHA-256 the file stays written and no hash is compared.
                    return;
                }

                String digestString = HexUtils.toHex(digest.digest(), false);
                if (!digestString.equals(ownerRef.get().fileUrls.get(entry.id))) {
                    throw new PackageFormatException("file hash is illegal");
                }
            } else {
                Logger.error("fail to create file");
                throw new PackageFormatException("fail to create file");
            }
        } catch (IOException ex) {
            // Create or open failures are logged here rather than rethrown.
            Logger.error("write file error");
        } finally {
            // buffer is reset in every case, so the next file starts empty.
            buffer.reset();
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException ex) {
                    Logger.error("re close error");
                }
            }
        }
    }

    // 判断文件是否位于目录之内
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended so a sibling such as /data/app2 does not match base
            // /data/app. Likewise /data/app/../x resolves to /data/x and is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException ex) {
            Logger.error("resolve file path error");
            return false;
        }
    }

    // 按索引返回子包名
    private String getFileName(int index) {
        // Reads the static list, so names come from whichever main stream filled it; returns null
        // while it is empty.
        if (sharedFileNames != null && !sharedFileNames.isEmpty()) {
            return sharedFileNames.get(index);
        }
        return null;
    }
}
