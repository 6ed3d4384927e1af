// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.event.AppEventReporter, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ads.event;

public class AppEventReporter {
}
