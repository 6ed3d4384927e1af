/*
 * Builds a location picker: a Baidu map with a fixed centre pin and a my-location button, above a
 * list of nearby places, wired to the host Activity's confirm button and search bar. After
 * createView, init either centres the map on coordinates from the intent's data extra or starts
 * the location client and waits for a fix. A fix, a finished map drag and a place chosen through
 * onLocationSelected each lead to reverseGeocode, whose POI results refill LocationListAdapter
 * with the first row selected. The confirm button returns the selected LocationBean as the
 * Activity result. suppressMapMove stops map moves from starting lookups while the first fix is
 * pending, and cityName, taken from the latest results, scopes searches in SearchActivity.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapcom.map.BaiduMap;
import com.baidu.mapcom.map.BaiduMapOptions;
import com.baidu.mapcom.map.MapStatus;
import com.baidu.mapcom.map.MapView;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.GeoCoder;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.runtime.BaiduLocationGuard;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

import huawei.widget.HwSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Display a map view and a reverse geocoding list below the map.
 */
public class MapLocationView implements LocationPicker, BaiduLocationListener.LocationListener,
        LocationListAdapter.OnItemClickListener {
    private static final String logTag = "a";

    /**
     * Null when createMapView could not get a map, and show, release and hide check for that.
     */
    private MapView mapView;

    private RecyclerView resultList;

    private LocationListAdapter locationAdapter;

    // Indicate the current geo code's city name
    private String cityName = null;

    /**
     * Set from the intent coordinates in parseIntent, or else from the first location fix. Later
     * fixes do not overwrite it.
     */
    private LatLng currentLatLng;

    /**
     * A new instance is stored on every reverseGeocode call, and hide destroys only the most
     * recent one.
     */
    private GeoCoder geoCoder;

    /**
     * Created by initLocationClient during buildView. Until then startLocating and stopLocating do
     * nothing.
     */
    private LocationClient locationClient;

    /**
     * While true, map status changes do not trigger reverse geocoding.
     * It is cleared when a location fix arrives.
     */
    private boolean suppressMapMove = false;

    private FrameLayout mapContainer;

    /**
     * No callback is stored. The chosen place goes back through Activity.setResult in the confirm
     * button handler.
     */
    @Override
    public void setCallback(JSCallback callback) {

    }

    @Override
    public View createView(Activity activity, Intent intent) {
        return buildView(activity, intent);
    }

    /**
     * Only pauses the map. hide destroys it, releases the geocoder and stops location updates.
     */
    @Override
    public void release() {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    public void show() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * Stacks the map area and the result list vertically with zero heights and weights 3 and 4, so
     * the map gets three sevenths of the height and the list four sevenths. If no map can be
     * created it returns null, and the list, the adapter and the location client stay unset.
     */
    private View buildView(Activity activity, Intent intent) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // mapViewContainer
        mapContainer = new FrameLayout(activity);
        LinearLayout.LayoutParams mapContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 3);
        linearLayout.addView(mapContainer, mapContainerParams);
        mapView = createMapView(activity);
        if (mapView == null) {
            return null;
        }
        FrameLayout.LayoutParams mapContainerParams2 = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mapContainer.addView(mapView, mapContainerParams2);
        // addPin
        ImageView pin = new ImageView(activity);
        pin.setImageResource(R.drawable.choose_location_center_location);
        FrameLayout.LayoutParams locationPinParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The pin stays at the centre of the container while the map moves under it. The map's
        // target at the end of a drag is therefore the point under the pin, which
        // onMapStatusChangeFinish geocodes.
        locationPinParams.gravity = Gravity.CENTER;
        mapContainer.addView(pin, locationPinParams);
        // my location button
        ImageView locateImageView = new ImageView(activity);
        locateImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        locateImageView.setBackgroundResource(R.drawable.location_mylocation);
        LinearLayout.LayoutParams origin = new LinearLayout.LayoutParams(WXViewUtils.dip2px(40), WXViewUtils.dip2px(40));
        locateImageView.setLayoutParams(origin);
        // The 40dp size is copied into margin params, given 24dp right and bottom margins, and
        // then wrapped in frame params, so the button sits in the bottom-end corner.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(locateImageView.getLayoutParams());
        params.rightMargin = WXViewUtils.dip2px(24);
        params.bottomMargin = WXViewUtils.dip2px(24);
        FrameLayout.LayoutParams locationBtnParams = new FrameLayout.LayoutParams(params);
        locationBtnParams.gravity = Gravity.END | Gravity.BOTTOM;
        mapContainer.addView(locateImageView, locationBtnParams);
        // register click event
        locateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new fix arrives in onLocation, which centres the map and refills the list.
                startLocating();
            }
        });

        resultList = new RecyclerView(activity);
        resultList.setLayoutManager(new LinearLayoutManager(activity));
        locationAdapter = new LocationListAdapter(activity, mapView);
        locationAdapter.setItemClickListener(this);
        resultList.setAdapter(locationAdapter);
        LinearLayout.LayoutParams resultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4);
        linearLayout.addView(resultList, resultParams);

        // bindViews looks up the confirm button and the search bar in the Activity's own layout,
        // so that layout must already be set when createView runs.
        bindViews(activity);

        // Must come after createMapView, because it installs the map-status listener on mapView.
        initLocationClient(activity);
        return linearLayout;
    }

    @Override
    public void init(Activity activity, Intent intent) {
        // parse intent
        OpenLocationBean openLocationBean = parseIntent(intent);
        // Without usable coordinates, the screen falls back to the device's own position.
        if (null == openLocationBean) {
            FastAppLog.error("LocationModule", "Parse attribute failed.");
            startLocating();
            // Ignore map moves until the first location fix arrives.
            if (null != locationClient) {
                suppressMapMove = true;
            }
        } else {
            // With coordinates, the map is centred on them and places around currentLatLng, which
            // parseIntent set, are looked up at once. The lookup runs again whenever the map SDK's
            // permission check reports a result of 0.
            showLocationOnMap(openLocationBean);
            PermissionCheck.registerPermissionCheckResultListener(new PermissionCheck.PermissionCheckResultListener() {
                @Override
                public void onGetPermissionCheckResult(int i) {
                    if (i == 0) {
                        reverseGeocode(currentLatLng);
                    }
                }
            });
            reverseGeocode(currentLatLng);
        }
    }

    @Override
    public void onLocationSelected(LocationBean location) {
        if (null == location) {
            return;
        }
        reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()));
        OpenLocationBean openLocationBean = new OpenLocationBean(location);
        LocationUtils.moveMapTo(mapView, openLocationBean);
    }

    /**
     * Each start is also reported to BaiduLocationGuard, and stopLocating mirrors this with
     * onClientStop.
     */
    private void startLocating() {
        FastAppLog.info("LocationModule", "Function: startLocating.");
        if (null != locationClient) {
            locationClient.start();
            BaiduLocationGuard.sandboxUtils.onClientStart(locationClient);
        }
    }

    private void stopLocating() {
        FastAppLog.info("LocationModule", "Function: stopLocating.");
        if (null != locationClient) {
            locationClient.stop();
            BaiduLocationGuard.sandboxUtils.onClientStop(locationClient);
        }
    }

    /**
     * Requests GPS, a POI list and a location description, with a 1000 ms scan span, in gcj02
     * coordinates. parseIntent converts incoming coordinates to the same system. onLocation stops
     * the client at its first fix, so each startLocating normally yields one fix.
     */
    private void initLocationClient(Activity activity) {
        locationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        // enable GPS
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setScanSpan(1000);
        option.setCoorType("gcj02");
        locationClient.setLocOption(option);
        BaiduLocationListener listener = new BaiduLocationListener();
        listener.setListener(this);
        locationClient.registerLocationListener(listener);
        BaiduLocationGuard.sandboxUtils.registerListener(locationClient, listener);
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {}

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Only the end of a move starts a lookup, once per gesture, using the point under the
            // centre pin. Lookups are skipped while suppressMapMove is set.
            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                if (!suppressMapMove) {
                    reverseGeocode(status.target);
                }
            }
        });
    }

    private void showLocationOnMap(OpenLocationBean bean) {
        if (mapView == null) {
            return;
        }
        // locate to the specified place of incoming parameter
        LocationUtils.moveMapTo(mapView, bean);
    }

    /**
     * Turns off the my-location layer, destroys the map and the last geocoder, and stops location
     * updates, undoing what createView and init started.
     */
    @Override
    public void hide() {
        if (null != mapView) {
            mapView.getMap().setMyLocationEnabled(false);
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }

        stopLocating();
    }

    @Override
    public void onLocation(LocationBean locationBean) {
        stopLocating();
        OpenLocationBean openLocationBean = new OpenLocationBean(locationBean);
        LocationUtils.moveMapTo(mapView, openLocationBean);
        double latitude = locationBean.getLatitude();
        double longitude = locationBean.getLongitude();
        if (currentLatLng == null) {
            currentLatLng = new LatLng(latitude, longitude);
        }
        reverseGeocode(new LatLng(latitude, longitude));
        suppressMapMove = false;
    }

    @Override
    public void onLocations(List<LocationBean> locationBeans) {
        FastAppLog.info("LocationModule", "Received poi search data, it's size: " + locationBeans.size());
        locationAdapter.setLocations(locationBeans);
    }

    @Override
    public void onItemClick(LocationBean location, int position) {
        try {
            locationAdapter.setSelectedIndex(position);
            locationAdapter.notifyDataSetChanged();
            if (mapView != null) {
                LocationUtils.moveMapTo(mapView, new OpenLocationBean(location));
            }
        } catch (NumberFormatException e) {
            FastAppLog.error(logTag, "NumberFormatException");
        }
    }

    /**
     * Reads a JSON object from the data string extra. Coordinates count only when both latitude
     * and longitude keys exist and are non-empty. Unless coordType is exactly gcj02 they go
     * through LocationUtils.toGcj02, so {"latitude":39.9,"longitude":116.4} without a coordType is
     * converted, while the same object with "coordType":"gcj02" is kept as it is. Any exception is
     * logged and gives null, so init then locates the device. currentLatLng is set to the final
     * point as a side effect.
     */
    private OpenLocationBean parseIntent(Intent intent) {
        OpenLocationBean bean = null;
        if (null == intent) {
            return bean;
        }

        try {
            JSONObject openStringJson = JSON.parseObject(intent.getStringExtra("data"));
            if (openStringJson != null) {
                String coordType = openStringJson.getString("coordType");
                if (openStringJson.containsKey("latitude") && openStringJson.containsKey("longitude")
                        && !TextUtils.isEmpty(openStringJson.getString("longitude"))
                        && !TextUtils.isEmpty(openStringJson.getString("latitude"))) {
                    double latitude = openStringJson.getDouble("latitude");
                    double longitude = openStringJson.getDouble("longitude");
                    if (TextUtils.isEmpty(coordType) || !coordType.equals("gcj02")) {
                        LatLng latLng = LocationUtils.toGcj02(latitude, longitude);
                        latitude = latLng.latitude;
                        longitude = latLng.longitude;
                    }
                    bean = new OpenLocationBean();
                    bean.setLongitude(longitude);
                    bean.setLatitude(latitude);
                    currentLatLng = new LatLng(latitude, longitude);
                }
            }
        } catch (Exception e) {
            FastAppLog.error(logTag, "exception");
        }
        return bean;
    }

    /**
     * Passes the last city from reverse geocoding to SearchActivity, which searches nothing while
     * that city is null. Request code 1000 marks the result.
     */
    private void openSearch(Activity activity) {
        Intent searchIntent = new Intent();
        searchIntent.setClass(activity, SearchActivity.class);
        searchIntent.putExtra("cityInfo", cityName);
        activity.startActivityForResult(searchIntent, 1000);
    }

    /**
     * Scale and zoom controls are hidden. A MapView whose getMap returns null counts as failed, so
     * callers get either a usable map or null.
     */
    private MapView createMapView(Context context) {
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.scaleControlEnabled(false);
        baiduMapOptions.zoomControlsEnabled(false);
        MapView mapView = new MapView(context, baiduMapOptions);
        mapView.onCreate(context, null);
        if (null == mapView.getMap()) {
            FastAppLog.error("LocationModule", "could not get map, init fail");
            return null;
        } else {
            return mapView;
        }
    }

    private void bindViews(Activity activity) {
        ImageView button = (ImageView) activity.findViewById(R.id.confirmBtn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button does nothing while the list is empty. Otherwise it returns
                // the selected row as the data extra with RESULT_OK and closes the Activity.
                if (null == locationAdapter || locationAdapter.getItemCount() == 0) {
                    return;
                }

                LocationBean locationBean = locationAdapter.getSelectedLocation();
                FastAppLog.info("LocationModule",
                        "Address: " + locationBean.getAddress() + ", Name: " + locationBean.getName());
                Intent intent = new Intent();
                intent.putExtra("data", locationBean);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        final HwSearchView searchView = (HwSearchView) activity.findViewById(R.id.svHwSearchView);
        EditText editText = searchView.findViewById(R.id.search_src_text);
        if (null != editText) {
            // Accessibility services skip the inner text field; the content description set on the
            // search view below describes it instead.
            editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // display hint in search
        searchView.setQueryHint(activity.getResources().getString(R.string.choose_location_search));
        // searchView.setContentDescription is used to prompt user the function of search view
        searchView.setContentDescription(activity.getResources().getString(R.string.choose_location_search));
        LinearLayout lin = (LinearLayout) searchView.findViewById(R.id.search_bar);
        // set searchView padding
        lin.setPadding(Math.round(activity.getResources().getDimension(R.dimen.padding_s)), 0,
                Math.round(activity.getResources().getDimension(R.dimen.padding_s)), 0);
        ImageView backImg = (ImageView) searchView.findViewById(R.id.back_button);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        if (null != editText) {
            // The field takes no focus or typing here. A tap opens SearchActivity, where the query
            // is actually typed.
            editText.setFocusable(false);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(activity);
                }
            });
        }
    }

    /**
     * Starts an asynchronous lookup of POIs around the point, using a new GeoCoder each time. Each
     * returned POI becomes a LocationBean, and the list is replaced with the first row selected.
     * cityName is overwritten for each POI in turn, so the last one's city is kept. When no POIs
     * come back, the old rows stay, and the list is hidden only if it was already empty.
     */
    private void reverseGeocode(LatLng location) {
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(location);
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                FastAppLog.info("LocationModule", "Get reversed geo code result. =" + reverseGeoCodeResult.error);
                List<LocationBean> locations = new ArrayList<>(10);

                List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
                if ((list == null) || list.size() == 0) {
                    if (null != resultList) {
                        List<LocationBean> oldLocations = locationAdapter.getLocations();
                        if (oldLocations == null || oldLocations.isEmpty()) {
                            // Both get current location and reverse geocode said no.
                            resultList.setVisibility(View.GONE);
                        }
                    }
                    FastAppLog.error("LocationModule", "GetReverseGeoCodeResult returns nothing.");
                    return;
                } else if (list.size() != 0) {
                    for (PoiInfo info : list) {
                        LocationBean bean = new LocationBean();
                        bean.setName(info.name);
                        bean.setAddress(info.address);
                        bean.setLatitude(info.location.latitude);
                        bean.setLongitude(info.location.longitude);
                        MapLocationView.this.cityName = info.city;
                        locations.add(bean);
                    }
                    // Shows the list again if an earlier empty result hid it.
                    if (resultList.getVisibility() == View.GONE) {
                        resultList.setVisibility(View.VISIBLE);
                    }
                    locationAdapter.setLocations(locations);
                }
            }
        });
        geoCoder.reverseGeoCode(option);
    }
}
