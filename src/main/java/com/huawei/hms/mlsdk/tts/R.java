package com.huawei.hms.mlsdk.tts;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x71120053;

        private string() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x71150006;

        private xml() {}
    }
}
