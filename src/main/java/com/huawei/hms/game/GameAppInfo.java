/*
 * Immutable description of a game app (app id, CP id, package name, SDK version code and extra
 * info) that can cross process boundaries as a Parcelable. Outside code creates it either through
 * GameAppInfoBuilder, because the all-fields constructor is private, or from a Parcel via CREATOR.
 * The Parcel constructor and writeToParcel must handle the five strings in the same order.
 */
package com.huawei.hms.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameAppInfo implements Parcelable {

    /**
     * Static field that Android's Parcel mechanism looks up to rebuild instances and arrays of
     * this type.
     */
    public static final Creator<GameAppInfo> CREATOR = new Creator<GameAppInfo>() {

        @Override
        public GameAppInfo createFromParcel(Parcel in) {
            return new GameAppInfo(in);
        }

        @Override
        public GameAppInfo[] newArray(int size) {
            return new GameAppInfo[size];
        }
    };

    private String appId;

    private String cpId;

    private String packageName;

    private String sdkVersionCode;

    private String extraInfo;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected GameAppInfo(Parcel in) {
        appId = in.readString();
        cpId = in.readString();
        packageName = in.readString();
        sdkVersionCode = in.readString();
        extraInfo = in.readString();
    }

    private GameAppInfo(String appId, String cpId, String packageName,
            String sdkVersionCode, String extraInfo) {
        this.appId = appId;
        this.cpId = cpId;
        this.packageName = packageName;
        this.sdkVersionCode = sdkVersionCode;
        this.extraInfo = extraInfo;
    }

    public String getAppId() {
        return appId;
    }

    public String getCpId() {
        return cpId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSdkVersionCode() {
        return sdkVersionCode;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Leaves out extraInfo.
     */
    @Override
    public String toString() {
        return "packageName = " + getPackageName() + ",appId = " + getAppId() + ",cpId = "
                + getCpId() + ",sdkVersionCode = " + getSdkVersionCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(cpId);
        dest.writeString(packageName);
        dest.writeString(sdkVersionCode);
        dest.writeString(extraInfo);
    }

    /**
     * Any field that is never set stays null in the built object. build can be called repeatedly,
     * and each call gives a new instance with the current values.
     */
    public static final class GameAppInfoBuilder {

        private String appId;

        private String cpId;

        private String packageName;

        private String sdkVersionCode;

        private String extraInfo;

        public GameAppInfoBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public GameAppInfo build() {
            return new GameAppInfo(appId, cpId, packageName, sdkVersionCode, extraInfo);
        }

        public GameAppInfoBuilder setCpId(String cpId) {
            this.cpId = cpId;
            return this;
        }

        public GameAppInfoBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public GameAppInfoBuilder setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
            return this;
        }

        public GameAppInfoBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }
    }
}
