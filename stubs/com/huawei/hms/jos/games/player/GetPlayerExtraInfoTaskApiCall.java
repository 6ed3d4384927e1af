// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.GetPlayerExtraInfoTaskApiCall, with only the members this project calls.
package com.huawei.hms.jos.games.player;

public class GetPlayerExtraInfoTaskApiCall {
    public GetPlayerExtraInfoTaskApiCall(String a0, String a1, String a2) {
    }
}
