/*
 * Builds and drives a screen that shows one fixed location on a Baidu map, with a bottom panel
 * that offers navigation to it through other apps. createView parses the intent's JSON data into
 * an OpenLocationBean and builds the layout. handleIntent parses the data again to center the map,
 * add a marker and report success through the callback stored by setCallback. The locate button
 * starts a LocationClient whose listener reports back to this object, and onLocationReceived stops
 * locating and recenters the map on the device position. The navigation panel builds a list of
 * target URIs, shows it in a dialog through NavigationAppAdapter, and onNavigationSelected
 * launches the chosen one.
 */
package com.huawei.fastapp.api.module.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapcom.map.BaiduMapOptions;
import com.baidu.mapcom.map.MapView;
import com.baidu.mapcom.model.LatLng;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationPair;
import com.huawei.fastapp.api.module.geolocation.location.LocationPicker;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图容器实现OpenLocation对应的界面
 * 布局由一个LinearLayout实现，里面是百度的地图和底部的选择框布局
 */
public class OpenLocationView
        implements LocationPicker, LocationSearchListener.SearchResultCallback,
        NavigationAppAdapter.OnNavigationSelectedListener {
    private static final String LOG_TAG = "OpenLocation";

    /**
     * Set in createLocationView and left null when the map can't be created.
     */
    private MapView mapView;

    /**
     * 百度定位客户端
     */
    private LocationClient locationClient;

    /**
     * 回传
     */
    private JSCallback callback;

    /**
     * 弹框
     */
    private AlertDialog dialog;

    /**
     * 创建地图控件，控件由一个LinearLayout和FrameLayout组成
     * LinearLayout:
     * |                           |
     * |            FrameLayout    |
     * |---------------------------|
     * |                           |
     * |            Selection View |
     * |---------------------------|
     *
     * FrameLayout: 包含地图和一个定位按钮
     * MapView: | 定位按钮        |
     */
    private View createLocationView(Activity activity, OpenLocationBean bean) {

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout frameLayout = new FrameLayout(activity);
        // Both children take height by weight with 0 as their own height. The map frame has weight
        // 7.5 and the bottom panel 1.0, so the map gets 7.5/8.5 of the height, about 88%.
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0, 7.5f);
        linearLayout.addView(frameLayout, frameLayoutParams);

        // When the map fails to initialize, the whole view is abandoned. createView then returns
        // null and no location client is set up.
        mapView = createMapView(activity);
        if (null == mapView) {
            return null;
        }
        FrameLayout.LayoutParams mapLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        frameLayout.addView(mapView, mapLayoutParams);

        // 定位按钮
        ImageView mLocationButton = new ImageView(activity);
        mLocationButton.setScaleType(ScaleType.FIT_XY);
        mLocationButton.setBackgroundResource(R.drawable.location_mylocation);
        // The button is 40dp square. Its size is copied into margin params with 24dp right and
        // bottom margins and anchored at the bottom end corner of the frame, over the map.
        LinearLayout.LayoutParams locationImageParams = new LinearLayout.LayoutParams(WXViewUtils.dip2px(40f),
                WXViewUtils.dip2px(40f));
        mLocationButton.setLayoutParams(locationImageParams);

        LinearLayout.MarginLayoutParams margin = new LinearLayout.MarginLayoutParams(
                mLocationButton.getLayoutParams());
        margin.rightMargin = WXViewUtils.dip2px(24f);
        margin.bottomMargin = WXViewUtils.dip2px(24f);
        FrameLayout.LayoutParams locationParams = new FrameLayout.LayoutParams(margin);
        locationParams.gravity = Gravity.END | Gravity.BOTTOM;

        frameLayout.addView(mLocationButton, locationParams);
        mLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开始定位
                startLocating();
            }
        });

        // Inflated without attaching. It is added to the column only after its texts and click
        // handler are set, as the second child.
        View bottomLayout = LayoutInflater.from(activity).inflate(R.layout.location_open,
                linearLayout, false);
        bottomLayout.setBackgroundColor(activity.getResources().getColor(R.color.emui_white));
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
                1.0f);

        ((TextView) bottomLayout.findViewById(R.id.item_text_name)).setText(bean.getName());
        ((TextView) bottomLayout.findViewById(R.id.item_text_address)).setText(bean.getAddress());

        // These values are read once, after parseLocationBean may already have converted the
        // coordinates. The address, not the name, becomes the destination label passed to the URI
        // builders.
        final double latitude = bean.getLatitude();
        final double longitude = bean.getLongitude();
        final String name = bean.getAddress();

        // 多Item选择部分
        final Context context = linearLayout.getContext();
        LinearLayout navigationSelect = bottomLayout.findViewById(R.id.navigation_select);
        navigationSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app list is rebuilt on every tap, so an app installed while the screen is
                // open shows up on the next tap.
                ArrayList<LocationPair> navigationApps = buildNavigationApps(context, latitude, longitude, name);
                showNavigationDialog(context, navigationApps);
            }
        });

        linearLayout.addView(bottomLayout, bottomLayoutParams);
        // The client is created here but not started; it starts only when the locate button is
        // tapped.
        initLocationClient(activity);
        return linearLayout;
    }

    /**
     * Converts the point with BaiduLocationUtils.convertCoordinate and builds a driving-directions
     * URI whose src parameter is this app's package. The name is concatenated as given.
     */
    private String buildBaiduNaviUri(Context context, double latitude, double longitude, String name) {
        // 转换为百度地图导航使用的坐标
        LatLng ll = new LatLng(latitude, longitude);
        LatLng baiduLatLng = BaiduLocationUtils.convertCoordinate(ll);
        return "baidumap://map/direction?" + "destination=latlng:" + baiduLatLng.latitude + ","
                + baiduLatLng.longitude + "|name:" + name + "&mode=driving&src=" + context.getPackageName();
    }

    /**
     * The dialog reference is kept in the field so that both the cancel button and
     * onNavigationSelected can dismiss it. A later tap replaces the stored reference with the new
     * dialog.
     */
    private void showNavigationDialog(Context context, List<LocationPair> navigationApps) {
        // 弹出扩展项的框, 选择跳转app
        View view = LayoutInflater.from(context).inflate(R.layout.location_select_dialog, null);
        AlertDialog.Builder alertDialog =
                AlertDialogUtils.createAlertDialogBuilder(context);
        dialog = alertDialog.create();
        dialog.setView(view);
        dialog.show();

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_menu_list);

        // 设置内容view的layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        NavigationAppAdapter moreMenuAdapter = new NavigationAppAdapter(context, navigationApps);
        recyclerView.setAdapter(moreMenuAdapter);

        // Row taps come back to this object through onNavigationSelected.
        moreMenuAdapter.setListener(this);

        // 添加取消按钮，点击取消按钮关闭弹出框的点击事件
        ((TextView) view.findViewById(R.id.dialog_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private String buildDidiUri(double latitude, double longitude) {
        return "hap://app/com.didi.quick.passenger/home?action=call&"
                + "biz=taxi&hw_shortcut_policy=0&source_channel=YOUR_SOURCE_CHANNEL&tlat=" + latitude + "&tlng="
                + longitude;
    }

    private String buildAmapUri(double latitude, double longitude, String name) {
        return "amapuri://route/plan/?" + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + name
                + "&dev=0&t=0";
    }

    /**
     * The order is fixed: the entry for the first checked package if it is installed, then the
     * second if it is installed, then the hap entry, which is always added. The list therefore has
     * one to three entries and is never empty, and it grows past the initial capacity of 2 when
     * needed.
     */
    private ArrayList<LocationPair> buildNavigationApps(Context context, double latitude, double longitude,
                                                               String name) {
        ArrayList<LocationPair> navigationApps = new ArrayList<>(2);
        if (InstalledPackageUtils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
            String naviApp = context.getString(R.string.dialog_open_location_baidu);
            String uriString = buildBaiduNaviUri(context, latitude, longitude, name);
            navigationApps.add(new LocationPair(naviApp, uriString));
        }

        if (InstalledPackageUtils.isPackageInstalled(context, "com.autonavi.minimap")) {
            String naviApp = context.getString(R.string.dialog_open_location_gaode);
            String uriString = buildAmapUri(latitude, longitude, name);
            navigationApps.add(new LocationPair(naviApp, uriString));
        }

        // hap
        String naviApp = context.getString(R.string.dialog_open_location_didi_quick_app_v2);
        String uriString = buildDidiUri(latitude, longitude);
        navigationApps.add(new LocationPair(naviApp, uriString));

        return navigationApps;
    }

    /**
     * Configures the client for GPS, a POI list, a location description and GCJ02 coordinates.
     * Results reach this object through a LocationSearchListener, and the client and listener pair
     * is recorded in LocationRegistry.
     */
    private void initLocationClient(Activity activity) {
        locationClient = new LocationClient(activity);
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setOpenGps(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setScanSpan(1000);
        locationClientOption.setCoorType("gcj02");

        locationClient.setLocOption(locationClientOption);
        LocationSearchListener locationListener = new LocationSearchListener();
        locationListener.setListener(this);
        locationClient.registerLocationListener(locationListener);
        LocationRegistry.INSTANCE.addBaiduListener(locationClient, locationListener);
    }

    /**
     * Scale and zoom controls are hidden. If the new MapView has no map, null is returned, which
     * makes createLocationView give up.
     */
    private MapView createMapView(Context context) {
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.scaleControlEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        MapView mapView = new MapView(context, mapOptions);
        mapView.onCreate(context, null);
        if (mapView.getMap() == null) {
            FastLogUtils.e("LocationModule", "could not get map, init fail");
            return null;
        }
        return mapView;
    }

    private void showLocationOnMap(OpenLocationBean locationBean) {
        if (null == mapView) {
            return;
        }
        BaiduLocationUtils.centerMap(mapView, locationBean);
        BaiduLocationUtils.addCenterMarker(mapView, locationBean);
    }

    /**
     * Returns null only for a null intent. On a parse error the exception is logged and the bean
     * is returned with whatever fields were set before it.
     */
    private OpenLocationBean parseLocationBean(Intent intent) {
        if (null == intent) {
            return null;
        }

        OpenLocationBean openLocationBean = new OpenLocationBean();
        try {
            JSONObject sources = JSON.parseObject(intent.getStringExtra("data"));
            String coordType = sources.getString("coordType");

            // A missing or non-gcj02 coordType is recorded as wgs84, matching the conversion
            // applied at the end.
            if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                openLocationBean.setCoordType("wgs84");
            } else {
                openLocationBean.setCoordType("gcj02");
            }

            if (null != sources.get("address")) {
                openLocationBean.setAddress(sources.getString("address"));
            }

            if (null != sources.get("latitude")) {
                openLocationBean.setLatitude(sources.getDoubleValue("latitude"));
            }

            if (null != sources.get("longitude")) {
                openLocationBean.setLongitude(sources.getDoubleValue("longitude"));
            }

            if (null != sources.get("name")) {
                openLocationBean.setName(sources.getString("name"));
            }

            if (null != sources.get("scale")) {
                float zoomLevel = sources.getFloatValue("scale");
                // A scale outside 5 to 18 falls back to 18 instead of being clamped: 3 and 20 both
                // become 18, while 12 stays 12.
                if (zoomLevel > 18 || zoomLevel < 5) {
                    zoomLevel = 18;
                }
                openLocationBean.setZoomLevel(zoomLevel);
            }

            // 非gcj02坐标需要转换
            if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                // The bean's coordinates are replaced by the convertGpsToBd09 result for every
                // non-gcj02 input, so later readers of the bean see only the converted values.
                LatLng result = BaiduLocationUtils
                        .convertGpsToBd09(openLocationBean.getLatitude(), openLocationBean.getLongitude());
                openLocationBean.setLatitude(result.latitude);
                openLocationBean.setLongitude(result.longitude);
            }
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "exception");
        }
        return openLocationBean;
    }

    /**
     * locationClient is set only by initLocationClient, which runs only after the map exists, so
     * mapView is set whenever this branch runs. The my-location layer is enabled before the client
     * starts, and the client is then added to LocationRegistry.
     */
    private void startLocating() {
        FastLogUtils.i("LocationModule", "Function: startLocating.");
        if (locationClient != null) {
            // open the MyLocation function
            mapView.getMap().setMyLocationEnabled(true);
            locationClient.start();
            LocationRegistry.INSTANCE.addBaiduClient(locationClient);
        }
    }

    /**
     * Undoes startLocating by stopping the client and removing it from LocationRegistry.
     * onLocationReceived calls it, so locating stops at the first position delivered.
     */
    private void stopLocating() {
        FastLogUtils.i("LocationModule", "Function: stopLocating.");
        if (locationClient != null) {
            locationClient.stop();
            LocationRegistry.INSTANCE.removeBaiduClient(locationClient);
        }
    }

    /**
     * These lifecycle hooks forward to the MapView: onPause pauses it, onFinish calls its
     * onResume, and release destroys it. Each does nothing when no map was created.
     */
    @Override
    public void onPause() {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    /**
     * The intent is parsed again here instead of reusing the bean from createView. Success with
     * errMsg openLocation:ok is reported whenever a callback is set, even when parsing returned
     * null.
     */
    @Override
    public void handleIntent(Activity activity, Intent intent) {
        OpenLocationBean locationBean = parseLocationBean(intent);
        if (locationBean == null) {
            FastLogUtils.e("LocationModule", "Parse attribute failed.");
        } else {
            showLocationOnMap(locationBean);
        }

        if (null != callback) {
            JSONObject sources = new JSONObject();
            sources.put("errMsg", "openLocation:ok");
            callback.invoke(Result.builder().success(sources));
        }
    }

    @Override
    public void release() {
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onNavigationSelected(Context context, LocationPair item) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The hap entry is recognized by comparing its label with the same string resource
            // used when the list was built.
            String navigationApp = item.getFirst();

            // 对滴滴快应用做特殊处理，同时携带当前快应用包名
            if (context.getString(R.string.dialog_open_location_didi_quick_app_v2).equals(navigationApp)) {
                RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();

                // The top page's package is sent as source_app_packagename, or an empty string
                // when there is no top page or package. The intent is restricted to this app's own
                // package so that it handles the hap URI itself.
                if ((null != appInfo) && (appInfo.getPackageName() != null)) {
                    intent.putExtra("source_app_packagename", appInfo.getPackageName());
                } else {
                    intent.putExtra("source_app_packagename", "");
                }

                intent.setPackage(context.getPackageName());
            }

            intent.setData(Uri.parse(item.getSecond()));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The dialog is dismissed only after a successful start. On failure it stays open and
            // code 1000 is reported through the callback.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("start Navigation fail", 1000));
            }
            FastLogUtils.e("OpenLocation", "start Navigation fail");
        }
    }

    @Override
    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    public View createView(Activity activity, Intent intent) {
        // 对于打开位置隐藏搜索controller
        LinearLayout searchController = activity.findViewById(R.id.locationSearchContainer);
        searchController.setVisibility(View.GONE);

        // Returns null for a null intent or when createLocationView can't create the map.
        OpenLocationBean locationBean = parseLocationBean(intent);
        if (locationBean == null) {
            FastLogUtils.e("LocationModule", "Parse attribute failed.");
            return null;
        }

        return createLocationView(activity, locationBean);
    }

    @Override
    public void onPoiResults(List<LocationBean> locations) {

    }

    /**
     * The client is stopped before recentering. The received bean is wrapped in an
     * OpenLocationBean so that the same centering and marker helpers can be used.
     */
    @Override
    public void onLocationReceived(LocationBean locationBean) {
        stopLocating();
        OpenLocationBean newLocationBean = new OpenLocationBean(locationBean);
        BaiduLocationUtils.centerMap(mapView, newLocationBean);
        BaiduLocationUtils.addCenterMarker(mapView, newLocationBean);
    }

    @Override
    public void onLocationSelected(LocationBean locationBean) {

    }
}
