// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.LocationAvailability, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

public class LocationAvailability {
    public String isLocationAvailable() {
        return null;
    }
}
