/*
 * Gson-mapped bean holding one cell tower's mcc, mnc, lac, cellId, signal strength and radio type,
 * each read from and written to a JSON key equal to its field name.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * 基站信息
 */
public class CellTowerInfo {
    /**
     * All fields are boxed Integers, so a key absent from the JSON leaves the field null. Every
     * getter can then return null, and callers must check before unboxing to int.
     */
    @SerializedName("mcc")
    private Integer mcc;

    @SerializedName("mnc")
    private Integer mnc;

    @SerializedName("lac")
    private Integer lac;

    @SerializedName("cellId")
    private Integer cellId;

    // 信号强度
    @SerializedName("rssi")
    private Integer rssi;

    // 信号制式
    @SerializedName("radioType")
    private Integer radioType;

    public Integer getCellId() {
        return this.cellId;
    }

    public Integer getLac() {
        return this.lac;
    }

    public Integer getMcc() {
        return this.mcc;
    }

    public Integer getMnc() {
        return this.mnc;
    }

    public Integer getRadioType() {
        return this.radioType;
    }

    public Integer getRssi() {
        return this.rssi;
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
