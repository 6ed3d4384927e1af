// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.framework.wlac.wrap.WLACBackgroundData, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.framework.wlac.wrap;

public class WLACBackgroundData {
    public WLACBackgroundData(AppInfo a0, ServerInfo a1) {
    }

    public String getAppInfo() {
        return null;
    }

    public String getServerInfo() {
        return null;
    }
}
