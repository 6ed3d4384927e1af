/*
 * Holds the string keys shared by the map component and its callers: the my-location style keys,
 * map setting keys, event names, result and region keys, and map-type values. Several settings
 * appear twice, once in camelCase and once all lower case (for example "enableZoom" and
 * "enablezoom"). An exact string comparison against one spelling never matches the other, so code
 * that may receive either spelling must check both constants.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * 地图组件常量
 */
public class MapConstants {
    /**
     * 我的位置样式参数
     */
    public static final String MY_LOCATION_FILL_COLOR = "mylocationFillColor";
    public static final String MY_LOCATION_STROKE_COLOR = "mylocationStrokeColor";
    public static final String MY_LOCATION_ICON_PATH = "mylocationIconPath";

    /**
     * 地图组件
     */
    public static final String SHOW_COMPASS = "showCompass";
    /**
     * Lower-case twin of SHOW_COMPASS. Equality with SHOW_COMPASS fails for this spelling, so the
     * two are separate match targets.
     */
    public static final String SHOW_COMPASS_LOWER = "showcompass";
    public static final String ENABLE_OVERLOOKING_LOWER = "enableoverlooking";
    public static final String ENABLE_ZOOM_LOWER = "enablezoom";
    public static final String ENABLE_SCROLL_LOWER = "enablescroll";
    public static final String ENABLE_ROTATE_LOWER = "enablerotate";
    public static final String ENABLE_SCROLL = "enableScroll";
    public static final String ENABLE_ROTATE = "enableRotate";
    public static final String ENABLE_OVERLOOKING = "enableOverlooking";
    public static final String ENABLE_ZOOM = "enableZoom";
    public static final String ENABLE_SATELLITE = "enableSatellite";
    public static final String ENABLE_TRAFFIC = "enableTraffic";
    public static final String ENABLE_SATELLITE_LOWER = "enablesatellite";
    public static final String ENABLE_TRAFFIC_LOWER = "enabletraffic";
    public static final String POLYGONS = "polygons";
    public static final String SUB_KEY = "subkey";
    public static final String LAYER_STYLE = "layerStyle";
    public static final String ENABLE_3D = "enable3D";
    public static final String SETTING = "setting";
    public static final String CLICK_BACK_ITEM = "clickbackitem";
    public static final String WX_APP_DID_BECOME_ACTIVE_EVENT = "WXApplicationDidBecomeActiveEvent";
    public static final String WX_APP_WILL_RESIGN_ACTIVE_EVENT = "WXApplicationWillResignActiveEvent";

    /**
     * MAP TYPE
     */
    public static final String GAODE = "gaode";
    public static final String RETURN = "return";
    public static final String LIMAN = "liman";
    public static final String KEYBOARD = "keyboard";
    public static final String LIMAN_INDOOR = "liman_indoor";
    public static final String ON_MENU_PRESS = "onMenuPress";
    public static final String BAIDU = "baidu";
    /**
     * EVENT_MARKER_TAP and MARKER_TAP share the value "markertap". So do EVENT_CALLOUT_TAP and
     * CALLOUT_TAP, EVENT_CONTROL_TAP and CONTROL_TAP, EVENT_REGION_CHANGE and REGION_CHANGE, and
     * EVENT_TAP and TAP. Changing one member of a pair without the other makes them disagree.
     */
    public static final String EVENT_MARKER_TAP = "markertap";
    public static final String TENCENT = "tengxun";
    public static final String EVENT_CALLOUT_TAP = "callouttap";
    public static final String SOUTHWEST = "southwest";
    public static final String EVENT_CONTROL_TAP = "controltap";
    public static final String NORTHEAST = "northeast";
    public static final String EVENT_REGION_CHANGE = "regionchange";
    public static final String POLYLINE = "polyline";
    public static final String EVENT_TAP = "tap";
    public static final String POLYLINES = "polylines";
    public static final String START_TRACKING_TOUCH = "startTrackingTouch";
    public static final String LATITUDE = "latitude";
    public static final String STOP_TRACKING_TOUCH = "stopTrackingTouch";
    public static final String LONGITUDE = "longitude";
    public static final String POI_ID = "poiId";
    public static final String SHOW_LOCATION = "showLocation";
    public static final String POI_NAME = "poiName";
    /**
     * The location flag has three spellings: "showLocation", "showlocation" and "showmylocation".
     * Only the first two differ by case alone, so a case-insensitive comparison still cannot match
     * the third against them.
     */
    public static final String SHOW_LOCATION_LOWER = "showlocation";
    public static final String NAME = "name";
    public static final String SHOW_MY_LOCATION = "showmylocation";
    public static final String MARKER_TAP = "markertap";
    public static final String GROUND_OVERLAYS = "groundoverlays";
    public static final String CONTROL_TAP = "controltap";
    public static final String ROTATE = "rotate";
    public static final String LABEL_TAP = "labeltap";
    public static final String OVERLOOKING = "overlooking";
    public static final String CALLOUT_TAP = "callouttap";
    /**
     * SHOW_SCALE exists only in camelCase. Unlike the compass, gesture, satellite, traffic and
     * include-points keys, it has no lower-case twin.
     */
    public static final String SHOW_SCALE = "showScale";
    public static final String UPDATED = "updated";
    public static final String INCLUDE_POINTS = "includePoints";
    public static final String REGION_CHANGE = "regionchange";
    public static final String INCLUDE_POINTS_LOWER = "includepoints";
    public static final String POI_TAP = "poitap";
    public static final String CONTROLS = "controls";
    public static final String TAP = "tap";
    public static final String CIRCLES = "circles";
    public static final String DATA = "data";
    public static final String SCALE = "scale";
    public static final String DETAIL = "detail";
    public static final String MARKERS = "markers";
    public static final String ERR_MSG = "errMsg";
    public static final String COVERS = "covers";
    public static final String SKEW = "skew";
    /**
     * Stored all lower case as "coordtype", with no camelCase form in this class.
     */
    public static final String COORD_TYPE = "coordtype";
}
