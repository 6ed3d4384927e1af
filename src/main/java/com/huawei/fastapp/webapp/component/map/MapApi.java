package com.huawei.fastapp.webapp.component.map;

import android.view.View;

import androidx.annotation.Nullable;

import com.baidu.mapcom.model.LatLng;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;

/**
 * 地图组件API
 */
public interface MapApi {
    /**
     * Plain int codes. There is no MODE_5, so the values are not contiguous and must not be used
     * as array indexes or loop bounds.
     */
    int MODE_0 = 0;
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    int MODE_6 = 6;
    int MODE_7 = 7;

    /**
     * 常量
     */
    enum ResultStatus {
        /**
         * 错误返回值
         */
        ERROR,
        /**
         * 成功返回值
         */
        SUCCESS
    }

    /**
     * 绑定地图事件分发器
     *
     * @param event 地图事件
     */
    void setMapAdaptorClient(MapEventCallback event);

    /**
     * 初始化android侧地图服务
     *
     * @param appiId appid
     */
    void setMapAppid(String appiId);

    /**
     * 添加标记点
     *
     * @param markers 标记点参数
     */
    void addMarkers(List<MarkerOption> markers);

    /**
     * 添加覆盖物
     *
     * @param polylines 覆盖物参数
     */
    void addPolylines(List<PolylineOption> polylines);

    /**
     * 添加多边形
     *
     * @param polygons 多边形参数
     */
    void addPolygons(List<PolygonOption> polygons);

    /**
     * 添加圆形覆盖层
     *
     * @param circles 圆形参数
     */
    void addCircles(List<CircleOption> circles);

    /**
     * 添加控件
     *
     * @param controlsList 控件参数
     */
    void addControls(List<Controls> controlsList);

    /**
     * 添加折线
     *
     * @param pointsList 折线覆盖物参数
     */
    void addPoints(List<Point> pointsList);

    /**
     * 添加地面覆盖物
     *
     * @param groundOverlaysList 地面覆盖物参数
     */
    void addGroundOverlays(List<GroundOverlayParam> groundOverlaysList);

    /**
     * 是否展示我的位置红点
     *
     * @param showLocation 是否展示
     */
    void setShowLocation(boolean showLocation);

    /**
     * 设置标记点经纬度方向角
     *
     * @param markerRotate 标记点经纬度方向角
     */
    void setRotate(float markerRotate);

    /**
     * 设置地图缩放级别，0-17表示0~17
     *
     * @param scaleMap 地图缩放级别
     */
    void setScale(float scaleMap);

    /**
     * 设置地图倾角
     *
     * @param overlookingMap 地图倾角
     */
    void setOverlooking(float overlookingMap);

    /**
     * 设置地图类型，0--普通地图 1--卫星地图
     *
     * @param mapType 地图类型
     */
    void setMapType(String mapType);

    /**
     * 设置地图坐标类型,finish：获取移动视野区域中心点经纬度(带角度)(gcj02为火星坐标，wgs84为GPS坐标)
     *
     * @param coordType 地图坐标类型
     */
    void setCoordType(String coordType);

    /**
     * 设置后台向uniapp发送视野变化消息的频率
     *
     * @param timeFlag 发送消息的频率
     */
    void setRegionChangeFlag(int timeFlag);

    /**
     * 设置是否展示缩放按钮
     *
     * @param zoomControl 是否展示缩放按钮
     */
    void setZoomControlsVisible(boolean zoomControl);

    /**
     * 设置地图中心点位
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    void setCenter(double longitude, double latitude, boolean animate);

    /**
     * 设置是否展示实时路况
     *
     * @param traffic 是否展示
     */
    void setTrafficEnabled(boolean traffic);

    /**
     * 设置是否展示卫星图
     *
     * @param satellite 是否展示
     */
    void setSatelliteEnabled(boolean satellite);

    /**
     * 清空所有标记点及覆盖物
     */
    void clearAll();

    /**
     * 设置是否展示指南针
     *
     * @param compassVisible 是否展示指南针
     */
    void setCompassVisible(boolean compassVisible);

