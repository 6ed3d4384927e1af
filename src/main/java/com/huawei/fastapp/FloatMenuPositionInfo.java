/*
 * Holds a package name with float menu X and Y positions, all kept as strings, and converts them
 * to Android ContentValues.
 */
package com.huawei.fastapp;

import android.content.ContentValues;

public class FloatMenuPositionInfo {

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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPositionX(String positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(String positionY) {
        this.positionY = positionY;
    }

    /**
     * Each field goes under a fixed column key: app_package_name, position_x or position_y.
     * ContentValues keeps a null field as an explicit null entry rather than leaving the key out.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("app_package_name", packageName);
        values.put("position_x", positionX);
        values.put("position_y", positionY);
        return values;
    }

    @Override
    public String toString() {
        // Debug text that quotes each field; a field that was never set prints as 'null'.
        return "FloatMenuPositionInfo{" +
                "packageName='" + packageName + '\'' +
                ", positionX='" + positionX + '\'' +
                ", positionY='" + positionY + '\'' +
                '}';
    }
}
