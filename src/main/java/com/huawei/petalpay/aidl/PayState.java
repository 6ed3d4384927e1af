package com.huawei.petalpay.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of startPay sent back over the binder. The three strings travel in the order statusCode,
 * statusDes, sysInfo.
 */
public class PayState implements Parcelable {
    public static final Parcelable.Creator<PayState> CREATOR = new Parcelable.Creator<PayState>() {
        /**
         * createFromParcel
         *
         * @param parcel parcel
         * @return PayState
         */
        public PayState createFromParcel(Parcel parcel) {
            return new PayState(parcel);
        }

        /**
         * newArray
         *
         * @param size size
         * @return PayState[]
         */
        public PayState[] newArray(int size) {
            return new PayState[size];
        }
    };

    /**
     * statusCode values are strings, so compare them with equals against these constants.
     */
    public static final String STATUS_FAILURE = "1";

    public static final String STATUS_SUCCESS = "0";

    public String statusCode;

    public String statusDes;

    public String sysInfo;

    public PayState() {
    }

    /**
     * PayState
     *
     * @param parcel parcel
     */
    public PayState(Parcel parcel) {
        // Must read in the same order writeToParcel writes; a swap silently moves values between
        // fields.
        statusCode = parcel.readString();
        statusDes = parcel.readString();
        sysInfo = parcel.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * getStatusCode
     *
     * @return String statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * getStatusDes
     *
     * @return String statusDes
     */
    public String getStatusDes() {
        return statusDes;
    }

    /**
     * getSysInfo
     *
     * @return String sysInfo
     */
    public String getSysInfo() {
        return sysInfo;
    }

    /**
     * setStatusCode
     *
     * @param statusCode statusCode
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * setStatusDes
     *
     * @param statusDes statusDes
     */
    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    /**
     * setSysInfo
     *
     * @param sysInfo sysInfo
     */
    public void setSysInfo(String sysInfo) {
        this.sysInfo = sysInfo;
    }

    /**
     * writeToParcel
     *
     * @param parcel parcel
     * @param flag flag
     */
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(statusCode);
        parcel.writeString(statusDes);
        parcel.writeString(sysInfo);
    }
}
