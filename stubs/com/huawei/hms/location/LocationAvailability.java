// Stands in for the maker's location kit (com.huawei.hms.location): LocationAvailability, whether locations can be had.
package com.huawei.hms.location;

public class LocationAvailability {
    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
