// Stand-in for the JS bridge's engine start parameters (com.taobao.weex.bridge.WXParams): the
// device and app values handed to the script engine, parcelable for the sandbox process.
package com.taobao.weex.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class WXParams implements Parcelable {
    private String platform;
    private String osVersion;
    private String appVersion;
    private String weexVersion;
    private String deviceModel;
    private String appName;
    private String deviceWidth;
    private String deviceHeight;
    private String shouldInfoCollect;
    private String logLevel;
    private Map<String, String> options = new HashMap<>();

    public WXParams() {
    }

    protected WXParams(Parcel in) {
        platform = in.readString();
        osVersion = in.readString();
        appVersion = in.readString();
        weexVersion = in.readString();
        deviceModel = in.readString();
        appName = in.readString();
        deviceWidth = in.readString();
        deviceHeight = in.readString();
        shouldInfoCollect = in.readString();
        logLevel = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            options.put(in.readString(), in.readString());
        }
    }

    public static final Creator<WXParams> CREATOR = new Creator<WXParams>() {
        @Override
        public WXParams createFromParcel(Parcel in) {
            return new WXParams(in);
        }

        @Override
        public WXParams[] newArray(int size) {
            return new WXParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(osVersion);
        dest.writeString(appVersion);
        dest.writeString(weexVersion);
        dest.writeString(deviceModel);
        dest.writeString(appName);
        dest.writeString(deviceWidth);
        dest.writeString(deviceHeight);
        dest.writeString(shouldInfoCollect);
        dest.writeString(logLevel);
        dest.writeInt(options.size());
        for (Map.Entry<String, String> entry : options.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getWeexVersion() {
        return weexVersion;
    }

    public void setWeexVersion(String weexVersion) {
        this.weexVersion = weexVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(String deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public String getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceHeight(String deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public String getShouldInfoCollect() {
        return shouldInfoCollect;
    }

    public void setShouldInfoCollect(String shouldInfoCollect) {
        this.shouldInfoCollect = shouldInfoCollect;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map<String, String> options) {
        this.options = options == null ? new HashMap<String, String>() : options;
    }
}
