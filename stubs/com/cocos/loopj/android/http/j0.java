// Stand-in for the async HTTP library that the game engine bundles under com.cocos.loopj (a repackaged, name-shrunk android-async-http; not served by any registry).
// j0 is the shrunk name of the library's file download response handler.
package com.cocos.loopj.android.http;

import java.io.File;

public abstract class j0 {
    protected final File file;

    public j0(File file) {
        this.file = file;
    }

    public File getTargetFile() {
        return file;
    }

    public void onStart() {
    }

    public void onRetry(int retryNo) {
    }

    public void onProgress(int completed, int total) {
    }

    public abstract void onSuccess(int statusCode, o[] headers, File file);

    public abstract void onFailure(int statusCode, o[] headers, Throwable throwable, File file);
}
