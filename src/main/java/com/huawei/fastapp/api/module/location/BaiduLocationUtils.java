/*
 * Helpers for the map screens: coordinate conversion through the map SDK's CoordinateConverter,
 * lookup of the picker page class for a numeric screen type through the LocationType table, and
 * two map operations that read position and zoom from an OpenLocationBean. The two map helpers log
 * and return without touching the map when the view, its map or the bean is null.
 */
package com.huawei.fastapp.api.module.location;

import com.baidu.mapcom.map.BitmapDescriptor;
import com.baidu.mapcom.map.BitmapDescriptorFactory;
import com.baidu.mapcom.map.MapStatus;
import com.baidu.mapcom.map.MapStatusUpdateFactory;
import com.baidu.mapcom.map.MapView;
import com.baidu.mapcom.map.MarkerOptions;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.utils.CoordinateConverter;
import com.huawei.fastapp.api.module.geolocation.location.LocationPicker;
import com.huawei.fastapp.extension.map.R;
import com.huawei.fastapp.utils.FastLogUtils;

public class BaiduLocationUtils {
    private static final String TAG = "BaiduLocationUtils";

    /**
     * Maps each numeric screen type to the picker class that LocationActivity instantiates; the
     * numbers are the values callers pass as the "type" intent extra.
     */
    public enum LocationType {
        OPEN_LOCATION(1, OpenLocationView.class),
        CHOOSE_LOCATION(2, ChooseLocationView.class);
        
        Class<? extends LocationPicker> pageClass;
        int type;

        private LocationType(int type, Class<? extends LocationPicker> pageClass) {
            this.type = type;
            this.pageClass = pageClass;
        }
    }

    /**
     * Converts a point given in the SDK's COMMON coordinate type into the converter's output type;
     * a new converter is built on every call, so calls share no state.
     */
    public static LatLng convertCoordinate(LatLng latLng) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON).coord(latLng).convert();
    }

    /**
     * Runs two conversions on one converter. The first takes the given latitude and longitude as
     * GPS input. Its result is then set as input again with BD09LL as the source type, and that
     * second output is returned.
     */
    public static LatLng convertGpsToBd09(double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        LatLng gpsLatLng = converter.convert();
        converter.from(CoordinateConverter.CoordType.BD09LL).coord(gpsLatLng);
        return converter.convert();
    }

    /**
     * A linear scan over the enum values. Any type with no entry, such as 0 or 3, gives null, and
     * callers must check for it.
     */
    public static Class<? extends LocationPicker> getLocationClassByType(int type) {
        LocationType[] values = LocationType.values();
        for (LocationType locationType : values) {
            if (locationType.type == type) {
                return locationType.pageClass;
            }
        }
        return null;
    }

    public static void centerMap(MapView mapView, OpenLocationBean locationBean) {
        if (mapView == null || mapView.getMap() == null) {
            FastLogUtils.e(TAG, "MapView or BaiduMap is null, ignore the center operation.");
            return;
        }
        if (locationBean == null) {
            FastLogUtils.e(TAG, "Location config is null, ignore the center operation.");
        } else {
            // Moves the camera to the bean's coordinates at its zoom level, which is 18 unless the
            // bean was given another value.
            mapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder()
                            .target(new LatLng(locationBean.getLatitude(), locationBean.getLongitude()))
                            .zoom(locationBean.getZoomLevel()).build()));
        }
    }

    public static void addCenterMarker(MapView mapView, OpenLocationBean locationBean) {
        if (mapView == null || mapView.getMap() == null) {
            FastLogUtils.e(TAG, "MapView or BaiduMap is null, ignore the center operation.");
        } else if (locationBean == null) {
            FastLogUtils.e(TAG, "Location config is null, ignore the center operation.");
        } else {
            LatLng latLng = new LatLng(locationBean.getLatitude(), locationBean.getLongitude());
            // Clearing first removes every overlay, so after each call the map holds only the one
            // marker added here.
            mapView.getMap().clear();
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.choose_location_center_location);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
            mapView.getMap().addOverlay(markerOptions);
        }
    }
}
