// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.LocationRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.location;

public class LocationRequest {
    private int interval;
    private int smallestDisplacement;
    private int numUpdates;
    private int priority;

    public void setInterval(int a0) {
        this.interval = a0;
    }

    public void setSmallestDisplacement(int a0) {
        this.smallestDisplacement = a0;
    }

    public void setNumUpdates(int a0) {
        this.numUpdates = a0;
    }

    public static Object PRIORITY_BALANCED_POWER_ACCURACY;  // TODO type: request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    public void setPriority(int a0) {
        this.priority = a0;
    }

    public static Object PRIORITY_HIGH_ACCURACY;  // TODO type: request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    public int getNumUpdates() {
        return numUpdates;
    }
}
