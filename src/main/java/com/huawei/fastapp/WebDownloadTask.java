/*
 * Writes a byte array to a file in the public Downloads directory on a background thread. Back on
 * the main thread it has the media scanner index the file, posts a notification that opens it and
 * shows a toast. The target path is resolved the same way in both steps and must stay inside
 * Downloads. The context is held weakly, and if it is gone by post-execute, nothing is shown.
 */
package com.huawei.fastapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.fastapp.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WebDownloadTask extends AsyncTask<byte[], Void, Boolean> {
    private static final String TAG = "WebDownloadAsyncTask";

    /**
     * Weak, so a pending task does not keep a finished activity alive.
     */
    private WeakReference<Context> contextRef;
    private String fileName;
    private String mimeType;

    WebDownloadTask(Context context, String fileName, String mimeType) {
        this.contextRef = new WeakReference<>(context);
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * setFlags replaces any existing flags, so it must run before addFlags; the read grant lets
     * the viewer open the content URI, and NEW_TASK allows starting from a non-activity context.
     */
    private Intent createViewIntent(Uri downloadFileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setDataAndType(downloadFileUri, mimeType);
        return intent;
    }

    /**
     * Returns null when the context has been collected or, on API 26 and above, when no
     * notification manager is available.
     */
    private Notification createNotification(File downloadFile, int id) {
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        Uri downloadFileUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            String authorities = context.getApplicationContext().getPackageName() + ".FileProvider";
            downloadFileUri = FileProvider.getUriForFile(context,
                    authorities,
                    downloadFile);
        } else {
            downloadFileUri = Uri.fromFile(downloadFile);
        }

        Intent pushIntent = createViewIntent(downloadFileUri);
        // Using the notification id as the request code keeps each download's pending intent
        // separate.
        PendingIntent pushPendingIntent = PendingIntent.getActivity(context, id, pushIntent, PendingIntent.FLAG_IMMUTABLE);

        RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getCurrentAppInfo();
        String channelId;
        String channelName;
        // Each app gets its own channel named after it; without app info, a fixed fallback channel
        // is used.
        if (appInfo2 != null) {
            channelId = appInfo2.getPackageName();
            channelName = appInfo2.getName();
        } else {
            FastLogUtils.e(TAG, "not found app");
            channelId = "ID_WEB";
            channelName = "FastApp";
        }
        NotificationCompat.Builder builder;
        // API 26 and above need a channel before posting; creating an existing channel id again
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return null;
            }
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setSound(null, null); // set notification without sound.
            notificationManager.createNotificationChannel(notificationChannel);
            FastLogUtils.d(TAG, "create H5Download NotificationChannel: channelId "
                    + channelId + "channelName " + channelName);
            builder = new NotificationCompat.Builder(context.getApplicationContext(),
                    notificationChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        }
        // Ongoing keeps the notification from being swiped away, and auto-cancel removes it once
        // tapped.
        builder.setContentIntent(pushPendingIntent)
                .setSmallIcon(R.drawable.notification_download)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentTitle(fileName)
                .setContentText(context.getResources().getString(R.string.exo_download_completed))
                .setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Canonical paths resolve "..", so a fileName like "../x" ends up outside Downloads and is
     * rejected; the trailing separator stops a sibling such as "Downloads2/x" from passing the
     * prefix check.
     */
    private File resolveDownloadFile() throws IOException {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File downloadFile = new File(path, fileName);
        String basePath = path.getCanonicalPath() + File.separator;
        if (!downloadFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("file name is outside the download directory");
        }
        return downloadFile;
    }

    @Override
    protected Boolean doInBackground(byte[]... params) {
        boolean isSuccess = false;
        try {
            File downloadFile = resolveDownloadFile();
            StreamUtils.writeToFile(downloadFile, params[0]);
            isSuccess = true;
        } catch (IOException e) {
            isSuccess = false;
            FastLogUtils.e(TAG, "Async task exception " + e.toString());
        }

        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Context context = this.contextRef.get();
        if (context == null) {
            FastLogUtils.e(TAG, "Context is null.");
            return;
        }
        if (result == null || !result) {
            FastLogUtils.e(TAG, "on post execute file failed.");
            return;
        }

        try {
            // Resolved again with the same check, because the path from the background step is not
            // kept.
            File downloadFile = resolveDownloadFile();
            if (!downloadFile.exists()) {
                FastLogUtils.e(TAG, "file not exist.");
                return;
            }
            MediaScannerConnection.scanFile(context, new String[]{downloadFile.getCanonicalPath()},
                    null, null);

            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            // A fresh id per download gives each file its own notification and pending intent.
            int id = IdGenerator.nextId();
            notificationManager.notify(id, createNotification(downloadFile, id));

            ToastUtils.makeResToast(
                    context, R.string.exo_download_completed,
                    Toast.LENGTH_SHORT, true)
                    .show();
        } catch (IOException e) {
            FastLogUtils.e(TAG, "get file filed.");
        }
    }
}
