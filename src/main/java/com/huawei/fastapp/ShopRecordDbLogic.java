/*
 * Keeps sets of trimmed shop links in database tables picked by an integer type: 0 good, 1 bad, 2
 * location. Add and remove check for the link first through the DbOperationBase helpers, so
 * addRecord inserts a link only when absent and removeRecord deletes only when present. With a
 * null context no helper is built, and every method does nothing or returns an empty list.
 * TYPE_RESERVED and unknown types map to no table and are ignored the same way.
 */
package com.huawei.fastapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.huawei.fastapp.app.storage.database.PluginDbHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopRecordDbLogic extends DbOperationBase {
    private static final String TAG = "ShopRecordInfoDbLogic";
    public static final int TYPE_BAD = 1;
    public static final int TYPE_GOOD = 0;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_RESERVED = 3;
    private Context context;
    private PluginDbHelper dbHelper;

    public ShopRecordDbLogic(Context context) {
        if (context != null) {
            this.context = context;
            this.dbHelper = new PluginDbHelper(this.context.getApplicationContext());
        }
    }

    /**
     * Null for an empty link, which addRecord checks before inserting.
     */
    private ContentValues buildContentValues(String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("shop_link", linkUrl.trim());
        return values;
    }

    private String getTableName(int type) {
        if (type == 0) {
            return "shop_good_record";
        }
        if (type == 1) {
            return "shop_bad_record";
        }
        if (type == 2) {
            return "report_location_record";
        }
        return null;
    }

    public void removeRecord(String url, int type) {
        if (this.dbHelper != null && !TextUtils.isEmpty(url)) {
            String tableName = getTableName(type);
            // The existence check uses the readable database and the delete the writable one, with
            // the same trimmed link for both.
            if (!TextUtils.isEmpty(tableName) && isRecordExist(this.dbHelper.getReadableDatabase(), tableName, "shop_link", url.trim())) {
                deleteRecord(this.dbHelper.getWritableDatabase(), tableName, "shop_link", url.trim());
            }
        }
    }

    public void addRecord(String url, int type) {
        if (this.dbHelper != null && !TextUtils.isEmpty(url)) {
            String tableName = getTableName(type);
            if (!TextUtils.isEmpty(tableName) && !isRecordExist(this.dbHelper.getReadableDatabase(), tableName, "shop_link", url.trim())) {
                ContentValues values = buildContentValues(url);
                if (values != null) {
                    insertRecord(this.dbHelper.getWritableDatabase(), tableName, values);
                }
            }
        }
    }

    public List<String> queryShopList(int type) {
        if (this.dbHelper == null) {
            // Collections.emptyList is immutable, unlike the ArrayList a query returns, so adding
            // to this result throws.
            return Collections.emptyList();
        }
        String tableName = getTableName(type);
        if (TextUtils.isEmpty(tableName)) {
            return Collections.emptyList();
        }
        List<String> shopList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reads every row and column with no ordering, so links come back in whatever order
            // the database yields.
            cursor = this.dbHelper.getReadableDatabase().query(tableName, null, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex("shop_link");
                while (cursor.moveToNext()) {
                    shopList.add(cursor.getString(columnIndex));
                }
            }
        } catch (SQLException e) {
            // On failure the links read so far are still returned after the cursor is closed.
            FastLogUtils.e(TAG, "queryShopList sql exception.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shopList;
    }
}
