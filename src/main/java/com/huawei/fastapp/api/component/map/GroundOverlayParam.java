package com.huawei.fastapp.api.component.map;

/**
 * 图形绘制类
 */
public class GroundOverlayParam {
    /**
     * id is -1 until setId is called.
     */
    private int id = -1; // 图形id，id必须为数字格式
    /**
     * Both corners are null until set, and together they give the image bounds.
     */
    private Point northEast; //  图形的右上角位置的经纬度坐标
    private Point southWest; // 图形的左下角位置的经纬度坐标
    private String iconPath; // 图片地址
    private boolean visible = true; // 是否可见
    /**
     * Opacity is stored as given. The 0 to 1 range is not enforced here.
     */
    private float opacity = 1.f; // 透明度，数值0-1浮点数
    /**
     * zIndex defaults to 0.
     */
    private int zIndex;

    /**
     * 获取图片地址
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * 获取图形 id
     */
    public int getId() {
        return id;
    }

    /**
     * 获取右上角坐标
     */
    public Point getNorthEast() {
        return northEast;
    }

    /**
     * 获取透明度
     */
    public float getOpacity() {
        return opacity;
    }

    /**
     * 获取左下角坐标
     */
    public Point getSouthWest() {
        return southWest;
    }

    /**
     * 获取图形 zIndex
     */
    public int getzIndex() {
        return zIndex;
    }

    /**
     * 获取图形是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 设置图片地址
     * @param iconPath iconPath
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * 设置图形 id
     * @param id id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置右上角坐标
     * @param northEast northEast
     */
    public void setNorthEast(Point northEast) {
        this.northEast = northEast;
    }

    /**
     * 设置透明度
     * @param opacity opacity
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * 设置左下角坐标
     * @param southWest southWest
     */
    public void setSouthWest(Point southWest) {
        this.southWest = southWest;
    }

    /**
     * 设置图形可见
     * @param visible visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 设置图形zIndex
     * @param zIndex zIndex
     */
    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
