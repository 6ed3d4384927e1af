/*
 * Sends four older page URIs to the main page when the UI module that serves them cannot be found
 * through the service manager. Every other URI is returned unchanged.
 */
package com.huawei.appgallery.foundation.util;

import com.huawei.fastapp.RemoteConnector;

import java.util.HashMap;
import java.util.Map;

public class ComponentUriTransfer {
    private static final String TAG = "ComponentUriTransfer";

    /**
     * Maps an old page URI to the name of the module that must be present for it to open; three of
     * the URIs depend on the same AppComment module.
     */
    private static final Map<String, String> URI_TO_UI_MODULE;

    static {
        URI_TO_UI_MODULE = new HashMap<>();
        URI_TO_UI_MODULE.put(URIConstants.APK_MGR_ACTIVITY, "ApkManagement");
        URI_TO_UI_MODULE.put(URIConstants.APP_DETAIL_REPLY_ACTIVITY, "AppComment");
        URI_TO_UI_MODULE.put(URIConstants.USER_COMMENT_ACTIVITY, "AppComment");
        URI_TO_UI_MODULE.put(URIConstants.APPZONE_ACTIVITY, "AppComment");
    }

    /**
     * For example, "usercomment.activity" maps to AppComment. If the lookup of AppComment returns
     * null the result is "main.activity"; otherwise the input comes back as it was. A URI that is
     * not in the map skips the lookup.
     */
    public static String compatibleOldUri(String uri) {
        String uiModule = URI_TO_UI_MODULE.get(uri);
        if (uiModule != null && RemoteConnector.getServiceManager().lookup(uiModule) == null) {
            PageReplaceLog.LOG.e(TAG,"can not find module.Go main");
            uri = URIConstants.MAIN_ACTIVITY;
        }
        return uri;
    }

    interface URIConstants {
        String APK_MGR_ACTIVITY = "apkmgr.activity";
        String USER_COMMENT_ACTIVITY = "usercomment.activity";
        String APP_DETAIL_REPLY_ACTIVITY = "appdetailreply.activity";
        String APPZONE_ACTIVITY = "appzone.activity";
        String MAIN_ACTIVITY = "main.activity";
    }

}
