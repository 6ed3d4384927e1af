/*
 * Implements the archive client by turning each call into a JSON request for
 * doGameServiceBusiness, paired with a matching task API call and service name such as
 * game.addArchive, or by returning an already failed task when a check fails. Most public methods
 * follow the same steps: report an analytics entry, run checkAccess, validate input, build the
 * request with attachBaseRequest, then dispatch. Adding and updating content share one pipeline: a
 * size check, in-place encoding of the details bytes, saving those bytes under a random name, and
 * sending a read URI plus a SHA-256 hash instead of the bytes. parseSummary instead chains a
 * player lookup and a game summary lookup through small listener classes that all end in
 * buildArchiveSummary.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveAddTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDeleteTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveLimitSizeTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveLoadTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveOperationResultTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveRemoteAccessSupport;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.ArchiveThumbnailTaskApiCall;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.jos.games.archive.ShowArchiveListIntentTaskApiCall;
import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.SHA256;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class ArchivesClientImpl extends ArchivesClient {

    /**
     * Package-private together with huaweiId so that the parseSummary listener classes can build
     * their PlayersClientImpl and GameSummaryClientImpl for the same activity and account.
     */
    Activity activity;

    AuthHuaweiId huaweiId;

    ArchivesClientImpl(Activity activity, AuthHuaweiId auth) {
        super(activity, auth);
        this.huaweiId = auth;
        this.activity = activity;
    }

    /**
     * Shared body of getLimitDetailsSize and getLimitThumbnailSize. Only the keyword differs
     * ("maxUploadSize" or "maxThumbnailSize"). It is handed to ArchiveLimitSizeTaskApiCall rather
     * than put into the JSON, which carries only the base fields.
     */
    private Task3<Integer> fetchMaxArchiveSize(String keyword) {
        // The analytics entry is reported before checkAccess, so a denied call is still recorded.
        // The returned trace travels with the API call.
        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.getArchiveMaxSize",
            g1.a(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            TaskSource<Integer> task = new TaskSource<>();
            task.setException(error);
            return task.getTask();
        }

        JSONObject request = attachBaseRequest(new JSONObject());
        return doGameServiceBusiness(new ArchiveLimitSizeTaskApiCall("game.getArchiveMaxSize",
            request.toString(), trace, keyword));
    }

    /**
     * Returns the image as Base64 text for a JSON field. Returns null when the format string is
     * neither JPG nor PNG, and callers turn that null into status 7216.
     */
    private String encodeBitmap(Bitmap img, String format) {
        Bitmap.CompressFormat imageFormat = toCompressFormat(format);
        if (imageFormat == null) {
            return null;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        img.compress(imageFormat, 100, buffer);
        // NO_WRAP keeps the text free of line breaks inside the JSON value.
        return Base64.encodeToString(buffer.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Used only by updateArchive, which stores the result as a string value under
     * archiveMetadataChange, whereas addArchive nests a JSONObject. Returns null for a null change
     * or when any put fails.
     */
    private String buildArchiveMetadata(ArchiveSummaryUpdate change, String thumbnailData) {
        if (change == null) {
            return null;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("coverImageMimeType", change.getThumbnailMimeType());
            data.put("progressValue", change.getCurrentProgress());
            data.put("description", change.getDescInfo());
            data.put("playedTimeMillis", change.getActiveTime());
            // When no thumbnail was encoded the bitmap key is left out entirely, so the update
            // carries no cover image.
            if (thumbnailData != null) {
                data.put("bitmap", thumbnailData);

            }

            return data.toString();
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "buildArchiveMetadataChange meet JSONException");
            return null;
        }
    }

    /**
     * Expects details to be already encoded by validateArchiveInput, because the bytes saved and
     * hashed here are the encoded form. canResolve carries addArchive's isReplace flag into
     * supportCache.
     */
    private JSONObject buildAddArchiveRequest(ArchiveDetails details, ArchiveSummaryUpdate change, boolean canResolve,
        String thumbnailData) throws JSONException, IOException {

        // transfer string to game service api.
        JSONObject request = attachBaseRequest(new JSONObject());
        JSONObject meta = new JSONObject();
        meta.put("bitmap", thumbnailData);
        meta.put("description", change.getDescInfo());
        meta.put("progressValue", change.getCurrentProgress());
        meta.put("playedTimeMillis", change.getActiveTime());
        meta.put("coverImageMimeType", change.getThumbnailMimeType());

        request.put("metadataChange", meta);
        request.put("supportCache", canResolve);
        // A new random name on every call, so adding the same content twice stores it under two
        // different names.
        String uniqueName = UUID.randomUUID().toString();
        ArchiveRemoteAccessSupport.get().saveArchiveContent(details.get(), uniqueName);
        // The hash covers exactly the bytes just passed to saveArchiveContent, so hash and URI
        // describe the same content.
        String hash = HEX.encodeHexString(SHA256.digest(details.get()), false);
        String uri = ArchiveRemoteAccessSupport.get().generateRemoteReadUri(uniqueName);

        request.put("readArchiveUri", uri);
        request.put("sha256", hash);
        return request;
    }

    /**
     * Final step of every parseSummary path. Player and gameSummary may each be null, depending on
     * which lookup failed. The task always gets a result and never an exception, even when
     * fromBundle returns null.
     */
    void buildArchiveSummary(TaskSource<ArchiveSummary> task, Player player, GameSummary gameSummary, Bundle data) {
        ArchiveSummary summary = ArchiveSummary.fromBundle(data, player, gameSummary);
        task.setResult(summary == null ? null : summary);
    }

    /**
     * The limit is 3 * 1024 * 1024 = 3,145,728 bytes of raw content, inclusive. A read failure
     * counts as too large, so callers report status 7214 rather than an IO error.
     */
    private boolean isSizeSupported(ArchiveDetails details) {
        // at most 3 MB of archive content
        int k = 1024 * 1024 * 3;
        try {
            return details.get().length <= k;
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            return false;
        }
    }

    /**
     * Checks run in this order, and the first failure sets the task's exception and returns false:
     * null input (7001), size (7214), encoding (7001). Size is checked before encoding, so the
     * limit applies to raw bytes. A 3,145,728-byte archive passes and is then encoded to 4,194,304
     * Base64 characters plus the 17-character prefix. A true result means details has been
     * rewritten in place.
     */
    private boolean validateArchiveInput(ArchiveDetails details, ArchiveSummaryUpdate change,
        TaskSource<ArchiveSummary> task) {
        if (details == null || change == null) {
            task.setException(new ApiException(
                new Status(7001, "input cannot be null")));
            return false;
        }

        if (!isSizeSupported(details)) {
            task.setException(new ApiException(new Status(7214,
                "archive detail size is not support")));
            return false;
        }

        if (!encodeDetails(details)) {
            task.setException(new ApiException(new Status(7001, "encode content fail")));
            return false;
        }
        return true;

    }

    /**
     * Matching ignores case. "jpg" gives JPEG and "png" gives PNG, while "jpeg", "image/png" or
     * null give null, which leads to status 7216.
     */
    private Bitmap.CompressFormat toCompressFormat(String format) {
        if ("JPG".equalsIgnoreCase(format)) {
            return Bitmap.CompressFormat.JPEG;

        }
        if ("PNG".equalsIgnoreCase(format)) {
            return Bitmap.CompressFormat.PNG;

        }
        return null;
    }

    /**
     * Replaces the content of details with the UTF-8 bytes of the fixed prefix followed by the
     * Base64 of the old content, so every later get() returns the encoded form. A second call on
     * the same details would wrap the already encoded bytes again.
     */
    private boolean encodeDetails(ArchiveDetails details) {
        try {
            details.set(("version:40003300&" + Base64.encodeToString(details.get(), Base64.NO_WRAP)).getBytes(
                "UTF-8"));
            return true;

        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            return false;

        }
    }

    /**
     * addArchive
     *
     * @param details details
     * @param change change
     * @param isReplace isReplace
     * @return task
     */
    @Override
    public Task3<ArchiveSummary> addArchive(ArchiveDetails details, ArchiveSummaryUpdate change, boolean isReplace) {
        // Access is checked first, then input validation (which also encodes details in place),
        // then the thumbnail. None of these checks reports an analytics entry.
        TaskSource<ArchiveSummary> task = new TaskSource<>();
        ApiException exception = checkAccess();
        if (exception != null) {
            task.setException(exception);
            return task.getTask();
        }

        if (!validateArchiveInput(details, change, task)) {
            return task.getTask();
        }

        String encodedImg = null;
        // The thumbnail is optional. When one is present, its MIME type must be JPG or PNG,
        // otherwise the call fails with 7216 before any request is built.
        Bitmap img = change.getThumbnail();
        if (null != img) {
            encodedImg = encodeBitmap(img, change.getThumbnailMimeType());
            if (encodedImg == null) {
                task.setException(new ApiException(new Status(7216,
                    "mimeType can not be null or not support")));
                return task.getTask();

            }

        }

        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.addArchive", g1.a(getContext()));
        JSONObject request;
        try {
            // JSON and IO failures while building the request both become status 7001, each with
            // its own message.
            request = buildAddArchiveRequest(details, change, isReplace, encodedImg);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "add archive parse json failed");
            task.setException(new ApiException(new Status(7001,
                "add archive parse json failed")));
            return task.getTask();
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "add archive meet IO exception");
            task.setException(new ApiException(new Status(7001,
                "add archive meet IO exception")));
            return task.getTask();
        }
        // The archive content itself is not in the request, only its read URI and hash.
        return doGameServiceBusiness(new ArchiveAddTaskApiCall("game.addArchive",
            request.toString(), trace));
    }

    /**
     * getArchiveSummaryList
     *
     * @param refresh refresh
     * @return task
     */
    @Override
    public Task3<List<ArchiveSummary>> getArchiveSummaryList(boolean refresh) {
        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.loadArchiveMetadataList",
            g1.a(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            TaskSource<List<ArchiveSummary>> task = new TaskSource<>();
            task.setException(error);
            return task.getTask();
        }

        // If a put fails, the error is only logged and the request is sent with whatever fields
        // were added so far.
        JSONObject request = new JSONObject();
        try {
            request = attachBaseRequest(request);
            request.put("isRealTime", refresh);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "getArchiveSummaryList create jsonReq failed, isRealTime:" + refresh);
        }

        return doGameServiceBusiness(new ArchiveLoadTaskApiCall("game.loadArchiveMetadataList",
            request.toString(), trace));
    }

    /**
     * getLimitDetailsSize
     *
     * @return task
     */
    @Override
    public Task3<Integer> getLimitDetailsSize() {
        return fetchMaxArchiveSize("maxUploadSize");
    }

    /**
     * getLimitThumbnailSize
     *
     * @return task
     */
    @Override
    public Task3<Integer> getLimitThumbnailSize() {
        return fetchMaxArchiveSize("maxThumbnailSize");
    }

    /**
     * getShowArchiveListIntent
     *
     * @param title title
     * @param showArchiveButton showArchiveButton
     * @param deleteArchiveButton deleteArchiveButton
     * @param mSlot mSlot
     * @return task
     */
    @Override
    public Task3<Intent> getShowArchiveListIntent(String title, boolean showArchiveButton, boolean deleteArchiveButton,
        int mSlot) {
        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.getSelectArchiveIntent",
            g1.a(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            TaskSource<Intent> task = new TaskSource<>();
            task.setException(error);
            return task.getTask();
        }

        // Valid slot counts are positive numbers or exactly -1. For example, 5 or -1 go on to the
        // service, while 0 or -2 fall through to status 7005. Title and the button flags are not
        // checked.
        if (mSlot > 0 || mSlot == -1) {
            JSONObject request = new JSONObject();
            try {
                request = attachBaseRequest(request);
                request.put("title", title);
                request.put("allowAddButton", showArchiveButton);
                request.put("allowDelete", deleteArchiveButton);
                request.put("maxArchive", mSlot);
            } catch (JSONException e) {
                HMSLog.e("ArchivesClientImpl", "getShowArchiveListIntent create jsonReq failed");
            }

            return doGameServiceBusiness(new ShowArchiveListIntentTaskApiCall(
                "game.getSelectArchiveIntent", request.toString(), trace));
        }

        TaskSource<Intent> task = new TaskSource<>();
        task.setException(new ApiException(new Status(7005, "input param is invalid")));
        return task.getTask();
    }

    /**
     * getThumbnail
     *
     * @param archiveId archiveId
     * @return task
     */
    @Override
    public Task3<Bitmap> getThumbnail(String archiveId) {
        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.getThumbnail",
            g1.a(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            TaskSource<Bitmap> task = new TaskSource<>();
            task.setException(error);
            return task.getTask();
        }

        // A failed put is only logged, and the request is still sent.
        JSONObject request = attachBaseRequest(new JSONObject());
        try {
            request.put("archiveId", archiveId);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "getAchievementList cover image failed, params parse failed");
        }
        return doGameServiceBusiness(new ArchiveThumbnailTaskApiCall("game.getThumbnail",
            request.toString(), trace));
    }

    /**
     * loadArchiveDetails
     *
     * @param archiveSummary archiveSummary
     * @return task
     */
    @Override
    public Task3<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary) {
        // -1 is the conflict policy used whenever the caller gives none. Both short overloads pass
        // it on unchanged.
        return loadArchiveDetails(archiveSummary, -1);
    }

    /**
     * loadArchiveDetails
     *
     * @param archiveSummary archiveSummary
     * @param conflictPolicy conflictPolicy
     * @return task
     */
    @Override
    public Task3<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary, int conflictPolicy) {
        // A null summary fails with status 7005 before any analytics report or access check.
        // Otherwise the id goes to the string overload, which does the rest.
        if (archiveSummary == null) {
            Status status = new Status(7005, "call signIn method first");
            ApiException exception = new ApiException(status);
            TaskSource<OperationResult> task = new TaskSource<>();
            task.setException(exception);
            return task.getTask();
        }
        return loadArchiveDetails(archiveSummary.getId(), conflictPolicy);
    }

    /**
     * loadArchiveDetails
     *
     * @param archiveId archiveId
     * @return task
     */
    @Override
    public Task3<OperationResult> loadArchiveDetails(String archiveId) {
        return loadArchiveDetails(archiveId, -1);
    }

    /**
     * loadArchiveDetails
     *
     * @param archiveId archiveId
     * @param conflictPolicy conflictPolicy
     * @return task
     */
    @Override
    public Task3<OperationResult> loadArchiveDetails(String archiveId, int conflictPolicy) {
        // A null or empty id fails with the params invalid exception before anything is reported.
        if (TextUtils.isEmpty(archiveId)) {
            TaskSource<OperationResult> task = new TaskSource<>();
            task.setException(getParamsInvalidException());
            return task.getTask();
        }

        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.openArchive",
            g1.a(getContext()));
        ApiException callError = checkAccess();
        if (callError != null) {
            TaskSource<OperationResult> task = new TaskSource<>();
            task.setException(callError);
            return task.getTask();
        }

        JSONObject request = attachBaseRequest(new JSONObject());
        // transfer string to game service api.
        try {
            request.put("archiveId", archiveId);
            // conflictPolicy is sent as given, so the -1 default from the short overloads reaches
            // the service as -1.
            request.put("conflictPolicy", conflictPolicy);
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "loadArchiveDetails archive meet exception");
        }

        return doGameServiceBusiness(new ArchiveOperationResultTaskApiCall("game.openArchive",
            request.toString(), trace));
    }

    /**
     * parseSummary
     *
     * @param bundle bundle
     * @return task
     */
    @Override
    public Task3<ArchiveSummary> parseSummary(final Bundle bundle) {
        // Only checkAccess runs here. No analytics entry is reported, and the bundle is not
        // checked before the lookups start.
        ApiException exception = checkAccess();
        if (exception != null) {
            TaskSource<ArchiveSummary> task = new TaskSource<>();
            task.setException(exception);
            return task.getTask();

        }

        // The returned task is completed later by one of four listener paths: player and game
        // summary found, player only, game summary only, or neither. Each path ends in
        // buildArchiveSummary with this same task and bundle.
        final TaskSource<ArchiveSummary> task = new TaskSource<>();
        new PlayersClientImpl(activity, huaweiId).getCurrentPlayer().addOnSuccessListener(
            new PlayerSuccessHandler(this, task, bundle)).addOnFailureListener(
                new LocalSummaryFallback(this, task, bundle));
        return task.getTask();
    }

    /**
     * removeArchive
     *
     * @param archiveSummary archiveSummary
     * @return task
     */
    @Override
    public Task3<String> removeArchive(ArchiveSummary archiveSummary) {
        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.deleteArchive",
            g1.a(getContext()));
        ApiException error = checkAccess();
        if (error != null) {
            TaskSource<String> task = new TaskSource<>();
            task.setException(error);
            return task.getTask();
        }

        // Here the null check comes after the access check, the reverse of the loadArchiveDetails
        // order.
        if (archiveSummary == null) {
            TaskSource<String> task = new TaskSource<>();
            task.setException(getParamsInvalidException());
            return task.getTask();
        }

        JSONObject request = attachBaseRequest(new JSONObject());
        try {
            // Both the id and the file name of the summary are sent.
            request.put("fileId", archiveSummary.getId());
            request.put("uniqueName", archiveSummary.getFileName());
        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "add archive parse json failed");
        }

        return doGameServiceBusiness(new ArchiveDeleteTaskApiCall("game.deleteArchive",
            request.toString(), trace));
    }

    /**
     * updateArchive
     *
     * @param archive archive
     * @return task
     */
    @Override
    public Task3<OperationResult> updateArchive(Archive archive) {
        // Rebuilds a metadata change from the summary's progress, description and active time. No
        // thumbnail or MIME type is set on the builder. A null archive or summary yields the
        // params invalid exception.
        if (archive != null && archive.getSummary() != null) {
            String archiveId = archive.getSummary().getId();
            ArchiveSummary summary = archive.getSummary();
            ArchiveSummaryUpdate change =
                new ArchiveSummaryUpdate.Builder().setCurrentProgress(summary.getCurrentProgress()).setDescInfo(
                    summary.getDescInfo()).setActiveTime(summary.getActiveTime()).build();
            return updateArchive(archiveId, change, archive.getDetails());
        }
        TaskSource<OperationResult> task = new TaskSource<>();
        task.setException(getParamsInvalidException());
        return task.getTask();
    }

    /**
     * updateArchive
     *
     * @param archiveId archiveId
     * @param change change
     * @param details details
     * @return task
     */
    @Override
    public Task3<OperationResult> updateArchive(String archiveId, ArchiveSummaryUpdate change,
        ArchiveDetails details) {
        TaskSource<OperationResult> task = new TaskSource<>();
        // Only archiveId is required. Change and details may each be null, and then their parts of
        // the request are left out. The id check runs before checkAccess.
        if (archiveId == null) {
            task.setException(getParamsInvalidException());
            return task.getTask();
        }

        ApiException error = checkAccess();
        if (error != null) {
            task.setException(error);
            return task.getTask();
        }

        // The thumbnail is encoded before the analytics report, so an unsupported format returns
        // 7216 without reporting an entry.
        String encodeImg = null;
        if (change != null && change.getThumbnail() != null) {
            encodeImg = encodeBitmap(change.getThumbnail(), change.getThumbnailMimeType());
            if (encodeImg == null) {
                task.setException(new ApiException(new Status(7216,
                    "mimeType can not be null or not support")));
                return task.getTask();

            }

        }

        String trace =
            HiAnalyticsClient.reportEntry(getContext(), "game.resolveConflict",
            g1.a(getContext()));
        JSONObject request = attachBaseRequest(new JSONObject());
        // transfer string to game service api.
        try {
            request.put("archiveId", archiveId);
            if (change != null) {
                // Stored as a JSON string rather than a nested object, unlike addArchive's
                // metadataChange.
                request.put("archiveMetadataChange", buildArchiveMetadata(change, encodeImg));
            }

            if (details != null) {
                // The same size and encoding rules as addArchive apply. Here, though, they run
                // while the request is being built, after the analytics entry has already been
                // reported.
                if (!isSizeSupported(details)) {
                    task.setException(new ApiException(new Status(7214,
                        "archive detail size is not support")));
                    return task.getTask();
                }

                if (!encodeDetails(details)) {
                    task.setException(new ApiException(
                        new Status(7001, "encode content fail")));
                    return task.getTask();
                }

                // Same save, hash and URI steps as buildAddArchiveRequest, applied to the encoded
                // bytes.
                String uniqueName = UUID.randomUUID().toString();
                ArchiveRemoteAccessSupport.get().saveArchiveContent(details.get(), uniqueName);
                String hash = HEX.encodeHexString(SHA256.digest(details.get()), false);
                String uri = ArchiveRemoteAccessSupport.get().generateRemoteReadUri(uniqueName);
                request.put("sha256", hash);
                request.put("readArchiveUri", uri);
            }

        } catch (JSONException e) {
            HMSLog.e("ArchivesClientImpl", "updateArchive archive meet exception");
            task.setException(new ApiException(new Status(7001,
                "updateArchive archive meet exception")));
            return task.getTask();
        } catch (IOException e) {
            HMSLog.e("ArchivesClientImpl", "updateArchive archive meet IOException");
            task.setException(new ApiException(new Status(7001,
                "updateArchive archive meet IOException")));
            return task.getTask();
        }

        // Updates go to game.resolveConflict and use the same result call type as
        // loadArchiveDetails.
        return doGameServiceBusiness(new ArchiveOperationResultTaskApiCall("game.resolveConflict",
            request.toString(), trace));
    }
}
