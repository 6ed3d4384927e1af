/*
 * Static helpers pass an app name or a home country, with a context, to the shared events
 * instance.
 */
package com.huawei.appgallery.agd.api;

import android.content.Context;

import com.huawei.appgallery.agdsdk.events;

public class AgdGrsConfig {
    @Deprecated
    public static void setAppName(Context context, String str) {
        events.getInstance().setAppName(context, str);
    }

    public static void setHomeCountry(Context context, String str) {
        events.getInstance().setHomeCountry(context, str);
    }
}
