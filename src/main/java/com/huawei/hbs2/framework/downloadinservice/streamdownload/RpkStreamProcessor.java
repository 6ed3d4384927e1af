/*
 * Parses a package stream incrementally: each processChunk call takes the bytes received so far,
 * reads whichever header fields, file entries and payloads are still missing, and keeps its
 * progress in fields that start unset so the next call resumes where the last one stopped. When a
 * field runs past the valid length, an RpkOffsetException carries the field's start offset back to
 * processChunkInternal, which moves the unread tail to the front of the array and returns its
 * length for the caller to append to. PROCESS_MAIN streams verify a signature over the buffered
 * header, register subpackages with SubPackageManager and unzip each complete payload through a
 * nested PROCESS_FILE processor, which writes entries to disk and checks their SHA-256.
 * PROCESS_PKG streams carry only payloads, whose lengths come from setPkgIndexes. One
 * ByteArrayOutputStream first collects header bytes for verification and then holds each payload
 * as it is assembled.
 */
package com.huawei.hbs2.framework.downloadinservice.streamdownload;

import android.text.TextUtils;

import com.huawei.fastapp.AnalyticsReporter;
import com.huawei.fastapp.DigestUtil;
import com.huawei.fastapp.HashUtils;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.LogTextUtils;
import com.huawei.fastapp.StreamRpkHeadVerifier;
import com.huawei.fastapp.SubPackageManager;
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

class RpkStreamProcessor {
    private static final int UNSET_INT = -1;
    private static final int ZERO_INT = 0;
    private static final int INT_SIZE = 4;
    private static final int ONE_INT = 1;
    /**
     * Each certificate and each path hash takes this many bytes and is turned into a hex string by
     * readHash.
     */
    private static final int CERT_LENGTH_BYTES = 32;
    private static final int READ_BUFFER_SIZE = 1024;
    /**
     * Cap of 100 MiB on the bytes unzipPackage reads from one zipped subpackage; reading stops
     * once one more buffer would pass it.
     */
    private static final int MAX_UNZIP_SIZE = 1024 * 1024 * 100;
    private static final int UNSET_COUNT = -1;
    private static final int UNSET_TOTAL = -1;
    /**
     * A signFlag equal to this makes a PROCESS_MAIN stream return -2 right after entry 0 is
     * handled.
     */
    private static final int STOP_FLAG = 1;
    /**
     * Stored in signInfo when WXEnvironment.isApkLoader() is true; in that case neither the
     * signature nor the header digest is checked.
     */
    private static final String LOCAL_HASH_UNCHECKED = "LOCAL_RPK_HASH_UNCHECKED";

    /**
     * Root for written entry files; when no package name was given, parsePackageName appends the
     * parsed one as a subdirectory.
     */
    private File targetDir;

    /**
     * Guards the single onPathsReceived call, which happens only after all hashCount hashes are
     * read.
     */
    private boolean hashListSent = false;

    /**
     * Byte length of each successive payload in a PROCESS_PKG stream, indexed by currentIndex.
     */
    private int[] pkgLengths;

    /**
     * Set only when parseHeaderFields runs to its end without running out of data; after that,
     * chunks start straight at the entry count.
     */
    private boolean headerParsed = false;

    private boolean completeSent = false;

    private boolean listSent = false;

    private boolean headVerified = false;

    /**
     * Weak, so the processor does not keep the download alive; most methods return early once it
     * is cleared.
     */
    private WeakReference<MultiThreadStreamDownload> downloadRef;

    private String packageName;

    // Index of the subPackage who needs to be processed last.
    private int stopIndex = UNSET_INT;

    /**
     * Bytes of the signature block still to be buffered; parseSignature lowers it when the block
     * spans several chunks.
     */
    private int signLength = UNSET_INT;

    /**
     * Full signature length, kept unchanged for the baseOffset sum in finishParsing.
     */
    private int headerOffset = UNSET_INT;

    /**
     * Sum of the path string lengths of all parts, used in baseOffset.
     */
    private int dataLengthSum = ZERO_INT;

    private String baseName;

    /**
     * Expected header digest returned by the verifier; while it is empty, parseHeaderFields keeps
     * calling parseSignature.
     */
    private String signInfo;

    /**
     * Read once; anything other than 0xBE rejects the stream.
     */
    private int magicByte = UNSET_INT;

    private int fileCount = UNSET_INT;

    private int certCount = UNSET_INT;

    /**
     * Byte size of the certificate block; it must be a multiple of 32.
     */
    private int certLength = UNSET_INT;

    private List<String> certList = new ArrayList<String>();

    /**
     * First certificate; it must match the download's downloadId when that is already set, and
     * then becomes it.
     */
    private String certHash;

    private AnalyticsReporter listener;

    /**
     * True once the package name has been read, so a resumed header parse skips it.
     */
    private boolean pkgIndexesSet = false;

    private int pkgNameLength = UNSET_INT;

