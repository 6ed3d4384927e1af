/*
 * Builds the location picker screen: a map with a fixed center pin over a list of nearby points of
 * interest, plus a search bar and a confirm button that returns the highlighted entry. The start
 * point comes from the "data" JSON in the opening intent; without it, the screen waits for a
 * one-off device fix from a LocationClient. Every finished map move, fix or chosen search result
 * feeds a LatLng into reverseGeocode, whose reply replaces the PoiAdapter rows. Two flags make the
 * map listener skip some moves: mapCallbackSuppressed while waiting for the first fix, and
 * skipNextMapCallback after a row tap recenters the map.
 */
package com.huawei.fastapp.api.module.location;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.api.module.geolocation.location.LocationPicker;
import com.huawei.fastapp.core.LocationRegistry;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LocationPicker for the screen, as the receiver of fixes and POI search results from
 * LocationSearchListener, and as the row tap handler for PoiAdapter. createView must run before
 * handleIntent, because handleIntent uses the map view and location client that createView builds.
 */
public class ChooseLocationView implements LocationPicker, LocationSearchListener.SearchResultCallback, PoiAdapter.ItemClickListener {
    private static final String TAG = "b";
    private MapView mapView;
    private RecyclerView poiListView;
    private PoiAdapter adapter;
    private GeoCoder geoCoder;
    /**
     * Holds the point to reverse geocode when handleIntent or the permission callback runs.
     * parseOpenLocation sets it from the intent, and otherwise the first fix sets it.
     */
    private LatLng targetLatLng;
    private LocationClient locationClient;
    /**
     * Holds the city of the last POI in the latest reverse geocode reply, and stays null until one
     * arrives; openSearch passes it to the search screen as "cityInfo".
     */
    private String cityName = null;
    /**
     * Set only when no start point was parsed and locating was started, so map moves made before
     * the first fix load no list; onLocationReceived clears it.
     */
    private boolean mapCallbackSuppressed = false;
    /**
     * Set when a tapped list row recenters the map, so that move does not reload the list and
     * reset the selection. Cleared by the next finished map move.
     */
    private boolean skipNextMapCallback = false;
    private FrameLayout mapContainer;

