// Stands in for the game buoy (floating ball) SDK of the maker's app market (com.huawei.appmarket.component.buoycircle), served by no
// registry, under its shrunk name: b is the delegate that the buoy's bridge activity calls through its life cycle.
package com.huawei.appmarket.component.buoycircle.impl.delegete;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

public interface b {
    void onBridgeActivityCreate(Activity activity);

    void onBridgeActivityDestroy();

    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeConfigurationChanged();

    void onKeyUp(int keyCode, KeyEvent event);
}
