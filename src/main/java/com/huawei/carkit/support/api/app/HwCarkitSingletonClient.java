/*
 * Exposes one shared HwCarkitClient through the holder-class idiom, which builds it on the first
 * getInstance call with no context, so the base constructor only logs a warning and leaves
 * AppContext unset.
 */
package com.huawei.carkit.support.api.app;

public class HwCarkitSingletonClient extends HwCarkitClient {

    private HwCarkitSingletonClient() {
        super();
    }

    public static HwCarkitSingletonClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static HwCarkitSingletonClient instance = new HwCarkitSingletonClient();
    }
}
