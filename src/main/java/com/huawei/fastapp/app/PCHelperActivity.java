/*
 * Renders one card for preview from a JS file, using the package name and file path passed as
 * intent extras. onCreate builds a FastCardInstance, places its view in the container when the
 * view is created, and routes the card's navigation requests back into the same card. Messages the
 * card sends to the host are parsed as JSON, and reported failures are logged. The card is cached
 * and its listeners registered before the rendering restriction level is set and render() is
 * called.
 */
package com.huawei.fastapp.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastCardInstance;
import com.huawei.fastapp.ViewCacheManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.util.HashMap;
import java.util.Map;

public class PCHelperActivity extends Activity {
    private static final String TAG = "PCHelperActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when the style does not exist, so the theme changes only where
        // the system provides it; it is set before setContentView so the layout inflates with it.
        int resEmui = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (resEmui != 0) {
            setTheme(resEmui);
        }


        setContentView(R.layout.layout_pc_helper_card);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(com.huawei.fastapp.R.string.fastapp_card_review));
        }

        Intent intent = getIntent();
        // An early return here or below leaves the layout on screen with an empty card container.
        if (intent == null) {
            return;
        }
        String packageName = intent.getStringExtra("packageName");
        String cardPath = intent.getStringExtra("jsPath");
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(cardPath)) {
            return;
        }

        final ViewGroup container = findViewById(R.id.card_container);

        final FastCardInstance card = new FastCardInstance(this);
        ViewCacheManager.getInstance().addCard(card);

        RuntimeAppInfo appInfo = new RuntimeAppInfo();
        appInfo.setPackageName(packageName);
        // The package name from the extras goes only into the page config; render() below is given
        // the host's own package name.
        card.setPageConfig(appInfo);

        card.registerFastRenderListener(new IFastRenderListener() {
            @Override
            public void onViewCreated(View view) {
                // Called after creating the card
                // Add the view to the layout to display the view.
                container.removeAllViews();
                // Clearing the container first means a repeated onViewCreated replaces the earlier
                // card view instead of stacking a second one.
                container.addView(view);
            }

            @Override
            public void onRenderSuccess() {
                // Render success
            }

            @Override
            public void onRefreshSuccess(int width, int height) {

            }

            @Override
            public void onException(String type, String errorMsg) {
                // error occurs in rendering the card
            }

            @Override
            public void onRoute(Object... arguments) {
                // Callback of the router
                // Obtain the path from the arguments.
                String path = CollectionUtils.firstArgAs(arguments);

                // The route target is the first callback argument, and it is pushed onto this same
                // card, so navigation stays inside the preview.
                RouterUtils.pushRouter(card, path, null, null);
            }
        });

        /**
         * Register the callback for messages sent from the card to the host.
         */
        card.registerFastCardMessageToHost(new IFastCardMessage() {
            @Override
            public void ondCardMessage(String fastCardMsg) {
                try {
                    JSONObject message = JSON.parseObject(fastCardMsg);
                    // Only a JSON object whose "result" is the string "fail" is logged; a null
                    // parse result or any other content is ignored, and unparseable text lands in
                    // the catch.
                    if (message != null && message.containsKey("result") && "fail".equals(message.getString("result"))) {
                        // The card reported a failure.
                        FastLogUtils.d(TAG, "card error");
                    }
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "on card message throw");
                }
            }
        });

        // May be null when the extra is absent; it is handed to render() unchanged.
        String initData = intent.getStringExtra("initData");

        try {
            FastLogUtils.d(TAG, "[KPI]renderCard()");
            // Set the interface restriction level for card rendering.
            FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.RESTRICTION);

            // Load the card's JS source from the given path.
            String jsSource = WXFileUtils.loadFileOrAsset(cardPath, this);

            // Render options: cardCreate = true.
            Map<String, Object> options = new HashMap<>(1);
            options.put("cardCreate", Boolean.TRUE);
            // Any Throwable from loading or rendering, including errors, is caught below and only
            // logged, so a bad path leaves an empty screen rather than a crash.
            card.render(getPackageName(), jsSource, options, initData, WXRenderStrategy.APPEND_ONCE);
        } catch (Throwable cardThrowable) {
            FastLogUtils.e(TAG, "render card throw");
        }

    }
}
