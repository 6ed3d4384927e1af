// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.BuoyBIHandler, with only the members this project calls.
package com.huawei.hms.game;

public class BuoyBIHandler {
    public Object encrypt(String a0) {
        return null;
    }

    public void onEvent(String a0, String a1) {
    }
}
