// Stands in for the maker's game services kit (com.huawei.hms.jos.games.archive): ArchiveImpl, an Archive made of a summary and content.
package com.huawei.hms.jos.games.archive;

public class ArchiveImpl implements Archive {
    private final ArchiveSummary summary;

    private final ArchiveDetails details;

    public ArchiveImpl(ArchiveSummary summary, ArchiveDetails details) {
        this.summary = summary;
        this.details = details;
    }

    @Override
    public ArchiveSummary getSummary() {
        return summary;
    }

    @Override
    public ArchiveDetails getDetails() {
        return details;
    }
}
