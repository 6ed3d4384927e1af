// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.jos.games.gamesummary;

public class GameSummaryClientImpl {
}
