// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.archive.ArchiveImpl, with only the members this project calls.
package com.huawei.hms.jos.games.archive;

public class ArchiveImpl {
    public ArchiveImpl(ArchiveSummary a0, ArchiveDetails a1) {
    }
}
