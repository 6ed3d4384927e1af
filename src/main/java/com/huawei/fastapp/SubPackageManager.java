/*
 * Tracks stream-loaded packages and their sub packages in two layers. The first is
 * StreamPackageInfo objects held in memory by addStreamPackage. The second is per-package SQLite
 * tables: name_sub holds offset, length and status, and name_hash holds file hashes plus a row
 * with file_index -1 that carries the URL from setPackageUrl. Whenever a package has no in-memory
 * info, loadSubPackage, getFileHash, updateSubPackageProgress and onFailure fall back to the
 * tables and to the listeners map. Downloads run through LoadSubPackageDownloadWorker on an
 * executor. Lazily created database helpers and workers read the context field set by setContext.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.LoadSubPackageDownloadWorker;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.StreamPackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分包管理器
 */
public class SubPackageManager {
    private static final String TAG = "SubPackageManager";

    private SQLiteDatabase database;

    private SubPackageDbHelper dbHelper;

    /**
     * -2 marks a missing or unreadable value. querySubPackageColumn and getSubPackageStatus return
     * it, getFileHash rejects it as an index, and updateSubPackageProgress treats it as an error
     * status.
     */
    private static final int INVALID_VALUE = -2;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile SubPackageManager instance;

    private static final Object lock = new Object();

    private Context context;

    /**
     * Ordered sub package names per package. The ArrayList values are not thread-safe, so every
     * access in this class synchronizes on the map.
     */
    private ConcurrentHashMap<String, List<String>> subPackageNames = new ConcurrentHashMap<>();

    /**
     * In-memory info keyed by package name. Whether an entry exists decides if a call takes the
     * in-memory path or the database path.
     */
    private ConcurrentHashMap<String, StreamPackageInfo> streamPackages = new ConcurrentHashMap<>();

    /**
     * Listeners for downloads started from the database path, keyed packageName_subPackageName.
     * updateSubPackageProgress removes an entry once the status reaches 100 or -2, and onFailure
     * clears them all.
     */
    private ConcurrentHashMap<String, SubpackageUpdaterListener> listeners = new ConcurrentHashMap<>();

    /**
     * Table names of the package last passed to initDatabase. setFileHashList and setPackageUrl
     * write into the hash table of the packageName they receive.
     */
    private String subTable;

    private String hashTable;

    /**
     * Single-thread executor that downloadSubPackage creates when given none. loadSubPackage's
     * database path passes this field, so later downloads reuse it.
     */
    private ExecutorService executor;

    private SubPackageManager() {}

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from creating two instances.
     */
    public static SubPackageManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SubPackageManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null listener is only logged. A RemoteException from the remote callback is logged and
     * swallowed, so callers can go on and return normally.
     */
    private void notifyError(String subPackageName, SubpackageUpdaterListener listener) {
        if (listener == null) {
            HbsLogger.logError("listener is null");
            return;
        }
        try {
            listener.onError(subPackageName);
        } catch (RemoteException e) {
            HbsLogger.logError("unexpected exception");
        }
    }

    /**
     * Table names are set before insertSubPackages runs because it inserts into subTable. For
     * example, package com.demo.app gives tables com_demo_app_sub and com_demo_app_hash. An empty
     * package name returns before any field or table changes.
     */
    private void initDatabase(Context context, StreamPackageInfo info) {
        if (TextUtils.isEmpty(info.getPackageName())) {
            HbsLogger.logError("initDB packageName is invalid");
            return;
        }
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        String name = sanitizeTableName(info.getPackageName());
        dbHelper.createTables(name);
        subTable = name + "_sub";
        hashTable = name + "_hash";
        insertSubPackages(context, info);
    }

