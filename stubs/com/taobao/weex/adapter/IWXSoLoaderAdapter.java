// Stand-in for the JS bridge's native-library loader adapter (com.taobao.weex.adapter.IWXSoLoaderAdapter).
package com.taobao.weex.adapter;

import android.app.Application;

public interface IWXSoLoaderAdapter {
    void doLoad(String libName);

    void doLoadLibrary(String libName);

    void initLoader(Application application);
}
