/*
 * Runnable that turns a snapshot string back into bytes, reads app.js and home.js from it as zip
 * entries, and renders the home page in prefetch mode on the given Weex instance. Before rendering
 * it sets the manager's app identifier to the package name, so fetches started during the render
 * carry it.
 */
package com.huawei.hbs2.framework.prefetch;

import android.text.TextUtils;

import com.huawei.hbs2.framework.utils.Logger;
import com.huawei.hbs2.framework.utils.ZipUtils;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class PrefetchRenderTask implements Runnable {
    /**
     * ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so a string that holds raw
     * archive bytes converts back unchanged, e.g. U+00FF becomes byte 0xFF.
     */
    private static final String ENCODING = "ISO-8859-1";
    private static final String KEY_APP_CODE = "appCode";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_APP_CREATE = "appCreate";

    private String packageName;
    private String snapshot;
    private WXSDKInstance instance;

    public PrefetchRenderTask(WXSDKInstance wxInstance, String pkgName, String snapshotData) {
        packageName = pkgName;
        snapshot = snapshotData;
        instance = wxInstance;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(snapshot)){
            Logger.error("snapshot is empty.");
            return;
        }
        byte[] data = null;
        try {
            // On failure data stays null and is still passed to readEntry.
            data = snapshot.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            Logger.error("unsupported encoding.");
        }
        String appJs = ZipUtils.readEntry(data, "app.js");
        String homeJs = ZipUtils.readEntry(data, "home.js");
        Logger.info("unzip prefetch js finish. app.js size: " + appJs.length() + " home.js size: " + homeJs.length());
        // Both scripts must be non-empty; otherwise nothing is rendered and only an error is
        // logged.
        if (!TextUtils.isEmpty(appJs) && !TextUtils.isEmpty(homeJs)) {
            // render home page
            instance.setPrefetchMode(true);
            PrefetchManager.getInstance().setAppIdentifier(packageName);
            instance.onActivityCreate();
            Map<String, Object> options = new HashMap<String, Object>();
            options.put(KEY_APP_CODE, appJs);
            options.put(KEY_PACKAGE_NAME, packageName);
            // The code cache path is the app files directory plus "v8" and a trailing separator.
            options.put("codeCachePath", WXEnvironment.getFilesDir(WXEnvironment.getApplication().getApplicationContext()) + File.separator + "v8" + File.separator);
            options.put(KEY_APP_CREATE, true);
            instance.render("prefetch_page", homeJs, options, "",  WXRenderStrategy.APPEND_ASYNC);
        } else {
            Logger.error("snapshot content is empty.");
        }
    }

}
