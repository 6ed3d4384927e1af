/*
 * Keeps one row per package name in the PREFETCH table, tracking a candidate URL and a confirmed
 * prefetch URL, and returns the confirmed one. analyzeUrl reads the row through getRecord, then
 * either inserts a new row or recomputes the row with computeRecord and writes it back. Below SDK
 * 23 it uses the plain URL columns; from SDK 23 on it uses the encrypted ones. getPrefetchUrl
 * prefers the decrypted encrypted column and falls back to the plain one. All database access is
 * serialized on a static lock shared by every instance, and analyzeUrl acts once until
 * enableAnalyze is called again.
 */
package com.huawei.hbs2.framework.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hbs2.framework.util.Logger;
import com.taobao.weex.security.HbsCryptoEngine;

public class PrefetchManager {

    private static final String TAG = "PrefetchManager";

    private static final int RETRY_LIMIT = 3;

    /**
     * Static, so database reads and writes from every instance of this class are serialized
     * against each other and against clean.
     */
    private static final Object LOCK = new Object();

    private PrefetchDbHelper dbHelper;

    /**
     * Gate for analyzeUrl. The first call that passes its argument checks sets it false, and only
     * enableAnalyze sets it true again, so one URL is analyzed per enable cycle.
     */
    private boolean canAnalyze = true;

    public PrefetchManager(Context context) {
        this.dbHelper = new PrefetchDbHelper(context);
    }

