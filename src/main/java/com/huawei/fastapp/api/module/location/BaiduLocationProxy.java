/*
 * Geocodes an address into coordinates, or reverse-geocodes coordinates into an address, through
 * the Baidu map SDK and answers the script caller through a JSCallback. requestLocation is the
 * entry point. It refuses callers outside the supported service region and null data, initializes
 * the SDK for the host package, and waits for the SDK's permission check before handing off to
 * geoCodeFromBaiDu. That method parses the JSON data, checks the inputs for the chosen mode and
 * starts an asynchronous request on a GeoCoder kept in a field and shared across calls. The
 * listener built for that call turns the SDK result into a JSON success or a failure, and
 * onDestroy releases the shared GeoCoder.
 */
package com.huawei.fastapp.api.module.location;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.geocode.GeoCodeOption;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.GeoCoder;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapcomplatform.comapi.util.PermissionCheck;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.api.module.geolocation.GeolocationProvider;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.List;

/**
 * 百度地理编码的代理类，根据参数实现地理编码与反地理编码功能
 */
public class BaiduLocationProxy implements GeolocationProvider.LocationHandler {
    private static final String TAG = "BaiduLocationProxy";

    // address -> latlng
    private static final int GEOCODE_MODE = 1;

    // latlng -> address
    private static final int REVERSE_GEOCODE_MODE = 2;

    /**
     * GeoCoder实现搜索地图功能
     */
    GeoCoder geoCoder = null;


