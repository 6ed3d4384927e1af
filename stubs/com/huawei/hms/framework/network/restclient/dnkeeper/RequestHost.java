// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.network.restclient.dnkeeper.RequestHost, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.framework.network.restclient.dnkeeper;

public class RequestHost {
}
