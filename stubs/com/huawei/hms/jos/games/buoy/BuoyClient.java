// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.buoy.BuoyClient, with only the members this project calls.
package com.huawei.hms.jos.games.buoy;

public interface BuoyClient {
    void showFloatWindow();

    void hideFloatWindow();
}
