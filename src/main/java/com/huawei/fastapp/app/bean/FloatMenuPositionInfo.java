/*
 * Carries one app's floating-menu position and turns it into ContentValues for a database row; the
 * coordinates are kept as strings, not numbers.
 */
package com.huawei.fastapp.app.bean;

import android.content.ContentValues;

/**
 * Position of the floating menu of an app, stored in the database.
 */
public class FloatMenuPositionInfo {

    // packageName
    private String packageName;

    private String positionX;

    private String positionY;

    public String getPackageName() {
        return packageName;
    }

    public String getPositionX() {
        return positionX;
    }

    public String getPositionY() {
        return positionY;
    }

    /**
     * Converts this info to database values.
     *
     * @return content values
     */
    public ContentValues toContentValues() {
        // Maps each field to its column: app_package_name, position_x and position_y. Any field
        // that was never set is put as a null value.
        ContentValues cpnValues = new ContentValues();
        cpnValues.put("app_package_name", packageName);
        cpnValues.put("position_x", positionX);
        cpnValues.put("position_y", positionY);
        return cpnValues;
    }

    @Override
    public String toString() {
        // Builds readable debug text only; toContentValues does not use it.
        return "FloatMenuPositionInfo{" +
                "packageName='" + packageName + '\'' +
                ", positionX='" + positionX + '\'' +
                ", positionY='" + positionY + '\'' +
                '}';
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }
}
