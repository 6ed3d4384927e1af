// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.api.Api, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.api;

public interface Api<T> {
}
