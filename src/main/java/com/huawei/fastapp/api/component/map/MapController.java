package com.huawei.fastapp.api.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapcom.model.LatLng;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The contract the map component drives: state getters, setters for display, gestures, location
 * and style, bulk adds of overlays and controls, and lifecycle hooks. Events flow back through the
 * MapEventListener given to setMapAdaptorClient. Fallible operations return OpResult, and
 * invokeMethod hands a named method with string params to the implementation, replying through a
 * JSCallback.
 */
public interface MapController {
    /**
     * BaiduMapUtils.getActionName turns these codes into event names.
     */
    int ACTION_UPDATE = 0;
    int ACTION_DRAG = 1;
    int ACTION_SCALE = 2;
    int ACTION_ROTATE = 3;

    View getView();
    /**
     * Returned by includePoints and translateMarker to report outcome without throwing.
     */
    enum OpResult {ERROR, SUCCESS}

    String getCoordType();
    HashMap<String, Object> getCenterLocation();
    HashMap<String, Object> getSettingsMap();
    boolean getShowMyLocation();
    HashMap<String, Object> getLocationConfig();
    HashMap<String, Point> getRegion();
    float getMapScale();
    float getRotate();
    boolean getIndoorMap();


    void setShowMyLocation(boolean isShow);
    void setMyLocationEnabled(boolean enabled);
    void setLocationFillColor(String color);
    void setLocationIconPath(String iconPath);
    void setLocationStrokeColor(String color);
    void setCenter(double latitude, double longitude ,boolean isAdd);
    void setMapAppid(String appId);
    void setMapAdaptorClient(MapEventListener mapAdaptor);
    void setMapEventListener(MapComponentController.SnapshotCallback mapStatusListener);
    void setCompassPosition(int left, int top);
    void setCompassEnabled(boolean enabled);
    void setLogoMargin(int left, int bottom);
    void setHeatMapEnabled(boolean enabled);
    void setMapStyle(String mapType);
    void setCustomStyle(String style);
    void setPadding(int left, int bottom);
    void setOverlook(float overlook, float overlookAngle);
    void setRotateAndOverlookEnabled(boolean enabledRotate, boolean enabledOverlook);
    void setScrollGesturesEnabled(boolean enabled);
    void setZoomEnabled(boolean enabled);
    void setScale(float scale);

    void resetView();
    void setLayoutDirection(String layoutDirection);
    void setBuildingsEnabled(boolean enabled);
    void setTrafficEnabled(boolean enabled2);
    void refresh();
    void setRegionChangeFlag(int type);
    void setRotate(float rotate);

    void addGroundOverlays(List<GroundOverlayParam> groundOverlayParamList);
    void addPolylines(List<PolylineOption> polylineOptionList);
    void addMarkers(List<MarkerOption> markerOptionList);
    void addPolygons(List<PolygonOption> polygonOptionList);
    void addPoints(List<Point> points);
    void addCircles(List<CircleOption> circleOptionList);
    void addControls(List<Controls> controlsList);
    void addCustomMarker(CustomMarker customMarker);
    void addChildView(View view);

    OpResult includePoints(IncludePointsOption includePointsOption);

    void onResume();
    void onPause();
    void destroy();



    void clearOverlays();

    OpResult translateMarker(MarkerTranslateParam translateParams, @Nullable JSCallback callback);
    void setIndoorMap(boolean enabled);

    /**
     * Turns the component's coordinate parameters into a map LatLng, the same role
     * BaiduMapUtils.convertLatLng fills.
     */
    LatLng toLatLng(CoordParams coordParams);


    void invokeMethod(String methodName, String params, JSCallback callback);

    void setCoordType(String coordType);






    void hideInfoWindow();
}
