package com.huawei.fastapp.api.component.map;

import com.huawei.fastapp.webapp.component.map.MarkerAnchor;

/**
 * 标记点类
 */
public class MarkerOption {
    /**
     * Coordinates default to 0.0 and are not range-checked.
     */
    private double latitude; //Marker纬度
    private double longitude; //Marker经度
    /**
     * id is kept as an Object and converted to an int only when read.
     */
    private Object id; //Marker 标注
    private String iconPath; //图标路径
    private String callOut; //图层标记点气泡
    private int zIndex; //标注层级
    /**
     * Opacity defaults to fully opaque and rotate defaults to 0.
     */
    private float opacity = 1.f; //透明度
    private MarkerLabel label; //标注文本
    private int rotate = 0; //旋转角度
    private String coordType; //坐标系
    private String title; //标记点用户备注信息
    private MarkerAnchor anchor; //标记点位置偏移
    /**
     * Offsets and row values default to -1 until set.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    /**
     * Width and height stay strings and are null when not set.
     */
    private String width;
    private String height;

    private int rowX = -1;
    private int rowY = -1;

    /**
     * 获取标记点位置偏移
     */
    public MarkerAnchor getAnchor() {
        return anchor;
    }

    /**
     * 获取 图层标记点气泡
     */
    public String getCallOut() {
        return callOut;
    }

    /**
     * 获取坐标系名称
     */
    public String getCoordType() {
        return coordType;
    }

    /**
     * 获取图片高度
     */
    public String getHeight() {
        return height;
    }

    /**
     * 获取图标路径
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * 获取 Marker 标注值，为数字格式
     */
    public int getId() {
        // The stored id is converted through BaiduMapUtils.toRoundedInt, with -1 as the fallback
        // value.
        int ret = BaiduMapUtils.toRoundedInt(id, -1);
        return ret;
    }

    /**
     * 获取标注文本
     */
    public MarkerLabel getLabel() {
        return label;
    }

    /**
     * 获取 Marker 纬度
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 获取 Marker 经度
     */
    public double getLongitude() {
        return longitude;
    }

    public int getOffsetX() { return offsetX; }

    public int getOffsetY() { return offsetY; }

    /**
     * 获取标记点透明度
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * 获取标记点旋转角度
     */
    public int getRotate() {
        return rotate;
    }

    public int getRowX() { return rowX; }

    public int getRowY() { return rowY; }


    /**
     * 获取标记点标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取图片宽度
     */
    public String getWidth() {
        return width;
    }

    /**
     * 获取标注层级
     */
    public int getzIndex() {
        return zIndex;
    }

    /**
     * 设置 标记点位置偏移
     *
     * @param anchor anchor
     */
    public void setAnchor(MarkerAnchor anchor) {
        this.anchor = anchor;
    }

    /**
     * 设置 图层标记点气泡
     *
     * @param callOut callOut
     */
    public void setCallOut(String callOut) {
        this.callOut = callOut;
    }

    /**
     * 设置坐标系名称
     *
     * @param coordType coordType
     */
    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    /**
     * 设置图片高度
     *
     * @param height height
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * 设置图标路径
     *
     * @param iconPath iconPath
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 设置 Marker 标注
     *
     * @param id id
     */
    public void setId(Object id) {
        this.id = id;
    }

    /**
     * 设置 标注文本
     *
     * @param label label
     */
    public void setLabel(MarkerLabel label) {
        this.label = label;
    }

    /**
     * 设置 Marker 纬度
     *
     * @param latitude latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 设置 Marker 经度
     *
     * @param longitude longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOffsetX(int offsetX) { this.offsetX = offsetX; }

    public void setOffsetY(int offsetY) { this.offsetY = offsetY; }

    /**
     * 设置标记点透明度
     *
     * @param opacity opacity
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * 设置标记点旋转角度
     *
     * @param rotate rotate
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setRowX(int rowX) { this.rowX = rowX; }

    public void setRowY(int rowY) { this.rowY = rowY; }

    /**
     * 设置标记点标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置图片宽度
     *
     * @param width width
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * 设置标注层级
     *
     * @param zIndex zIndex
     */
    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
