/*
 * Holds a latitude/longitude pair and an optional coordinate-type string, and orders and compares
 * points with a small tolerance instead of exact equality. compareTo orders by latitude first and
 * uses longitude only to break a near-tie. equals accepts only finite coordinates of the exact
 * Point class. Both apply the same RANGE, and neither looks at coordType.
 */
package com.huawei.fastapp.api.component.map;

import androidx.annotation.NonNull;

/**
 * Entity class for coordinates
 *
 */
public class Point implements Comparable {
    /**
     * Tolerance shared by compareTo and equals: two coordinate values closer than 0.00000001 count
     * as the same.
     */
    private static final double RANGE = 0.00000001;

    private String coordType;
    private double latitude;
    private double longitude;

    public Point() {
    }

    /**
     * coordType stays null here, and the no-argument constructor also leaves both coordinates at
     * 0.0.
     */
    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 坐标比较函数，先比较纬度，纬度在误差精度内相同时再比较经度，另外的点更大则返回-1，误差精度内相等则返回0，否则返回1
     *
     * @param anotherPoint 另外的点
     * @return -1, 0 or 1
     */
    @Override
    public int compareTo(@NonNull Object anotherPoint) {
        if (this == anotherPoint) {
            return 0;
        }

        // Any argument that is not a Point makes this point compare as smaller.
        if (!(anotherPoint instanceof Point)) {
            return -1;
        }
        Point point = (Point) anotherPoint;
        // A clearly larger latitude on the other point decides the order whatever the longitudes
        // are. For example, this at 10.0 against 10.5 gives -1, while 10.5 against 10.0 falls
        // through to 1.
        if (point.getLatitude() - latitude > RANGE) {
            return -1;
        }
        // Longitude is compared only when the latitudes match within RANGE. Two points equal within
        // RANGE return 0; all remaining cases return 1.
        if (Math.abs(latitude - point.getLatitude()) < RANGE) {
            if (Math.abs(longitude - point.getLongitude()) < RANGE) {
                return 0;
            }
            // For example, equal latitudes with longitude 20.0 here and 21.0 there give -1.
            if (point.getLongitude() - longitude > RANGE) {
                return -1;
            }
        }
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        // 1. 检查是否指向同一个对象
        if (this == obj) {
            return true;
        }
        // 2. 检查是否为null
        if (obj == null) {
            return false;
        }
        // 3. 检查是否为同一个类对位
        if (Point.class != obj.getClass()) {
            return false;
        }
        // 4.强制类型转换
        if (obj instanceof Point) {
            Point point = (Point) obj;
            // 5.判断每个关键域是否相等
            if (!Double.isNaN(this.latitude) && !Double.isNaN(this.longitude)
                && !Double.isNaN(point.latitude) && !Double.isNaN(point.longitude)
                && !Double.isInfinite(this.latitude) && !Double.isInfinite(this.longitude)
                && !Double.isInfinite(point.latitude) && !Double.isInfinite(point.longitude)) {
                // For example, (1.0, 2.0) equals (1.000000005, 2.0) because the latitude gap of
                // 5e-9 is below RANGE; coordType is never compared.
                if (Math.abs(latitude - point.latitude) < RANGE) {
                    if (Math.abs(longitude - point.longitude) < RANGE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getCoordType() {
        return coordType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int hashCode() {
        // equals matches coordinates within RANGE, so only a constant hash stays consistent with it.
        return 0;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
