package com.huawei.fastapp.api.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapcom.model.LatLng;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Contract for a map implementation. setCenter takes latitude first, but reverseGeocode takes
 * longitude first, as strings. translateMarker accepts a null callback. setMapPadding takes floats
 * and setPadding takes ints, both for top and left only.
 */
public interface MapApi {
    /**
     * Lifecycle state codes, one per value from 0 to 3.
     */
    int STATE_IDLE = 0;
    int STATE_ACTIVE = 1;
    int STATE_PAUSED = 2;
    int STATE_DESTROYED = 3;

    /**
     * 设置中心点
     *
     * @param latitude 纬度
     * @param longitude 经度
     * @param performAnimation 是否使用动画
     */
    void setCenter(double latitude, double longitude, boolean performAnimation);

    /**
     * 获取中心点位置
     *
     * @return HashMap
     */
    HashMap<String, Object> getCenterLocation();

    /**
     * 设置地图缩放值
     */
    void setScale(float level);

    /**
     * 设置地图活动范围
     *
     * @param paddingTop top padding
     * @param paddingLeft left padding
     */
    void setMapPadding(float paddingTop, float paddingLeft);

    /**
     * Add View
     * @param view 地图View
     */
    void addView2(View view);

    /**
     * Add CustomMarker
     * @param customMarker marker model
     */
    void addCustomMarker(CustomMarker customMarker);

    /**
     * 添加回调监听
     */
    void addOverlayListener(MapComponentHost.SnapshotCallback listener);

    /**
     * 设置地图是否显示实时路况图层
     *
     * @param enabled 是否展示
     */
    void setTrafficEnabled(boolean enabled);

    /**
     * 设置地图是否显示卫星图层
     *
     * @param satellite 是否展示
     */
    void setSatelliteEnabled(boolean satellite);

    /**
     * 设置地图类型
     *
     * @param mapType 地图类型
     */
    void setMapType(String mapType);

    /**
     * 构建逆地址解析nearby
     * @param lng 经度
     * @param lat 纬度
     * @param callback 反编码后回调
     */
    void reverseGeocode(String lng, String lat, JSCallback callback);

    /**
     * Add ground overlay list
     * @param groundOverlayParams model list
     */
    void addGroundOverlays(List<GroundOverlayParam> groundOverlayParams);

    /**
     * 设置指南针是否可用
     *
     * @param enabled 是否可用
     */
    void setCompassEnabled(boolean enabled);

    /**
     * 设置是否显示室内地图
     *
     * @param b 是否展示
     */
    void setIndoorMap(boolean b);

    /**
     *设置地图的手势操作模式
     */
    void setGestures(boolean moveGestureEnable, boolean zoomGestureEnable);

    /**
     * 设置地图保留区域
     *
     * @param top top
     * @param left left
     */
    void setPadding(int top, int left);

    /**
     *设置地图旋转角度
     */
    void setRotate(float value);

    /**
     * 设置地图视角
     */
    void setOverlookEnabled(boolean overlookGestureEnable);

    /**
     * 地图上添加点的覆盖物
     */
    void addPoints(List<Point> overlayOptions);

    /**
     * 设置定位模式
     * @param mode 模式
     */
    void setLocationMode(String mode);

    /**
     * 设置自身位置的底部颜色
     *
     * @param color 颜色值
     */
    void setLocationFillColor(String color);

    /**
     * 设置自身位置的边框颜色
     *
     * @param color 颜色值
     */
    void setLocationStrokeColor(String color);

    /**
     * 设置自身位置的图标
     *
     * @param iconPath 路径
     */
    void setLocationIconPath(String iconPath);

    /**
     * 改变地图区域变化时的flag控制器
     *
     * @param flag 1:总是 2: 停止拖拽
     */
    void setRegionChangeFlag(int flag);

    /**
     * 添加圆形标签
     */
    void addCircles(List<CircleOption> circleOptions);

    /**
     * 获取当前的 view
     */
    View getView();

    /**
     * 设置是否显示建筑物
     */
    void setBuildingsEnabled(boolean buildingEnabled);

    /**
     * 设置此地图的布局方向
     *
     * @param layoutDirection 地图的布局方向
     */
    void setLayoutDirection(String layoutDirection);

    /**
     * add Controls
     *
     * @param controlArgs 控件对象列表
     */
    void addControls(List<Controls> controlArgs);

    /**
     * setScaleControlEnabled
     *
     * @param scaleControlEnabled Boolean
     */
    void setScaleControlEnabled(boolean scaleControlEnabled);

    /**
     * setZoomRange
     *
     * @param minZoom minimum zoom
     * @param maxZoom maximum zoom
     */
    void setZoomRange(int minZoom, int maxZoom);

    /**
     * setMyLocationEnabled
     *
     * @param enabled Boolean
     */
    void setMyLocationEnabled(boolean enabled);

    /**
     * setZoomControlEnabled
     *
     * @param zoomControlEnabled Boolean
     */
    void setZoomControlEnabled(boolean zoomControlEnabled);

    /**
     * add Polyline
     *
     * @param polylineList 路线对象列表
     */
    void addPolylines(List<PolylineOption> polylineList);

    /**
     * add Polygon
     *
     * @param polygonList 多边形对象列表
     */
    void addPolygons(List<PolygonOption> polygonList);

    /**
     * 获取室内地图的暴露接口
     */
    boolean getIndoorMap();

    /**
     * 添加地图标记
     *
     * @param markers 地图的标记
     */
    void addMarkers(List<MarkerOption> markers);

    /**
     * 移动地图标记
     *
     * @param param 地图标记移动的参数
     * @param callback 回调函数
     */
    ResultStatus translateMarker(MarkerTranslateParam param, @Nullable JSCallback callback);

    /**
     * 设置地图坐标类型
     *
     * @param type 地图类型
     */
    void setCoordType(String type);

    /**
     * 获取地图坐标类型
     */
    String getCoordType();

    /**
     * 将包含点集合展示在地图内
     */
    ResultStatus includePoints(IncludePointsOption points);

    /**
     * 获取地图的放大系数
     */
    float getMapScale();

    /**
     * 获取地图的布局区域
     */
    HashMap<String, Point> getRegion();

    /**
     * 经纬度坐标转换api
     */
    LatLng convertCoordinate(CoordParams param);

    /**
     * 设置地图关联的appid
     */
    void setMapAppid(String appid);

    /**
     * 停止位置监听
     */
    void stopLocation();

    /**
     * 清除所有覆盖物
     */
    void clearMarkers();

    /**
     * 设置地图view的宽高
     */
    void setSize(int width, int height);

    /**
     * 设置地图回调事件监听
     */
    void setMapAdaptorClient(MapEventListener mapEventListener);

    /**
     * 唤醒地图
     */
    void resume();

    /**
     * Counterpart of resume.
     */
    void pause();

    /**
     * 销毁地图的所有实例对象
     */
    void destroy();

    /**
     * 清空地图
     */
    void clear();

    /**
     * 刷新地图
     */
    void refresh();

    /**
     * Outcome of translateMarker and includePoints. ERROR is declared first, so its ordinal is 0.
     */
    enum ResultStatus {
        ERROR,SUCCESS
    }
}