    /**
     * 地理编码，反地理编码 百度实现. mode -> 1表示地理编码，2表示反地理编码
     */
    private void geoCodeFromBaiDu(final Context context, final Object data, final JSCallback callback,
                                  final int mode) {
        // Failures use code 202 for bad input and 200 for failed searches. A null context or null
        // data fails at once, before any parsing.
        Result.Payload payload;

        if (data == null || context == null) {
            payload = Result.builder().fail("input parameter error", 202);
            callback.invoke(payload);
            return;
        }

        // Key of an optional boolean that asks for the nearby POI list to be added to a
        // reverse-geocode result.
        String param = "includePoiInfo";
        try {
            // Parsing happens before the GeoCoder is touched, so malformed JSON goes straight to
            // the catch block at the end and yields a 202 failure.
            JSONObject jsonObject = JSON.parseObject(data.toString());
            // The GeoCoder is created on first use and reused by later calls until onDestroy
            // clears it.
            if (null == geoCoder) {
                geoCoder = GeoCoder.newInstance();
            }

            // The listener captures mode, callback and the parsed jsonObject. It implements both
            // result kinds but answers only the one matching mode, so a result of the other kind
            // is ignored.
            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (mode != GEOCODE_MODE) {
                        return;
                    }

                    // A missing result or location is reported as a generic search failure with
                    // code 200, before the SDK error code is looked at.
                    if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("search fail", 200));
                        }
                        return;
                    }

                    // Any SDK error other than NO_ERROR is passed back by its enum name, still
                    // with code 200.
                    if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(geoCodeResult.error.name(),
                                    200));
                        }
                    } else {
                        double latitude = geoCodeResult.getLocation().latitude;
                        double longitude = geoCodeResult.getLocation().longitude;

                        // The success payload holds only the two coordinates, e.g.
                        // {"latitude":39.9,"longitude":116.4}.
                        JSONObject location = new JSONObject();
                        location.put("latitude", latitude);
                        location.put("longitude", longitude);

                        if (callback != null) {
                            callback.invoke(Result.builder().success(location));
                        }
                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (mode != REVERSE_GEOCODE_MODE) {
                        return;
                    }
                    // As in geocoding, a null result or location fails as a search failure before
                    // the error code is checked.
                    if (reverseGeoCodeResult == null || reverseGeoCodeResult.getLocation() == null) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("search fail", 200));
                        }
                        return;
                    }
                    if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail(reverseGeoCodeResult.error.name(),
                                    200));
                        }
                        return;
                    }

                    // The formatted address and the five address components are copied as the SDK
                    // returns them into one flat JSON object.
                    String address = reverseGeoCodeResult.getAddress();

                    ReverseGeoCodeResult.AddressComponent geoCodeAddress = reverseGeoCodeResult.getAddressDetail();
                    String countryName = geoCodeAddress.countryName;
                    String province = geoCodeAddress.province;
                    String city = geoCodeAddress.city;
                    String district = geoCodeAddress.district;
                    String street = geoCodeAddress.street;

                    JSONObject location = new JSONObject();
                    location.put("countryName", countryName);
                    location.put("province", province);
                    location.put("city", city);
                    location.put("district", district);
                    location.put("street", street);
                    location.put("address", address);

                    // includePoiInfo defaults to false. A value under the key that can't be read
                    // as a boolean is logged and also leaves it false.
                    boolean includePoiInfo = false;

                    try {
                        if (jsonObject.containsKey(param)) {
                            includePoiInfo = jsonObject.getBoolean(param);
                        }
                    } catch (Exception e) {
                        FastLogUtils.w(TAG, "Exception at geoCodeFromBaiDu");
                    }

                    // Each POI becomes an object with its name, coordinates, city, address and
                    // phone, collected under poiInfoList in the order the SDK returns them.
                    if (includePoiInfo) {
                        List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();

                        JSONArray poiArray = new JSONArray();
                        for (PoiInfo poi : poiList) {
                            JSONObject poiObject = new JSONObject();
                            poiObject.put("poiName", poi.name);
                            poiObject.put("longitude", poi.location.longitude);
                            poiObject.put("latitude", poi.location.latitude);
                            poiObject.put("city", poi.city);
                            poiObject.put("address", poi.address);
                            poiObject.put("phone", poi.phoneNum);
                            poiArray.add(poiObject);
                        }

                        location.put("poiInfoList", poiArray);
                    }

                    if (callback != null) {
                        callback.invoke(Result.builder().success(location));
                    }
                }
            };

            String city;
            String address;
            // Both branches check the input, set the listener, start the asynchronous search and
            // return. The callback is then invoked from the listener, not here. Any other mode
            // leaves the switch without invoking the callback.
            switch (mode) {
                case GEOCODE_MODE:
                    city = jsonObject.getString("city");
                    address = jsonObject.getString("address");

                    // City and address are both required. A missing key or an empty string fails
                    // with 202 without starting a search.
                    if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
                        callback.invoke(Result.builder().fail("input parameter error",
                                202));
                        return;
                    }
                    geoCoder.setOnGetGeoCodeResultListener(listener);
                    // 发起地理编码请求
                    geoCoder.geocode(new GeoCodeOption().city(city).address(address));
                    return;

                case REVERSE_GEOCODE_MODE:
                    String longitude = jsonObject.getString("longitude");
                    String latitude1 = jsonObject.getString("latitude");

                    // Presence is checked on the string forms first, so a missing key is reported
                    // as bad input instead of reaching the numeric reads below.
                    if (TextUtils.isEmpty(latitude1) || TextUtils.isEmpty(longitude)) {
                        callback.invoke(Result.builder().fail("input parameter error",
                                202));
                        return;
                    }

                    // The range checks include their bounds: latitude 90 passes and 90.5 fails
                    // with 202, and longitude must likewise lie within -180 to 180.
                    double latitude = jsonObject.getDoubleValue("latitude");
                    if (latitude < -90 || latitude > 90) {
                        FastLogUtils.e("openLocation center value not in the range latitude[-90~90]");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("input parameter error",
                                    202));
                        }
                        return;
                    }

                    double longitude1 = jsonObject.getDoubleValue("longitude");
                    if (longitude1 < -180 || longitude1 > 180) {
                        FastLogUtils.e("openLocation center value not in the range longitude[-180~180]");
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("input parameter error",
                                    202));
                        }
                        return;
                    }

                    // Coordinates are taken as WGS84 unless coordType says otherwise. Only the
                    // exact string gcj02 is used unchanged; any other value, e.g. wgs84 or bd09,
                    // goes through convertGpsToBd09 before the search.
                    String coordType = "wgs84";
                    if (jsonObject.containsKey("coordType")) {
                        coordType = jsonObject.getString("coordType");
                    }

                    LatLng location = new LatLng(latitude, longitude1);
                    if (!coordType.equals("gcj02")) {
                        location = BaiduLocationUtils.convertGpsToBd09(latitude, longitude1);
                    }

                    geoCoder.setOnGetGeoCodeResultListener(listener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while parsing or setting up the request in this method ends in a 202
            // failure.
            FastLogUtils.w(TAG, "Exception at geoCodeFromBaiDu");
            payload = Result.builder().fail("input parameter error", 202);
            callback.invoke(payload);
        }
    }

    /**
     * 初始化百度sdk
     *
     * @param context context
     */
    private void initBaiduSdk(Context context) {
        // The SDK is initialized with the application context and tagged with the package name of
        // whichever of three recognized host packages is running. Any other package only logs an
        // error and skips initialization here.
        String sPkg = context.getApplicationContext().getPackageName();
        if (!("com.huawei.fastapp.dev").equalsIgnoreCase(sPkg)) {
            if (InstalledPackageUtils.HOST_PACKAGE_NAME.equalsIgnoreCase(sPkg)) {
                SDKInitializer.initialize(context.getApplicationContext());
                SDKInitializer.setQuickAppPackageName(InstalledPackageUtils.HOST_PACKAGE_NAME);
            } else if (("com.hihonor.fastapp").equalsIgnoreCase(sPkg)) {
                SDKInitializer.initialize(context.getApplicationContext());
                SDKInitializer.setQuickAppPackageName("com.hihonor.fastapp");
            } else {
                FastLogUtils.e("can not init baidu sdk");
            }
        } else {
            SDKInitializer.initialize(context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.huawei.fastapp.dev");
        }
        // The coordinate type is set to GCJ02 in every branch, including the unrecognized-package
        // one.
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    /**
     * The checks run in order, so a region refusal (205) takes precedence over missing data (202).
     * The SDK is initialized before its permission check is queried.
     */
    @Override
    public void requestLocation(Context context, Object data, JSCallback callback,
                                int mode) {
        Result.Payload payload;

        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            payload = Result.builder().fail("This feature is not supported in current service country!",
                    205);
            callback.invoke(payload);
            return;
        }

        if (data == null) {
            payload = Result.builder().fail("input parameter error", 202);
            callback.invoke(payload);
            return;
        }

        // 初始化百度sdk key
        initBaiduSdk(context);
        // On a nonzero check result the request is deferred to the registered listener, which
        // starts it on result 0 and otherwise fails with 200. A zero result starts it at once.
        if (PermissionCheck.permissionCheck() != 0) {
            // 注册授权验证结果监听
            PermissionCheck.registerPermissionCheckResultListener(results -> {
                // 授权验证成功
                if (results == 0) {
                    geoCodeFromBaiDu(context, data, callback, mode);
                } else {
                    callback.invoke(Result.builder().fail("Authentication failed", 200));
                }
            });
        } else {
            geoCodeFromBaiDu(context, data, callback, mode);
        }
    }

    /**
     * Destroys the shared GeoCoder and clears the field, so the next request builds a new one.
     */
    @Override
    public void onDestroy() {
        if (null != geoCoder) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }
}
