/*
 * Holds one scan result record (package name, path, version, type, raw bytes, JSON params and an
 * extra string) with getters and setters. The byte array is copied both when it is stored and when
 * it is read, so a caller editing its own array does not change the stored bytes. The other fields
 * are kept exactly as given.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONArray;

public class BluetoothScanResult {
    private String extra;
    private byte[] data;
    private String packageName;
    private JSONArray params;
    private String path;
    private int type;
    private String version;

    public BluetoothScanResult(String packageName, String path, String version, int type, byte[] data, JSONArray params, String extra) {
        // These defaults are all overwritten by the assignments below, so the constructor's
        // arguments win, including any nulls; only a null data argument leaves the field at null.
        this.packageName = null;
        this.path = null;
        this.version = null;
        this.data = null;
        this.params = null;
        this.extra = "";
        this.packageName = packageName;
        this.path = path;
        this.version = version;
        this.type = type;
        if (data != null) {
            this.data = (byte[]) data.clone();
        }
        this.params = params;
        this.extra = extra;
    }

    public byte[] getData() {
        if (this.data != null) {
            return (byte[]) this.data.clone();
        }
        // An absent array reads as an empty one, so getData never returns null.
        return new byte[0];
    }

    public String getVersion() {
        return this.version;
    }

    public String getPath() {
        return this.path;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public JSONArray getParams() {
        return this.params;
    }

    public int getType() {
        return this.type;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setData(byte[] data) {
        // A null argument is ignored, so the old bytes stay rather than being cleared.
        if (data != null) {
            this.data = (byte[]) data.clone();
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setParams(JSONArray params) {
        this.params = params;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
