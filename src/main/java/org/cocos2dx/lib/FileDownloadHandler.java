/*
 * Receives callbacks for a transfer that writes to the File given at construction, and keeps the
 * VideoPlayerController it was built with. On failure it reduces the error to a short message.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;

import com.cocos.loopj.android.http.j0;
import com.cocos.loopj.android.http.o;

import java.io.File;

final class FileDownloadHandler extends j0 {
    final VideoPlayerController controller;

    FileDownloadHandler(VideoPlayerController controller, File file) {
        super(file);
        this.controller = controller;
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, o[] headers, File file) {
    }

    @Override
    public void onFailure(int statusCode, o[] headers, Throwable throwable, File file) {
        // A null throwable gives an empty message; a 404 status overrides any text, and a
        // disk-full message is shortened to its key phrase.
        String msg = throwable != null ? throwable.getMessage() : "";

        if (statusCode == 404) {
            msg = "404";
        } else if (msg != null && msg.contains("No space left on device")) {
            msg = "No space left on device";
        }
        if (!TextUtils.isEmpty(msg)) {

        }
    }

    @Override
    public void onProgress(int completed, int total) {

    }
}
