/*
 * Opens a quick-app page when launched with notification extras. It reads "pkgName" and an encoded
 * JSON string from the extras and builds an RpkPageInfo whose page URI is the package name and
 * whose rpk name is "notification". The decoded JSON may add a page id from "uri" and extras from
 * "params". The page info is then handed to QuickAppManager with finish as the completion
 * callback. Without a package name, or when the intent is null or flagged by CommonUtils, nothing
 * is launched and finish is not called here.
 */
package com.huawei.fastapp.api.module.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.TextDecoder;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

public class GotoPageActivity extends AppCompatActivity {

    /**
     * Extra key for a TextDecoder-encoded JSON object that may hold "uri" and "params".
     */
    public static final String BUNDLE_URL_EXTRA = "intent_bundle_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intentOuter = getIntent();
        if (intentOuter != null && !CommonUtils.hasParseException(intentOuter)) {
            String pkgName = null;
            String bundleUrl = null;
            Bundle bundle = intentOuter.getExtras();
            if (bundle != null) {
                bundleUrl = bundle.getString(BUNDLE_URL_EXTRA);
                pkgName = bundle.getString("pkgName");
            }
            if (!TextUtils.isEmpty(pkgName)) {
                Intent intent = new Intent();
                RpkPageInfo pageInfo = new RpkPageInfo();
                pageInfo.setPageUri(pkgName);
                pageInfo.setRpkName("notification");
                // Decoding or parsing failures are only logged; the launch below still happens
                // with just the package-level page info.
                try {
                    JSONObject jsonObject = JSON.parseObject(TextDecoder.decode(bundleUrl));
                    if (jsonObject != null) {
                        String uri = jsonObject.getString("uri");
                        if (!TextUtils.isEmpty(uri)) {
                            pageInfo.setPageId(uri);
                        }
                        Object params = jsonObject.get("params");
                        // params may be any JSON value; its string form is passed to
                        // setExtrasFromJson.
                        if (params != null) {
                            pageInfo.setExtrasFromJson(params.toString());
                        }
                    }
                } catch (Exception e) {
                    FastLogUtils.e("GotoPageActivity", "parse uri error");
                }
                intent.putExtra("rpk_load_page", pageInfo);
                // Passes finish as the callback, so this activity closes through QuickAppManager's
                // completion path rather than right after the call.
                QuickAppManager.getInstance().launchFromIntent(
                    this, intent, this::finish);
            }
        }
    }
}
