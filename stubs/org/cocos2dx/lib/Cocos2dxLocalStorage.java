// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/** The game's key-value storage; kept in shared preferences named after the database. */
public class Cocos2dxLocalStorage {
    private static String databaseName = "jsb.sqlite";
    private static String tableName = "data";
    private static SharedPreferences preferences;

    private Cocos2dxLocalStorage() {
    }

    public static void setDatabaseName(String name) {
        if (name != null) {
            databaseName = name;
        }
    }

    public static String getTableName() {
        return tableName;
    }

    public static boolean init(String dbName, String table) {
        if (dbName != null && !dbName.isEmpty()) {
            databaseName = dbName;
        }
        if (table != null && !table.isEmpty()) {
            tableName = table;
        }
        Context context = O000000000.d();
        if (context == null) {
            return false;
        }
        String file = (databaseName + "_" + tableName).replace('/', '_');
        preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return true;
    }

    public static void destroy() {
        preferences = null;
    }

    public static void setItem(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public static String getItem(String key) {
        return preferences == null ? null : preferences.getString(key, null);
    }

    public static void removeItem(String key) {
        if (preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    public static void clear() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
