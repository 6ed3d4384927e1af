// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.BuoyBIHandler, with only the members this project calls.
// The host's reporting channel for the game buoy's analytics: it encrypts a value and takes an event.
package com.huawei.hms.game;

public interface BuoyBIHandler {
    String encrypt(String clearText);

    void onEvent(String eventId, String content);
}
