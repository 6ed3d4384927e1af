/*
 * Resolves an archive operation task from a services reply. doExecute treats status 0 with error 0
 * as success. readArchiveContent then reads the file named by the reply's readArchiveUri, checks
 * its SHA-256 against the reply's sha256 and passes the text to parseOperationResult, which yields
 * either a conflict pair or one resolved archive. parseArchive splits each archive JSON into an
 * ArchiveSummary and an ArchiveDetails that holds the save bytes. Failures on the read path
 * resolve the task with null; only non-zero codes give an ApiException.
 */
package com.huawei.hms.jos.games.archive;

import android.app.Activity;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.game.k0;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.IOUtils;
import com.huawei.hms.utils.SHA256;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveOperationResultTaskApiCall extends TaskApiCall<GameHmsClient, OperationResult> {
    public ArchiveOperationResultTaskApiCall(String url, String transactionId, String type) {
        super(url, transactionId, type);
    }

    /**
     * Missing keys become empty strings, which give a null summary and null details, yet an
     * Archive is still built around them; only an unparseable top-level string makes this method
     * return null.
     */
    private Archive parseArchive(String archiveJson) {
        try {
            JSONObject jsonObject = new JSONObject(archiveJson);
            ArchiveSummary archiveSummary = parseArchiveSummary(jsonObject.optString("archiveMetadata"));
            ArchiveDetails archiveDetails = parseArchiveDetails(jsonObject.optString("archiveContents"));
            return new ArchiveImpl(archiveSummary, archiveDetails);
        } catch (JSONException e) {
            HMSLog.e("ArchiveOperationResultTaskApiCall", "parse jsonStringToArchive failed, meet exception");
            return null;
        }
    }

    /**
     * Needs a non-null Activity from k0.b().a() for its content resolver; without one the task
     * gets null at once.
     */
    private void readArchiveContent(String jsonResponse, TaskSource<OperationResult> taskSource) {
        InputStream inputStream = null;
        Activity appActivity = k0.b().a();
        if (appActivity == null) {
            taskSource.setResult(null);
            return;
        }
        int retCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(appActivity);
        if (retCode != 0) {
            HMSLog.i("ArchiveOperationResultTaskApiCall", "hms apk invalid, retCode:" + retCode);
            taskSource.setResult(null);
        }

        try {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // optString turns a missing key into an empty string; an empty URI then either
                // yields no descriptor or throws, and both paths end in a null result.
                String resultUri = jsonObject.optString("readArchiveUri");
                String archiveSha256 = jsonObject.optString("sha256");
                ParcelFileDescriptor pfd = appActivity.getContentResolver()
                        .openFileDescriptor(Uri.parse(resultUri), "r");
                if (pfd == null) {
                    taskSource.setResult(null);
                    return;
                }
                inputStream = new FileInputStream(pfd.getFileDescriptor());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len;
                while ((len = inputStream.read(buff)) != -1) {
                    baos.write(buff, 0, len);
                }
                String content = new String(baos.toByteArray(), "UTF-8");
                // The hex form of the SHA-256 of the raw bytes must equal sha256 exactly, case
                // included; a 32-byte digest always gives 64 characters, so an empty sha256 from a
                // missing key never matches.
                if (archiveSha256 == null || !archiveSha256.equals(HEX.encodeHexString(SHA256.digest(baos.toByteArray()), false))) {
                    taskSource.setResult(null);
                    return;
                }

                // Parsing happens only after the digest passes; a JSON error inside
                // parseOperationResult is absorbed there and also resolves the task with null.
                taskSource.setResult(parseOperationResult(content));
            } catch (FileNotFoundException e) {
                HMSLog.e("ArchiveOperationResultTaskApiCall", "decode content meet FileNotFoundException.");
                taskSource.setResult(null);
            } catch (IOException e) {
                HMSLog.e("ArchiveOperationResultTaskApiCall", "decode content meet IOException.");
                taskSource.setResult(null);
            } catch (Exception e) {
                HMSLog.e("ArchiveOperationResultTaskApiCall", "decode content meet JSONException.");
                taskSource.setResult(null);
            }
        } finally {
            // Runs on every path, the early returns included.
            IOUtils.closeQuietly(inputStream);
        }
    }

    private ArchiveDetails parseArchiveDetails(String archiveDetailJson) {
        try {
            JSONObject jsonObject = new JSONObject(archiveDetailJson);
            String archiveContents = jsonObject.optString("archiveContents");
            // Example: 'abc' is stored as its three UTF-8 bytes, while 'version:40003300&YWJj'
            // splits into two parts and is replaced by the decoded 'abc'. A trailing '&' alone or
            // a second '&' changes the part count, so the raw bytes are kept.
            String[] result = archiveContents.split("&");
            byte[] saveGameData = archiveContents.getBytes(Charset.forName("UTF-8"));
            // Versioned contents carry their data Base64 encoded after the "&"
            if (result.length == 2 && TextUtils.equals(result[0], "version:40003300")) {
                // Malformed Base64 throws IllegalArgumentException, which is caught below, so the
                // details become null rather than raw bytes.
                saveGameData = Base64.decode(result[1], 2);
            }

            ArchiveDetailsImpl archiveDetails = new ArchiveDetailsImpl();
            archiveDetails.set(saveGameData);
            return archiveDetails;
        } catch (JSONException e) {
            HMSLog.e("ArchiveOperationResultTaskApiCall", "parse jsonStringToArchive failed, meet exception");
        } catch (IllegalArgumentException e) {
            HMSLog.e("ArchiveOperationResultTaskApiCall", "decode content meet IllegalArgumentException.");
        }

        return null;
    }

    private ArchiveSummary parseArchiveSummary(String archiveSummaryJson) {
        if (TextUtils.isEmpty(archiveSummaryJson)) {
            return null;
        }

        return new ArchiveSummary(archiveSummaryJson);
    }

    private OperationResult parseOperationResult(String resultJson) {
        OperationResult operationResult = null;
        try {
            JSONObject jsonObject = new JSONObject(resultJson);
            // getBoolean throws for a missing flag or one that is neither a boolean nor the text
            // true or false, giving a null result; the archive keys use optString, so a missing
            // archive only makes that Archive null.
            boolean hasConflict = jsonObject.getBoolean("hasConflict");
            if (hasConflict) {
                String conflictArchive = jsonObject.optString("conflictArchive");
                String openArchive = jsonObject.optString("openedArchive");

                Archive original = parseArchive(openArchive);
                Archive unmerged = parseArchive(conflictArchive);
                OperationResult.Difference difference = new OperationResult.Difference(unmerged, original);
                // The conflict result has no resolved archive and the non-conflict result has no
                // Difference; which argument is null tells the two cases apart.
                operationResult = new OperationResult(null, difference);
            } else {
                String resovledArchive = jsonObject.optString("resolvedArchive");
                Archive resolved = parseArchive(resovledArchive);
                operationResult = new OperationResult(resolved, null);
            }
        } catch (JSONException e) {
            HMSLog.e("ArchiveOperationResultTaskApiCall", "parse ResponseBody failed, meet exception");
        }

        return operationResult;
    }

    /**
     * Only status 0 with error 0 counts as success; the analytics exit report runs after either
     * branch, once the task has already been resolved.
     */
    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode, String responseData, TaskSource<OperationResult> taskSource) {
        HMSLog.i("ArchiveOperationResultTaskApiCall", "ArchiveOperationResultTaskApiCall onResult " + errorCode.getErrorCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            readArchiveContent(responseData, taskSource);
        } else {
            taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }

        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), errorCode.getStatusCode(),
                errorCode.getErrorCode(), g1.a(client.getContext()));
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
