// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.network.httpclient.ResponseBody, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.network.httpclient;

public class ResponseBody {
}
