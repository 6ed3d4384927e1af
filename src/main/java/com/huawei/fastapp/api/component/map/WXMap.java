/*
 * Weex container that exposes a map to JS. createViewImpl builds either a
 * MapComponentController-backed view or, outside the China region, a placeholder message, and only
 * the first path assigns mWXMapView. The JS methods other than getSupportedCoordTypes check
 * mWXMapView first and return silently when it is null, so calls made before view creation, after
 * destroy or on the placeholder do nothing. Attributes reach the controller's setProperty before
 * the base class. JS methods parse their arguments, delegate to the controller and wrap the
 * outcome in Result payloads sent through callBack or callBackFailResult. Only CustomMarker
 * children are kept, and permission results are passed on to one registered listener.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.MapGestureFrameLayout;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.ui.component.OnDomTreeChangeListener;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图组件，内部视图由MapComponentController创建和管理
 *
 */
@Component(lazyload = false)
public class WXMap extends WXVContainer<FrameLayout> {

    /**
     * Keys used both to read corner points from the controller's region map and to name the two
     * arrays in the getRegion response.
     */
    private static final String SOUTH_WEST = "southwest";

    private static final String NORTH_EAST = "northeast";

    /**
     * Keys used both to read the controller's center-location map and to write latitude and
     * longitude into JS responses.
     */
    private static final String LATITUDE = "latitude";

    private static final String LONGITUDE = "longitude";

    private static final String TAG = "WXMap";

    /**
     * Accepted values of mMapProvider; createMapView compares the trimmed value against each of
     * these to pick a MapComponentController.MapProvider.
     */
    private static final String MAP_PROVIDER_GAODE = "gaode";

    private static final String MAP_PROVIDER_LIMAN = "liman";

    private static final String MAP_PROVIDER_LIMAN_INDOOR = "liman_indoor";

    private static final String MAP_PROVIDER_BAIDU = "baidu";

    private static final String MAP_PROVIDER_TENG_XUN = "tengxun";

    private static final String COORDTYPE = "coordtype";

    private static final String SCALE = "scale";

    /**
     * Sentinel shared by getRealCoor for an unusable position and by getScale for a scale the
     * controller could not supply.
     */
    private static final int INVALID_VALUE = -1;

    /**
     * Provider name read by createMapView; a value that matches none of the constants falls back
     * to the GAODE enum constant.
     */
    private String mMapProvider = MAP_PROVIDER_BAIDU;

    /**
     * Assigned only in createMapView and cleared in destroy. Null means the view was not built,
     * was destroyed or is the placeholder, and the guarded methods then return early.
     */
    private MapComponentController mWXMapView;

    private WXSDKInstance mInstance;

    /**
     * Single permission listener; a later registerPermissionCallback call replaces the earlier
     * one.
     */
    private MapComponentController.PermissionResultListener mCallback;

    /**
     * init stores the instance whose context createViewImpl later needs to build the map view.
     */
    public WXMap(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        init(instance);
    }

    /**
     * Delivers a payload only when both the callback and the payload are present; otherwise the
     * call does nothing.
     */
    private void callBack(JSCallback jsCallback, Object param) {
        if (jsCallback == null || param == null) {
            return;
        }
        jsCallback.invoke(param);
    }

    /**
     * Wraps errorCode and errorMessage in a failed Result payload; unlike callBack, only the
     * callback is null-checked.
     */
    private void callBackFailResult(JSCallback jsCallback, int errorCode, String errorMessage) {
        if (jsCallback == null) {
            return;
        }
        Result.Payload result = Result.builder().fail(errorMessage, errorCode);
        jsCallback.invoke(result);
    }

