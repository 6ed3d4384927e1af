// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.j0, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.game;

public class j0 {
}
