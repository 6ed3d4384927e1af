// Stand-in for the Baidu location SDK (not served by any registry): answers as a device without a fix.
package com.baidu.location;

public final class LocationClientOption {
    public static final int MIN_SCAN_SPAN = 1000;
    public static final int LOC_SENSITIVITY_HIGHT = 1;

    public String coorType = "gcj02";
    public String addrType = "noaddr";
    public boolean openGps;
    public int scanSpan;
    public int timeOut = 12000;
    public boolean isNeedAltitude;
    public boolean isNeedLocationDescribe;
    public boolean isNeedLocationPoiList;
    public boolean isIgnoreCacheException = true;
    public boolean isIgnoreKillProcess = true;
    public LocationMode mode = LocationMode.Hight_Accuracy;

    public LocationClientOption() {
    }

    public LocationClientOption(LocationClientOption other) {
        coorType = other.coorType;
        addrType = other.addrType;
        openGps = other.openGps;
        scanSpan = other.scanSpan;
        timeOut = other.timeOut;
        isNeedAltitude = other.isNeedAltitude;
        isNeedLocationDescribe = other.isNeedLocationDescribe;
        isNeedLocationPoiList = other.isNeedLocationPoiList;
        mode = other.mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public String getAddrType() {
        return addrType;
    }

    public void setIsNeedAddress(boolean need) {
        this.addrType = need ? "all" : "noaddr";
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setIsNeedAltitude(boolean need) {
        this.isNeedAltitude = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.isNeedLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.isNeedLocationPoiList = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.isIgnoreKillProcess = ignore;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        this.isIgnoreCacheException = ignore;
    }

    /**
     * Ignored in this stub, whereas the SDK uses it to report GPS fixes at once while GPS is
     * valid.
     */
    public void setLocationNotify(boolean notify) {
    }

    /**
     * Ignored in this stub, whereas in the SDK it decides whether simulated GPS results are
     * filtered out.
     */
    public void setEnableSimulateGps(boolean enable) {
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public LocationMode getLocationMode() {
        return mode;
    }

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors,
        Fuzzy_Locating
    }
}
