package com.huawei.hms.framework.wlac;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int TranslucentActivity = 1897071324;
    }
}
