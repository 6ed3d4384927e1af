/*
 * Carries six numeric readings of one cell as boxed Integers, each bound by Gson to a JSON key
 * with the same name as the field.
 */
package com.huawei.fastapp.app.location.request.cell;

import com.google.gson.annotations.SerializedName;

public class CellRecord {
    /**
     * Boxed types let a field stay null, and Gson's default serializer omits null fields, so a
     * reading that was never set is left out of the JSON rather than written as 0.
     */
    @SerializedName("cellId")
    private Integer cellId;
    @SerializedName("mcc")
    private Integer mcc;
    @SerializedName("mnc")
    private Integer mnc;
    @SerializedName("lac")
    private Integer lac;
    @SerializedName("rssi")
    private Integer rssi;
    @SerializedName("radioType")
    private Integer radioType;

    public Integer getCellId() {
        return cellId;
    }

    public Integer getLac() {
        return lac;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public Integer getRadioType() {
        return radioType;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setRadioType(Integer radioType) {
        this.radioType = radioType;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }
}
