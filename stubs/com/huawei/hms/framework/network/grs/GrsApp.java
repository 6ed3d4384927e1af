// Stands in for the maker's route service SDK (com.huawei.hms.framework.network.grs): GrsApp, the app's route configuration file name and country.
package com.huawei.hms.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    private String appConfigName;

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppConfigName(String appConfigName) {
        this.appConfigName = appConfigName;
    }

    public synchronized String getAppConfigName() {
        return appConfigName;
    }

    /** The country the device was sold for; a plain device tells it by its locale. */
    public String getIssueCountryCode(Context context) {
        String country = Locale.getDefault().getCountry();
        return country == null || country.isEmpty() ? "UNKNOWN" : country.toUpperCase(Locale.ROOT);
    }
}
