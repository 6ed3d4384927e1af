/*
 * Reads and writes PluginInfo rows in the discovery_plugins table, keyed by package_name, through
 * a PluginDbHelper built from the application context. The single-item methods wrap their argument
 * in a one-element list and delegate to the list methods. The list methods skip items with an
 * empty package name, use the base-class helpers to check, insert, update or delete rows, and may
 * then notify observers of the table's content URI. Both queries share parseCursor, which maps
 * each row to a PluginInfo by column name. A null context leaves dbHelper null, so writes only log
 * or return and queries return an empty list.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.storage.database.AppDatabaseContract;
import com.huawei.fastapp.app.storage.database.PluginDbHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PluginInfoDao extends DbOperationBase {
    private static final String TAG = "PluginInfoDbLogic";
    private PluginDbHelper dbHelper;
    private Context context;

    /**
     * The helper is built from the application context, so the DAO keeps no reference to the
     * caller's own context.
     */
    public PluginInfoDao(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.dbHelper = new PluginDbHelper(this.context.getApplicationContext());
    }

    /**
     * A null info is dropped here. A non-null one goes through the list path, where an empty
     * package name is logged and skipped.
     */
    public void insertOrUpdatePluginInfo(PluginInfo info, boolean isNeedToNotify) {
        if (info == null) {
            return;
        }
        ArrayList<PluginInfo> pluginInfoList = new ArrayList<>();
        pluginInfoList.add(info);
        this.insertOrUpdatePluginInfoList(pluginInfoList, isNeedToNotify);
    }

    public void insertOrUpdatePluginInfoList(List<PluginInfo> infoList, boolean isNeedToNotify) {
        if (this.dbHelper != null && !CollectionUtils.isListEmpty(infoList)) {
            // Becomes true once any item has a non-empty package name, so no notification is sent
            // when every item was skipped.
            boolean isFlag = false;
            Iterator<PluginInfo> iterator = infoList.iterator();

            while(iterator.hasNext()) {
                PluginInfo info = iterator.next();
                if (TextUtils.isEmpty(info.getPackageName())) {
                    FastLogUtils.e("PluginInfoDbLogic", "insertOrUpdate, ignore this app item.");
                } else {
                    isFlag = true;
                    // Upserts in two steps: an existence check on the readable database, then
                    // either an update by package_name or an insert of toContentValues(). For
                    // example, with a list [a, "", b] where only a is stored, a is updated, "" is
                    // logged and skipped, and b is inserted.
                    if (super.isRecordExist(this.dbHelper.getReadableDatabase(), "discovery_plugins", "package_name", info.getPackageName())) {
                        super.updateRecord(this.dbHelper.getWritableDatabase(), "discovery_plugins", "package_name", info.getPackageName(), info.toContentValues());
                        FastLogUtils.d("PluginInfoDbLogic", "insertOrUpdate update " + info.getPackageName());
                    } else {
                        super.insertRecord(this.dbHelper.getWritableDatabase(), "discovery_plugins", info.toContentValues());
                        FastLogUtils.d("PluginInfoDbLogic", "insertOrUpdate insert " + info.getPackageName());
                    }
                }
            }

            // Sends at most one notifyChange per call, and only if a context exists, at least one
            // item had a package name, and the caller asked for it.
            if (this.context != null && isFlag && isNeedToNotify) {
                this.context.getContentResolver().notifyChange(AppDatabaseContract.DiscoveryPluginsTable.CONTENT_URI, null);
            }

        } else {
            FastLogUtils.e("PluginInfoDbLogic", "insertOrUpdate, info is empty.");
        }
    }

    /**
     * A null info or dbHelper returns silently, and an empty package name is filtered out before
     * delegating, so neither case reaches the list method's error log.
     */
    public void deletePluginInfo(PluginInfo info, boolean isNeedToNotify) {
        if (this.dbHelper == null || info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.getPackageName())) {
            List<PluginInfo> pluginInfos = new ArrayList<>();
            pluginInfos.add(info);
            this.deletePluginInfoList(pluginInfos, isNeedToNotify);
        }
    }

    public void deletePluginInfoList(List<PluginInfo> infoList, boolean isNeedToNotify) {
        if (this.dbHelper != null && !CollectionUtils.isListEmpty(infoList)) {
            boolean isFlag = false;

            for(PluginInfo pluginInfo : infoList) {
                if (TextUtils.isEmpty(pluginInfo.getPackageName())) {
                    FastLogUtils.e("PluginInfoDbLogic", "deletePluginInfoBean, ignore this app item.");
                } else if (this.isRecordExist(this.dbHelper.getReadableDatabase(), "discovery_plugins", "package_name", pluginInfo.getPackageName())) {
                    isFlag = true;
                    this.deleteRecord(this.dbHelper.getReadableDatabase(), "discovery_plugins", "package_name", pluginInfo.getPackageName());
                }
            }

            if (this.context != null && isFlag && isNeedToNotify) {
                this.context.getContentResolver().notifyChange(AppDatabaseContract.DiscoveryPluginsTable.CONTENT_URI, null);
            }

        } else {
            FastLogUtils.e("PluginInfoDbLogic", "deletePluginInfoBean, info is empty.");
        }
    }

    public void updatePluginInfo(PluginInfo info, boolean isNeedToNotify) {
        if (info == null) {
            return;
        }
        List<PluginInfo> pluginInfos = new ArrayList<>();
        pluginInfos.add(info);
        this.updatePluginInfoList(pluginInfos, isNeedToNotify);
    }

    /**
     * Updates only rows that already exist. A package with no row is left out rather than
     * inserted, which separates this method from insertOrUpdatePluginInfoList.
     */
    public void updatePluginInfoList(List<PluginInfo> infoList, boolean isNeedToNotify) {
        if (this.dbHelper != null && !CollectionUtils.isListEmpty(infoList)) {
            boolean isFlag = false;

            for(PluginInfo pluginInfo : infoList) {
                if (TextUtils.isEmpty(pluginInfo.getPackageName())) {
                    FastLogUtils.e("PluginInfoDbLogic", "insertOrUpdate, ignore this app item.");
                } else {
                    isFlag = true;
                    if (this.isRecordExist(this.dbHelper.getReadableDatabase(), "discovery_plugins", "package_name", pluginInfo.getPackageName())) {
                        super.updateRecord(this.dbHelper.getWritableDatabase(), "discovery_plugins", "package_name", pluginInfo.getPackageName(), pluginInfo.toContentValues());
                        FastLogUtils.d("PluginInfoDbLogic", "update " + pluginInfo.getPackageName());
                    }
                }
            }

            if (this.context != null && isFlag && isNeedToNotify) {
                this.context.getContentResolver().notifyChange(AppDatabaseContract.DiscoveryPluginsTable.CONTENT_URI, null);
            }

        } else {
            FastLogUtils.e("PluginInfoDbLogic", "insertOrUpdate, info is empty.");
        }
    }

    public List<PluginInfo> queryAll() {
        if (this.dbHelper == null) {
            return Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<PluginInfo> results = null;
    
            // Selects every column of every row, and the finally block closes the cursor whether
            // parsing succeeds or not. Callers must handle null: on SQLException, results is still
            // null and is returned as is, while a missing dbHelper gives an empty list.
            try {
                cursor = this.dbHelper.getReadableDatabase().query("discovery_plugins", null, null, null, null, null, null, null);
                results = this.parseCursor("queryAll", cursor);
            }catch (SQLException exception) {
                FastLogUtils.e("PluginInfoDbLogic", "queryAll sql exception. ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
    
            }
    
            return results;
        }
    }

    public List<PluginInfo> queryByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return Collections.emptyList();
        } else if (this.dbHelper == null) {
            return Collections.emptyList();
        } else {
            Cursor cursor = null;
            List<PluginInfo> results = null;
    
            try {
                // Uses a parameterized selection on package_name. An empty name returns an empty
                // list before any database access; SQLException yields null, as in queryAll.
                cursor = this.dbHelper.getReadableDatabase().query("discovery_plugins", null, "package_name=?", new String[]{packageName}, null, null, null, null);
                results = this.parseCursor("queryByPackageName", cursor);
            } catch (SQLException exception) {
                FastLogUtils.e("PluginInfoDbLogic", "queryAll sql exception. ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
    
            }
    
            return results;
        }
    }

    /**
     * Returns a non-null list: a null or empty cursor logs funTag and yields an empty list. Column
     * indexes are looked up once by name before the loop, and then each row fills one PluginInfo.
     * plugin_one_sentence becomes the slogan, and weight and today_remain are read as ints.
     */
    private List<PluginInfo> parseCursor(String funTag, Cursor cursor) {
        List<PluginInfo> datals = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            int pkgNameIdxp = cursor.getColumnIndex("package_name");
            int pluginNameIdx = cursor.getColumnIndex("plugin_name");
            int pluginIconIdx = cursor.getColumnIndex("plugin_icon");
            int pluginSentenceIdx = cursor.getColumnIndex("plugin_one_sentence");
            int servicePkgNameIdx = cursor.getColumnIndex("service_provider_package_name");
            int weightIdx = cursor.getColumnIndex("weight");
            int supportAreaIdx = cursor.getColumnIndex("support_page_area");
            int pluginTypeIdx = cursor.getColumnIndex("plugin_type");
            int todayRemainIdx = cursor.getColumnIndex("today_remain");
            int pluginDescriptionIdx = cursor.getColumnIndex("plugin_desc");

            while(cursor.moveToNext()) {
                PluginInfo info = new PluginInfo();
                info.setPackageName(cursor.getString(pkgNameIdxp));
                info.setPluginName(cursor.getString(pluginNameIdx));
                info.setPluginIcon(cursor.getString(pluginIconIdx));
                info.setPluginSlogan(cursor.getString(pluginSentenceIdx));
                info.setServicePackageName(cursor.getString(servicePkgNameIdx));
                info.setWeight(cursor.getInt(weightIdx));
                info.setSupportPageArea(cursor.getString(supportAreaIdx));
                info.setPluginType(cursor.getString(pluginTypeIdx));
                info.setTodayRemain(cursor.getInt(todayRemainIdx));
                info.setPluginDescription(cursor.getString(pluginDescriptionIdx));
                datals.add(info);
            }
        } else {
            FastLogUtils.e("PluginInfoDbLogic", "iteratorAllCursor the cursor is empty " + funTag);
        }
        return datals;
    }
}
