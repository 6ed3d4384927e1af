/*
 * Turns Android Location fixes into JSON and hands the text to native code through
 * JNI.onGetLocation, converting coordinates first when coordType asks for "gcj02" or "bd09". Two
 * listeners, one for GPS and one for the network provider, share the static locationManager and
 * two requesting flags. Whichever listener receives a fix first reports it, unregisters itself,
 * and also unregisters the other if that one's flag is still set. Failure callbacks report null,
 * which reaches native code as a null string. The conversion helpers are pure functions of
 * longitude and latitude.
 */
package com.huawei.fastapp;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.O000000000;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationReporter {
    private static LocationManager locationManager = null;
    /**
     * Unboxed in reportLocation, so it must be set before any fix is reported.
     */
    private static Boolean includeAltitude;

    /**
     * Compared with "gcj02" and "bd09"; any other value leaves the raw provider coordinates
     * untouched.
     */
    private static String coordType;
    /**
     * True while the GPS listener is registered; the network listener reads it to decide whether
     * to unregister the GPS listener too.
     */
    private static Boolean gpsRequesting = false;
    private static Boolean networkRequesting = false;
    private static final String TAG = O000000000.class.getSimpleName();
    // pi scaled for the BD-09 offset
    private static double X_PI = Math.PI * 3000.0 / 180.0;
    private static double PI = Math.PI;
    //地球长半轴，单位为米
    private static double SEMI_MAJOR_AXIS = 6378245.0;
    //偏心率平方
    private static double ECCENTRICITY_SQ = 0.00669342162296594323;


    private static final double BD09_DELTA_X = 0.0065;
    private static final double BD09_DELTA_Y = 0.006;
    /**
     * Builds a JSON object with longitude, latitude, speed, accuracy, optional altitude,
     * verticalAccuracy and horizontalAccuracy, and passes its text to native code; for a null
     * location native code receives null.
     */
    static void reportLocation(Location location) {
        String result = null;
        if (location!=null){
            JSONObject json = new JSONObject();
            try {
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                if(coordType.equals("gcj02")){
                    double[] gcj = wgs84ToGcj02(lng,lat);
                    lng = gcj[0];
                    lat = gcj[1];
                }else if(coordType.equals("bd09")){
                    // gcj02ToBd09 is given the raw provider coordinates and applies the GCJ-02
                    // offset itself before its own step.
                    double[] bd = gcj02ToBd09(lng,lat);
                    lng = bd[0];
                    lat = bd[1];
                }
                json.put("longitude",lng);
                json.put("latitude",lat);
                json.put("speed",location.getSpeed());
                json.put("accuracy",location.getAccuracy());
                if(includeAltitude){
                    json.put("altitude",location.getAltitude());
                }
                // getVerticalAccuracyMeters exists only from API 26, so older devices report 0.
                float verticalAccuracy = 0.f;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    verticalAccuracy = location.getVerticalAccuracyMeters();
                }
                json.put("verticalAccuracy",verticalAccuracy);
                json.put("horizontalAccuracy",location.getAccuracy());
            } catch (JSONException e) {
                FastLogUtils.w(TAG, "push location exception.", e);
            }
            // Runs even after a JSONException, sending the fields that were put before the
            // failure.
            result = json.toString();
        }else {
            FastLogUtils.d(TAG, "LOCATION is null ");
        }
        JNI.onGetLocation(result);
    }
   static private LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
            // Unregisters itself and clears its own flag; the network listener is removed only if
            // it was still waiting, so a later network fix is not reported as well.
            locationManager.removeUpdates(gpsListener);
            gpsRequesting = false;
            if (networkRequesting) {
                networkRequesting = false;
                locationManager.removeUpdates(networkListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A GPS status change is handled as a failure: native code gets null and the GPS
            // request ends, while a pending network request stays active.
            reportLocation(null);
            locationManager.removeUpdates(gpsListener);
            gpsRequesting = false;
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    static private LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
            locationManager.removeUpdates(networkListener);
            networkRequesting = false;
            if (gpsRequesting) {
                gpsRequesting = false;
                locationManager.removeUpdates(gpsListener);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            FastLogUtils.d(TAG, String.format("LOCATION is onProviderEnabled provider:%s", provider));
        }

        @Override
        public void onProviderDisabled(String provider) {
            FastLogUtils.d(TAG, String.format("LOCATION is onProviderDisabled provider:%s", provider));
            // Losing the network provider reports null and ends only the network request.
            reportLocation(null);
            locationManager.removeUpdates(networkListener);
            networkRequesting = false;
        }
    };

    /**
     * Returns {lng, lat} shifted by the GCJ-02 offset; points outside the rectangle tested by
     * outOfChina come back unchanged. The offsets are computed from the point's distance to
     * longitude 105 and latitude 35, then turned into degrees by dividing by the ellipsoid's
     * meridian radius and its parallel radius at that latitude.
     */
    public static double[] wgs84ToGcj02(double lng, double lat) {
        if (outOfChina(lng, lat)) {
            return new double[] {lng, lat};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - ECCENTRICITY_SQ * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
        return new double[] {lng + dLng, lat + dLat};
    }

    /**
     * Starts from the point produced by wgs84ToGcj02, then scales its polar radius by a small sine
     * term, turns its angle by a small cosine term, and adds 0.0065 to longitude and 0.006 to
     * latitude.
     */
    public static double[] gcj02ToBd09(double lng, double lat) {
        double[] ggPoint = wgs84ToGcj02(lng,lat);
        double dLat = ggPoint[1];
        double dLng = ggPoint[0];
        double z = Math.sqrt(dLng * dLng + dLat * dLat) + 0.00002 * Math.sin(dLat * X_PI);
        double theta = Math.atan2(dLat, dLng) + 0.000003 * Math.cos(dLng * X_PI);
        double bdLng = z * Math.cos(theta) + BD09_DELTA_X;
        double bdLat = z * Math.sin(theta) + BD09_DELTA_Y;
        return new double[]{bdLng, bdLat};
    }

    /**
     * Determines whether the given coordinate is outside China.
     *
     * @param lng longitude
     * @param lat latitude
     * @return true iff the given coordinate is outside China
     */
    //判断位置是否属于中国
    private static boolean outOfChina(double lng, double lat) {

        // Example: longitude 2.35 is below 72.004, so the point is returned without offset; 116.4,
        // 39.9 passes both tests and is shifted.
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        if (lat < 0.8293 || lat > 55.8271) {
            return true;
        }
        return false;
    }

    /**
     * Takes coordinates already offset by 105 and 35, adds periodic sine terms to a quadratic
     * base, and returns a latitude offset that wgs84ToGcj02 then converts to degrees.
     */
    private static double transformLat(double lng, double lat) {
        double result = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat
                + 0.2 * Math.sqrt(Math.abs(lng));
        result += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lat * PI) + 40.0 * Math.sin(lat / 3.0 * PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(lat / 12.0 * PI) + 320 * Math.sin(lat * PI / 30.0)) * 2.0 / 3.0;
        return result;
    }

    /**
     * Same structure as transformLat with its own constants, giving the longitude offset for the
     * same offset coordinates.
     */
    private static double transformLng(double lng, double lat) {
        double result = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1
                * Math.sqrt(Math.abs(lng));
        result += (20.0 * Math.sin(6.0 * lng * PI) + 20.0 * Math.sin(2.0 * lng * PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(lng * PI) + 40.0 * Math.sin(lng / 3.0 * PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(lng / 12.0 * PI) + 300.0 * Math.sin(lng / 30.0 * PI)) * 2.0 / 3.0;
        return result;
    }
}
