// Stand-in for the Baidu map SDK (not served by any registry): keeps markers, overlays and the camera, does the coordinate math, draws nothing.
package com.baidu.mapcom.utils;

import com.baidu.mapcom.SDKInitializer;
import com.baidu.mapcom.model.LatLng;

/** Converts WGS-84 (GPS), GCJ-02 (COMMON) and BD-09 points to the coordinate type the SDK is set to. */
public class CoordinateConverter {
    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private LatLng source;
    private CoordType from = CoordType.COMMON;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    public LatLng convert() {
        if (source == null || from == null) {
            return null;
        }
        boolean toBd = SDKInitializer.getCoordType() != com.baidu.mapcom.CoordType.GCJ02;
        LatLng gcj;
        switch (from) {
            case GPS:
                gcj = wgsToGcj(source);
                break;
            case BD09LL:
                if (toBd) {
                    return source;
                }
                gcj = bdToGcj(source);
                break;
            case BD09MC:
                // BD09MC is turned into latitude and longitude here with the plain spherical
                // Mercator formula in mercatorToLatLng, unlike the SDK, whose BD09MC uses its own
                // Mercator variant, so points from this branch can differ from what the SDK gives.
                gcj = bdToGcj(mercatorToLatLng(source));
                break;
            case COMMON:
            default:
                gcj = source;
                break;
        }
        return toBd ? gcjToBd(gcj) : gcj;
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    static LatLng wgsToGcj(LatLng p) {
        if (outOfChina(p.latitude, p.longitude)) {
            return p;
        }
        double dLat = transformLat(p.longitude - 105.0, p.latitude - 35.0);
        double dLng = transformLng(p.longitude - 105.0, p.latitude - 35.0);
        double radLat = p.latitude / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(p.latitude + dLat, p.longitude + dLng);
    }

    static LatLng gcjToBd(LatLng p) {
        double x = p.longitude;
        double y = p.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    static LatLng bdToGcj(LatLng p) {
        double x = p.longitude - 0.0065;
        double y = p.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    static LatLng mercatorToLatLng(LatLng p) {
        double lng = p.longitude / 20037508.34 * 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.latitude / 20037508.34 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    public enum CoordType {
        GPS,
        COMMON,
        BD09LL,
        BD09MC
    }
}
