/*
 * Static helpers for finding and editing the ZIP end-of-central-directory (EOCD) record of a file,
 * reading metadata and version codes of the host and engine packages through PackageManager,
 * checking strings, and launching an rpk through QuickAppManager. The ZIP path runs findEocd,
 * which calls findEocdWithCommentSize and then findEocdOffset. The returned little-endian slice
 * feeds getCentralDirectoryOffset, getCentralDirectorySize and setCentralDirectoryOffset, and the
 * returned file offset feeds hasZip64EndLocator. Each ByteBuffer passed to the record accessors
 * must be little-endian, or checkLittleEndian throws.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AppInfoUtils {
    public static final String LAUNCH_MODE_STANDARD = "standard";
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";
    public static final String LAUNCH_MODE_CLEAR_TASK = "clearTask";
    public static final String LAUNCH_MODE_CLEAR_TOP = "clearTop";
    public static final String LAUNCH_FLAG_PARAM = "___PARAM_LAUNCH_FLAG___";
    public static final String ERROR_PAGE_PARAM = "*error_page";
    public static final String ERROR_PAGE_DETAIL_PARAM = "__error_page_detail__";
    /**
     * Length in bytes of an EOCD record with no comment, per the ZIP format; the offsets below are
     * field positions inside that record.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_CD_SIZE_OFFSET = 12;
    private static final int EOCD_CD_OFFSET_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;
    private static final int ZIP64_LOCATOR_OFFSET = 20;
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x504b0607;
    /**
     * Largest comment that the record's 16-bit length field can describe, and so the furthest the
     * record can start before the last 22 bytes of the file.
     */
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final int INT_ZERO = 0;
    private static final int INT_ONE = 1;
    private static String TAG = "RpkUtils";

    private static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer b" + "yte order must be little endian");
        }
    }

    /**
     * Scans backwards from the last position where a full record fits. It accepts an offset only
     * when the signature matches and the record's comment length equals the bytes left after its
     * fixed part, so that record and comment end exactly at the buffer end. Example: capacity 30
     * gives maxComment 8; at offset 5 (i = 3) the comment length must read 3, since 5 + 22 + 3 =
     * 30. Returns -1 when nothing matches.
     */
    private static int findEocdOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);
        int capacity = buffer.capacity();
        if (capacity < EOCD_MIN_SIZE) {
    /* buffer too small to hold an EOCD record */
            return -1;
        }
        int maxComment = capacity - EOCD_MIN_SIZE;
        // Bounded by the largest encodable comment, so at most MAX_COMMENT_SIZE candidate offsets
        // are tried.
        int scanBackWindow = Math.min(maxComment, MAX_COMMENT_SIZE);
        for (int i = 0; i < scanBackWindow; i++) {
            int eocdOffset = maxComment - i;
            if ((buffer.getInt(eocdOffset) == EOCD_SIGNATURE)
                    && (readUnsignedShort(buffer, eocdOffset + EOCD_COMMENT_LENGTH_OFFSET) == i)) {
                return eocdOffset;
            }
        }
        return -1;
    }

    /**
     * Find EOCD by scanning the file to locate signature, from the end of the file and backwards.
     */
    static Pair<ByteBuffer, Long> findEocd(RandomAccessFile file) throws IOException {
        // A file shorter than one bare record cannot hold an EOCD, so null is returned before any
        // read.
        if (file.length() < EOCD_MIN_SIZE) {
            return null;
        }
    /* try to find without the comment */
        Pair<ByteBuffer, Long> result = findEocdWithCommentSize(file, INT_ZERO);
        if (result != null) {
            return result;
        }
    /* try to find with maximum comment possible */
        return findEocdWithCommentSize(file, MAX_COMMENT_SIZE);
    }

    /**
     * Reads the last min(maxCommentSize, length - 22) + 22 bytes of the file into a little-endian
     * buffer and searches them with findEocdOffset. Example: for a 100-byte file, maxCommentSize
     * 65535 reads all 100 bytes from position 0, while maxCommentSize 0 reads only the final 22.
     * Returns the record as a slice plus its absolute file offset, or null. Moves the file
     * pointer.
     */
    private static Pair<ByteBuffer, Long> findEocdWithCommentSize(RandomAccessFile file,
                                                                  int maxCommentSize)
            throws IOException {
        if ((maxCommentSize < 0) || (maxCommentSize > MAX_COMMENT_SIZE)) {
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }
        long fileLength = file.length();
        if (fileLength < EOCD_MIN_SIZE) {
            return null;
        }
        int backward = EOCD_MIN_SIZE;
        ByteBuffer eocdBuf =
                ByteBuffer.allocate((int) Math.min(maxCommentSize, fileLength - backward) + EOCD_MIN_SIZE);
        eocdBuf.order(ByteOrder.LITTLE_ENDIAN);
        // File position of buffer index 0; it is added below to turn the in-buffer offset into a
        // file offset.
        long readPosition = fileLength - eocdBuf.capacity();
        file.seek(readPosition);
        file.readFully(eocdBuf.array(), eocdBuf.arrayOffset(), eocdBuf.capacity());
        int eocdOffset = findEocdOffset(eocdBuf);
        if (eocdOffset == -1) {
            return null;
        }
    /* Zip format is little-endian. */
        ((Buffer) eocdBuf).position(eocdOffset);
        ByteBuffer eocdSliceBuf = eocdBuf.slice();
        eocdSliceBuf.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(eocdSliceBuf, readPosition + eocdOffset);
    }

    /**
     * Reads a long stored under the process name in the "ProcessStartupTime" DPreferenceWrapper
     * store, with 0 as the default. A null context or a SecurityException while reading also gives
     * 0.
     */
    public static long getProcessStartupTime(Context context, String processName) {
        if (context == null) {
            return 0;
        }
        try {
            return new DPreferenceWrapper(context, "ProcessStartupTime").getLong(processName, 0);
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * 获取快卡API级别，未获取到时返回-1
     *
     * @param appContext appContext
     * @return apiLevel
     */
    public static int getQuickCardApiLevel(Context appContext) {
        // appContext is dereferenced without a check, so it must not be null. A missing
        // PackageManager, an unresolved host package, a null ApplicationInfo or absent metadata
        // all give -1.
        PackageManager manager = appContext.getPackageManager();
        if (manager == null) {
            return -1;
        }
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(QuickAppManager.getHostPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                return -1;
            }
            Bundle metaData = applicationInfo.metaData;
            return metaData != null ? metaData.getInt("com.huawei.fastapp.quickcard.apilevel", -1) : -1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Reads the field 16 bytes past the buffer's current position as an unsigned 32-bit value; the
     * size getter below does the same at 12 bytes.
     */
    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        int eocdOffset = eocd.position();
        return readUnsignedInt(eocd, eocdOffset + EOCD_CD_OFFSET_OFFSET);
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        int eocdOffset = eocd.position();
        return readUnsignedInt(eocd, eocdOffset + EOCD_CD_SIZE_OFFSET);
    }

    /**
     * 获取支持的rpk类型
     *
     * @return rpk类型，默认返回1
     */
    public static int getSupportRpkType(Context context) {
        // Returns 1 when the context or PackageManager is missing, when the engine is not
        // installed, when appInfo is null, or when the host lookup throws. Once the host's
        // ApplicationInfo is found but has no metadata or lacks the key, the result is 0 instead.
        FastLogUtils.i(TAG, "getSupportRpkType start");
        if (context == null) {
            FastLogUtils.e(TAG, "getSupportRpkType context is null");
            return INT_ONE;
        }
        if (!isFastAppEngineInstalled(context)) {
            return INT_ONE;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            FastLogUtils.e(TAG, "getSupportRpkType packageManager is null");
            return INT_ONE;
        }
        int type = INT_ONE;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(QuickAppManager.getHostPackageName(),
                PackageManager.GET_META_DATA);
            if (appInfo != null) {
                type = appInfo.metaData != null ? appInfo.metaData.getInt("com.huawei.fastapp.supportRpkType", 0) : 0;
            } else {
                FastLogUtils.e(TAG, "appInfo is null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "getSupportRpkType error");
        }
        FastLogUtils.i(TAG, "getSupportRpkType " + type);
        return type;
    }

    private static int readUnsignedShort(ByteBuffer buffer, int offset) {
        // Masks to 16 bits, so a stored 0xFFFF reads as 65535 rather than -1.
        return buffer.getShort(offset) & 0xffff;
    }

    private static long readUnsignedInt(ByteBuffer buffer, int offset) {
        // Widens to long and masks, so an int of -1 becomes 4294967295.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    /**
     * 获取Fast应用apiversion，未安装时返回-1
     *
     * @param appContext appContext
     * @return apiLevel
     */
    public static int getApiLevel(Context appContext) {
        // Same lookup as getQuickCardApiLevel but on a different metadata key. Every failure path,
        // including the swallowed NameNotFoundException, leaves -1.
        int quickcardApiLevel = -1;
        PackageManager manager = appContext.getPackageManager();
        if (manager == null) {
            return quickcardApiLevel;
        }
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(QuickAppManager.getHostPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    quickcardApiLevel = metaData.getInt("com.huawei.fastapp.apilevel", -1);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return quickcardApiLevel;
    }

    /**
     * 判断string是否合法
     */
    public static boolean isValidString(String str) {
        // Rejects null or empty strings, and any string that contains either "${" or "{{$"
        // anywhere.
        return !TextUtils.isEmpty(str) && !str.contains("${") && !str.contains("{{$");
    }

    /**
     * 判断设备是否安装Fastapp Engine
     *
     * @param context context
     * @return installed
     */
    public static boolean isFastAppEngineInstalled(Context context) {
        // Counts the package as installed only when PackageManager resolves it and reports a
        // positive versionCode. A zero or negative code and a lookup failure are both logged and
        // give false, as does a null PackageManager.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                PackageInfo info = packageManager.getPackageInfo("com.huawei.fastapp", PackageManager.GET_SIGNATURES);
                if (info.versionCode > 0) {
                    FastLogUtils.i(TAG, "Fastapp Engine is installed ");
                    return true;
                } else {
                    FastLogUtils.w(TAG, "Fastapp Engine's versionCode is incorrect! ");
                }
            } catch (PackageManager.NameNotFoundException e) {
                FastLogUtils.w(TAG, "Fastapp Engine is not installed! ");
            }
        }
        return false;
    }

    /**
     * 判断srpk path是否合法
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && !path.contains("${") && !path.contains("{{$");
    }

    /**
     * Check the package version is supported or not.
     *
     * @param context       context
     * @param packageName   package name to check
     * @return The matching result.
     */
    public static boolean isPackageVersionSupported(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);

            // Only a versionCode of at least 100008304 counts as supported; an unresolved package
            // is logged and gives false.
            if (packageInfo.versionCode >= 100008304) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.e(TAG, "PackageManager NameNotFoundException");
        }
        return false;
    }

    /**
     * Determine where there is a zip64 header near the end of the file.
     */
    public static final boolean hasZip64EndLocator(RandomAccessFile rpkFile, long eocdOffset)
            throws IOException {
        // Checks the position 20 bytes before the EOCD offset from findEocd. If that position is
        // negative, the file is too short to hold a locator and the method returns false.
        long zip64locationOffset = eocdOffset - ZIP64_LOCATOR_OFFSET;
        if (zip64locationOffset < INT_ZERO) {
            return false;
        }
        rpkFile.seek(zip64locationOffset);
        // RandomAccessFile.readInt is big-endian, so the constant is compared in that byte order;
        // the seek above moves the file pointer.
        int signature = rpkFile.readInt();
        return signature == ZIP64_LOCATOR_SIGNATURE;
    }

    /**
     * Writes into the record's central directory offset field through writeUnsignedInt, which
     * rejects values outside 0 to 0xffffffff.
     */
    public static void setCentralDirectoryOffset(ByteBuffer eocd, long offset) {
        checkLittleEndian(eocd);
        int eocdOffset = eocd.position();
        writeUnsignedInt(eocd, eocdOffset + EOCD_CD_OFFSET_OFFSET, offset);
    }

    private static void writeUnsignedInt(ByteBuffer buffer, int offset, long value) {
        // Values outside the unsigned 32-bit range cannot be stored in the field. The cast below
        // keeps the low 32 bits, so 4294967295 is written as -1.
        if ((value < 0) || (value > 0xffffffffL)) {
            throw new IllegalArgumentException("uint32 value of out range: " + value);
        }
        buffer.putInt(buffer.position() + offset, (int) value);
    }

    /**
     * Does nothing when either argument is null. Otherwise it copies the app's path, id, hash and
     * package name into intent extras, tags the source as "cardapps", and passes the intent to
     * QuickAppManager with null as the third argument.
     */
    public static void launchRpk(com.huawei.fastapp.app.db.AppInfo appInfo, Context context) {
        if (appInfo == null || context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("rpk_load_path", appInfo.getPath());
        intent.putExtra("rpk_load_app_id", appInfo.getAppId());
        intent.putExtra("rpk_load_hash", appInfo.getHash());
        intent.putExtra("rpk_load_package", appInfo.getPackageName());
        intent.putExtra("rpk_load_source", "cardapps");
        QuickAppManager.getInstance().launchFromIntent(context, intent, null);
    }
}
