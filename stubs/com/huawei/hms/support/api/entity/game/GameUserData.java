// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.entity.game.GameUserData, with only the members this project calls.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
}
