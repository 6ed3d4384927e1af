// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.common.internal.TaskApiCall, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.common.internal;

public class TaskApiCall<T, U> {
}
