// Stands in for the maker's game services kit (com.huawei.hms.jos.games.archive): Archive, a saved game: its summary and its content.
package com.huawei.hms.jos.games.archive;

public interface Archive {
    ArchiveSummary getSummary();

    ArchiveDetails getDetails();
}
