// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ui.SafeIntent, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ui;

public class SafeIntent {
}