    /**
     * 调用地图方法
     *
     * @param method 方法名
     * @param arg    方法参数
     * @param call   回调
     */
    void invokeMapMethod(String method, String arg, JSCallback call);

    /**
     * 获取地图缩放级别
     *
     * @return 地图缩放级别 0-17表示0~17
     */
    float getMapScale();

    /**
     * 设置地图缩放功能是否锁定
     *
     * @param scrollZoom 地图缩放功能
     */
    void setZoomEnabled(boolean scrollZoom);

    /**
     * 设置地图地图拖动功能是否锁定
     *
     * @param scrollGesture 拖动功能
     */
    void setScrollEnabled(boolean scrollGesture);

    /**
     * 设置是否允许旋转手势
     *
     * @param rotateGesture 是否允许旋转手势
     */
    void setRotateEnabled(boolean rotateGesture);

    /**
     * 设置是否允许倾斜手势
     *
     * @param overlooking 是否允许倾斜手势
     */
    void setOverlookingEnabled(boolean overlooking);

    /**
     * Turns the overlooking (tilt) gesture on or off.
     *
     * @param enabled whether the gesture is on
     */
    void setIndoorEnabled(boolean enabled);

    /**
     * 返回对象
     *
     * @return 地图对象
     */
    View getView();

    /**
     * 设置标记点旋转角度
     *
     * @param translateMarker2 标记点的旋转参数
     */
    ResultStatus translateMarker2(MarkerTranslateParam translateMarker2, @Nullable JSCallback call);

    /**
     * 清空聚合点
     */
    void clearCircles();

    /**
     * 设置地图缩放级别和中心点位置，以适合显示所有给定的点
     *
     * @param points 点位集合
     */
    ResultStatus includePoints(IncludePointsOption points);

    /**
     * 设置自定义地图样式
     *
     * @param mapStyle 地图样式
     */
    void setMapStyle(String mapStyle);

    /**
     * 地图暂停
     */
    void pause();

    /**
     * 地图恢复
     */
    void resume();

    /**
     * 地图销毁
     */
    void destroy();

    /**
     * 开启定位
     */
    void startLocation();

    /**
     * 关闭定位
     */
    void stopLocation();

    /**
     * 设置是否显示我的位置
     *
     * @param showLogo 是否显示我的位置
     */
    void setLocationVisible(boolean showLogo, boolean logoUri);

    /**
     * 定位到我的位置
     */
    void moveToLocation();

    /**
     * 隐藏我的位置
     */
    void hideLocation();

    /**
     * 设置我的位置图标地址
     *
     * @param locationIconPath 我的位置图标地址
     */
    void setLocationIconPath(String locationIconPath);

    /**
     * 设置我的位置图标颜色
     *
     * @param locationFillColor 我的位置图标颜色
     */
    void setLocationFillColor(String locationFillColor);

    /**
     * 设置我的位置图标边框颜色
     *
     * @param locationStrokeColor 我的位置图标边框颜色
     */
    void setLocationStrokeColor(String locationStrokeColor);

    /**
     * 获取中心位置经纬度
     *
     * @return 中心位置经纬度
     */
    HashMap<String, Object> getCenterLocation();

    /**
     * 坐标系转换
     *
     * @param params 请求参数
     * @return 执行结果
     */
    LatLng convertCoordinate(CoordParams params);

    /**
     * 获取地图坐标类型
     *
     * @return 地图坐标类型
     */
    String getCoordType();

    /**
     * 获取地图倾角
     *
     * @return 地图倾角
     */
    float getOverlooking();

    /**
     * 获取标记点经纬度方向角
     *
     * @return 标记点方向角
     */
    float getRotate();

    /**
     * 获取是否展示地图3D楼块
     *
     * @return 是否展示地图3D楼块
     */
    boolean getIndoorMap();

    /**
     * 设置是否展示地图3D楼块
     *
     * @param enable3D 是否展示地图3D楼块
     */
    void setIndoorMap(boolean enable3D);

    /**
     * 获取顶点mercator坐标（经纬度）
     *
     * @return 顶点坐标
     */
    HashMap<String, Point> getRegion();
}
