/*
 * Gathers everything that describes one map marker: position, icon and size, id, transparency,
 * offsets, rotation, title and drawing order, plus its anchor, callout and label objects. Position
 * is held twice, once as Object values and once as doubles, and the two are set separately. Fields
 * are exposed only through getters and setters that store values unchanged.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * Marker param
 *
 */
public class MarkerOption {

    /**
     * alpha and opacity are separate fields and both start at 1.0f; setting one does not change
     * the other.
     */
    private float alpha = 1.0f; // transparency
    /**
     * The anchor, callout and label objects stay null until set, so readers must handle their
     * absence.
     */
    private MarkerAnchor anchor;

    private MarkerCallOut callOut;

    private String coordType;

    /**
     * Height and width are kept as unparsed strings.
     */
    private String height;
    private String iconPath;
    private Object id;
    private float opacity = 1.0f;
    private MarkerLabel label;
    /**
     * The Object latitude and the double latnum are independent: setLatitude does not update
     * latnum, and latnum reads 0.0 until setLatnum is called. The same holds for longitude and
     * longnum.
     */
    private Object latitude;
    private double latnum;
    private Object longitude;
    private double longnum;

    /**
     * offsetX, offsetY, rowX and rowY all start at -1, so a value never set reads back as -1
     * rather than 0.
     */
    private int offsetX = -1;

    private int offsetY = -1;
    private int rowX = -1;

    private int rowY = -1;
    /**
     * rotate, id and zIndex are typed Object, so whatever type the caller sets is kept and readers
     * must check it before use.
     */
    private Object rotate;
    private String title;

    private String width;

    private Object zIndex;

    public float getAlpha() {
        return alpha;
    }

    public MarkerAnchor getAnchor() {
        return anchor;
    }

    public MarkerCallOut getCallOut() {
        return callOut;
    }

    public String getCoordType() {
        return coordType;
    }

    public String getHeight() {
        return height;
    }

    public String getIconPath() {
        return iconPath;
    }

    public Object getId() {
        return id;
    }

    public MarkerLabel getLabel() {
        return label;
    }

    public Object getLatitude() {
        return latitude;
    }

    public double getLatnum() {
        return latnum;
    }

    public Object getLongitude() {
        return longitude;
    }

    public double getLongnum() {
        return longnum;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public float getOpacity() {
        return opacity;
    }

    public Object getRotate() {
        return rotate;
    }

    public int getRowX() {
        return rowX;
    }

    public int getRowY() {
        return rowY;
    }

    public String getTitle() {
        return title;
    }

    public String getWidth() {
        return width;
    }

    public Object getzIndex() {
        return zIndex;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAnchor(MarkerAnchor anchor) {
        this.anchor = anchor;
    }

    public void setCallOut(MarkerCallOut callOut) {
        this.callOut = callOut;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public void setLabel(MarkerLabel label) {
        this.label = label;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public void setLatnum(double latnum) {
        this.latnum = latnum;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public void setLongnum(double longnum) {
        this.longnum = longnum;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRotate(Object rotate) {
        this.rotate = rotate;
    }

    public void setRowX(int rowX) {
        this.rowX = rowX;
    }

    public void setRowY(int rowY) {
        this.rowY = rowY;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setzIndex(Object zIndex) {
        this.zIndex = zIndex;
    }
}
