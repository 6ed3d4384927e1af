// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.SettingsClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

public class SettingsClient {
    public boolean checkLocationSettings(LocationSettingsRequest a0) {
        return false;
    }
}
