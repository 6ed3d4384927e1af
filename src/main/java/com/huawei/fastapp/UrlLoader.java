/*
 * Loader contract: load a url with a callback, load, set a name, and unload by string.
 */
package com.huawei.fastapp;

import android.content.Context;

public interface UrlLoader {
    void loadWithCallback(Context context, String url, LoadCallback callback);
    void load();
    void setName(String str);
    void unload(Context context, String str);
}
