// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.common.j, with only the members this project calls.
// AUTOSKEL
package com.huawei.android.hms.agent.common;

public interface j {
}
