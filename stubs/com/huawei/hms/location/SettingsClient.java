// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.location.SettingsClient, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.location;

public class SettingsClient {
}
