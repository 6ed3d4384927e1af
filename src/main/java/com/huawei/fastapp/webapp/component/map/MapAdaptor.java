package com.huawei.fastapp.webapp.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapcom.model.LatLng;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 定义了webapp中map组件所需的操作
 *
 */
public interface MapAdaptor {
    /**
     * 获取map view
     *
     * @return map view
     */
    View getView();

    /**
     * 添加覆盖物
     *
     * @param markerOptions 标记点覆盖物参数
     */
    void addMarkers(List<MarkerOption> markerOptions);

    /**
     * 添加控件
     *
     * @param controls 控件参数
     */
    void addControls(List<Controls> controls);

    /**
     * 添加圆形覆盖物
     *
     * @param circleOptions 圆形覆盖物参数
     */
    void addCircles(List<CircleOption> circleOptions);

    /**
     *
     * @param PolylineOptions 路线覆盖物参数
     */
    void addPolylines(List<PolylineOption> PolylineOptions);

    /**
     *
     * @param polygonOptions 多边形覆盖物参数
     */
    void addPolygons(List<PolygonOption> polygonOptions);

    /**
     * 添加图片覆盖物
     * @param groundOverlayParams 图片覆盖物参数
     */
    void addGroundOverlays(List<GroundOverlayParam> groundOverlayParams);

    /**
     * 设置点集合
     *
     * @param points 点集合
     */
    void addPoints(List<Point> points);

    /**
     * 移除覆盖物
     *
     * @param id 覆盖物id
     */
    void removeOverlayById(String id);

    /**
     * 在地图上放大覆盖物以及其中的点集合
     */
    ResultStatus includePoints(IncludePointsOption includePointsOption);

    /**
     * 地图归位
     */
    void resetMap();

    /**
     * 清除所有覆盖物
     */
    void clearAll();

    /**
     * 转换坐标
     */
    LatLng convertCoord(CoordParams mCoordParams);

    /**
     * 设置地图坐标系
     */
    void setCoordType(String params);

    /**
     * 获取地图坐标系
     */
    String getCoordType();
    /**
     * 获得地图缩放级别
     */
    float getMapScale();

    /**
     * 获得地图中心位置
     */
    HashMap<String, Object> getCenterLocation();

    /**
     * 获得地图俯视角度
     */
    float getOverlooking();

    /**
     * 获得地图旋转角度
     */
    float getRotate();


    /**
     * 获取地图可视区域
     */
    HashMap<String, Point> getRegion();

    /**
     * 设置地图中心 点
     */
    void setCenter(double latitude, double longitude, boolean animated);

    /**
     * 设置地图俯视角度
     */
    void setOverlooking(float overlooking);

    /**
     * 设置地图旋转角度
     */
    void setRotate(float rotate);

    /**
     * 设置地图缩放级别
     */
    void setScale(float scale);

    /**
     * 设置是否显示室内图
     */
    void setIndoorMap(boolean enabled);

    /**
     * 获取室内底图
     */
    boolean getIndoorMap();

    /**
     * 设置地图的显示样式
     */
    void setMapStyle(String params);

    /**
     * 设置是否启用地图的缩放功能
     */
    void setZoomEnabled(boolean enable);

    /**
     * 设置地图的滑动功能的状态
     */
    void setGesturesEnabled(boolean rotate, boolean scroll);

    /**
     * 设置是否打开实时路况图层
     */
    void setTrafficEnabled(boolean enable);

    /**
     * 当前视野数据发生变化时，触发的回调函数
     */
    void setRegionChangeFlag(int flag);

    /**
     * 设置地图类型
     */
    void setSatelliteEnabled(boolean enable);

    /**
     * 设置是否显示指南针
     */
    void setCompassEnabled(boolean enable);

    /**
     * 设置是否显示俯视角度
     */
    void setOverlookEnabled(boolean enable);

    /**
     * 设置是否显示热力图
     */
    void setHeatMapEnabled(boolean enable);
    /**
     * 调用地图的方法
     */
    void invokeJsMethod(final String methodName, final String args, JSCallback callback);


    /**
     * 设置地图组件向原生传递事件的监听器
     */
    void setMapAdaptorClient(BaseComponent client);

    /**
     * 设置applicationUID
     */
    void setMapAppid(String appId);

    /**
     * 设置是否显示定位点
     *
     * @param isShow true 显示
     *               false 不显示
     */
    void setMyLocationEnabled(boolean isShow);

    /**
     * 设置定位位置
     * @param mylocationIconPath 定位点图标
     */
    void setLocationIconPath(String mylocationIconPath);

    /**
     * 设置精度圈填充颜色
     * @param mylocationFillColor 填充颜色
     */
    void setLocationFillColor(String mylocationFillColor);

    /**
     * 设置精度圈边框颜色
     * @param mylocationStrokeColor 边框颜色
     */
    void setLocationStrokeColor(String mylocationStrokeColor);

    /**
     * 标记点平移动画
     */
    ResultStatus translateMarker2(MarkerTranslateParam markerTranslateParam, @Nullable JSCallback mJSCallback);

    /**
     * 地图定位到当前位置
     */
    void locate();

    /**
     * 滑动地图过程中，不刷新对象的生命周期
     */
    void pause();

    /**
     * 滑动地图过程中，刷新暂停时刷新对象的生命周期
     */
    void resume();

    /**
     * 滑动地图过程中刷新当前位置
     */
    void updateLocation();

    /**
     * 隐藏infoWindow
     */
    void hideInfoWindow();

    /**
     * 销毁地图
     */
    void destroy();

    void refresh();

    /**
     * Shows or hides the zoom buttons only; setZoomEnabled governs zooming itself.
     */
    void setZoomControlsEnabled(boolean visible);

    /**
     * Shows or hides the scale bar; setScale changes the zoom level.
     */
    void setScaleControlEnabled(boolean visible);

    /**
     * 地图覆盖物的状态统计
     */
    public enum ResultStatus{
        /**
         * 失败
         */
        ERROR,
        /**
         * 成功
         */
        SUCCESS
    };

    /**
     * 无效
     */
    public static final int REGION_FLAG_NONE = 0;

    /**
     * 地图拖动事件开始
     */
    public static final int REGION_FLAG_START = 1;

    /**
     * 地图拖动事件中
     */
    public static final int REGION_FLAG_MOVE = 2;

    /**
     * 地图拖动事件结束
     */
    public static final int REGION_FLAG_END = 3;

    /**
     * 地图缩放
     */
    public static final int REGION_FLAG_ZOOM = 4;

    /**
     * 地图旋转
     */
    public static final int REGION_FLAG_ROTATE = 6;

    /**
     * 地图俯视
     */
    public static final int REGION_FLAG_TILT = 7;
}
