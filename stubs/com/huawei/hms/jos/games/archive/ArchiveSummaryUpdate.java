// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate, with only the members this project calls.
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;

public class ArchiveSummaryUpdate {
    public int getThumbnailMimeType() {
        return 0;
    }

    public String getCurrentProgress() {
        return null;
    }

    public String getDescInfo() {
        return null;
    }

    public String getActiveTime() {
        return null;
    }

    public Bitmap getThumbnail() {
        return null;
    }
}
