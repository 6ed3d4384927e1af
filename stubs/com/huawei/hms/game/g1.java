// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.g1, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.game;

public class g1 {
}
