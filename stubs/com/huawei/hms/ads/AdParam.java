// Stands in for the maker's ads kit (com.huawei.hms.ads): AdParam, an ad request, and the kit's error codes.
package com.huawei.hms.ads;

public class AdParam {
    private AdParam() {
    }

    public static final class ErrorCode {
        public static final int INNER = 0;

        public static final int INVALID_REQUEST = 1;

        public static final int NETWORK_ERROR = 2;

        public static final int NO_AD = 3;

        private ErrorCode() {
        }
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
