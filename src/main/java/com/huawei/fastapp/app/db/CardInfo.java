/*
 * Holds one card entry of a package as plain fields and turns it into the ContentValues of its
 * table row. getKey joins package and name into the row's key, which CardOperator uses to find an
 * existing row.
 */
package com.huawei.fastapp.app.db;

import android.content.ContentValues;

import com.huawei.fastapp.app.storage.database.ProviderContract.CardInfoColumns;

/**
 * One card entrance (widget) of an installed app, as the app's manifest declares it: one row of
 * table card_info.
 */
public class CardInfo {
    private String packageName;

    private String name;

    private String path;

    private String component;

    private String distribute;

    private String id;

    /**
     * A plain int, so a card built without setting it holds 0.
     */
    private int minPlatformVersion;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getDistribute() {
        return distribute;
    }

    public void setDistribute(String distribute) {
        this.distribute = distribute;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    /**
     * The key of the card's row: its package and name.
     */
    public String getKey() {
        // Example: package "com.example.app" and name "weather" give "com.example.app/weather".
        // Java string concatenation turns a null part into the text "null", so two cards with null
        // names in one package share a key.
        return packageName + "/" + name;
    }

    /**
     * Package-private so that only classes of this package, such as CardOperator, build the row
     * values.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The key is computed at this call, so it always matches the current package and name.
        values.put(CardInfoColumns.cardKey, getKey());
        values.put(CardInfoColumns.packageName, packageName);
        values.put(CardInfoColumns.cardName, name);
        values.put(CardInfoColumns.cardPath, path);
        values.put(CardInfoColumns.component, component);
        values.put(CardInfoColumns.distribute, distribute);
        values.put(CardInfoColumns.cardId, id);
        values.put(CardInfoColumns.minPlatformVersion, minPlatformVersion);
        return values;
    }
}
