/*
 * Hosts the quick card preview screen and drives its render lifecycle. onCreate sets up views and
 * the console, then readDataFromIntent runs handleIntent for the dependency check and debug-server
 * settings. It then renders the card info already stored in QuickCardV2Info, or fetches it over
 * HTTP first. startRender picks FlLayoutPresenter for combo cards and QuickCardPresenter
 * otherwise, then calls renderStart, renderCard and finishRender in that order. renderState keeps
 * the first error, so once showError runs, later errors and the success steps of finishRender are
 * skipped. refresh, getHostView, getParentView and getContentView serve the ConsoleViewHost
 * interface.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.CardRoot;
import com.huawei.fastapp.ConsolePresenter;
import com.huawei.fastapp.SyncFastAppPreferences;
import com.huawei.fastapp.ConsoleViewHost;
import com.huawei.fastapp.inspector.debug.DebugManager;
import com.huawei.fastapp.inspector.debug.DebugScreenshot;
import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.QCardInspector;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.fastapp.inspector.quickcard.R;
import com.huawei.fastapp.inspector.quickcard.console.log.LogListActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickCardDebugActivity extends androidx.appcompat.app.AppCompatActivity
    implements ConsoleViewHost {
    public static final String TAG = "QuickCardDebugActivity";
    public static final String FORM_TYPE_KEY = "formType";
    public static final int FORM_TYPE_CACHED = 1;
    public static final String URL_KEY = "url";
    public static final int FORM_TYPE_URL = 2;
    private static final int STATE_RENDERING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_RENDERED = 2;
    private static final String PORT_KEY = "port";
    private static final String PREVIEW_METHOD = "method=quickCard.preview";
    private QCardInspector inspector;
    private QuickCardPresenter presenter;
    private ConsolePresenter consoleController;
    /**
     * Starts at 0, which equals STATE_RENDERING, until startRender or showError sets it.
     */
    private int renderState;
    /**
     * Time of the last debug-view bind or preview report; onPause compares the current time
     * against it.
     */
    private long lastActiveTime = 0L;
    /**
     * Pending card-info request, cancelled in onDestroy if it is still active.
     */
    private Call infoCall;
    private View logButton;
    private ViewGroup renderContainer;
    private View debugView;
    private String cardId;

    private void handleIntent(Intent intent) {
        // check the dependencies
        String depErrorMsg = QuickCardModel.getInstance().checkPlaceholderDependencies();
        if (depErrorMsg != null) {
            showError(depErrorMsg, 300);
            return;
        }
        if (inspector == null) {
            inspector = QCardInspector.getInstance(this);
        }
        SyncFastAppPreferences preferences = SyncFastAppPreferences.getInstance(this.getApplicationContext());
        // A port extra restarts the debug manager: the running one is stopped, then the new port,
        // ip and device id are stored in preferences before start() is called.
        if (intent.hasExtra(PORT_KEY)) {
            // stop old
            DebugManager.getInstance(this).stop();
            // start new
            int debugPort = intent.getIntExtra(PORT_KEY, 8088);
            String host = intent.getStringExtra("ip");
            String debugDevice = intent.getStringExtra("deviceId");

            preferences.putInt4("debug_port", debugPort);
            preferences.putString4("debug_ip", host);
            preferences.putString4("device_id", debugDevice);
            DebugManager.getInstance(this).start();
        }
    }

    private void readDataFromIntent() {
        QCardInspector.print2Ide(
            "init render, SDK version:0.5.204");
        Intent intent = getIntent();
        if (intent == null) {
            showError("intent is null", 200);

            return;
        }

        // This tips text stays on screen until finishRender clears it or showError replaces it;
        // with no formType extra nothing else happens, so it remains.
        showTips("wait render..");
        handleIntent(intent);
        // The renderState check stops rendering when handleIntent already reported a dependency
        // error. FORM_TYPE_CACHED renders the stored info at once, FORM_TYPE_URL fetches it first,
        // and any other value such as 3 is reported through showError.
        if (intent.hasExtra(FORM_TYPE_KEY) && renderState != STATE_ERROR) {
            int formType = intent.getIntExtra(FORM_TYPE_KEY, 1);
            InspectorLogger.info(TAG, "readDataFromIntent, formType:" + formType);
            if (FORM_TYPE_CACHED == formType) {
                startRender();
            } else if (FORM_TYPE_URL == formType) {
                String url = intent.getStringExtra(URL_KEY);
                requestQuickCardInfo(url);
            } else {
                showError("unknown form Type,formType:" + formType, 202);
            }
        }
    }

    /**
     * Converts displayConfig from its fastjson form to a JSON string, then to an org.json
     * JSONObject for the console. When displayConfig is null or that conversion throws, null is
     * loaded instead. Nothing happens without a console or stored card info.
     */
    private void applyDisplayConfig() {
        if (consoleController != null) {
            QuickCardV2Info quickCardInfo = QuickCardV2Info.getInfo();
            if (quickCardInfo == null){
                return ;
            }
            JSONObject configs = null;
            try {
                if (quickCardInfo.displayConfig != null) {
                    String configStr =com.alibaba.fastjson.JSON.toJSONString(quickCardInfo.displayConfig);
                    configs = new JSONObject(configStr);
                    InspectorLogger.debug(TAG, "displayConfig: " + configStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            consoleController.loadConfig(configs);
            consoleController.applyAll();
        }
    }

    /**
     * Must run before readDataFromIntent, because showTips and showError use renderContainer and
     * logButton, which are assigned here.
     */
    private void initViews() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }
        renderContainer = findViewById(R.id.ll_render_content);
        logButton = findViewById(R.id.bt_log);
        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), LogListActivity.class);
                startActivity(intent);
            }
        });
        consoleController = new ConsolePresenter(this);
        consoleController.onCreate();
    }

    private void requestQuickCardInfo(String url) {
        // step3 : request quickCardInfo data
        QuickCardV2Info.reset();
        // Only URLs containing the quickCard.preview method query are posted; anything else,
        // including null, is an immediate error.
        if (url != null && url.contains(PREVIEW_METHOD)) {
            // OkHttp runs these callbacks off the main thread, so every UI step is posted with
            // runOnUiThread or showErrorOnUiThread.
            Callback infoCallback = new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    showErrorOnUiThread("request IOException" + e.getMessage(), 100);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // step4 : save the card info
                    ResponseBody body = response.body();
                    String bodyStr = null;
                    if (body == null) {
                        showErrorOnUiThread("request body null", 102);
                        return;
                    }
                    try {
                        // The body is read once. The parsed info is stored in QuickCardV2Info
                        // before startRender reads it back on the UI thread, and a null result
                        // there is reported by startRender.
                        bodyStr = body.string();
                        QuickCardV2Info quickCardInfo = QuickCardModel.parseCardInfoWithTime(bodyStr);
                        QuickCardV2Info.setInfo(quickCardInfo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startRender();
                            }
                        });
                    } catch (IOException e) {
                        showErrorOnUiThread("request IOException" + e.getMessage(), 100);
                    } catch (com.alibaba.fastjson.JSONException e) {
                        // The raw body is logged only for card-info parse failures, where bodyStr
                        // has already been read.
                        InspectorLogger.error(TAG, "request error, requestBody" + bodyStr);
                        showErrorOnUiThread("request JSONException:" + e.getMessage(), 101);
                    }
                }
            };
            infoCall = QuickCardModel.postFormAsync(url, infoCallback);
        } else {
            showError("url format error, url：" + url, 201);
        }
    }

    private void showErrorOnUiThread(final String errorMsg, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError(errorMsg, errorCode);
            }
        });
    }

    private void renderCard(@NonNull QuickCardV2Info quickCardInfo) {
        // step5 : render card
        InspectorLogger.info(TAG, "onRender");
        renderContainer.setVisibility(View.VISIBLE);
        // Clearing first makes refresh replace the previous card instead of stacking a second one.
        renderContainer.removeAllViews();
        View cardRoot = presenter.render(quickCardInfo);
        // A null view adds nothing and binds no debug view; otherwise the screenshot is bound to
        // the whole container from getParentView, not to the card view alone.
        if (cardRoot != null) {
            renderContainer.addView(cardRoot);
            // step6 : config debug view
            bindDebugView(getParentView());
        }
    }

    private void finishRender() {
        // step7 : handle render result
        InspectorLogger.info(TAG, "onRenderEnd");
        // Skipped after any error, so a failed render never hides the log button, posts error code
        // 0 or starts the debug server.
        if (renderState == STATE_ERROR) {
            return;
        }
        renderState = STATE_RENDERED;
        // clear the tips
        showTips(null);
        // hide log view
        logButton.setVisibility(View.GONE);
        // setting error code for quickCard
        QCardInspector.postErrorCode(0);
        presenter.renderEnd();

        // start debug server
        QCardInspector.getInstance(this).initDebugServer();
    }

    private void startRender() {
        InspectorLogger.info(TAG, "onRenderStart");
        renderState = STATE_RENDERING;
        // step8 : choose the presenter
        QuickCardV2Info quickCardInfo = QuickCardV2Info.getInfo();
        if (quickCardInfo == null) {
            showError("quickCardInfo is null", 2);
            return;
        }
        // The card id is registered with the inspector before rendering, and it later gates the
        // screenshot calls in bindDebugView and reportPreview.
        cardId = quickCardInfo.cardId;
        inspector.setRunPackageName(cardId);
        inspector.putCardActivity(cardId, this);

        applyDisplayConfig();
        presenter = quickCardInfo.isComboCard() ? new FlLayoutPresenter(this) : new QuickCardPresenter(this);

        presenter.renderStart();
        // If renderStart ends in showError, renderState reads STATE_ERROR here, renderCard is
        // skipped and finishRender returns at once. An error raised inside renderCard has the same
        // effect on finishRender.
        if (renderState == STATE_RENDERING) {
            renderCard(quickCardInfo);
        }
        finishRender();
    }

    private void reportPreview() {
        lastActiveTime = System.currentTimeMillis();
        // lastActiveTime is refreshed even when there is nothing to capture.
        if (debugView == null || TextUtils.isEmpty(cardId)) {
            return;
        }
        DebugScreenshot debugScreenshot = DebugScreenshot.getInstance();
        debugScreenshot.setScreenshotType("quickCard");
        debugScreenshot.restartScreenshot(this, debugView, cardId);
    }

    private void bindDebugView(View renderView) {
        if (TextUtils.isEmpty(cardId)) {
            return;
        }
        lastActiveTime = System.currentTimeMillis();
        debugView = renderView;
        DebugScreenshot debugScreenshot = DebugScreenshot.getInstance();
        debugScreenshot.setScreenshotType("quickCard");
        debugScreenshot.startScreenshot(this, debugView, cardId);
    }

    private void showTips(String tips) {
        View tvTips = findViewById(R.id.tv_tips);
        View ivShow = getHostView();
        // Empty or null text means rendering is done, so the tips are hidden and the host view and
        // render container are shown; any text hides both behind the tips.
        if (TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            renderContainer.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            ivShow.setVisibility(View.GONE);
            renderContainer.setVisibility(View.GONE);
        }
        ((TextView) tvTips).setText(tips);
    }

    public void showError(String errorMsg, int errorCode) {
        // handle error result
        InspectorLogger.info(TAG, "onRenderError");
        // Only the first error is shown and posted, and later calls return after the log line
        // until startRender resets renderState. With errorCode 201 and message m, the tips read
        // ErrorCode：201, a line break, then ErrorMsg ：m.
        if (renderState == STATE_ERROR) {
            return;
        }
        renderState = STATE_ERROR;
        renderContainer.setVisibility(View.GONE);
        // show log view
        logButton.setVisibility(View.VISIBLE);
        showTips(
            "ErrorCode：" + errorCode + System.lineSeparator() + "ErrorMsg ：" + errorMsg);
        QCardInspector.postErrorCode(errorCode);
        QuickCardV2Info storageInfo = QuickCardV2Info.getInfo();
        if (storageInfo != null) {
            QCardInspector.print2Ide("info:" + JSON.toJSONString(storageInfo));
        }
    }

    public void applyConfigurations(@Nullable CardRoot quickCard) {
        if (quickCard == null) {
            InspectorLogger.error(TAG, "evaluateExpression error, QuickCardView is null");
            return;
        }
        // Every non-empty console item name is evaluated as an expression on the card, in the
        // order getItemNames returns them.
        for (String key : consoleController.getItemNames()) {
            if (!TextUtils.isEmpty(key)) {
                InspectorLogger.debug(TAG, "configuration：" + key);
                quickCard.evaluateExpression(key);
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View getHostView() {
        return findViewById(R.id.iv_show);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_quick_card_main);
        initViews();
        readDataFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoCall != null && !infoCall.isCanceled()) {
            InspectorLogger.debug(TAG, "quickCardInfoCall cancel");
            infoCall.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only reapplies the dependency and debug-port handling; it does not render
        // again, even with a formType extra.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Within 4 s of the last bind or report, the screenshot is restarted. For example, a card
        // bound at t and paused at t+3000 ms gives 3000 < 4000, so reportPreview runs, while a
        // pause at t+5000 does not.
        if (System.currentTimeMillis() - lastActiveTime < 4000L) {
            reportPreview();
        }
    }

    /**
     * Re-renders the stored info with the current presenter, without calling renderStart or
     * finishRender.
     */
    @Override
    public void refresh() {
        QuickCardV2Info quickCardInfo = QuickCardV2Info.getInfo();
        if (quickCardInfo == null) {
            showError("quickCardInfo is null", 2);
            return;
        }
        renderCard(quickCardInfo);

    }

    @Override
    public ViewGroup getParentView() {
        // This is the same container as renderContainer, so the screenshot bound in renderCard
        // covers the whole render area.
        return (ViewGroup) findViewById(R.id.ll_render_content);
    }

    @Override
    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(R.id.layout_console);
    }
}
