// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.LocationResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

import android.location.Location;
import java.util.List;

public class LocationResult {
    public List<Location> getLocations() {
        return new java.util.ArrayList<>();
    }
}