    /**
     * Maps the trimmed provider string to a MapProvider, so " liman " selects LIMAN and an unknown
     * string selects GAODE. It then builds the controller and returns its map view as this
     * component's host view.
     */
    private FrameLayout createMapView(Context applicationContext, WXSDKInstance mInstance) {
        MapComponentController.MapProvider provider;
        if (mMapProvider.trim().equals(MAP_PROVIDER_GAODE)) {
            provider = MapComponentController.MapProvider.GAODE;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_LIMAN)) {
            provider = MapComponentController.MapProvider.LIMAN;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_LIMAN_INDOOR)) {
            provider = MapComponentController.MapProvider.LIMANINDOOR;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_BAIDU)) {
            provider = MapComponentController.MapProvider.BAIDU;
        } else if (mMapProvider.trim().equals(MAP_PROVIDER_TENG_XUN)) {
            provider = MapComponentController.MapProvider.TENGXUN;
        } else {
            provider = MapComponentController.MapProvider.GAODE;
        }
        // This is the only assignment of mWXMapView, so the JS methods work only after
        // createViewImpl took this path.
        mWXMapView = new MapComponentController(applicationContext, provider, this, mInstance);
        return mWXMapView.getMapView();
    }

    /**
     * Parses a position such as "100px" into 100.0. A value without the px suffix, a negative
     * number like "-5px" or unparsable text like "abcpx" all yield INVALID_VALUE, while "0px"
     * yields a valid 0.
     */
    private float getRealCoor(String coor) {
        float realcoor = INVALID_VALUE;
        if (coor.endsWith("px")) {
            String localcoor = coor.substring(0, coor.length() - 2);
            try {
                realcoor = Float.parseFloat(localcoor);
                if (realcoor < 0) {
                    realcoor = INVALID_VALUE;
                }
            } catch (NumberFormatException e) {
                FastLogUtils.e(TAG, "Position coordinate should be format as '100px'");
            }
        }
        return realcoor;
    }

    private void init(WXSDKInstance mInstance) {
        this.mInstance = mInstance;
    }

    @Override
    public void addChild(WXComponent child, int index) {
        // Children are dropped until the controller exists, because markers are registered through
        // it.
        if (mWXMapView == null) {
            FastLogUtils.e("mapview has not been inited");
            return;
        }

        // Only CustomMarker children are stored; any other component type is silently ignored.
        if (child instanceof CustomMarker) {
            int count = getChildCount();
            int realIndex = index;
            // An out-of-range index appends instead of throwing. For example, with 3 children,
            // index -1 or 7 both become 3.
            if (index < 0 || index > count) {
                realIndex = count;
            }
            mChildren.add(realIndex, child);
            // Dom-tree listeners learn of the insertion before the marker is handed to the
            // controller.
            for (OnDomTreeChangeListener domTreeChangeListener : mDomTreeChangeListeners) {
                domTreeChangeListener.onDomTreeChange(child, true);
            }
            CustomMarker wxMapMarker = (CustomMarker) child;
            mWXMapView.addCustomMarker(wxMapMarker);
        }
    }

    /**
     * 坐标地址转化
     */
    @JSMethod
    public void convertCoord(String params, JSCallback jsCallback) {

        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        // The controller parses the raw params string; a null LatLng means conversion failed and
        // becomes a failed payload.
        LatLng latLng = mWXMapView.convertCoord(params);
        if (latLng == null) {
            result = Result.builder().fail();
        } else {
            JSONObject response = new JSONObject();
            response.put(LATITUDE, latLng.latitude);
            response.put(LONGITUDE, latLng.longitude);
            result = Result.builder().success(response);
        }
        callBack(jsCallback, result);
    }

    /**
     * 创建地图控件
     */
    @Override
    protected FrameLayout createViewImpl() {
        // Without a context no view can be built, so null is returned and mWXMapView stays unset.
        if (mInstance == null || mInstance.getContext() == null) {
            return null;
        }

        // Outside the China region the map is replaced by a full-size, centered no_support_map
        // message and no controller is created, so the null-guarded methods below do nothing.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            MapGestureFrameLayout layout = new MapGestureFrameLayout(mContext);
            TextView textView = new TextView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setText(R.string.no_support_map);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }

        FrameLayout mapView = createMapView(mInstance.getContext(), mInstance);
        return mapView;
    }

    /**
     * 销毁地图
     */
    @Override
    public void destroy() {
        // The controller is released and the reference cleared before the base teardown, so JS
        // calls arriving afterwards hit the null guard instead of a destroyed controller.
        if (mWXMapView != null) {
            mWXMapView.destroy();
            mWXMapView = null;
        }
        super.destroy();
    }

    /**
     * 获取地图中心点的经纬度
     */
    @JSMethod
    public void getCenterLocation(JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        // The controller returns a map keyed by LATITUDE and LONGITUDE, or null on failure.
        HashMap<String, Object> latLngMap = mWXMapView.getCenterLocation();
        if (latLngMap == null) {
            result = Result.builder().fail();
        } else {
            JSONObject response = new JSONObject();
            response.put(LATITUDE, latLngMap.get(LATITUDE));
            response.put(LONGITUDE, latLngMap.get(LONGITUDE));
            result = Result.builder().success(response);
        }
        callBack(jsCallback, result);
    }

    /**
     * 将指定样式信息、地图信息hashmap返回给js和开发者
     */
    @Override
    public JSONObject getComputedStyle() {
        // Map state from the controller is merged over the base style, so a map-state key with the
        // same name as a style key replaces it.
        JSONObject result = super.getComputedStyle();
        if (mWXMapView != null) {
            result.putAll(mWXMapView.getMapState());
        }
        return result;
    }

    /**
     * 获取经纬度坐标系
     */
    @JSMethod
    public void getCoordType(JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        String coorType = mWXMapView.getCoordType();
        if (coorType == null) {
            result = Result.builder().fail();
        } else {
            JSONObject response = new JSONObject();
            response.put(COORDTYPE, coorType);
            result = Result.builder().success(response);
        }
        callBack(jsCallback, result);
    }

    /**
     * 获取地图显示的边界经纬度
     */
    @JSMethod
    public void getRegion(JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        // A null or empty map is reported as failure. Otherwise the response has the form
        // {southwest: [lat, lng], northeast: [lat, lng]}.
        HashMap<String, Point> pointmap = mWXMapView.getRegion();
        if (pointmap == null || pointmap.isEmpty()) {
            result = Result.builder().fail();
        } else {
            Point southwest = pointmap.get(SOUTH_WEST);
            Point northeast = pointmap.get(NORTH_EAST);
            JSONObject response = new JSONObject();
            List<Double> southwestList = new ArrayList<>();
            southwestList.add(southwest.getLatitude());
            southwestList.add(southwest.getLongitude());
            response.put(SOUTH_WEST, southwestList);
            List<Double> northeastList = new ArrayList<>();
            northeastList.add(northeast.getLatitude());
            northeastList.add(northeast.getLongitude());
            response.put(NORTH_EAST, northeastList);
            result = Result.builder().success(response);
        }
        callBack(jsCallback, result);
    }

    @JSMethod
    public void getScale(JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        // The controller reports -1 (INVALID_VALUE) when no scale is available, and that becomes a
        // failed payload.
        float scale = mWXMapView.getMapScale();
        if (scale == INVALID_VALUE) {
            result = Result.builder().fail();
        } else {
            JSONObject response = new JSONObject();
            response.put(SCALE, scale);
            result = Result.builder().success(response);
        }
        callBack(jsCallback, result);
    }

    /**
     * 支持的经纬度坐标系列表
     */
    @JSMethod
    public List getSupportedCoordTypes() {
        // The list is the JS method's return value rather than a callback argument, and outside
        // the China region it is empty.
        List coordTypes = new ArrayList();

        if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            // WGS84
            coordTypes.add("wgs84");
            // 国测局
            coordTypes.add("gcj02");
        }

        // return supported coordinate type
        return coordTypes;
    }

    /**
     * 缩放地图使指定的点都显示在当前视野内
     */
    @JSMethod
    public void includePoints(String params, JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        Result.Payload result;
        MapController.OpResult opResult = mWXMapView.includePoints(params);
        // Only OpResult.ERROR counts as failure; any other result is reported as success.
        if (opResult == MapController.OpResult.ERROR) {
            result = Result.builder().fail();
        } else {
            result = Result.builder().success();
        }
        callBack(jsCallback, result);
    }

    /**
     * 移动到我的位置
     */
    @JSMethod
    public void moveToMyLocation() {
        if (mWXMapView == null) {
            return;
        }
        mWXMapView.locateMyPosition();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 22 is forwarded to SystemDynamicPermissionManager, while the
        // registered map listener below receives every request code.
        if (requestCode == 22) {
            SystemDynamicPermissionManager.onWeexPermissionResult(mInstance, permissions, grantResults);
        }

        if (mCallback != null) {
            mCallback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 注册地图自身所需权限回调
     *
     * @param callback 权限回调
     */
    public void registerPermissionCallback(MapComponentController.PermissionResultListener callback) {
        // Holds one listener at a time; passing null stops the forwarding of permission results.
        this.mCallback = callback;
    }

    @Override
    public void removeChild(WXComponent child) {
        if (mWXMapView == null) {
            return;
        }

        if (child == null) {
            return;
        }

        // A component this map does not hold is ignored, and mChildren is left unchanged.
        int position = mChildren.indexOf(child);
        if (position < 0) {
            return;
        }
        mChildren.remove(child);
        // The marker's view sits inside the map's inner view, so it is removed from its own parent.
        if (child.getHostView() != null && child.getHostView().getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getHostView().getParent()).removeView(child.getHostView());
        }
    }

    /**
     * 将地图生成一张图保存并通过回调返回
     *
     * @param filePath 文件名
     * @param scale 缩放
     * @param jsCallback 回调
     */
    @Override
    protected void saveSnapshotToTempFilePath(final String filePath, final float scale, final JSCallback jsCallback) {
        // Without a controller no snapshot is taken and jsCallback is never invoked.
        if (mWXMapView == null) {
            return;
        }
        // The snapshot arrives asynchronously. A null bitmap reports failure with code 200;
        // otherwise the bitmap, path, scale and callback are handed to saveSnapshotBitmap.
        mWXMapView.takeSnapshot(new MapComponentController.SnapshotCallback() {
            // 保存图片成功的回调函数
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                if (snapshot == null) {
                    if (jsCallback != null) {
                        Result.Payload result = Result.builder()
                            .fail("Failed to create bitmap from component", 200);
                        jsCallback.invoke(result);
                    }
                    return;
                }
                saveSnapshotBitmap(snapshot, filePath, scale, jsCallback);
            }
        });
    }

    @Override
    protected boolean setAttribute(String key, Object value) {
        // The controller gets the first chance at each attribute; the base class handles it only
        // when there is no controller or setProperty returns false.
        return (mWXMapView != null && mWXMapView.setProperty(key, value)) || super.setAttribute(key, value);
    }

    /**
     * 设置指南针位置
     */
    @JSMethod
    public void setCompassPosition(Object obj, JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }
        // 解析 params，设置指南针位置 (x, y)
        if (obj instanceof JSONObject) {
            JSONObject position = (JSONObject) obj;
            // x and y must both be px strings; an empty value or one rejected by getRealCoor
            // answers with error code 202.
            String localX = position.getString("x");
            String localY = position.getString("y");
            if (TextUtils.isEmpty(localX) || TextUtils.isEmpty(localY)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float x = getRealCoor(localX);
            float y = getRealCoor(localY);
            if (x == INVALID_VALUE || y == INVALID_VALUE) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            // Parsed px values are converted by WXViewUtils.getRealPxByWidth and the int cast
            // drops any fraction; without an instance the raw parsed numbers are used.
            if (mInstance != null) {
                x = WXViewUtils.getRealPxByWidth(getInstance(), x);
                y = WXViewUtils.getRealPxByWidth(getInstance(), y);
            }
            mWXMapView.dragBy((int) x, (int) y);

            Result.Payload result = Result.builder().success();
            callBack(jsCallback, result);
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    /**
     * 设置文字的方向
     */
    @Override
    protected void setDirectionFinally(String direction) {
        // The base class applies the direction first, then the controller receives the same value
        // for the map's own layout.
        super.setDirectionFinally(direction);
        if (mWXMapView != null) {
            mWXMapView.setLayoutDirection(direction);
        }
    }

    /**
     * 设置是否显示室内地图
     */
    @JSMethod
    public void setIndoorEnable(Object params) {
        if (mWXMapView == null) {
            return;
        }

        boolean isEnable = false;
        // Parameters that are not a JSONObject are ignored; otherwise the enable flag goes to
        // setIndoorMap.
        if (params instanceof JSONObject) {
            JSONObject indoorParam = (JSONObject) params;
            isEnable = indoorParam.getBoolean("enable");
            mWXMapView.setIndoorMap(isEnable);
        }
    }

    /**
     * 设置地图的最大和最小缩放级别
     */
    @JSMethod
    public void setMaxAndMinScaleLevel(Object object) {
        if (mWXMapView == null) {
            FastLogUtils.e("mapview has not been inited");
            return;
        }
        // The raw argument is passed through unparsed, and the controller reads the zoom limits
        // from it.
        mWXMapView.setZoomLevels(object);
    }

    /**
     * 设置比例尺的位置
     */
    @JSMethod
    public void setScalePosition(Object obj, JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        // 解析 params，设置比例尺位置 (x, y)
        if (obj instanceof JSONObject) {
            JSONObject position = (JSONObject) obj;
            // Parsed and validated exactly like setCompassPosition; only the final controller
            // call, setMapOffset, differs.
            String localX = position.getString("x");
            String localY = position.getString("y");
            if (TextUtils.isEmpty(localX) || TextUtils.isEmpty(localY)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float x = getRealCoor(localX);
            float y = getRealCoor(localY);
            if (x == INVALID_VALUE || y == INVALID_VALUE) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                x = WXViewUtils.getRealPxByWidth(getInstance(), x);
                y = WXViewUtils.getRealPxByWidth(getInstance(), y);
            }
            mWXMapView.setMapOffset((int) x, (int) y);

            Result.Payload result = Result.builder().success();
            callBack(jsCallback, result);
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    /**
     * 设置缩放按钮的边框边距
     */
    @JSMethod
    public void setZoomPosition(Object obj, JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }

        // 解析 params，设置缩放按钮位置 (x, y)
        if (obj instanceof JSONObject) {
            JSONObject position = (JSONObject) obj;
            // Same x/y parsing, conversion and error code 202 as setCompassPosition, with the
            // result sent to setViewPadding.
            String localX = position.getString("x");
            String localY = position.getString("y");
            if (TextUtils.isEmpty(localX) || TextUtils.isEmpty(localY)) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            float x = getRealCoor(localX);
            float y = getRealCoor(localY);
            if (x == INVALID_VALUE || y == INVALID_VALUE) {
                callBackFailResult(jsCallback, 202, "params error");
                return;
            }
            if (mInstance != null) {
                x = WXViewUtils.getRealPxByWidth(getInstance(), x);
                y = WXViewUtils.getRealPxByWidth(getInstance(), y);
            }
            mWXMapView.setViewPadding((int) x, (int) y);

            Result.Payload result = Result.builder().success();
            callBack(jsCallback, result);
        } else {
            callBackFailResult(jsCallback, 202, "params error");
        }
    }

    /**
     * 切换室内地图楼层
     */
    @JSMethod
    public void switchIndoorFloor(Object params, JSCallback jsCallback) {
        // 解析 params，请求新楼层的室内图
        if (mWXMapView == null || params == null) {
            return;
        }
        if (params instanceof JSONObject) {
            JSONObject position = (JSONObject) params;
            // poiId and toFloor are read as strings and passed on together with jsCallback. This
            // method never answers the callback itself, and params that are not a JSONObject are
            // ignored.
            String poiId = position.getString("poiId");
            String floor = position.getString("toFloor");
            mWXMapView.queryMapData(floor, poiId, jsCallback);
        }
    }

    /**
     * 动画移动Marker
     *
     * @param params 参数信息
     */
    @JSMethod
    public void translateMarker(String params, JSCallback jsCallback) {
        if (mWXMapView == null) {
            return;
        }
        // jsCallback goes to the controller as well as being answered here.
        MapController.OpResult opResult = mWXMapView.translateMarker(params, jsCallback);
        if (jsCallback == null) {
            return;
        }

        Result.Payload result;
        if (opResult == MapController.OpResult.ERROR) {
            result = Result.builder().fail();
        } else {
            result = Result.builder().success();
        }
        // invokeAndKeepAlive leaves the callback usable after this immediate success or failure,
        // since the controller also holds it.
        jsCallback.invokeAndKeepAlive(result);
    }
}
