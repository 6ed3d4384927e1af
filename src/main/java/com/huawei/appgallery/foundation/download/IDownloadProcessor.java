/*
 * Single callback a download processor implements, taking an int and a non-null Object.
 */
package com.huawei.appgallery.foundation.download;

import androidx.annotation.NonNull;

public interface IDownloadProcessor {
    void onProcess(int i, @NonNull Object obj);
}
