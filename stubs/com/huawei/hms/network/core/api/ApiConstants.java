// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.network.core.api.ApiConstants, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.network.core.api;

public class ApiConstants {
}
