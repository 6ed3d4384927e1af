/*
 * Holds the fields of a location request as a Gson-mapped bean: two string flags plus lists of
 * cell and Wi-Fi samples. Each field is stored and read back unchanged under the JSON key named in
 * its annotation.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationRequestInfo {

    @SerializedName("extFlags")
    private String extFlags;
    @SerializedName("needPoi")
    private String needPoi;
    @SerializedName("cellInfos")
    private List<CellInfoBean> cellInfos;
    /**
     * Wi-Fi entries are held as SignalSample objects.
     */
    @SerializedName("wifiInfos")
    private List<SignalSample> wifiInfos;

    public List<CellInfoBean> getCellInfos() {
        return cellInfos;
    }

    public String getExtFlags() {
        return extFlags;
    }

    public String getNeedPoi() {
        return needPoi;
    }

    public List<SignalSample> getWifiInfos() {
        return wifiInfos;
    }

    public void setCellInfos(List<CellInfoBean> list) {
        this.cellInfos = list;
    }

    public void setExtFlags(String str) {
        this.extFlags = str;
    }

    public void setNeedPoi(String str) {
        this.needPoi = str;
    }

    public void setWifiInfos(List<SignalSample> list) {
        this.wifiInfos = list;
    }
}
