package com.huawei.fastapp.api.component.map;

import java.util.List;

/**
 * map includePoints config
 */
public class IncludePointsOption {
    /**
     * padding
     */
    private String padding;
    /**
     * points
     */
    private List<Point> points;
    /**
     * 缩放视野以包含所有给定的坐标点时的内边距
     * @return
     */
    public String getPadding() {
        // Padding is kept as the raw string, and this class does no parsing.
        return padding;
    }

    /**
     * 要显示在地图视野中的坐标点列表
     * @return
     */
    public List<Point> getPoints() {
        // points is null until setPoints is called. The list is stored as passed, without a copy.
        return points;
    }

    /**
     * 缩放视野以包含所有给定的坐标点时的内边距
     * @param padding
     */
    public void setPadding(String padding) {
        this.padding = padding;
    }

    /**
     * 要显示在地图视野中的坐标点列表
     * @param points
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }
}