    /**
     * Reads the first matching row and maps columns onto DownloadInfo fields by this class's own
     * convention: version holds PREFETCH_URL, md5 holds ANALYZE_URL, fileName holds
     * PREFETCH_URL_ENCRYPT, downloadUrl holds ANALYZE_URL_ENCRYPT and retryCount holds
     * ANALYZE_TIMES. Returns null when the database is unavailable, the name is empty, no row
     * matches or the query throws SQLiteException.
     */
    private DownloadInfo getRecord(String packageName) {
        synchronized (LOCK) {
            DownloadInfo info = null;
            Cursor cursor = null;
            SQLiteDatabase db = dbHelper.getDatabase();
            if (db == null || TextUtils.isEmpty(packageName)) {
                return null;
            }

            try {
                cursor = db.query("PREFETCH", new String[] {"PREFETCH_URL" ,
                        "ANALYZE_URL", "PREFETCH_URL_ENCRYPT",
                        "ANALYZE_URL_ENCRYPT", "ANALYZE_TIMES"} , "PACKAGE_NAME=?", new String[] { packageName }, null,
                        null, null);
                if (cursor != null && cursor.moveToNext()) {
                    String prefetchUrl = cursor.getString(cursor.getColumnIndex("PREFETCH_URL"));
                    String analyzeUrl = cursor.getString(cursor.getColumnIndex("ANALYZE_URL"));
                    String prefetchUrlEncrypt = cursor.getString(cursor.getColumnIndex(
                            "PREFETCH_URL_ENCRYPT"));
                    String analyzeUrlEncrypt = cursor.getString(cursor.getColumnIndex(
                            "ANALYZE_URL_ENCRYPT"));
                    int analyzeTimes = cursor.getInt(cursor.getColumnIndex("ANALYZE_TIMES"));
                    info = new DownloadInfo();
                    info.setPackageName(packageName);
                    info.setVersion(prefetchUrl);
                    info.setMd5(analyzeUrl);

                    info.setFileName(prefetchUrlEncrypt);
                    info.setDownloadUrl(analyzeUrlEncrypt);

                    info.setRetryCount(analyzeTimes);
                }
            } catch (SQLiteException e) {
                Logger.error("PrefetchManager get prefetch url exception.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return info;
        }
    }

    /**
     * Starts a row for a package seen for the first time on SDK 23 and later, storing only the
     * encrypted candidate URL. If encryption yields an empty result nothing is inserted, so the
     * next call treats the package as new again.
     */
    private void saveEncryptedUrl(String packageName, String url) {
        String analyze = null;
        String key = url;
        analyze = HbsCryptoEngine.getInstance().encryptValue(key);
        if (TextUtils.isEmpty(analyze)) {
            Logger.error("insertValueWithEncrypt: fail to encrypt url");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", packageName);

        // save encrypt url
        values.put("ANALYZE_URL_ENCRYPT", analyze);

        insertValues(values);
        return;
    }

    public synchronized void enableAnalyze() {
        this.canAnalyze = true;
    }

    /**
     * Returns an empty string when no row exists. The decrypted PREFETCH_URL_ENCRYPT wins when it
     * is present and decrypts to a non-empty value; otherwise the plain PREFETCH_URL from the row
     * is returned, which is the only source for rows written below SDK 23.
     */
    public String getPrefetchUrl(String packageName) {
        Logger.debug("get prefetch url");
        DownloadInfo info = getRecord(packageName);
        if (null == info) {
            return "";
        }

        // to check encrypt value
        String getFileName = info.getFileName();
        if (!TextUtils.isEmpty(getFileName)) {
            String encryptUrl = HbsCryptoEngine.getInstance().decryptValue(getFileName);
            if (!TextUtils.isEmpty(encryptUrl)) {
                return encryptUrl;
            }
        }

        return info.getVersion();
    }

    /**
     * A URL becomes the prefetch URL only after repeated matches with the stored candidate.
     * Example with stored candidate A and count 0: seeing A gives count 1 and keeps A as the
     * candidate; seeing A again gives count 2, which moves A to the prefetch slot and resets the
     * count. Seeing B instead at any point makes B the candidate with count 0 and clears the
     * prefetch slot.
     */
    private DownloadInfo computeRecord(String packageName, String analyzeUrl,  @NonNull DownloadInfo newInfo) {
        DownloadInfo info = new DownloadInfo();
        info.setPackageName(packageName);
        String prefetchUrl = newInfo.getVersion();
        String url = newInfo.getMd5();
        int times = newInfo.getRetryCount();
        if (!analyzeUrl.equals(prefetchUrl)) {
            Logger.debug("analyzeUrl update db not equal prefetch url");
            if (analyzeUrl.equals(url)) {
                Logger.debug("analyzeUrl update db equal analyze url");
                times++;
                // The threshold is the literal 2, so with a stored count of 0 this branch is
                // reached on the second matching call.
                if (times >= 2) {
                    Logger.error("analyzeUrl update prefetch url");
                    info.setMd5("");
                    info.setVersion(analyzeUrl);
                    info.setRetryCount(0);
                } else {
                    Logger.debug("analyzeUrl update analyze times");
                    info.setMd5(analyzeUrl);
                    info.setVersion("");
                    info.setRetryCount(times);
                }
            } else {
                Logger.debug("analyzeUrl not equal analyze url, update it");
                info.setMd5(analyzeUrl);
                info.setVersion("");
                info.setRetryCount(0);
            }
        } else {
            // The URL is already confirmed, so it stays as the prefetch URL and any pending
            // candidate and count are dropped.
            Logger.debug("analyzeUrl equal prefetch url, ignore");
            info.setMd5("");
            info.setVersion(analyzeUrl);
            info.setRetryCount(0);
        }
        return info;
    }

    /**
     * Records one observed URL for the package. Empty arguments return without consuming the gate.
     * Otherwise the gate closes before any database work, so even a failed read or write uses up
     * this enable cycle.
     */
    public synchronized void analyzeUrl(String packageName, String analyzeUrl) {
        Logger.debug("analyze url");

        if (!canAnalyze || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(analyzeUrl)) {
            Logger.debug("not first url, return");
            return;
        }

        canAnalyze = false;

        DownloadInfo info = getRecord(packageName);
        if (isNewPackage(packageName, info)) {
            // Below SDK 23 URLs go into the plain columns; from SDK 23 on they go only into the
            // encrypted ones.
            if (Build.VERSION.SDK_INT < 23) {
                insertAnalyzeUrl(packageName, analyzeUrl);
            } else {
                saveEncryptedUrl(packageName, analyzeUrl);
            }
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                saveAnalyzeRecord(packageName, analyzeUrl, info);
            } else {
                updateEncryptedRecord(packageName, analyzeUrl, info);
            }
        }
    }

    /**
     * A null record means no row exists yet, so the caller inserts rather than updates.
     */
    private boolean isNewPackage(String packageName, DownloadInfo info) {
        if (info == null) {
            return true;
        }
        return !packageName.equals(info.getPackageName());
    }

    /**
     * Plain-column path: recomputes the row with computeRecord and overwrites the prefetch URL,
     * candidate and count for this package.
     */
    private void saveAnalyzeRecord(String packageName, String analyzeUrl, @NonNull DownloadInfo newInfo) {
        DownloadInfo info  = computeRecord(packageName, analyzeUrl, newInfo);
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", info.getPackageName());
        values.put("PREFETCH_URL", info.getVersion());
        values.put("ANALYZE_URL", info.getMd5());
        values.put("ANALYZE_TIMES", info.getRetryCount());

        updateValues(packageName, values);
    }

    /**
     * Inserts only the name and the candidate; PREFETCH_URL and ANALYZE_TIMES are not set here.
     */
    private void insertAnalyzeUrl(String packageName, String analyzeUrl) {
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", packageName);
        values.put("ANALYZE_URL", analyzeUrl);
        insertValues(values);
    }

    /**
     * Returns false when the database is unavailable or the insert throws; the error is logged,
     * not rethrown.
     */
    private boolean insertValues(ContentValues values) {
        synchronized (LOCK) {
            SQLiteDatabase db = dbHelper.getDatabase();
            if (db == null) {
                return false;
            }
            try {
                db.insert("PREFETCH", null, values);
            } catch (Exception e) {
                Logger.error("url insert failed.");
                return false;
            }
            return true;
        }
    }

    /**
     * Encrypted-column path. Stored values are decrypted into the version and md5 fields before
     * computeRecord, so the comparison runs on plain URLs. When an encrypted column is empty, the
     * plain value that getRecord read stays in the field and is used instead. The recomputed
     * values are encrypted again, a null encryption result is stored as an empty string, and the
     * plain columns are blanked.
     */
    private void updateEncryptedRecord(String packageName, String analyzeUrl, @NonNull DownloadInfo info) {
        String prefetchUrl = null;
        String url = null;
        String prefetchUrlEncrypt = info.getFileName();
        String analyzeUrlEncrypt = info.getDownloadUrl();
        if (!TextUtils.isEmpty(prefetchUrlEncrypt)) {
            prefetchUrl = HbsCryptoEngine.getInstance().decryptValue(prefetchUrlEncrypt);
            info.setVersion(prefetchUrl);
        }
        if (!TextUtils.isEmpty(analyzeUrlEncrypt)) {
            url = HbsCryptoEngine.getInstance().decryptValue(analyzeUrlEncrypt);
            info.setMd5(url);
        }
        DownloadInfo newInfo = computeRecord(packageName, analyzeUrl, info);

        String prefetchDecryptValue = "";
        String analyzeDecryptValue = "";

        // Empty results from computeRecord are stored as empty strings rather than encrypted.
        if (!TextUtils.isEmpty(newInfo.getVersion())) {
            prefetchDecryptValue = HbsCryptoEngine.getInstance().encryptValue(newInfo.getVersion());
            if (null == prefetchDecryptValue) {
                prefetchDecryptValue = "";
            }
        }

        if (!TextUtils.isEmpty(newInfo.getMd5())) {
            analyzeDecryptValue = HbsCryptoEngine.getInstance().encryptValue(newInfo.getMd5());
            if (null == analyzeDecryptValue) {
                analyzeDecryptValue = "";
            }
        }

        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", newInfo.getPackageName());
        values.put("PREFETCH_URL", "");
        values.put("ANALYZE_URL", "");

        values.put("PREFETCH_URL_ENCRYPT", prefetchDecryptValue);
        values.put("ANALYZE_URL_ENCRYPT", analyzeDecryptValue);
        values.put("ANALYZE_TIMES", newInfo.getRetryCount());

        updateValues(packageName, values);
    }

    /**
     * Updates every row matching the package name. Returns false when the database is unavailable
     * or the update throws.
     */
    private boolean updateValues(String packageName, ContentValues values) {
        synchronized (LOCK) {
            SQLiteDatabase db = dbHelper.getDatabase();
            if (db == null) {
                Logger.error("update info, db is null, return.");
                return false;
            }
            try {
                db.update("PREFETCH", values, "PACKAGE_NAME=?", new String[] {packageName});
            } catch (Exception e) {
                Logger.error("url update failed.");
                return false;
            }
            return true;
        }
    }

    /**
     * Closes the database under the shared lock so no read or write is in progress while it
     * closes.
     */
    public void clean() {
        Logger.info("prefetch clean .");
        synchronized (LOCK) {
            if (null != dbHelper) {
                dbHelper.closeDatabase();
            }
        }
    }
}
