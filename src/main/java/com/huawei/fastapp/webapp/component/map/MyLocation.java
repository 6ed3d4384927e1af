/*
 * Holds three optional strings for drawing the user's own location: fill color, icon path and
 * stroke color.
 */
package com.huawei.fastapp.webapp.component.map;

public class MyLocation {
    /**
     * All three fields stay null until set, with no defaults.
     */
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
