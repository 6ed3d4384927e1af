/*
 * Lets the user pick a place on a map, by tapping the map, tapping a map POI, or searching a
 * keyword within a city, and then hands that place on as a mock location. Every path ends in the
 * shared poiName, poiLocation and poiAddress fields: map taps fill them through reverse geocoding,
 * and taps on search-result markers fill them through a POI detail search. updateLocationInfo
 * shows these fields, and the confirm button turns them into a JSON record with both GCJ-02 and
 * WGS-84 coordinates before finishing with RESULT_OK. City and keyword text are saved to
 * preferences as they change and restored at start, and a sorted city list is read from an asset
 * file for the city dropdown. onCreate must wire the listeners and create the search objects
 * before restoreSearchState runs, because restoring the keyword fires its watcher, which starts a
 * search.
 */
package com.huawei.fastapp.app.management.ui;

import android.Manifest;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.map.BaiduMap;
import com.baidu.mapcom.map.BitmapDescriptorFactory;
import com.baidu.mapcom.map.MapPoi;
import com.baidu.mapcom.map.MapStatusUpdateFactory;
import com.baidu.mapcom.map.Marker;
import com.baidu.mapcom.map.MarkerOptions;
import com.baidu.mapcom.map.Overlay;
import com.baidu.mapcom.map.OverlayOptions;
import com.baidu.mapcom.map.Polyline;
import com.baidu.mapcom.map.SupportMapFragment;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.model.LatLngBounds;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.GeoCoder;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcom.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.mapcom.search.poi.PoiDetailResult;
import com.baidu.mapcom.search.poi.PoiDetailSearchOption;
import com.baidu.mapcom.search.poi.PoiResult;
import com.baidu.mapcom.search.poi.PoiSearch;
import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.baidu.mapcom.search.sug.SuggestionSearch;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.app.FastAppBaseActivity;
import com.huawei.fastapp.api.module.geolocation.location.LocationConcurrencyManager;
import com.huawei.fastapp.utils.CollectionUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class NearbyLocationActivity extends FastAppBaseActivity {
    private static final String TAG = "NearbyLocationActivity";
    /**
     * Asset read by loadCityList. Each line is split on commas and kept only if it has exactly two
     * fields; the trimmed second field becomes a city name.
     */
    private static final String CITY_CODE_FILE = "BaiduMap_cityCode_1102.txt";
    private static final double PI = 3.141592653589793;
    /**
     * Ellipsoid constants used by calcOffset to turn the polynomial results into degrees: the
     * eccentricity squared and the semi-major axis.
     */
    private static final double ECCENTRICITY_SQ = 0.006693421622965943;
    private static final double SEMI_MAJOR_AXIS = 6378245.0;

    private ActionReceiver receiver;
    /**
     * Filled once by loadCityList, sorted and without duplicates, and used as the backing list of
     * the city dropdown adapter.
     */
    private ArrayList<String> cityList=new ArrayList<>();
    private ArrayAdapter<String> cityAdapter = null;
    private ArrayAdapter<String> keyAdapter = null;
    private AutoCompleteTextView cityInput;
    private ImageView searchButton;
    private AutoCompleteTextView keyInput;
    private SuggestionSearch suggestionSearch = null;
    private BaiduMap baiduMap = null;
    private PoiSearch poiSearch = null;
    private HwTextView infoView = null;
    private HwButton confirmButton=null;
    /**
     * The current selection, shared by three code paths. Reverse geocoding and the POI detail
     * result write these fields; updateLocationInfo and the confirm button read them. poiLocation
     * stays null until one of those callbacks runs.
     */
    private String poiName;
    private LatLng poiLocation;
    private String poiAddress;

    /**
     * 获取偏移量
     */
    private static double[] calcOffset(double lat, double lng) {
        // When the region helper reports false, both offsets are zero, so gcj02ToWgs84 returns its
        // input coordinates unchanged.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return new double[]{0, 0};
        }
        // Shifts the point so the transform polynomials work on offsets. For example, at lat 35
        // and lng 105 both offsets are 0, which makes transformLat return -100 and transformLng
        // return 300.
        double lt = lat - 35;
        double lg = lng - 105;
        double dLat = transformLat(lg, lt);
        double dLng = transformLng(lg, lt);
        // magic is 1 - e²·sin²(lat). The next two steps divide by the meridian radius
        // a(1-e²)/magic^1.5 and by the parallel radius a·cos(lat)/√magic, then scale by 180/PI,
        // which turns the polynomial results into degrees of latitude and longitude at this
        // latitude.
        double sinval = Math.sin(lat / 180 * PI);
        double magic = 1 - ECCENTRICITY_SQ * sinval * sinval;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180 / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        dLng = dLng * 180 / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(lat / 180 * PI) * PI);

        return new double[]{dLat, dLng};
    }

    /**
     * Polynomial plus sine series, called with x as the longitude offset and y as the latitude
     * offset. At x = y = 0 every sine term and the square root vanish, so the result is -100.
     */
    private static double transformLat(double x, double y) {
        double ret = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;
        ret += (20 * Math.sin(y * PI) + 40 * Math.sin(y / 3 * PI)) * 2 / 3;
        ret += (160 * Math.sin(y / 12 * PI) + 320 * Math.sin(y / 30 * PI)) * 2 / 3;
        return ret;
    }

    /**
     * Same shape as transformLat but with its own coefficients, and its second and third sine
     * groups depend on x instead of y. At x = y = 0 the result is 300.
     */
    private static double transformLng(double x, double y) {
        double ret = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y
                + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20 * Math.sin(6 * x * PI) + 20 * Math.sin(2 * x * PI)) * 2 / 3;
        ret += (20 * Math.sin(x * PI) + 40 * Math.sin(x / 3 * PI)) * 2 / 3;
        ret += (150 * Math.sin(x / 12 * PI) + 300 * Math.sin(x / 30 * PI)) * 2 / 3;
        return ret;
    }

    /**
     * Turns map SDK broadcasts into toasts. It is registered in initSdk and unregistered in
     * onDestroy.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            FastLogUtils.d(TAG, "action: " + action);

            String toastText = "";
            // The toast is the load-error text followed by the int extra. If the extra is missing,
            // 0 is used; for example, code 5 appends "5".
            if (action.equals("error_code")) {
                toastText = getString(R.string.load_data_error) + intent.getIntExtra("error_code", 0);
            } else if (action.equals("com.baidu.MapCom.PERM_CHECK")) {
                FastLogUtils.d(TAG, "key verify success.");
            } else if (action.equals("network error")) {
                toastText = getString(R.string.request_error_and_try);
            } else {
                FastLogUtils.d(TAG, "Other cases.");
            }

            // Only the error-code and network actions set text. A key-check success or an unknown
            // action is logged and shows no toast.
            if (TextUtils.isEmpty(toastText)) {
                return;
            }

            Toast.makeText(NearbyLocationActivity.this, toastText, Toast.LENGTH_LONG).show();
        }
    }

    private void initSdk() {
        // 注册SDK广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.baidu.MapCom.PERM_CHECK");
        iFilter.addAction("error_code");
        iFilter.addAction("network error");
        receiver = new ActionReceiver();
        // Registering before SDK initialization means broadcasts sent while the SDK starts already
        // reach the receiver.
        registerReceiver(receiver, iFilter);
        // 初始化百度地图sdk
        SDKInitializer.initialize(getApplicationContext(), "YOUR_BAIDU_MAP_API_KEY");
        // 设置quickapp包名
        SDKInitializer.setQuickAppPackageName(getPackageName());
        // Map clicks, POI results and reverse-geocode inputs are therefore GCJ-02 coordinates,
        // which is why the confirm button also converts them to WGS-84.
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    private void setupMapClick() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.map);
        // If the layout has no map fragment of this type, baiduMap stays null and no tap handling
        // is installed.
        if (!(f instanceof SupportMapFragment)) {
            return;
        }
        baiduMap = ((SupportMapFragment) f).getBaiduMap();
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                FastLogUtils.d(TAG, "onMapClick()");
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
                // clear removes every overlay, including the markers of the last search, so
                // exactly one tap marker is on the map.
                baiduMap.clear();
                baiduMap.addOverlay(markerOptions);

                // 逆地理编码
                reverseGeocode(latLng, "");
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                FastLogUtils.d(TAG, "onMapPoiClick()," + mapPoi.getName());
                MarkerOptions markerOptions = new MarkerOptions().position(mapPoi.getPosition())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
                baiduMap.clear();
                baiduMap.addOverlay(markerOptions);
                baiduMap.getCompassPosition();
                // The POI's own name is passed on, so the geocode callback keeps it instead of the
                // semantic description.
                reverseGeocode(mapPoi.getPosition(), mapPoi.getName());
                // Returning true reports that the POI tap was handled here.
                return true;
            }
        });
    }

    private void loadCityList() {
        try {
            // An asset that cannot be read throws IOException. The catch below then leaves
            // cityList empty, and the city input keeps the empty adapter from setupCityInput.
            InputStream is = getAssets().open(CITY_CODE_FILE);
            String content = StreamUtils.readString(is, "utf-8");
            if (TextUtils.isEmpty(content)) {
                FastLogUtils.d(TAG, CITY_CODE_FILE + " content is empty");
                return;
            }
            FastLogUtils.d(TAG, "content: " + content);
            Collator com1 = Collator.getInstance(Locale.CHINA);

            // Ordered by a Chinese-locale Collator. The TreeSet also drops any name the collator
            // rates equal to one already added, so duplicate cities appear once.
            TreeSet<String> sortCityList = new TreeSet<>((s, t1) -> {
                return com1.compare(s, t1);
            });
            String[] cityArray = content.split("\n");
            for (String city : cityArray) {
                String[] cityInfo = city.split(",");
                // Examples: "12,Alpha" keeps "Alpha"; "7, Alpha \r" also keeps "Alpha", because
                // trim strips the space and carriage return. "Alpha" (one field), "1,A,B" (three
                // fields) and "3, " (blank name) are all skipped.
                if (cityInfo.length != 2 || TextUtils.isEmpty(cityInfo[1].trim())) {
                    continue;
                }
                try {
                    sortCityList.add(cityInfo[1].trim());
                } catch (NumberFormatException e) {
                    FastLogUtils.d(TAG, "NumberFormatException: " + Arrays.toString(cityInfo));
                }
            }
            if (!sortCityList.isEmpty()) {
                // The names are appended to cityList in collator order. This runs once, from
                // restoreSearchState.
                cityList.addAll(sortCityList);
            }
            FastLogUtils.d(TAG, "initCityList(),city size is " + cityList.toString());
        } catch (IOException e) {
            FastLogUtils.e(TAG, "exception: read city list");
        }
    }

    private void restoreSearchState() {
        loadCityList();

        // Replaces the empty adapter made in setupCityInput with one backed by the loaded cities.
        if (!CollectionUtils.isNullOrEmpty(cityList)) {
            cityAdapter = new ArrayAdapter<String>(NearbyLocationActivity.this,
                    android.R.layout.simple_dropdown_item_1line, cityList);
            cityInput.setAdapter(cityAdapter);
        }

        String lastCityName = FastAppPreferences.getInstance(NearbyLocationActivity.this)
                .getString("location_search_city", "");
        if (!TextUtils.isEmpty(lastCityName)) {
            // setText fires the city watcher, which writes the same value back to preferences.
            cityInput.setText(lastCityName);
        }
        String lastKeyName = FastAppPreferences.getInstance(NearbyLocationActivity.this)
                .getString("location_search_key", "");
        if (!TextUtils.isEmpty(lastKeyName)) {
            // setText fires the keyword watcher, which requests suggestions and a POI search. That
            // is why poiSearch and suggestionSearch must exist before this runs.
            keyInput.setText(lastKeyName);
        }

        // Also searches directly. This does nothing if either field is empty.
        requestPoiSearch();
    }

    private void setupPoiSearch() {
        // 初始化POI搜索
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                FastLogUtils.d(TAG, "onGetPoiResult()");
                // A null result or RESULT_NOT_FOUND shows the empty-result toast. Any other error
                // except NO_ERROR falls through without feedback.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(NearbyLocationActivity.this, getString(R.string.search_result_empty),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Removes earlier markers. The new overlay then becomes the marker click
                    // listener, taking the previous overlay's place.
                    baiduMap.clear();
                    PoiOverlay overlay = new DetailOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setPoiResult(result);
                    overlay.showOverlays();
                    // Fits the map view to the positions of all result markers.
                    overlay.zoomToOverlays();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                FastLogUtils.d(TAG, "onGetPoiDetailResult()");
                // Arrives after a result marker is tapped, through DetailOverlay's detail search.
                // It replaces whatever a map tap had selected.
                poiName = poiDetailResult.getName();
                poiLocation = poiDetailResult.getLocation();
                poiAddress = poiDetailResult.getAddress();

                updateLocationInfo();
            }
        });
    }

    private void setupConfirmButton() {
        confirmButton.setOnClickListener((view) -> {
            // Stays null until a map tap or a marker detail result has set a location.
            if (poiLocation != null) {
                JSONObject location = new JSONObject();
                location.put("name", poiName);
                location.put("address", poiAddress);
                // Stored as given, in GCJ-02 as set in initSdk; the WGS-84 pair below comes from
                // gcj02ToWgs84.
                location.put("gcj_lat", poiLocation.latitude);
                location.put("gcj_lng", poiLocation.longitude);
                LatLng wgsPoiLocation = gcj02ToWgs84(poiLocation);
                location.put("wgs_lat", wgsPoiLocation.latitude);
                location.put("wgs_lng", wgsPoiLocation.longitude);
                // Milliseconds since the epoch at the moment of confirming.
                location.put("time", new Date().getTime());
                LocationConcurrencyManager.getInstance().setMockLocation(location.toJSONString());

                Intent intent = new Intent();
                // The result intent carries no data; the chosen place reaches setMockLocation as
                // the JSON string built above.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(NearbyLocationActivity.this, getString(com.huawei.fastapp.R.string.location_select),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupSearchButton() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastLogUtils.d(TAG, "onClick()");

                // The city is checked before the keyword, so focus and the hint toast go to the
                // first empty field.
                if (TextUtils.isEmpty(cityInput.getText().toString())) {
                    cityInput.requestFocus();
                    Toast.makeText(NearbyLocationActivity.this, getString(com.huawei.fastapp.R.string.search_city_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(keyInput.getText().toString())) {
                    keyInput.requestFocus();
                    Toast.makeText(NearbyLocationActivity.this, getString(com.huawei.fastapp.R.string.search_key_hint),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                requestPoiSearch();
            }
        });
    }

    private void setupCityInput() {
        // Starts empty; restoreSearchState replaces it when the city list loads.
        cityAdapter = new ArrayAdapter<String>(NearbyLocationActivity.this,
                android.R.layout.simple_dropdown_item_1line);
        cityInput.setAdapter(cityAdapter);
        // A threshold of 1 filters the dropdown after a single typed character.
        cityInput.setThreshold(1);
        cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FastLogUtils.d(TAG, "onFocusChange(),hasFocus = " + hasFocus);
                if (hasFocus) {
                    // Gaining focus opens the dropdown even with no text typed, so the full list
                    // can be browsed.
                    cityInput.showDropDown();
                }
            }
        });
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FastLogUtils.d(TAG, "onItemClick(),");
                // The item is read only when the parent is a ListView; otherwise no city is saved
                // from the click.
                if (parent instanceof ListView) {
                    String city = ((ListView) parent).getItemAtPosition(position).toString();
                    FastAppPreferences.getInstance(NearbyLocationActivity.this)
                            .putString2("location_search_city", city);
                }
            }
        });
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FastLogUtils.d(TAG, "onTextChanged()," + s);
                // Every edit is saved, partial text included, so the last typed city comes back on
                // the next start.
                FastAppPreferences.getInstance(NearbyLocationActivity.this)
                        .putString2("location_search_city", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupKeyInput() {
        keyAdapter = new ArrayAdapter<String>(NearbyLocationActivity.this,
                android.R.layout.simple_dropdown_item_1line);
        keyInput.setAdapter(keyAdapter);
        keyInput.setThreshold(1);
        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FastLogUtils.d(TAG, "onTextChanged()," + s);
                // Each keystroke asks for suggestions and runs a full POI search; both methods
                // return early when the city or keyword is empty.
                if (cityInput != null && cityInput.getText() != null) {
                    requestSuggestion(cityInput.getText().toString(), s.toString());
                }
                requestPoiSearch();
                FastAppPreferences.getInstance(NearbyLocationActivity.this)
                        .putString2("location_search_key", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupSuggestionSearch() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                List<String> suggest = new ArrayList<>();
                // Suggestions with a null key are skipped.
                for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                    if (info.key != null) {
                        suggest.add(info.key);
                    }
                }
                // using suggestion to construct adapter.
                keyAdapter = new ArrayAdapter<String>(NearbyLocationActivity.this,
                        android.R.layout.simple_dropdown_item_1line, suggest);
                keyInput.setAdapter(keyAdapter);
                keyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void bindViews() {
        // These lookups need setContentView to have run first; onCreate calls this straight after
        // it.
        cityInput = findViewById(R.id.search_city);
        keyInput = findViewById(R.id.search_key);
        infoView = findViewById(R.id.position_info);
        confirmButton = findViewById(R.id.position_setting);
        searchButton = findViewById(R.id.iv_search);
    }

    private void requestAppPermissions() {
        // Runtime permissions exist from API 23; on older versions nothing is requested here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsList = new ArrayList<>();
            String[] permissions = {
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (String perm : permissions) {
                // Only permissions not yet granted are requested. The request, with code 0, is
                // asynchronous, and onCreate continues without waiting.
                if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(perm);
                }
            }
            if (!permissionsList.isEmpty()) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 0);
            }
        }
    }

    // 发起POI搜索
    private void requestPoiSearch() {
        String cityName = cityInput.getText().toString();
        String poi = keyInput.getText().toString();
        // Both city and keyword are required. Both are saved before the search, and the result
        // arrives in onGetPoiResult.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(poi)) {
            return;
        }
        FastAppPreferences.getInstance(NearbyLocationActivity.this)
                .putString2("location_search_city", cityName);
        FastAppPreferences.getInstance(NearbyLocationActivity.this)
                .putString2("location_search_key", poi);
        FastLogUtils.d(TAG, "requestPoiSearch()," + cityName + " : " + poi);
        poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(poi));
    }

    private void requestSuggestion(String city, String key) {
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(key)) {
            return;
        }
        // Null before setupSuggestionSearch has run; in that case the request is skipped.
        if (suggestionSearch != null) {
            suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(key).city(city));
        }
    }

    public static LatLng gcj02ToWgs84(LatLng gcjLatLng) {
        // 两次迭代计算偏移量
        double[] offset = calcOffset(gcjLatLng.latitude, gcjLatLng.longitude);
        double[] refinedOffset = calcOffset(gcjLatLng.latitude - offset[0], gcjLatLng.longitude - offset[1]);
        double wgsLat = gcjLatLng.latitude - refinedOffset[0];
        double wgsLng = gcjLatLng.longitude - refinedOffset[1];
        return new LatLng(wgsLat, wgsLng);
    }

    private void reverseGeocode(LatLng location, final String name) {
        // A new geocoder for each tap. The reply comes back asynchronously to the listener below.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                FastLogUtils.d(TAG, "onGetGeoCodeResult()");
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                FastLogUtils.d(TAG, "onGetReverseGeoCodeResult()," + reverseGeoCodeResult.getAddress());
                // Uses the passed POI name when there is one, otherwise the semantic description;
                // the captured tap position becomes the location.
                poiName = TextUtils.isEmpty(name) ? reverseGeoCodeResult.getSematicDescription() : name;
                poiLocation = location;
                poiAddress = reverseGeoCodeResult.getAddress();
                updateLocationInfo();
            }
        });

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location).newVersion(1));
    }

    private void updateLocationInfo() {
        StringBuffer info = new StringBuffer();
        // Builds up to three lines: the name, then "lat,lng" only when a location is set, then the
        // address. For example, name Park at 1.5, 2.5 with address Main gives "Park", "1.5,2.5",
        // "Main".
        info.append(poiName + System.lineSeparator());
        if (poiLocation != null) {
            info.append(poiLocation.latitude + "," + poiLocation.longitude + System.lineSeparator());
        }
        info.append(poiAddress);

        infoView.setText(info.toString());
        infoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up a system theme by name. 0 means it is not present, and the default theme stays.
        // It is applied before setContentView so the layout inflates with it.
        int identifier = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (identifier != 0) {
            setTheme(identifier);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(com.huawei.fastapp.R.string.location_simulation));
        }

        requestAppPermissions();
        // The receiver and SDK are set up before the layout is inflated, so the map fragment
        // starts with an initialized SDK.
        initSdk();

        setContentView(R.layout.activity_nearby_location);
        bindViews();
        setupCityInput();
        setupKeyInput();
        setupSearchButton();
        setupConfirmButton();
        setupSuggestionSearch();
        setupMapClick();
        setupPoiSearch();
        // Runs last, after every listener and search object exists, because restoring text
        // triggers searches.
        restoreSearchState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registerReceiver call in initSdk.
            unregisterReceiver(receiver);
        }
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    /**
     * 地图覆盖物图层的基类
     */
    abstract class BaseOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
        /**
         * The map this layer adds to and removes from. When it is null, every operation of the
         * layer does nothing.
         */
        BaiduMap baiduMap = null;
        /**
         * The overlays returned by addOverlay. They are used to remove this layer's markers, to
         * tell whether a tapped marker belongs to it, and to compute zoom bounds.
         */
        List<Overlay> overlays = null;
        private List<OverlayOptions> overlayOptions = null;

        /**
         * 构造函数
         *
         * @param baiduMap 该图层新增到的地图对象
         */
        public BaseOverlay(BaiduMap baiduMap) {
            this.baiduMap = baiduMap;
            overlayOptions = new ArrayList<OverlayOptions>();
            overlays = new ArrayList<Overlay>();
        }

        /**
         * 将覆盖物添加到地图上
         */
        public final void showOverlays() {
            if (baiduMap == null) {
                return;
            }
            // Removes this layer's previous markers first, so calling showOverlays again replaces
            // them instead of adding duplicates.
            clearOverlays();
            if (buildOverlayOptions() != null) {
                overlayOptions.addAll(buildOverlayOptions());
            }
            for (OverlayOptions option : overlayOptions) {
                // Keeps each added overlay so it can be removed and hit-tested later.
                overlays.add(baiduMap.addOverlay(option));
            }
        }

        /**
         * 生成要添加覆盖物的数据
         *
         * @return 覆盖物数据
         */
        public abstract List<OverlayOptions> buildOverlayOptions();

        /**
         * 清除该图层
         */
        public final void clearOverlays() {
            if (baiduMap == null) {
                return;
            }
            // Removes only overlays this layer added; other markers on the map stay.
            for (Overlay mMarker : overlays) {
                mMarker.remove();
            }
            overlayOptions.clear();
            overlays.clear();
        }

        /**
         * 根据所有图层的坐标，缩放地图
         */
        public void zoomToOverlays() {
            if (baiduMap == null) {
                return;
            }
            // With no overlays, the map view is left unchanged.
            if (overlays.size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Overlay overlay : overlays) {
                    // Only Marker positions count toward the bounds.
                    if (overlay instanceof Marker) {
                        builder.include(((Marker) overlay).getPosition());
                    }
                }
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            }
        }
    }

    /**
     * 用于显示poi的overlay
     */
    class PoiOverlay extends BaseOverlay {
        /**
         * Caps the markers at 10. Their icons are the assets Icon_mark1.png through
         * Icon_mark10.png, numbered in the order the markers are made.
         */
        private static final int MAX_MARKERS = 10;
        private PoiResult poiResult = null;

        /**
         * 构造函数
         *
         * @param baiduMap 该图层新增到的地图对象
         */
        public PoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public final List<OverlayOptions> buildOverlayOptions() {
            // With no result or no POI list, no markers are produced.
            if (poiResult == null || poiResult.getAllPoi() == null) {
                return Collections.emptyList();
            }
            List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();

            int markerNum = 0;
            // markerNum counts only POIs that have a location, while i walks the full list. For
            // example, if POI 0 has no location and POI 1 has one, POI 1 gets Icon_mark1 and index
            // 1.
            for (int i = 0; i < poiResult.getAllPoi().size() && markerNum < MAX_MARKERS; i++) {
                if (poiResult.getAllPoi().get(i).location == null) {
                    continue;
                }

                markerNum++;
                Bundle bundle = new Bundle();
                // Stores the index in the full POI list, not the marker number, so a tap can look
                // up the right PoiInfo.
                bundle.putInt("index", i);
                markerList.add(new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromAssetWithDpi("Icon_mark" + markerNum + ".png"))
                        .extraInfo(bundle).position(poiResult.getAllPoi().get(i).location));
            }
            return markerList;
        }

        public PoiResult getPoiResult() {
            return poiResult;
        }

        public void setPoiResult(PoiResult poiResult) {
            this.poiResult = poiResult;
        }

        @Override
        public final boolean onMarkerClick(Marker marker) {
            // A marker from another layer returns false, leaving the tap unhandled here.
            if (!overlays.contains(marker)) {
                return false;
            }
            if (marker.getExtraInfo() != null) {
                return onPoiItemClick(marker.getExtraInfo().getInt("index"));
            }
            return false;
        }

        /**
         * Default does nothing and returns false; DetailOverlay overrides it.
         */
        public boolean onPoiItemClick(int index) {
            return false;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            // This layer makes no polylines, so polyline taps are never handled.
            return false;
        }
    }

    private class DetailOverlay extends PoiOverlay {

        DetailOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiItemClick(int i) {
            super.onPoiItemClick(i);
            // i is the full-list index stored in the marker's extra info by buildOverlayOptions.
            PoiInfo info = getPoiResult().getAllPoi().get(i);
            // Asynchronous; the details arrive in onGetPoiDetailResult, which updates the shared
            // selection fields.
            poiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
            // Returning true marks the marker tap as handled.
            return true;
        }
    }
}
