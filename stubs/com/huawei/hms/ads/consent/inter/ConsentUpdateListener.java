// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.consent.inter.ConsentUpdateListener, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ads.consent.inter;

public class ConsentUpdateListener {
}
