// Stands in for the maker's ads kit (com.huawei.hms.ads): identifier.AdvertisingIdClient, the advertising id. The id comes from the
// maker's ads service, which is not on this device: none is given (IOException).
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("the advertising id service is not available");
    }

    public static final class Info {
        private final String advertisingId;

        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
