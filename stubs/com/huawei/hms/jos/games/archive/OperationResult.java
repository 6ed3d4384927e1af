// Stands in for the maker's game services kit (com.huawei.hms.jos.games.archive): OperationResult, the outcome of a save: the saved archive, or a conflict.
package com.huawei.hms.jos.games.archive;

public class OperationResult {
    private final Archive archive;

    private final Difference difference;

    public OperationResult(Archive archive, Difference difference) {
        this.archive = archive;
        this.difference = difference;
    }

    public Archive getArchive() {
        return archive;
    }

    public Difference getDifference() {
        return difference;
    }

    public boolean isDifference() {
        return difference != null;
    }

    /** Two versions of an archive that conflict. */
    public static class Difference {
        private final Archive recentArchive;

        private final Archive serverArchive;

        public Difference(Archive recentArchive, Archive serverArchive) {
            this.recentArchive = recentArchive;
            this.serverArchive = serverArchive;
        }

        public Archive getRecentArchive() {
            return recentArchive;
        }

        public Archive getServerArchive() {
            return serverArchive;
        }
    }
}
