/*
 * Callback pair that reports either one chosen string and Uri, or an array of strings.
 */
package com.huawei.fastapp;

import android.net.Uri;

public interface FileSelectionListener {
    void onFileChosen(String str, Uri uri);

    void onFilesSelected(String[] strArr);
}
