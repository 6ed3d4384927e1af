// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.archive.Archive, with only the members this project calls.
package com.huawei.hms.jos.games.archive;

public class Archive {
    public boolean getSummary() {
        return false;
    }

    public String getDetails() {
        return null;
    }
}
