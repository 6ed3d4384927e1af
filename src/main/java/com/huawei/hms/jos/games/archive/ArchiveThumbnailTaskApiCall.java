/*
 * Turns a services reply into a thumbnail Bitmap for the waiting task. doExecute accepts the reply
 * only when both status and error codes are 0; decodeThumbnail then reads the response as Base64
 * without line wrapping and decodes the bytes as an image. Any other codes fail the task with an
 * ApiException carrying the code and reason. Each call then reports its exit codes to analytics.
 */
package com.huawei.hms.jos.games.archive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.huawei.fastapp.TaskSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.game.g1;
import com.huawei.hms.jos.games.GameHmsClient;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.log.HMSLog;

public class ArchiveThumbnailTaskApiCall extends TaskApiCall<GameHmsClient, Bitmap> {

    public ArchiveThumbnailTaskApiCall(String url, String transactionId, String type) {
        super(url, transactionId, type);
    }

    /**
     * Bad Base64 fails the task with status 7001 and empty decoded bytes with 7002; otherwise the
     * task succeeds. BitmapFactory returns null for bytes it cannot decode, and an
     * OutOfMemoryError is only logged, so both cases give a successful null Bitmap.
     */
    private void decodeThumbnail(String thumbnailBase64, TaskSource<Bitmap> taskSource) {
        try {
            byte[] imageByte = Base64.decode(thumbnailBase64, Base64.NO_WRAP);
            if (imageByte != null && imageByte.length != 0) {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                } catch (OutOfMemoryError error) {
                    HMSLog.e("ArchiveThumbnailTaskApiCall", "getBitmap OutOfMemoryError");
                }
                taskSource.setResult(bitmap);
            } else {
                HMSLog.w("ArchiveThumbnailTaskApiCall", "imageByte is null or empty.");
                taskSource.setException(new ApiException(new Status(7002)));
            }
        } catch (IllegalArgumentException e) {
            HMSLog.e("ArchiveThumbnailTaskApiCall", "decode String meet IllegalArgumentException:" + e.getMessage());
            taskSource.setException(new ApiException(new Status(7001)));
        }
    }

    @Override
    protected void doExecute(GameHmsClient client, ResponseErrorCode errorCode, String responseData, TaskSource<Bitmap> taskSource) {
        HMSLog.i("ArchiveThumbnailTaskApiCall", "ArchiveThumbnailTaskApiCall onResult " + errorCode.getStatusCode());
        if (errorCode.getStatusCode() == 0 && errorCode.getErrorCode() == 0) {
            decodeThumbnail(responseData, taskSource);
        } else {
            taskSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }

        HiAnalyticsClient.reportExit(client.getContext(), getUri(), getTransactionId(), errorCode.getStatusCode(),
                errorCode.getErrorCode(), g1.a(client.getContext()));
    }
}
