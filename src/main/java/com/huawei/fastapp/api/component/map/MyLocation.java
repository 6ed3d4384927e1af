/*
 * Holds three string settings for the my-location marker: fill color, icon path and stroke color.
 * Each starts null and is only read and written through its plain accessor, with no validation or
 * conversion.
 */
package com.huawei.fastapp.api.component.map;

/**
 * Entity class for my location marker
 *
 */
public class MyLocation {
    private String mylocationFillColor;
    private String mylocationIconPath;
    private String mylocationStrokeColor;

    public String getMylocationFillColor() {
        return mylocationFillColor;
    }

    public String getMylocationIconPath() {
        return mylocationIconPath;
    }

    public String getMylocationStrokeColor() {
        return mylocationStrokeColor;
    }

    public void setMylocationFillColor(String mylocationFillColor) {
        this.mylocationFillColor = mylocationFillColor;
    }

    public void setMylocationIconPath(String mylocationIconPath) {
        this.mylocationIconPath = mylocationIconPath;
    }

    public void setMylocationStrokeColor(String mylocationStrokeColor) {
        this.mylocationStrokeColor = mylocationStrokeColor;
    }
}