    /**
     * Typing happens on SearchActivity, opened with request code 1000; the in-place search field
     * is not focusable and only launches this.
     */
    private void openSearch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SearchActivity.class);
        intent.putExtra("cityInfo", cityName);
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Undoes startLocating: stops the client and removes it from LocationRegistry; does nothing
     * before initLocation has created the client.
     */
    private void stopLocating() {
        FastLogUtils.i("LocationModule", "Function: stopLocating.");
        if (locationClient != null) {
            locationClient.stop();
            LocationRegistry.INSTANCE.removeBaiduClient(locationClient);
        }
    }

    @Override
    public void release() {
        if (mapView != null) {
            mapView.getMap().setMyLocationEnabled(false);
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        stopLocating();
    }


    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onFinish() {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * Stacks the map area over the POI list, with layout weights 3 and 4 on zero heights, so the
     * map gets 3/7 of the height; for 700 px that is 300 for the map and 400 for the list. Returns
     * null when no map is available, and then the list, search bar and location client are never
     * set up.
     */
    private View buildView(Activity activity, Intent openLocation) {
        LinearLayout mainLayout = new LinearLayout(activity);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        mapContainer = new FrameLayout(activity);
        LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 3);
        mainLayout.addView(mapContainer, mapLayoutParams);
        mapView = createMapView(activity);
        if (null == mapView) {
            return null;
        }
        FrameLayout.LayoutParams mapViewParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mapContainer.addView(mapView, mapViewParams);

        // This pin sits centered on top of the map, so it marks the map target that each finished
        // move sends to reverseGeocode.
        ImageView mapCenter = new ImageView(activity);
        mapCenter.setImageResource(R.drawable.choose_location_center_location);
        FrameLayout.LayoutParams mapCenterParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        mapCenterParams.gravity = Gravity.CENTER;
        mapContainer.addView(mapCenter, mapCenterParams);

        // Adds a 40 dp my-location button at the bottom end of the map with 24 dp right and bottom
        // margins; tapping it starts locating again, so the next fix recenters the map and reloads
        // the list.
        ImageView myLocationBtn = new ImageView(activity);
        myLocationBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        myLocationBtn.setBackgroundResource(R.drawable.location_mylocation);
        LinearLayout.LayoutParams locationBtnParams = new LinearLayout.LayoutParams(WXViewUtils.dip2px(40), WXViewUtils.dip2px(40));
        myLocationBtn.setLayoutParams(locationBtnParams);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(myLocationBtn.getLayoutParams());
        marginLayoutParams.rightMargin = WXViewUtils.dip2px(24);
        marginLayoutParams.bottomMargin = WXViewUtils.dip2px(24);
        FrameLayout.LayoutParams filterBtnLayoutParams = new FrameLayout.LayoutParams(marginLayoutParams);
        filterBtnLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        mapContainer.addView(myLocationBtn, filterBtnLayoutParams);
        myLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocating();
            }
        });

        poiListView = new RecyclerView(activity);
        poiListView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PoiAdapter(activity, mapView);
        adapter.setItemClickListener(this);
        poiListView.setAdapter(adapter);
        LinearLayout.LayoutParams pickInfoParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 4);
        mainLayout.addView(poiListView, pickInfoParams);

        setupSearchBar(activity);
        initLocation(activity);

        return mainLayout;
    }

    /**
     * Expects the activity's content view to already contain the search container, confirm button
     * and HwSearchView ids looked up here.
     */
    private void setupSearchBar(Activity activity) {
        LinearLayout searchLayout = (LinearLayout)activity.findViewById(R.id.locationSearchContainer);
        searchLayout.setBackgroundColor(activity.getResources().getColor(R.color.emui_white));

        ImageView confirmButton = (ImageView) activity.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no rows, the result is RESULT_OK with no "data" extra; otherwise it carries
                // the highlighted LocationBean. getSelectedItem is reached only when the list is
                // non-empty.
                if (adapter == null || adapter.getItemCount() == 0) {
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    LocationBean result = adapter.getSelectedItem();
                    FastLogUtils.i("LocationModule", "Address: " + result.getAddress() + ", Name: " + result.getName());
                    intent.putExtra("data", result);
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                activity.finish();
            }
        });


        HwSearchView searchView = (HwSearchView) activity.findViewById(R.id.svHwSearchView);

        // The inner text field is hidden from accessibility, while the search view itself carries
        // the hint text as its content description.
        EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (editText != null) {
            editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        searchView.setQueryHint(activity.getResources().getString(R.string.choose_location_search));
        searchView.setContentDescription(activity.getResources().getString(R.string.choose_location_search));

        LinearLayout searchBar = (LinearLayout) searchView.findViewById(R.id.hwsearchview_search_bar);
        int padding = Math.round(activity.getResources().getDimension(R.dimen.padding_s));
        searchBar.setPadding(padding, 0, padding, 0);

        ImageView backImageView = (ImageView) searchView.findViewById(R.id.hwsearchview_back_button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        if (editText != null) {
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
     * Configures the client for GPS, a POI list and a location description, in gcj02 coordinates
     * with a 1000 ms scan span, but does not start it; startLocating does. The listener converts
     * fixes and forwards them to onLocationReceived.
     */
    private void initLocation(final Activity activity) {
        locationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedLocationDescribe(true);
        option.setScanSpan(1000);
        option.setCoorType("gcj02");
        locationClient.setLocOption(option);
        LocationSearchListener locationListener = new LocationSearchListener();
        locationListener.setListener(this);
        locationClient.registerLocationListener(locationListener);
        LocationRegistry.INSTANCE.addBaiduListener(locationClient, locationListener);
        mapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Each time the user finishes moving the map, the POIs around the new center are
                // loaded, unless this is suppressed while waiting for the first fix or the move
                // came from tapping a list row.
                if (skipNextMapCallback) {
                    skipNextMapCallback = false;
                    return;
                }
                if (!mapCallbackSuppressed) {
                    reverseGeocode(mapStatus.target);
                }
            }
        });
    }

    /**
     * Turns off the scale and zoom controls, and returns null when the view yields no BaiduMap,
     * which makes buildView give up.
     */
    private MapView createMapView(final Context context) {
        BaiduMapOptions options = new BaiduMapOptions();
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(false);
        MapView view = new MapView(context, options);
        view.onCreate(context, null);
        BaiduMap map = view.getMap();
        if (map == null) {
            FastLogUtils.e("LocationModule", "could not get map, init fail");
            return null;
        }
        return view;
    }

    private void moveMapTo(OpenLocationBean openLocation) {
        if (null == mapView) {
            return;
        }
        BaiduLocationUtils.centerMap(mapView, openLocation);
    }

    /**
     * Reads latitude and longitude from the "data" JSON string extra; a missing or empty key, a
     * null parse result or any exception gives null. Values without coordType, or with any
     * coordType other than "gcj02", go through convertGpsToBd09, while "gcj02" values are kept as
     * they are. As a side effect it sets targetLatLng, which handleIntent then geocodes.
     */
    private OpenLocationBean parseOpenLocation(Intent intent) {
        if (null == intent) {
            return null;
        }
        try {
            JSONObject data = JSON.parseObject(intent.getStringExtra("data"));
            if (null == data) {
                return null;
            }
            String coordType = data.getString("coordType");
            if (data.containsKey("latitude") && data.containsKey("longitude") &&
                    !TextUtils.isEmpty(data.getString("longitude")) &&
                    !TextUtils.isEmpty(data.getString("latitude"))) {
                double latitude = data.getDouble("latitude");
                double longitude = data.getDouble("longitude");
                if (TextUtils.isEmpty(coordType)) {
                    LatLng ll = BaiduLocationUtils.convertGpsToBd09(latitude, longitude);
                    latitude = ll.latitude;
                    longitude = ll.longitude;
                } else if (!coordType.equals("gcj02")) {
                    LatLng ll = BaiduLocationUtils.convertGpsToBd09(latitude, longitude);
                    latitude = ll.latitude;
                    longitude = ll.longitude;
                }
                OpenLocationBean result = new OpenLocationBean();
                result.setLongitude(longitude);
                result.setLatitude(latitude);
                targetLatLng = new LatLng(latitude, longitude);
                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "exception");
            return null;
        }
    }

    /**
     * Creates a new GeoCoder on each call and asks it for POIs around the location; the reply
     * listener rebuilds the list asynchronously.
     */
    private void reverseGeocode(LatLng location) {
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(location);
        //--- locationList result listener
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult res) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                FastLogUtils.i("LocationModule", "Get reversed geo code result. =" + reverseGeoCodeResult.error);
                List<LocationBean> infos = new ArrayList<LocationBean>(10);
                List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
                // An empty reply hides the list only when it has no rows yet; otherwise the
                // previous rows stay on screen.
                if (pois == null || pois.size() == 0) {
                    if (poiListView != null) {
                        List<LocationBean> items = adapter.getItems();
                        if (items == null || items.isEmpty()) {
                            poiListView.setVisibility(View.GONE);
                        }
                    }
                    FastLogUtils.e("LocationModule", "GetReverseGeoCodeResult returns nothing.");
                    return;
                }
                for (PoiInfo info : pois) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.setName(info.name);
                    locationBean.setAddress(info.address);
                    locationBean.setLatitude(info.location.latitude);
                    locationBean.setLongitude(info.location.longitude);
                    // Each POI overwrites cityName, so the city of the last POI wins.
                    cityName = info.city;
                    infos.add(locationBean);
                }
                if (poiListView.getVisibility() == View.GONE) {
                    poiListView.setVisibility(View.VISIBLE);
                }
                // setItems copies the rows in and resets the highlight to the first row.
                adapter.setItems(infos);
            }
        });

        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Starts the client and records it in LocationRegistry; stopLocating undoes both.
     */
    private void startLocating() {
        FastLogUtils.i("LocationModule", "Function: startLocating.");
        if (locationClient != null) {
            locationClient.start();
            LocationRegistry.INSTANCE.addBaiduClient(locationClient);
        }
    }

    @Override
    public void setCallback(JSCallback callback) {

    }

    @Override
    public void handleIntent(Activity activity, Intent intent) {
        OpenLocationBean openLocation = parseOpenLocation(intent);
        if (null == openLocation) {
            FastLogUtils.e("LocationModule", "Parse attribute failed.");
            startLocating();
            if (locationClient != null) {
                mapCallbackSuppressed = true;
            }
        } else {
            moveMapTo(openLocation);
            PermissionCheck.registerPermissionCheckResultListener(new PermissionCheck.PermissionCheckResultListener() {
                @Override
                public void onGetPermissionCheckResult(int result) {
                    if (result == 0) {
                        reverseGeocode(targetLatLng);
                    }
                }
            });
            reverseGeocode(targetLatLng);
        }
    }

    @Override
    public void onItemClick(LocationBean item, int position) {
        try {
            this.adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
            if (null != mapView) {
                OpenLocationBean openLocation = new OpenLocationBean(item);
                skipNextMapCallback = true;
                BaiduLocationUtils.centerMap(mapView, openLocation);
            }
        } catch (NumberFormatException e) {
            FastLogUtils.e(TAG, "NumberFormatException");
        }
    }

    @Override
    public void onPoiResults(List<LocationBean> locations) {
        FastLogUtils.i("LocationModule", "Received poi search data, it's size: " + locations.size());
        adapter.setItems(locations);
    }

    @Override
    public View createView(Activity activity, Intent intent) {
        return buildView(activity, intent);
    }

    @Override
    public void onLocationReceived(LocationBean location) {
        stopLocating();
        OpenLocationBean openLocation = new OpenLocationBean(location);
        BaiduLocationUtils.centerMap(mapView, openLocation);
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (targetLatLng == null) {
            targetLatLng = new LatLng(latitude, longitude);
        }
        reverseGeocode(new LatLng(latitude, longitude));
        mapCallbackSuppressed = false;
    }

    @Override
    public void onLocationSelected(LocationBean location) {
        if (location == null) {
            return;
        }
        reverseGeocode(new LatLng(location.getLatitude(), location.getLongitude()));
        OpenLocationBean openLocation = new OpenLocationBean(location);
        BaiduLocationUtils.centerMap(mapView, openLocation);
    }
}