    private int hashCount = UNSET_INT;

    private int entryCount = UNSET_INT;

    /**
     * Header flag byte; STOP_FLAG stops the main stream after its first entry.
     */
    private int signFlag = UNSET_INT;

    private int extraLength = UNSET_INT;

    private String extraData = null;

    /**
     * Copy of fileCount taken for PROCESS_MAIN and added into baseOffset.
     */
    private int headerFileCount = UNSET_INT;

    private int entryBytes = ZERO_INT;

    /**
     * Number of 32-byte certificate entries, certLength / 32.
     */
    private int certSlots = ZERO_INT;

    /**
     * Number of part records (index, path) in the header.
     */
    private int hashEntryCount = UNSET_INT;

    /**
     * Bytes still missing from the current payload; UNSET_INT means the next payload has not
     * started yet.
     */
    private int remainingBytes = UNSET_INT;

    /**
     * Full length of the current payload, the base for progress percentages.
     */
    private int currentEntryLength = UNSET_INT;

    /**
     * Starts at -1 and is incremented before use, so the first payload gets index 0.
     */
    private int currentIndex = UNSET_INT;

    private List<FileEntry> fileEntries = new ArrayList<FileEntry>();

    private List<String> hashList = new ArrayList<String>();

    /**
     * Path records from the header; each part's size field holds the subpackage index it belongs
     * to.
     */
    private List<StreamPart> parts = new ArrayList<StreamPart>();

    /**
     * Holds the signed header bytes until verifyHeadInfo digests them, and then the bytes of the
     * payload being assembled; it is reset after each use.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Last progress percent reported for the current payload; reset to -1 when this stream claims
     * a subpackage's source.
     */
    private int lastPercent = -1;

    /**
     * init with target dir, base name, callback and download
     * @param targetDir the target dir to set
     * @param baseName the base name for homepage
     * @param listener callback when event happend
     * @param download the MultiThreadStreamDownload
     */
    RpkStreamProcessor(File targetDir, String baseName, AnalyticsReporter listener,
                       MultiThreadStreamDownload download) {
        // packageName stays null; unzipPackage uses this form for the nested PROCESS_FILE parser,
        // which never reads a package name.
        this.targetDir = targetDir;
        this.baseName = baseName;
        this.listener = listener;
        downloadRef = new WeakReference<>(download);
    }

    /**
     * init with package name, target dir, base name, callback and download
     * @param packageName the package name to set
     * @param targetDir the target dir to set
     * @param baseName the base name for homepage
     * @param listener callback when event happend
     * @param download the MultiThreadStreamDownload
     */
    RpkStreamProcessor(String packageName, File targetDir, String baseName,
                       AnalyticsReporter listener, MultiThreadStreamDownload download) {
        // With a known package name, a different name in the header is logged and then used, and
        // targetDir is not extended.
        this.targetDir = targetDir;
        this.baseName = baseName;
        this.packageName = packageName;
        this.listener = listener;
        downloadRef = new WeakReference<>(download);
    }

    private int readByte(byte[] data, int offset, int len) {
        // Unlike readFlagByte, this never buffers, because the magic byte is not part of the
        // digested header.
        if (offset >= len) {
            throw new RpkOffsetException(offset);
        }
        return data[offset] & 0xff;
    }

