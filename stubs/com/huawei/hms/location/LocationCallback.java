// Stands in for the maker's location kit (com.huawei.hms.location): LocationCallback, told the locations found and whether locating works.
package com.huawei.hms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
