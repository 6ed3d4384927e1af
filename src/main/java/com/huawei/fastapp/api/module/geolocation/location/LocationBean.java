/*
 * Carries one place between Android components as a Parcelable: a coordinate-system tag, an error
 * message, a name, an address and a latitude/longitude pair. writeToParcel flattens the fields and
 * CREATOR rebuilds a bean from them, so the two must keep the same field order.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked or found on the map: name, address, coordinates (with their coordinate system).
 */
public class LocationBean implements Parcelable {
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            LocationBean bean = new LocationBean();
            // Reads in the order writeToParcel writes: four strings, then latitude, then
            // longitude. Reordering only one side would put, for example, the name into errMsg.
            bean.coordType = in.readString();
            bean.errMsg = in.readString();
            bean.name = in.readString();
            bean.address = in.readString();
            bean.latitude = in.readDouble();
            bean.longitude = in.readDouble();
            return bean;
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

    private String coordType;
    private String errMsg;
    private String name;
    private String address;
    /**
     * Latitude and longitude are primitives, so an unset bean holds 0.0 for both and still parcels
     * them.
     */
    private double latitude;
    private double longitude;

    public String getCoordType() {
        return coordType;
    }

    public void setCoordType(String coordType) {
        this.coordType = coordType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here, because Parcel writes them as null and readString returns
        // null.
        dest.writeString(coordType);
        dest.writeString(errMsg);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
