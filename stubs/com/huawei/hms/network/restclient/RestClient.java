// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.network.restclient.RestClient, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.network.restclient;

public class RestClient {
}
