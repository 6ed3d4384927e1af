/*
 * Declares the archive operations of a game client, each returning a Task3: listing summaries,
 * building the archive list Intent, reading a summary from a Bundle, adding, updating, loading and
 * removing archives, fetching thumbnails and reading size limits. It extends GamesBaseClientImpl,
 * so every implementation inherits the shared init checks and doGameServiceBusiness.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.fastapp.Task3;
import com.huawei.hms.common.HuaweiApiInterface;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.List;

public abstract class ArchivesClient extends GamesBaseClientImpl implements HuaweiApiInterface {
    /**
     * Package-private, so only classes in this package can subclass it. It uses the Activity
     * constructor of the base class, which also sets the kit SDK version.
     */
    ArchivesClient(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    public abstract Task3<List<ArchiveSummary>> getArchiveSummaryList(boolean fromCache);

    public abstract Task3<Intent> getShowArchiveListIntent(
            String title, boolean allowAddBtn, boolean allowDeleteBtn, int maxArchives);

    public abstract Task3<ArchiveSummary> parseSummary(Bundle bundle);

    public abstract Task3<ArchiveSummary> addArchive(
            ArchiveDetails archiveDetails,
            ArchiveSummaryUpdate archiveSummaryUpdate,
            boolean isDynamicIcon);

    public abstract Task3<OperationResult> updateArchive(
            String archiveId,
            ArchiveSummaryUpdate archiveSummaryUpdate,
            ArchiveDetails archiveDetails);

    public abstract Task3<OperationResult> updateArchive(Archive archive);

    public abstract Task3<OperationResult> loadArchiveDetails(String archiveId);

    /**
     * loadArchiveDetails has four overloads: by archive id or by ArchiveSummary, each with or
     * without a conflictPolicy int.
     */
    public abstract Task3<OperationResult> loadArchiveDetails(String archiveId, int conflictPolicy);

    public abstract Task3<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary);

    public abstract Task3<OperationResult> loadArchiveDetails(
            ArchiveSummary archiveSummary, int conflictPolicy);

    public abstract Task3<String> removeArchive(ArchiveSummary archiveSummary);

    public abstract Task3<Bitmap> getThumbnail(String archiveId);

    public abstract Task3<Integer> getLimitDetailsSize();

    public abstract Task3<Integer> getLimitThumbnailSize();
}
