// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.GameHmsClient, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jos.games;

public class GameHmsClient {
}
