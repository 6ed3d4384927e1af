/*
 * Carries the parameters of one ground overlay: an image path placed between two corner Points,
 * with id, visibility, opacity and drawing order.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * GroundOverlay's param.
 *
 */
public class GroundOverlayParam {
    /**
     * Starts at -1, so an id that was never set reads back as -1 rather than 0.
     */
    private int id = -1;

    private String iconPath;

    /**
     * Both corner Points stay null until their setters are called.
     */
    private Point northEast;

    private Point southWest;

    /**
     * Defaults make a new overlay visible and fully opaque (opacity 1.0f); zIndex starts at 0.
     */
    private boolean visible = true;

    private float opacity = 1.0f;

    private int zIndex;

    public String getIconPath() {
        return iconPath;
    }

    public int getId() {
        return id;
    }

    public Point getNorthEast() {
        return northEast;
    }

    public float getOpacity() {
        return opacity;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public int getzIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNorthEast(Point northEast) {
        this.northEast = northEast;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setSouthWest(Point southWest) {
        this.southWest = southWest;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
