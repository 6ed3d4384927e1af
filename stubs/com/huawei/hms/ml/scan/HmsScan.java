// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ml.scan.HmsScan, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.ml.scan;

public class HmsScan {
    public boolean getOriginalValue() {
        return false;
    }

    public int getZoomValue() {
        return 0;
    }

    public String getOriginValueByte() {
        return null;
    }

    public int getScanType() {
        return 0;
    }
}
