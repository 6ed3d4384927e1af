// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.adapter.AvailableAdapter, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.adapter;

public interface AvailableAdapter {
}
