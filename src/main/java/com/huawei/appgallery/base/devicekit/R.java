package com.huawei.appgallery.base.devicekit;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int devicekit_cust_deviceinfo = 0x711200fc;

        private string() {
        }
    }
}
