// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.network.httpclient.Callback, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.network.httpclient;

public class Callback<T> {
}
