// Stand-in for the Baidu location SDK (not served by any registry): answers as a device without a fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
