/*
 * A latitude and longitude pair with an optional coordinate type. compareTo and equals treat
 * coordinates that differ by less than RANGE as the same, and hashCode returns one constant so
 * that equal points always share a hash. coordType plays no part in comparison or equality.
 */
package com.huawei.fastapp.webapp.component.map;

import androidx.annotation.NonNull;

/**
 * point param.
 *
 */
public class Point implements Comparable {

    /**
     * The tolerance is applied to the latitude difference and the longitude difference separately.
     */
    private static final double RANGE = 1e-8;

    private String coordType;

    private double latitude;

    private double longitude;

    /**
     * This constructor leaves both coordinates at 0.0 and coordType null.
     */
    public Point() {
    }

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Orders by latitude, then by longitude, using the RANGE tolerance. A non-Point argument gives
     * -1. Points whose coordinates both differ by less than RANGE give 0.
     */
    @Override
    public int compareTo(@NonNull Object object) {
        if (this == object) {
            return 0;
        }
        if (!(object instanceof Point)) {
            return -1;
        }
        Point basePoint = (Point) object;
        // Example: this latitude 10.0 against 10.5 gives a difference of 0.5, which is more than
        // RANGE, so the result is -1. Longitude is looked at only when the latitudes are within
        // RANGE.
        if (basePoint.getLatitude() - this.latitude > RANGE) {
            return -1;
        } else if (Math.abs(this.latitude - basePoint.getLatitude()) < RANGE) {
            if (basePoint.getLongitude() - this.longitude > RANGE) {
                return -1;
            } else if (Math.abs(this.longitude - basePoint.getLongitude()) < RANGE) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so a subclass instance is never equal to a plain Point.
        if (Point.class != obj.getClass()) {
            return false;
        }
        if (obj instanceof Point) {
            Point point = (Point) obj;
            // NaN or infinite coordinates make two distinct objects unequal. The identity check
            // above still returns true for the same object.
            if (Double.isNaN(latitude) || Double.isNaN(longitude) || Double.isNaN(point.latitude) || Double
                    .isNaN(point.longitude)) {
                return false;
            }
            if (Double.isInfinite(latitude) || Double.isInfinite(longitude) || Double.isInfinite(point.latitude)
                    || Double.isInfinite(point.longitude)) {
                return false;
            }
            // Example: (1.0, 2.0) and (1.000000005, 2.0) are equal because both differences are
            // under 1e-8.
            if (Math.abs(latitude - point.latitude) < RANGE && Math.abs(longitude - point.longitude) < RANGE) {
                return true;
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
        // Equality uses a tolerance, so only a shared value keeps hashCode consistent with equals.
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
