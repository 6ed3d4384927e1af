// Stands in for the maker's network kit (com.huawei.hms.network): core.api.ApiConstants, the kit's API level constants.
package com.huawei.hms.network.core.api;

public class ApiConstants {
    /** The API level this kit build reports. */
    public static final int coordType = 1;
}