    /**
     * Inserts one row per sub package with status 0, all inside one transaction. If any step
     * throws, setTransactionSuccessful is skipped, so endTransaction in finally rolls back every
     * row from this call and the error is only logged.
     */
    private void insertSubPackages(Context context, StreamPackageInfo info) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        database = dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();
            for (StreamPackageInfo.SubPackage subPkg : info.getSubPackages()) {
                ContentValues values = new ContentValues();
                values.put("sub_package_name", subPkg.getPackageName());
                values.put("sub_package_index", subPkg.getIndex());
                values.put("length", subPkg.getLength());
                values.put("offset", subPkg.getOffset());
                values.put("status", 0);
                database.insert(subTable, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Throwable exception) {
            HbsLogger.logError("failed to init database data");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads the hash column of the first row the query returns for this file_index. The result is
     * null when the _hash table is missing, when no row matches, or when reading throws, and the
     * cursor is closed in each of those cases. Index -1 reads back the URL stored by
     * setPackageUrl.
     */
    private String queryFileHash(String packageName, int fileIndex) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        database = dbHelper.getReadableDatabase();

        String name = sanitizeTableName(packageName);
        String tableName = name + "_hash";
        if (!dbHelper.hasTable(tableName)) {
            return null;
        }
        Cursor cursor =
                database.query(
                        name + "_hash",
                        new String[] {
                            "hash",
                        },
                        "file_index=?",
                        new String[] {String.valueOf(fileIndex)},
                        null,
                        null,
                        null);
        try {
            if (!cursor.moveToNext()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex("hash"));
        } catch (Exception e) {
            HbsLogger.logError("failed to query file hash");
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Only four known column names are accepted, because attribute goes straight into the query
     * projection. Any other value returns -2 before the database is opened.
     */
    private int querySubPackageColumn(String packageName, String subPackageName, String attribute) {
        if (TextUtils.isEmpty(attribute)
                || !(attribute.equals("length")
                        || attribute.equals("offset")
                        || attribute.equals("status")
                        || attribute.equals("sub_package_index"))) {
            return INVALID_VALUE;
        }
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        database = dbHelper.getReadableDatabase();

        String name = sanitizeTableName(packageName);
        String tableName = name + "_sub";
        // -2 also comes back when the _sub table is missing, when no row has this sub package
        // name, or when reading the cursor throws.
        if (!dbHelper.hasTable(tableName)) {
            return INVALID_VALUE;
        }
        Cursor cursor =
                database.query(
                        tableName,
                        new String[] {
                            attribute,
                        },
                        "sub_package_name=?",
                        new String[] {subPackageName},
                        null,
                        null,
                        null);
        try {
            if (!cursor.moveToNext()) {
                return INVALID_VALUE;
            }
            return cursor.getInt(cursor.getColumnIndex(attribute));
        } catch (Exception e) {
            HbsLogger.logError("failed to query subpackage status");
        } finally {
            cursor.close();
        }
        return INVALID_VALUE;
    }

    /**
     * Replaces every character other than ASCII letters, digits and underscore with an underscore,
     * so that a package name can form part of a table name; com.demo.app becomes com_demo_app.
     */
    private static String sanitizeTableName(String tableName) {
        return tableName.replaceAll("[^\\w]", "_");
    }

    /**
     * Sets status on every _sub row with this sub package name and does nothing when the table is
     * missing. Its only caller is updateSubPackageProgress, for status 100.
     */
    private void updateSubPackageStatus(String packageName, String subPackageName, int status) {
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }

        database = dbHelper.getWritableDatabase();
        String tableName =
                sanitizeTableName(packageName) + "_sub";
        if (!dbHelper.hasTable(tableName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update(
                tableName,
                values,
                "sub_package_name=?",
                new String[] {subPackageName});
    }

    /**
     * add subPackageName to a subPackageNames list
     *
     * @param packageName packageName
     * @param subPackageName subPackageName
     */
    public void addSubPackageName(String packageName, String subPackageName) {
        // Appends names in call order and keeps duplicates, and the list position is the index
        // getSubPackageNameAt uses. The map lock turns get-then-put plus add into one atomic step.
        synchronized (subPackageNames) {
            List<String> list = subPackageNames.get(packageName);
            if (list == null) {
                list = new ArrayList<>();
                subPackageNames.put(packageName, list);
            }
            list.add(subPackageName);
        }
    }

    /**
     * Clear subPackageName in RAM cache
     *
     * @param packageName packageName
     */
    public void clearSubPackages(String packageName) {
        // Null or empty names are ignored. Only the name list is dropped, while streamPackages,
        // listeners and the database stay as they are.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        synchronized (subPackageNames) {
            FastLogUtils.iF(TAG, "clear subpackage for " + packageName);
            List<String> list = subPackageNames.get(packageName);
            if (list != null) {
                list.clear();
                subPackageNames.remove(packageName);
            }
        }
    }

    /**
     * remove a loadbundle package from RAM cache
     *
     * @param context context
     * @param packageName packageName
     */
    public void removePackage(Context context, String packageName) {
        // Forgets the in-memory info and drops both tables, leaving the name list and listeners
        // unchanged. A null context or empty name does nothing.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        if (streamPackages.get(packageName) != null) {
            streamPackages.remove(packageName);
        }
        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        dbHelper.dropTables(sanitizeTableName(packageName));
    }

    /**
     * Download subpackage
     *
     * @param packageName packageName
     * @param subPackageName subPackageName
     * @param offset offset
     * @param length length
     * @param save download save path
     * @param executor thread pool
     */
    public void downloadSubPackage(
            String packageName,
            String subPackageName,
            int offset,
            int length,
            String save,
            ExecutorService executor) {
        // With no executor given, a new single-thread executor is created and stored in the field,
        // replacing any earlier one.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            this.executor = executor;
        }
        ExecutorService finalExecutor = executor;
        finalExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The worker is built only when the task runs, so it reads the context
                        // field at that moment. loadSubPackage passes as save either
                        // info.getSavePath() or the file_index -1 row, and setPackageUrl writes
                        // both.
                        LoadSubPackageDownloadWorker task =
                                new LoadSubPackageDownloadWorker(
                                        context,
                                        packageName,
                                        subPackageName,
                                        offset,
                                        length);
                        task.download(save);
                    }
                });
    }

    /**
     * In-memory info takes precedence, and its path list from setFileHashList is indexed directly.
     * The _hash table is queried only when no info exists, and an empty name or index -2 returns
     * null.
     */
    public String getFileHash(String packageName, int index) {
        if (TextUtils.isEmpty(packageName) || index == INVALID_VALUE) {
            HbsLogger.logError("getFileHash invalid parameters");
            return null;
        }

        StreamPackageInfo info = streamPackages.get(packageName);
        if (info == null) {
            return queryFileHash(packageName, index);
        }
        return info.getPathAt(index);
    }

    /**
     * Returns null when the package has no list or an empty one. Otherwise list.get throws
     * IndexOutOfBoundsException for any index outside 0 to size-1.
     */
    public String getSubPackageNameAt(String packageName, int index) {
        synchronized (subPackageNames) {
            List<String> list = subPackageNames.get(packageName);
            return (list == null || list.isEmpty()) ? null : list.get(index);
        }
    }

    /**
     * Answers from in-memory info only. An empty name or an unknown package yields {0, 0} instead
     * of null.
     */
    public int[] getSubPackageSize(String packageName, String subPackageName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subPackageName)) {
            HbsLogger.logError("getSubPackageSize invalid parameters");
            return new int[] {0, 0};
        }

        StreamPackageInfo info = streamPackages.get(packageName);
        if (info != null) {
            return info.getStreamInfo(subPackageName);
        }

        HbsLogger.logError("no such streamPkgInfo");
        return new int[] {0, 0};
    }

    /**
     * Reads the source value from in-memory info, with no database fallback, and returns -2 for an
     * unknown package. loadSubPackage starts a download only when this value is -1.
     */
    public int getSubPackageStatus(String packageName, String subPackageName) {
        StreamPackageInfo info = streamPackages.get(packageName);

        if (info == null) {
            HbsLogger.logError("no such package");
            return INVALID_VALUE;
        }

        return info.getSubPackageSource(subPackageName);
    }

    /**
     * A null context is ignored and the previous one is kept.
     */
    public void setContext(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
    }

    /**
     * Order matters: sub packages are indexed first, then initDatabase writes their rows using the
     * context field, and only then is the info published in streamPackages and given its executor.
     * A null executor or a null info returns with nothing changed.
     */
    public void addStreamPackage(ExecutorService executor, StreamPackageInfo packageInfo) {
        if (executor == null) {
            HbsLogger.logError("Thread pool is null");
            return;
        }
        if (packageInfo == null) {
            HbsLogger.logError("streamInfo is empty");
            return;
        }
        packageInfo.indexSubPackages();
        initDatabase(context, packageInfo);
        streamPackages.put(packageInfo.getPackageName(), packageInfo);
        packageInfo.setExecutor(executor);
    }

    /**
     * Without in-memory info, the stored status decides the outcome. -2 reports an error, 0 (the
     * value insertSubPackages writes) starts a download, and any other value, such as the 100
     * saved by updateSubPackageProgress, calls onStart at once.
     */
    void loadSubPackage(
            String packageName, String subPackageName, SubpackageUpdaterListener listener) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subPackageName)) {
            HbsLogger.logError("loadSubPackage invalid parameters");
            notifyError(subPackageName, listener);
            return;
        }
        StreamPackageInfo info = streamPackages.get(packageName);

        if (info == null) {
            // No in-memory stream info: fall back to the state stored in the database
            int status = querySubPackageColumn(packageName, subPackageName, "status");

            if (status == INVALID_VALUE) {
                HbsLogger.logError("loadSubPackage no such package");
                notifyError(subPackageName, listener);
                return;
            } else if (status == 0) {
                // The file_index -1 row supplies the URL saved by setPackageUrl as the download's
                // save argument. A missing URL, offset or length reports an error instead.
                String hash = queryFileHash(packageName, -1);
                int offset = querySubPackageColumn(packageName, subPackageName, "offset");
                int length = querySubPackageColumn(packageName, subPackageName, "length");
                if (TextUtils.isEmpty(hash) || offset == INVALID_VALUE || length == INVALID_VALUE) {
                    notifyError(subPackageName, listener);
                    return;
                }
                // putIfAbsent keeps the first listener when a request repeats.
                // updateSubPackageProgress and onFailure find it under this same key, and the
                // download uses the executor field, creating one if it is null.
                listeners.putIfAbsent(packageName + "_" + subPackageName, listener);
                downloadSubPackage(packageName, subPackageName, offset, length, hash, executor);
                return;
            } else {
                try {
                    HbsLogger.logDebug("loadSubPackage successfully download");
                    listener.onStart(subPackageName);
                } catch (RemoteException e) {
                    HbsLogger.logError("unexpected exception");
                }
                return;
            }
        }

        // With in-memory info, the listener is handed to the info first. A download starts only
        // when the source is -1 and setSubPackageSource(..., 2) returns true, and a false result
        // returns without downloading.
        info.requestSubPackage(subPackageName, listener);
        if (info.getSubPackageSource(subPackageName) == -1) {
            if (!info.setSubPackageSource(subPackageName, 2)) {
                return;
            }
            // This local executor is the one addStreamPackage gave the info, and it shadows the
            // field. A missing executor is reported as an error rather than creating a new pool.
            ExecutorService executor = info.getExecutor();

            if (executor == null) {
                HbsLogger.logError("no thread pool to run download task");
                notifyError(subPackageName, listener);
                return;
            }

            int offset = info.getSubPackageOffset(subPackageName);
            int length = info.getSubPackageLength(subPackageName);
            String save = info.getSavePath();
            if (offset == INVALID_VALUE || length == INVALID_VALUE || TextUtils.isEmpty(save)) {
                HbsLogger.logError("invalid subpackage");
                notifyError(subPackageName, listener);
                return;
            }

            downloadSubPackage(packageName, subPackageName, offset, length, save, executor);
        }
    }

    /**
     * Without in-memory info, every database-path listener receives onError with its
     * packageName_subPackageName key, and the whole map is cleared, including listeners of other
     * packages. With info, the failure goes to info.notifyPendingErrors.
     */
    public void onFailure(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            HbsLogger.logError("onFailureInMainOrCoworker invalid parameters");
            return;
        }
        StreamPackageInfo info = streamPackages.get(packageName);
        if (info == null) {
            for (Map.Entry<String, SubpackageUpdaterListener> entry : listeners.entrySet()) {
                if (entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                try {
                    entry.getValue().onError(entry.getKey());
                } catch (RemoteException e) {
                    HbsLogger.logError("unexpected exception");
                }
            }
            listeners.clear();
            return;
        }
        HbsLogger.logWarn("onFailureInMainOrCoworker" + System.getProperty("line.separator")
                + " packageName: " + packageName);
        info.notifyPendingErrors();
    }

    /**
     * The in-memory list is replaced before the database write, so it stays set even if the
     * transaction rolls back. Rows get file_index 0 to size-1 in list order, so three hashes give
     * rows 0, 1 and 2, committed together or not at all.
     */
    public void setFileHashList(String packageName, List<String> pathList) {
        if (TextUtils.isEmpty(packageName) || pathList == null || pathList.isEmpty()) {
            HbsLogger.logError("setFileHashList invalid parameters");
            return;
        }

        StreamPackageInfo info = streamPackages.get(packageName);

        // Rows are written only for packages held in memory, into that package's hash table.
        if (info != null) {
            info.setPathList(pathList);

            if (dbHelper == null) {
                dbHelper = new SubPackageDbHelper(context);
            }
            database = dbHelper.getWritableDatabase();

            try {
                database.beginTransaction();

                for (int index = 0; index < pathList.size(); index++) {
                    ContentValues values = new ContentValues();
                    values.put("file_index", index);
                    values.put("hash", pathList.get(index));
                    database.insert(sanitizeTableName(packageName) + "_hash", null, values);
                }
                database.setTransactionSuccessful();
            } catch (Throwable exception) {
                HbsLogger.logError("failed to init database data");
            } finally {
                database.endTransaction();
            }
        } else {
            HbsLogger.logError("no such streamPkgInfo");
        }
    }

    /**
     * Delegates to in-memory info. Empty names or an unknown package return false; otherwise the
     * info's own result comes back.
     */
    public boolean setSubPackageSource(String packageName, String subPackageName, int source) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subPackageName)) {
            HbsLogger.logError("setSubPackageSource invalid parameters");
            return false;
        }
        StreamPackageInfo info = streamPackages.get(packageName);

        if (info != null) {
            return info.setSubPackageSource(subPackageName, source);
        }

        HbsLogger.logError("no such package");
        return false;
    }

    /**
     * Stores the URL twice: as the info's save path for the in-memory path, and as a _hash row
     * with file_index -1 that the database path reads through queryFileHash. The insert runs
     * outside a transaction and adds a new row on every call, while queryFileHash reads only the
     * first row returned.
     */
    public void setPackageUrl(String packageName, String url) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url)) {
            HbsLogger.logError("setUrl invalid parameters");
            return;
        }
        StreamPackageInfo info = streamPackages.get(packageName);
        if (info == null) {
            HbsLogger.logError("no such streamPkgInfo");
            return;
        }

        info.setSavePath(url);

        if (dbHelper == null) {
            dbHelper = new SubPackageDbHelper(context);
        }
        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("file_index", -1);
        values.put("hash", url);
        database.insert(sanitizeTableName(packageName) + "_hash", null, values);
    }

    public void updateSubPackageProgress(
            String packageName, String subPackageName, int status, int offset, int length) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subPackageName)) {
            HbsLogger.logError("updateSubPackageProgress invalid parameters");
            return;
        }
        // Status 100 is saved to the _sub table before either path runs, so a later loadSubPackage
        // without in-memory info calls onStart directly.
        if (status == 100) {
            updateSubPackageStatus(packageName, subPackageName, status);
        }
        StreamPackageInfo info = streamPackages.get(packageName);
        // On the database path, every status is forwarded through onProgress. Status 100 then
        // calls onStart and -2 calls onError, after which the listener is removed. Any other
        // status returns early and keeps the listener for later updates, and with no registered
        // listener nothing is sent.
        if (info == null) {
            String key = packageName + "_" + subPackageName;
            SubpackageUpdaterListener listener = listeners.get(key);
            if (listener != null) {
                try {
                    listener.onProgress(subPackageName, status, offset, length);
                    if (status == 100) {
                        listener.onStart(subPackageName);
                    } else if (status == INVALID_VALUE) {
                        listener.onError(subPackageName);
                    } else {
                        HbsLogger.logDebug("updateSubPackageProgress PROGRESS_ZERO");
                        return;
                    }
                    listeners.remove(key);
                } catch (RemoteException e) {
                    HbsLogger.logError("unexpected exception");
                }
            }
            return;
        }

        String sb =
                "updateSubPackageProgress"
                        + System.getProperty("line.separator")
                        + " packageName: "
                        + packageName
                        + System.getProperty("line.separator")
                        + " subPackageName: "
                        + subPackageName
                        + System.getProperty("line.separator")
                        + " progress: "
                        + status;
        HbsLogger.logWarn(sb);
        // With in-memory info, the update is logged and handed to the info.
        info.updateSubPackageProgress(subPackageName, status, offset, length);
    }
}
