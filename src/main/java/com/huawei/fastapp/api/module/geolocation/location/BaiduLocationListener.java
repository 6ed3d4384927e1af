/*
 * Receives location fixes from the Baidu location SDK and passes each non-null fix on to the
 * LocationCallbackListener given to the constructor. A null fix is logged and dropped, so the
 * listener never receives null. The fix type decides which extra fields are gathered into a text
 * summary: speed and satellites for GPS, the address for network fixes, and only a log line for
 * other types.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 百度定位监听
 *
 */
public class BaiduLocationListener implements BDLocationListener {
    private static final String TAG = "MyLocationListenner";

    /**
     * Set once in the constructor; onReceiveLocation calls it without a null check, so a listener
     * built with null fails on the first non-null fix.
     */
    LocationCallbackListener callback;

    /**
     * constructor
     *
     * @param callback LocationCallbackListener
     */
    public BaiduLocationListener(LocationCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Returning early here keeps onLocation from ever being called with null.
        if (location == null) {
            FastLogUtils.i(TAG, "location is null");
            return;
        }
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        sb.append(location.getTime());
        sb.append(System.lineSeparator());
        sb.append("error code : ");
        sb.append(location.getLocType());
        sb.append(System.lineSeparator());
        sb.append("latitude : ");
        sb.append(location.getLatitude());
        sb.append(System.lineSeparator());
        sb.append("lontitude : ");
        sb.append(location.getLongitude());
        sb.append(System.lineSeparator());
        sb.append("radius : ");
        sb.append(location.getRadius());
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append(System.lineSeparator());
            sb.append("speed : ");
            sb.append(location.getSpeed());
            sb.append(System.lineSeparator());
            sb.append("satellite : ");
            sb.append(location.getSatelliteNumber());
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append(System.lineSeparator());
            sb.append("addr : ");
            sb.append(location.getAddrStr());
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
        // Reached for every non-null fix whatever its type, including the branch that only logs,
        // so the listener sees GPS, network and other fixes alike.
        callback.onLocation(location);
    }

    /**
     * 百度定位回调监听
     *
     */
    public interface LocationCallbackListener {
        /**
         * onLocation
         *
         * @param location BDLocation
         */
        void onLocation(BDLocation location);

        /**
         * destroy
         */
        void destroy();
    }
}
