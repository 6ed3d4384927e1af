// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.wrap.UserInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.framework.wlac.wrap;

public class UserInfo {
    public String getMap() {
        return null;
    }
}
