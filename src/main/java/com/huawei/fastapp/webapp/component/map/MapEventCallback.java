package com.huawei.fastapp.webapp.component.map;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.model.LatLng;

/**
 * 地图事件监听（供外部调用）
 */
public class MapEventCallback {
    /**
     * map加载完成事件
     *
     * @param mapType 地图类型
     */
    public void onMapLoaded(String mapType) {
    }

    /**
     * 地图加载异常
     *
     * @param errorMsg 异常信息
     */
    public void onMapError(String errorMsg) {

    }

    /**
     * 地图初始化成功，开始加载地图
     */
    public void onMapReady() {

    }

    /**
     * 地图详情覆盖物点击事件
     *
     * @param mapPoi 地图信息
     */
    public void onPoiClick(MapPoi mapPoi) {

    }

    /**
     * 地图点击事件(小程序无返回值)
     *
     * @param latLng 位置参数
     */
    public void onMapClick(LatLng latLng) {

    }

    /**
     * 地图标记点点击事件(小程序无返回值)
     *
     * @param markerId 标记点id
     */
    public void onMarkerClick(String markerId) {

    }

    /**
     * 地图控件点击事件(小程序无返回值)
     *
     * @param controlId 控件id
     */
    public void onControlClick(String controlId) {

    }

    /**
     * 地图视野变化或转动(位移、缩放)
     *
     * @param jsonObject json参数
     */
    public void onRegionChange(JSONObject jsonObject) {

    }

    /**
     * 地图关闭事件
     */
    public void onMapClose() {

    }
}
