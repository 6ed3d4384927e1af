// Stand-in for the quick card engine's debug server proxy (the maker's card SDK, shrunk into the app's package): the
// link from the card inspector to the IDE's debug server, which is not rebuilt; it only records whether it runs.
package com.huawei.fastapp;

import android.content.Context;

public class QuickCardDebugServerProxy {
    private boolean running;

    public QuickCardDebugServerProxy(Context context) {
    }

    public void start() {
        running = true;
    }

    public void stop(boolean clear) {
        running = false;
    }
}