    private int readFlagByte(byte[] data, int offset, int len, boolean isPkg) {
        if (offset >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, 1);
        }
        return data[offset] & 0xff;
    }

    private int readInt(byte[] data, int offset, int len, boolean isPkg) {
        // Throwing with the field's start offset lets processChunkInternal keep the bytes from
        // here for the next call, so no field is ever taken from partial data.
        if (offset + INT_SIZE >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, INT_SIZE);
        }
        // Big-endian order: bytes 00 00 01 02 give 1*256 + 2 = 258.
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
            | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    private boolean readBoolean(byte[] data, int offset, int len) {
        if (offset >= len) {
            throw new RpkOffsetException(offset);
        }
        return data[offset] != 0;
    }

    private String readString(byte[] data, int offset, int fragmentLen, int len, boolean isPkg) {
        if (offset + fragmentLen >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, fragmentLen);
        }
        String result = null;
        try {
            result = new String(data, offset, fragmentLen, "utf-8");
        } catch (UnsupportedEncodingException e) {
            HbsLogger.logError("fail to encode string: " + e.getMessage());
        }
        return result;
    }

    private List<String> readCertificates(byte[] data, int offset, int len, boolean isPkg) {
        // The whole block must be present before any certificate is read, so all certificates are
        // taken in one call.
        if (offset + certLength >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, certLength);
        }
        // Example: certLength 64 gives two slots, while 70 is rejected.
        if (certLength % CERT_LENGTH_BYTES != 0) {
            throw new RpkIllegalException("the certificateLength length is illeagal");
        }
        certSlots = certLength / CERT_LENGTH_BYTES;
        int size = certList.size();
        // Reads one 32-byte hash per slot not yet in certList, moving the local offset on by 32
        // each time.
        for (int i = 0; i < certSlots - size; i++) {
            String certificate = readHash(data, offset, len, false);
            HbsLogger.logVerbose("DataProcessor.getCertificates certificate:" + certificate);
            certList.add(certificate);
            offset += CERT_LENGTH_BYTES;
        }
        return certList;
    }

    private String readHash(byte[] data, int offset, int len, boolean isPkg) {
        if (offset + CERT_LENGTH_BYTES >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, CERT_LENGTH_BYTES);
        }
        // Copies exactly 32 bytes and returns them as hex through HashUtils.
        byte[] sub = new byte[CERT_LENGTH_BYTES];
        System.arraycopy(data, offset, sub, ZERO_INT, CERT_LENGTH_BYTES);
        return HashUtils.byteArrayToHex(sub, false);
    }

    private int[] readLongPair(byte[] data, int offset, int len, boolean isPkg) {
        int int1;
        int int2;
        if (offset + 8 >= len) {
            throw new RpkOffsetException(offset);
        }
        if (isPkg) {
            buffer.write(data, offset, 8);
        }
        // Both ints were already buffered together above, so these inner reads pass isPkg false to
        // avoid writing them twice.
        int1 = readInt(data, offset, len, false);
        int2 = readInt(data, offset + INT_SIZE, len, false);
        return new int[]{int1, int2};
    }

    private String fileKey(int index) {
        // Looks up the name SubPackageManager holds at this index for the current package;
        // parseFileEntries registers these names.
        return SubPackageManager.getInstance().getSubPackageNameAt(packageName, index);
    }

    private void finishParsing() {
        // Builds a StreamPackageInfo from the parsed header and entries, registers it and then
        // starts the coworker download; it is reached only when processChunkInternal gets before
        // set to true.
        if (downloadRef != null && downloadRef.get() != null) {
            // Derived from the sizes recorded while parsing the header; each entry's fileOffset is
            // relative, and this sum is added to it.
            int baseOffset = headerOffset + 33 + pkgNameLength + (hashCount + certSlots) * CERT_LENGTH_BYTES
                    + dataLengthSum + hashEntryCount * 8 + 1 + extraLength + headerFileCount;
            // Groups part paths by part.size, which holds a subpackage index, so each SubPackage
            // receives the paths carrying its own index; an index with no parts gets null.
            Map<Integer, List<String>> indexedHashMap = new HashMap<Integer, List<String>>();
            for (StreamPart part : parts) {
                List<String> hashes = indexedHashMap.get(part.size);
                if (hashes == null) {
                    hashes = new ArrayList<String>();
                    indexedHashMap.put(part.size, hashes);
                }
                hashes.add(part.path);
            }
            StreamPackageInfo pkgInfo = new StreamPackageInfo();
            pkgInfo.setPackageName(packageName);
            List<StreamPackageInfo.SubPackage> subPackages = new ArrayList<StreamPackageInfo.SubPackage>();
            pkgInfo.setSubPackages(subPackages);
            for (FileEntry entry : fileEntries) {
                StreamPackageInfo.SubPackage pkg = new StreamPackageInfo.SubPackage();
                pkg.setIndex(entry.index);
                pkg.setLength(entry.fileSize);
                pkg.setOffset(entry.fileOffset + baseOffset);
                pkg.setStandalone(entry.isMain);
                pkg.setPackageName(entry.fileName);
                pkg.setPathList(indexedHashMap.get(entry.index));
                subPackages.add(pkg);
            }
            // A fresh single-thread executor is handed to SubPackageManager together with the
            // package info.
            ExecutorService service = Executors.newSingleThreadExecutor();
            SubPackageManager.getInstance().addStreamPackage(service, pkgInfo);
            SubPackageManager.getInstance().setPackageUrl(packageName,
                downloadRef.get().rootPath);
            startCoworkerDownload(baseName);
        }
    }

    private int parseFileEntries(byte[] data, int offset, int len, ProcessType type) {
        try {
            int size = fileEntries.size();
            // The loop starts at the count already parsed, so a resumed call continues with the
            // next entry.
            for (int i = ZERO_INT; i < entryCount - size; i++) {
                // offset stays at the start of the current entry until it is fully parsed
                int pos = offset;
                int fileIndex = readInt(data, pos, len, false);
                pos += INT_SIZE;
                int fileNameLength = readInt(data, pos, len, false);
                pos += INT_SIZE;
                String fileName = readString(data, pos, fileNameLength, len, false);
                pos += fileNameLength;
                int fileOffset = readInt(data, pos, len, false);
                pos += INT_SIZE;
                int fileSize = readInt(data, pos, len, false);
                pos += INT_SIZE;
                boolean isMain = false;
                // Only main-stream entries carry the isMain byte, so PROCESS_FILE entries are one
                // byte shorter.
                if (ProcessType.PROCESS_MAIN.equals(type)) {
                    isMain = readBoolean(data, pos, len);
                    pos += ONE_INT;
                }
                int extraLength = readInt(data, pos, len, false);
                pos += INT_SIZE;
                String extra = null;
                // Extra bytes follow only when extraLength is positive.
                if (extraLength > 0) {
                    extra = readString(data, pos, extraLength, len, false);
                    pos += extraLength;
                }
                FileEntry entry = new FileEntry(fileIndex, fileName, fileOffset, fileSize, isMain,
                    extraLength, extra);
                entryBytes += fileNameLength;
                fileEntries.add(entry);
                // Main-stream entry bytes go to buffer in one write only after the whole entry has
                // parsed, so a partly read entry is never buffered twice.
                if (type == ProcessType.PROCESS_MAIN) {
                    buffer.write(data, offset, pos - offset);
                    SubPackageManager.getInstance().addSubPackageName(packageName, fileName);
                }
                offset = pos;
            }
        } catch (RpkOffsetException e) {
            // Replaces the inner field offset with the start of the entry, so the next call
            // rereads the whole entry.
            throw new RpkOffsetException(offset);
        }
        return offset;
    }

    private int parseHeaderFields(byte[] data, int offset, int len, ProcessType type) {
        if (downloadRef == null || downloadRef.get() == null) {
            return ZERO_INT;
        }
        // Each field is read only while still unset, so on a resumed call the stored fields are
        // skipped and offset 0 points at the first missing one.
        if (magicByte == UNSET_INT) {
            magicByte = readByte(data, offset, len);
            offset++;
            if (magicByte != 0xBE) {
                throw new RpkIllegalException("rpk file is illegal");
            }
        }
        // isPkg is true only for PROCESS_MAIN, because only main-stream header bytes are buffered
        // for the digest check.
        boolean isPkg = false;
        if (type == ProcessType.PROCESS_MAIN) {
            isPkg = true;
        }
        if (type == ProcessType.PROCESS_MAIN) {
            if (TextUtils.isEmpty(signInfo)) {
                offset = parseSignature(data, offset, len);
            }
            offset = parsePackageName(data, offset, len, isPkg);
        }
        // fileCount and certCount are read for every non-PKG type; the rest of the header exists
        // only in main streams.
        if (fileCount == UNSET_INT) {
            fileCount = readInt(data, offset, len, isPkg);
            offset += INT_SIZE;
        }
        if (certCount == UNSET_INT) {
            certCount = readInt(data, offset, len, isPkg);
            offset += INT_SIZE;
        }
        if (type == ProcessType.PROCESS_MAIN) {
            headerFileCount = fileCount;
            if (certLength == UNSET_INT) {
                certLength = readInt(data, offset, len, isPkg);
                offset += INT_SIZE;
            }
            if (certHash == null) {
                certList = readCertificates(data, offset, len, isPkg);
                // The certificate at index 0 identifies the package; if it differs from a
                // downloadId that is already set, the stream is rejected.
                certHash = certList.get(ZERO_INT);
                if (!TextUtils.isEmpty(downloadRef.get().downloadId) && !certHash
                    .equals(downloadRef.get().downloadId)) {
                    throw new RpkIllegalException("verify certificate fail");
                }
                downloadRef.get().downloadId = certHash;
                downloadRef.get().subPackages = certList;
                // readCertificates works on its own copy of offset, so the caller moves past the
                // block here.
                offset += certLength;
            }
            if (hashCount == UNSET_COUNT) {
                hashCount = readInt(data, offset, len, isPkg);
                offset += INT_SIZE;
            }
            // These loops resume from the count already read; each hash is buffered and stored as
            // soon as it is complete.
            int size = hashList.size();
            for (int i = ZERO_INT; i < hashCount - size; i++) {
                String hash = readHash(data, offset, len, isPkg);
                hashList.add(hash);
                offset += CERT_LENGTH_BYTES;
            }
            if (!hashListSent) {
                downloadRef.get().onPathsReceived(hashList);
                hashListSent = true;
            }
            if (hashEntryCount == UNSET_COUNT) {
                hashEntryCount = readInt(data, offset, len, isPkg);
                offset += INT_SIZE;
            }
            int partSize = parts.size();
            // Each part is an int index, an int length and a UTF-8 path of that length; a record
            // is read only when all of its 8 + length bytes are present.
            for (int i = ZERO_INT; i < hashEntryCount - partSize; i++) {
                if (offset + 8 >= len) {
                    throw new RpkOffsetException(offset);
                }
                StreamPart part = new StreamPart();
                part.size = readInt(data, offset, len, false);
                int fragmentLen = readInt(data, offset + INT_SIZE, len, false);
                // A zero or negative length is handled like missing data: the bytes are kept for
                // the next call.
                if (fragmentLen <= ZERO_INT) {
                    throw new RpkOffsetException(offset);
                }
                if (offset + 8 + fragmentLen >= len) {
                    throw new RpkOffsetException(offset);
                }
                part.path = readString(data, offset + 8, fragmentLen, len, false);
                // The raw record of 8 + fragmentLen bytes goes to buffer in one write after it has
                // been decoded.
                buffer.write(data, offset, fragmentLen + 8);
                offset += fragmentLen + 8;
                dataLengthSum += fragmentLen;
                parts.add(part);
            }
            if (signFlag == UNSET_INT) {
                signFlag = readFlagByte(data, offset, len, isPkg);
                offset++;
            }
            if (extraLength == UNSET_INT) {
                extraLength = readInt(data, offset, len, isPkg);
                offset += INT_SIZE;
            }
            // extraData is read only when extraLength is positive and the data is not yet held.
            if (extraLength > ZERO_INT && TextUtils.isEmpty(extraData)) {
                extraData = readString(data, offset, extraLength, len, isPkg);
                offset += extraLength;
            }
        }
        headerParsed = true;
        return offset;
    }

    private int parsePackageName(byte[] data, int offset, int len, boolean isPkg) {
        if (!pkgIndexesSet) {
            pkgNameLength = readInt(data, offset, len, false);
            // Checks that the length and the name both fit before anything is buffered, so the
            // pair is buffered once.
            if (offset + INT_SIZE + pkgNameLength > len) {
                throw new RpkOffsetException(offset);
            }
            String pkgName = readString(data, offset + 4, pkgNameLength, len, false);
            if (isPkg) {
                buffer.write(data, offset, 4 + pkgNameLength);
            }
            offset += 4 + pkgNameLength;
            // A mismatch with a given name is only logged; with no given name, targetDir gets the
            // parsed name as a subdirectory and the download is told. In both cases the parsed
            // name is used from here on.
            if (!pkgName.equals(packageName)) {
                if (!TextUtils.isEmpty(packageName)) {
                    HbsLogger.logError("PackageName parsed from rpk header: " + pkgName
                            + " is not the same as param: " + packageName);
                } else {
                    if (downloadRef != null && downloadRef.get() != null) {
                        targetDir = new File(targetDir.getPath() + File.separator + pkgName);
                        downloadRef.get().setAppDir(targetDir);
                    }
                }
                HbsLogger.logInfo("Use parsed package name: " + pkgName);
                packageName = pkgName;
            }
            pkgIndexesSet = true;
        }
        return offset;
    }

    private int parseSignature(byte[] data, int offset, int len) {
        // The 4-byte length itself is not buffered; headerOffset keeps the full length even after
        // signLength shrinks.
        if (signLength == UNSET_INT) {
            signLength = readInt(data, offset, len, false);
            offset += 4;
            headerOffset = signLength;
        }
        // Example: signLength 100 with 40 bytes left in this chunk buffers 40 bytes, leaves
        // signLength at 60 and sets offset to len, so the next read fails and nothing is carried
        // over.
        if (offset + signLength > len) {
            buffer.write(data, offset, len - offset);
            signLength -= len - offset;
            offset = len;
        } else {
            buffer.write(data, offset, signLength);
            offset += signLength;
            //check signInfo
            if (!WXEnvironment.isApkLoader()) {
                try {
                    signInfo = StreamRpkHeadVerifier.verifyStreamRpkHead(buffer.toByteArray());
                    if (TextUtils.isEmpty(signInfo)) {
                        throw new RpkIllegalException("verify sign info fail");
                    }
                } catch (Throwable throwable) {
                    throw new RpkIllegalException("verify sign info err");
                } finally {
                    buffer.reset();
                }
            } else {
                signInfo = LOCAL_HASH_UNCHECKED;
            }
            // Cleared so that buffer afterwards collects only the header bytes that verifyHeadInfo
            // digests.
            buffer.reset();
        }
        return offset;
    }

    private void startCoworkerDownload(final String baseName) {
        if (downloadRef == null || downloadRef.get() == null) {
            return;
        }
        // The result holds the start index and count of subpackages the coworker fetches, followed
        // by optional segment sizes; when both are 0, no segments are passed.
        int[] result = SubPackageManager.getInstance().getSubPackageSize(packageName, baseName);
        final int startIndex = result[ZERO_INT];
        final int count = result[ONE_INT];
        int[] segments = null;
        if (!(startIndex == ZERO_INT && count == ZERO_INT)) {
            if (result.length > 2) {
                segments = new int[result.length - 2];
                System.arraycopy(result, 2, segments, ZERO_INT, result.length - 2);
            }
        }
        final int[] segmentSize = segments;
        // The main stream stops after the entry before startIndex. Example: startIndex 3 gives
        // stopIndex 2, while startIndex 0 gives -1, which equals UNSET_INT and so disables the
        // stop.
        stopIndex = startIndex - 1;
        downloadRef.get().setSingleThread(false);
        // The coworker runs only when there is something to fetch and a base name is set.
        if (count > ZERO_INT && !TextUtils.isEmpty(baseName)) {
            final Thread coworkerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    new MultiThreadDownloadWorker(downloadRef.get(), targetDir, listener,
                        packageName, count, startIndex, segmentSize, baseName).download(downloadRef.get().rootPath);
                }
            });
            coworkerThread.setName("coworkerThread");
            // If the worker throws, both latches are still counted down, so threads waiting on
            // them are released.
            coworkerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    HbsLogger.logError("startCoworkerDownLoad UncaughtExceptionHandler throwable:"
                        + throwable.getMessage());
                    downloadRef.get().finishLatch.countDown();
                    downloadRef.get().streamInfoLatch.countDown();
                }
            });
            coworkerThread.start();
        } else {
            // With no coworker, both latches are released at once.
            downloadRef.get().finishLatch.countDown();
            downloadRef.get().streamInfoLatch.countDown();
        }
    }

    private boolean unzipPackage(byte[] data) {
        ByteArrayInputStream rawInputStream = new ByteArrayInputStream(data);
        ZipInputStream zipInput = new ZipInputStream(rawInputStream);
        try {
            // Only the first zip entry is read; its content is itself a stream in the PROCESS_FILE
            // format.
            zipInput.getNextEntry();
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            // A nested processor without a package name parses the unzipped bytes and writes each
            // file.
            RpkStreamProcessor processor = new RpkStreamProcessor(targetDir, baseName, listener,
                downloadRef.get());
            int zipSize = 0;
            int offset = 0;
            int len;
            // offset carries the unread tail returned by processChunk: new bytes are read in after
            // it, and processChunk gets tail plus new bytes as its length. Example: a tail of 24
            // and 1000 new bytes give a length of 1024.
            while ((zipSize + READ_BUFFER_SIZE) <= MAX_UNZIP_SIZE
                && ((len = zipInput.read(buffer, offset, buffer.length - offset)) != -1)) {
                int ret = processor.processChunk(buffer, offset + len, ProcessType.PROCESS_FILE, ZERO_INT);
                zipSize += len;
                offset = ret;
            }
            // Reaching the size cap is only logged.
            if ((zipSize + READ_BUFFER_SIZE) > MAX_UNZIP_SIZE) {
                HbsLogger.logError("unzip file error: the size is bigger than the max size");
            }
            zipInput.close();
            return true;
        } catch (Throwable e) {
            HbsLogger.logError("unzip file error");
            return false;
        } finally {
            try {
                zipInput.close();
            } catch (IOException ex) {
                HbsLogger.logError("re close error");
            }
        }
    }

    /**
     * check if the rpk is legal
     */
    private void verifyHeadInfo() {
        // The digest of everything buffered after the signature block, from the package name
        // through the file entries, must equal the hex string the verifier returned; this check is
        // skipped when isApkLoader is true.
        if (!WXEnvironment.isApkLoader()) {
            final String sign = HashUtils
                .byteArrayToHex(DigestUtil.digest(buffer.toByteArray()), false);
            if (!sign.equals(signInfo)) {
                throw new RpkIllegalException("head info is illegal");
            }
        }
        buffer.reset();
        headVerified = true;
    }

    /**
     * parse parameter and call different module base in different type
     * @param data rpk for parsing
     * @param len length of rpk
     * @param type the parsing type
     * @param sublen current length of sub package loaded
     * @return the count of unconsumed bytes moved to the start of data, 0, or -2 to stop
     */
    int processChunk(byte[] data, int len, ProcessType type, int sublen) {
        // before is always false here, so finishParsing is never triggered through this entry
        // point.
        return processChunkInternal(data, len, type, sublen, false);
    }

    /**
     * parse parameter and call different module base in different
     * @param data the data being processed
     * @param len the length of valid data
     * @param type the package type
     * @param sublen the subPackages length
     * @param before whether to finish parsing and start the coworker download
     * @return the result
     */
    int processChunkInternal(byte[] data, int len, ProcessType type, int sublen, boolean before) {
        if (downloadRef == null || downloadRef.get() == null) {
            // Returns 0 when the download is gone, meaning no bytes are carried over.
            return ZERO_INT;
        }
        try {
            int offset = 0;
            // PROCESS_PKG streams have no header, so their payloads start at offset 0.
            if (type != ProcessType.PROCESS_PKG) {
                if (!headerParsed) {
                    offset = parseHeaderFields(data, ZERO_INT, len, type);
                }
                if (entryCount == UNSET_INT) {
                    // The entry count is buffered only for the main stream, as part of the
                    // digested header.
                    entryCount = readInt(data, offset, len, type == ProcessType.PROCESS_MAIN);
                    offset += INT_SIZE;
                }
                if (fileEntries.size() != entryCount) {
                    offset = parseFileEntries(data, offset, len, type);
                }
                if (type == ProcessType.PROCESS_MAIN) {
                    //check head info
                    if (!headVerified) {
                        verifyHeadInfo();
                    }
                    // finishParsing runs once, and only from calls that pass before as true.
                    if (!completeSent && before) {
                        finishParsing();
                        completeSent = true;
                    }
                    if (!listSent) {
                        SubPackageManager.getInstance()
                            .setFileHashList(packageName, hashList);
                        listSent = true;
                    }
                }
            }
            // Each iteration completes or continues one payload.
            while (offset < len) {
                if (remainingBytes == UNSET_INT) {
                    ++currentIndex;
                    remainingBytes = type == ProcessType.PROCESS_PKG ? pkgLengths[currentIndex]
                        : fileEntries.get(currentIndex).fileSize;
                    currentEntryLength = remainingBytes;
                }
                // A stream claims a subpackage whose status is -1 by setting its source to this
                // type's ordinal; from then on only the claiming stream unzips that subpackage and
                // reports its progress.
                if (type != ProcessType.PROCESS_FILE
                    && SubPackageManager.getInstance().getSubPackageStatus(packageName,
                    fileKey(currentIndex + sublen)) == -1
                    && SubPackageManager.getInstance().setSubPackageSource(packageName,
                    fileKey(currentIndex + sublen), type.ordinal())) {
                    lastPercent = UNSET_COUNT;
                    HbsLogger.logDebug("successfully set source: " + type.ordinal());
                }
                // For a partial payload, everything up to len is buffered and 0 is returned, since
                // no bytes need to be carried.
                if (offset + remainingBytes > len) {
                    buffer.write(data, offset, len - offset);
                    remainingBytes -= len - offset;
                    if (type != ProcessType.PROCESS_FILE
                        && SubPackageManager.getInstance().getSubPackageStatus(packageName,
                        fileKey(currentIndex + sublen)) == type.ordinal()) {
                        // Progress is reported only on exact multiples of 10 above the last one.
                        // Example: 300 of 1000 bytes gives 30 and is reported, while 350 gives 35
                        // and is not.
                        int percent = (currentEntryLength - remainingBytes) * 100 / currentEntryLength;
                        if (percent > lastPercent && percent % 10 == 0) {
                            lastPercent = percent;
                            SubPackageManager.getInstance().updateSubPackageProgress(packageName,
                                fileKey(currentIndex + sublen), lastPercent,
                                currentEntryLength - remainingBytes, currentEntryLength);
                        }
                    }
                    return ZERO_INT;
                } else {
                    // For a complete payload, its last bytes are buffered and remainingBytes is
                    // reset, so the next iteration starts the next entry.
                    buffer.write(data, offset, remainingBytes);
                    offset += remainingBytes;
                    remainingBytes = UNSET_INT;
                }
                if (ProcessType.PROCESS_FILE != type) {
                    // Only the stream whose source matches unzips the payload; any other stream
                    // drops it at the buffer reset.
                    if (SubPackageManager.getInstance().getSubPackageStatus(packageName,
                        fileKey(currentIndex + sublen)) == type.ordinal()) {
                        if (unzipPackage(buffer.toByteArray())) {
                            SubPackageManager.getInstance().updateSubPackageProgress(packageName,
                                fileKey(currentIndex + sublen), 100,
                                currentEntryLength, currentEntryLength);
                            //unzip success
                            if (!TextUtils.isEmpty(baseName) && currentIndex == 0) {
                                //the latch for rpk worker thread
                                if (ProcessType.PROCESS_PKG == type) {
                                    // For entry 0 with a base name, the PKG stream releases
                                    // streamInfoLatch, and the main stream waits on it before
                                    // sending its callback.
                                    if (downloadRef.get().streamInfoLatch != null) {
                                        downloadRef.get().streamInfoLatch.countDown();
                                    }
                                } else {
                                    if (downloadRef.get().streamInfoLatch != null) {
                                        try {
                                            downloadRef.get().streamInfoLatch.await();
                                        } catch (InterruptedException e) {
                                            HbsLogger.logError("failed to execute await operation");
                                        }
                                    }
                                }
                            }
                            //call back
                            if (certList != null && certList.size() > 1) {
                                // With several certificates the whole list is sent; otherwise only
                                // certHash is sent.
                                downloadRef.get().notifyStatusWithList(11,
                                    fileKey(currentIndex + sublen), currentIndex + sublen, certList);
                            } else {
                                downloadRef.get().notifyStatus(11,
                                    fileKey(currentIndex + sublen), currentIndex + sublen,
                                    certHash);
                            }
                        } else {
                            SubPackageManager.getInstance().updateSubPackageProgress(packageName,
                                fileKey(currentIndex + sublen), -2,
                                currentEntryLength, currentEntryLength);
                            //unzip fail
                            downloadRef.get().notifyStatus(10,
                                fileKey(currentIndex + sublen), currentIndex + sublen, null);
                        }
                    }
                    // Returns -2 to stop the main stream, either after entry 0 when signFlag is
                    // STOP_FLAG or after stopIndex when a coworker fetches the later entries.
                    if (signFlag == STOP_FLAG && type == ProcessType.PROCESS_MAIN && currentIndex == 0) {
                        buffer.reset();
                        return -2;
                    }
                    if (type == ProcessType.PROCESS_MAIN && stopIndex != UNSET_INT
                        && currentIndex == stopIndex) {
                        buffer.reset();
                        return -2;
                    }
                } else {
                    // In the nested file stream, each complete payload is written to its file and
                    // its hash is checked.
                    writeEntryFile(buffer.toByteArray(), fileEntries.get(currentIndex));
                }
                buffer.reset();
            }
        } catch (RpkOffsetException e) {
            // Moves the unread tail to the front of data. Example: len 1024 with a field starting
            // at 1000 copies 24 bytes to index 0 and returns 24.
            System.arraycopy(data, e.offset, data, 0, len - e.offset);
            return len - e.offset;
        }
        return 0;
    }

    /**
     * Waits for the path hash list if it is absent, and entry.index selects the expected SHA-256
     * hex. Names that resolve outside targetDir are rejected, and an existing file is
     * overwritten and verified. The reset in finally clears the processor's buffer, not data.
     */
    private void writeEntryFile(byte[] data, FileEntry entry) {
        // Blocks on pathsLatch until the path hashes arrive, then rejects the file if there are
        // still none.
        if (downloadRef.get().pathList == null || downloadRef.get().pathList.size() == 0) {
            try {
                downloadRef.get().pathsLatch.await();
            } catch (InterruptedException e) {
                HbsLogger.logError("await Interrupted error");
            }
        }
        if (downloadRef.get().pathList == null || downloadRef.get().pathList.size() == 0) {
            throw new RpkIllegalException("hashList is none");
        }
        File file = new File(targetDir, entry.fileName);
        if (!isInsideTargetDir(file)) {
            throw new RpkIllegalException("file path is illegal");
        }
        // A failed mkdirs is only logged here.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            HbsLogger.logError("create file dirs error");
        }
        FileOutputStream stream = null;
        try {
            HbsLogger.logVerbose("create file dirs " + LogTextUtils.abbreviate(file
                .getCanonicalPath(), 5, 30));
            // createNewFile returns false for an existing file, so the isFile test lets an
            // existing regular file be overwritten.
            if (file.createNewFile() || file.isFile()) {
                stream = new FileOutputStream(file);
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                stream.write(data);
                digest.update(data);
                stream.flush();
                stream.close();
                final String result = HashUtils.byteArrayToHex(digest.digest(), false);
                // The comparison happens after the file is already on disk, and a mismatching file
                // is not deleted here.
                if (!result.equals(downloadRef.get().pathList.get(entry.index))) {
                    throw new RpkIllegalException("file hash is illegal");
                }
            } else {
                HbsLogger.logError("fail to create file");
                throw new RpkIllegalException("fail to create file");
            }
        } catch (IOException e) {
            HbsLogger.logError("write file error");
            throw new RpkIllegalException("write file error");
        } catch (NoSuchAlgorithmException e) {
            HbsLogger.logError("get file hash error");
        } finally {
            buffer.reset();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    HbsLogger.logError("re close error");
                }
            }
        }
    }

    private boolean isInsideTargetDir(File file) {
        try {
            String base = targetDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /data/app2 from matching the base
            // /data/app; targetDir itself also fails the test.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            HbsLogger.logError("resolve file path error");
            return false;
        }
    }

    void setPkgIndexes(int[] indexes) {
        // Must be called before a PROCESS_PKG chunk starts a payload; the array gives each
        // payload's byte length.
        pkgLengths = indexes;
    }

    /**
     * Ordinals serve as source ids in SubPackageManager, so reordering the constants changes the
     * stored values.
     */
    static enum ProcessType {
        PROCESS_MAIN,
        PROCESS_PKG,
        PROCESS_FILE
    }

    private static class RpkOffsetException extends RuntimeException {
        private static final long serialVersionUID = 8256491527367788461L;

        /**
         * Start of the field that ran past the data; processChunkInternal keeps the bytes from
         * here on.
         */
        int offset;

        RpkOffsetException(int offset) {
            this.offset = offset;
        }
    }

    /**
     * The class for entry in fileEntries
     */
    private static class FileEntry {
        /**
         * Entry index from the header; for file streams it selects the expected hash in pathList.
         */
        int index;

        String fileName;

        /**
         * Relative to the payload area; finishParsing adds baseOffset to it.
         */
        int fileOffset;

        /**
         * Payload length in bytes, consumed by the processChunkInternal loop.
         */
        int fileSize;

        /**
         * Read only for main-stream entries and false otherwise.
         */
        boolean isMain;

        FileEntry(int index, String fileName, int fileOffset, int fileSize, boolean isMain,
                  int pkgSize, String pkgPath) {
            this.index = index;
            this.fileName = fileName;
            this.fileOffset = fileOffset;
            this.fileSize = fileSize;
            this.isMain = isMain;
        }
    }
}
