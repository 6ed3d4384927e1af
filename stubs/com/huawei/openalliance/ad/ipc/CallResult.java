// Stands in for the maker's ads SDK (openalliance): com.huawei.openalliance.ad.ipc.CallResult, with only the members this project calls.
// AUTOSKEL
package com.huawei.openalliance.ad.ipc;

public class CallResult<T> {
}
