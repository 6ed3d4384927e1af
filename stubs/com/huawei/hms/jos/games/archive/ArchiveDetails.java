// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.archive.ArchiveDetails, with only the members this project calls.
package com.huawei.hms.jos.games.archive;

public class ArchiveDetails {
    public String get() {
        return null;
    }
}
