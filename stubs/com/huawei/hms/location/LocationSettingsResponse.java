// Stands in for the maker's location kit (com.huawei.hms.location): LocationSettingsResponse, the answer of a settings check.
package com.huawei.hms.location;

public class LocationSettingsResponse {
}
