/*
 * Shared map-component values: numeric defaults for zoom, rotation, tilt, padding, animation
 * timing and marker size, plus the string keys used for attributes and event data,
 * coordinate-system names and colour strings.
 */
package com.huawei.fastapp.api.component.map;

public interface MapConstants {
    // 自定义帧动画间隔时间(ms)
    int refreshInterval = 500;

    /**
     * Zoom level used when none is given.
     */
    int defaultZoom = 6;

    // 资源图片下标
    int defaultIndex = 0;

    // 用来判断与0.0与各个值的差值
    double epsilon = 0.0000001;

    // 标记位移的动画时间
    int animationDuration = 500;

    // 最大聚落数量
    int maxMarkers = 10;

    // 标记点/覆盖点大小
    float markerSize = 30f;

    // 地图默认旋转角度
    float defaultRotation = 0f;

    /**
     * Camera tilt used when none is given, matching the default rotation of zero.
     */
    float defaultTilt = 0f;

    // 地图最小缩放级别
    int minZoom = 5;

    /**
     * Zero padding and offset used when no value is given.
     */
    int defaultPadding = 0;
    int defaultOffset = 0;

    // 地图最大缩放级别
    int maxZoom = 5;

    /**
     * Padding, in the same unit the map uses, around fitted points.
     */
    int padding = 40;

    // 视角中最少坐标点的数量
    int defaultCount = 1;

    /**
     * Upper bound paired with defaultCount for the number of points taken into a view.
     */
    int maxCount = 2;

    /**
     * Event name and payload keys sent to script listeners.
     */
    String animationEnd = "animationEnd";

    String markerId = "markerId";

    String width = "width";
    String height = "height";

    String point = "point";
    String southwest = "southwest";
    String northeast = "northeast";

    String isEnter = "isEnter";

    String indoorInfo = "indoorInfo";

    String causeBy = "causeBy";
    String always = "always";
    String byclick = "byclick";

    /**
     * Names of the WGS-84 and GCJ-02 coordinate systems as they appear in attribute values.
     */
    String wgs84 = "wgs84";
    String gcj02 = "gcj02";

    String latitude = "latitude";
    String longitude = "longitude";

    /**
     * Colours use #RRGGBB; the transparent form adds an alpha byte of 00 in front (#AARRGGBB).
     */
    String whiteColor = "#ffffff";

    String transparentWhite = "#00ffffff";

    String blackColor = "#000000";
    String grayColor = "#666666";

    String emptyString = "";
    /**
     * Sizes and offsets are strings carrying a px unit, as attributes supply them.
     */
    String defaultWidthPx = "30px";
    String zeroOffsetX = "0px";
    String zeroOffsetY = "0px";

    boolean isDefaultEnabled = false;

    String display = "display";

    String markerCallout = "markerCallout";

    String center = "center";

    String markerAnchorY = "markerAnchorY";
    String alignX = "alignX";
    String alignY = "alignY";
    String xOffset = "xOffset";
    String yOffset = "yOffset";
}
