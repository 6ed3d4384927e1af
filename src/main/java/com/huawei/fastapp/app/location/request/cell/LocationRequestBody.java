/*
 * Forms the top-level body of a location request: two string flags plus lists of cell data and
 * Wi-Fi records, each bound by Gson to the key in its SerializedName annotation.
 */
package com.huawei.fastapp.app.location.request.cell;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationRequestBody {

    /**
     * extFlags and needPoi are typed as String, so whatever text the caller sets is written as a
     * JSON string, never as a number or boolean.
     */
    @SerializedName("extFlags")
    private String extFlags;
    @SerializedName("needPoi")
    private String needPoi;
    @SerializedName("cellInfos")
    private List<CellData> cellInfos;
    @SerializedName("wifiInfos")
    private List<WifiRecord> wifiInfos;

    public void setExtFlags(String extFlags) {
        this.extFlags = extFlags;
    }

    public String getExtFlags() {
        return extFlags;
    }

    public String getNeedPoi() {
        return needPoi;
    }

    public void setNeedPoi(String needPoi) {
        this.needPoi = needPoi;
    }


    public List<WifiRecord> getWifiInfos() {
        return wifiInfos;
    }

    public List<CellData> getCellInfos() {
        return cellInfos;
    }

    public void setCellInfos(List<CellData> cellInfos) {
        this.cellInfos = cellInfos;
    }

    public void setWifiInfos(List<WifiRecord> wiFiInfos) {
        this.wifiInfos = wiFiInfos;
    }
}
