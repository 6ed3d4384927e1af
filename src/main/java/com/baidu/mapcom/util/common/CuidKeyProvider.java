/*
 * Supplies the device-ID key and IV to DeviceId. Both strings are built once at class
 * initialization from byte arrays returned by native code, and the getters return those cached
 * values.
 */
package com.baidu.mapcom.util.common;

import com.baidu.android.common.util.DeviceId;
import com.baidu.mapcom.VersionInfo;
import com.baidu.mapcomplatform.comapi.NativeLoader;

/**
 * 设备ID密钥提供
 */
public class CuidKeyProvider implements DeviceId.DeviceIdKeyProvider {
    static {
        NativeLoader.getInstance().loadLibrary(VersionInfo.getKitName());
    }

    private static native byte[] generateKey();

    private static native byte[] generateIv();

    private static String key;
    private static String iv;

    static {
        // Static blocks run in textual order, so the native library is loaded by the block above
        // before these native calls run.
        key = new String(com.baidu.android.common.a.b.a(generateKey()));
        iv = new String(com.baidu.android.common.a.b.a(generateIv()));
    }

    @Override
    public String getIV() {
        return iv;
    }

    @Override
    public String getKey() {
        return key;
    }
}
