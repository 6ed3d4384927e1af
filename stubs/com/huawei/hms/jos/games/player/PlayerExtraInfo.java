// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.player.PlayerExtraInfo, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
}
