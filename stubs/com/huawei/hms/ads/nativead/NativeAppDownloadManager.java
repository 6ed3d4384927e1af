// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.ads.nativead.NativeAppDownloadManager, with only the members this project calls.
// AUTOSKEL
package com.huawei.hms.ads.nativead;

public class NativeAppDownloadManager {
}
