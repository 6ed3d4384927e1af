/*
 * Runs one render cycle for the quick card debug activity, in the order renderStart, render,
 * renderEnd. renderStart checks which runtime classes exist and notes the start time. render
 * clears inspector instances, injects and caches the card content through the shared model, then
 * builds a data-bound view and registers it with the inspector. renderEnd shows a toast with the
 * total time and the time spent inside renderWithData.
 */
package com.huawei.fastapp.inspector.quickcard.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.huawei.fastapp.CardHostInfo;
import com.huawei.fastapp.DataBindingView;
import com.huawei.fastapp.inspector.log.InspectorLogger;
import com.huawei.fastapp.inspector.quickcard.QCardInspector;
import com.huawei.fastapp.inspector.quickcard.QuickCardV2Info;
import com.huawei.fastapp.inspector.quickcard.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * 处理UI展示
 *
 */
class QuickCardPresenter {
    private static final String logTag = "QuickCardPresenter";

    /**
     * Set when both platform and engine classes are missing and never cleared, so every later
     * render stops early.
     */
    private boolean engineMissing = false;
    protected QuickCardModel model;
    protected QuickCardDebugActivity activity;
    /**
     * Each field first holds a start timestamp and is then overwritten with the elapsed
     * milliseconds.
     */
    protected long renderStartTime, renderDuration;

    /**
     * A single host object is reused for every render; only its view changes.
     */
    private final CardHostInfo inspectorInstance;

    QuickCardPresenter(@NonNull QuickCardDebugActivity activity) {
        InspectorLogger.debug(logTag, "create");
        this.activity = activity;
        this.model = QuickCardModel.getInstance();
        inspectorInstance = new CardHostInfo();
    }

    protected void checkEngineAvailable() {
        String dependencyError;
        // With all platform classes present the engine is not checked at all.
        dependencyError = model.checkPlatformDependencies();
        if (dependencyError == null) {
            return;
        }
        // The error shows the missing platform class, not the missing engine class, with code 300.
        if (model.checkEngineDependencies() != null) {
            engineMissing = true;
            activity.showError(dependencyError, 300);
        }
    }

    /**
     * 渲染小卡
     *
     * @param quickCardInfo 小卡包数据信息
     * @return 判断小卡是否渲染成功
     */
    protected View renderQuickCard(QuickCardV2Info quickCardInfo) {
        if (engineMissing) {
            activity.showError(Arrays.toString(QuickCardModel.platformClassNames), 300);
            return null;
        }
        String quickCardUri = quickCardInfo.uri;
        String dataStr = quickCardInfo.data;
        // An empty URI is reported with code 4 and yields no view.
        if (TextUtils.isEmpty(quickCardUri)) {
            activity.showError("renderQuickCard, quickCardUri is empty", 4);
            return null;
        }
        DataBindingView view = new DataBindingView(activity);
        try {
            renderDuration = System.currentTimeMillis();
            // Only renderWithData is timed; parsing the data string happens before the first
            // timestamp.
            view.renderWithData(quickCardUri, model.parseDataToMap(dataStr));
            renderDuration = System.currentTimeMillis() - renderDuration;
            InspectorLogger.debug("QuickCardDebugActivity", "run renderQuickCard success,quickCardUri:" + quickCardUri);
        } catch (Exception e) {
            // A render exception is only shown; the view is still configured, registered and
            // returned.
            activity.showError(e.getMessage(), 4);
        }
        activity.applyConfigurations(view);
        inspectorInstance.setView(view);
        QCardInspector.getInstance(activity).registerInstance(inspectorInstance);
        return view;
    }

    /**
     * 依赖检查
     *
     * @param quickCardInfo 小卡信息
     */
    protected void checkDependencies(QuickCardV2Info quickCardInfo) {
        String quickCardUri = quickCardInfo.uri;
        String infoString = quickCardInfo.cardContent;
        // A failed injection is shown with code 6, but render still goes on to renderQuickCard.
        boolean injectResult = model.inspectAndCache(quickCardUri, infoString);
        if (!injectResult) {
            activity.showError("dependencies error,uri: " + quickCardUri, 6);
        }
    }

    /**
     * 渲染开始
     *
     * @param data 小卡信息
     */
    protected final View render(QuickCardV2Info data) {
        QCardInspector.getInstance(activity).cleanAllInstance();     // 渲染新卡前删除所有旧卡
        InspectorLogger.debug(logTag, "render");
        checkDependencies(data);
        return renderQuickCard(data);
    }

    /**
     * 渲染结束
     */
    protected final void renderEnd() {
        InspectorLogger.debug(logTag, "renderEnd");
        // Elapsed time since renderStart; e.g. a start at 1000 and end at 1450 gives 450 for the
        // toast's first value.
        renderStartTime = System.currentTimeMillis() - renderStartTime;
        // Fills the string resource with the total time first and then the renderWithData time.
        String message = String.format(Locale.ROOT, activity.getString(R.string.toast_quick_card_render_time),
                renderStartTime, renderDuration);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 渲染开始
     */
    protected final void renderStart() {
        InspectorLogger.debug(logTag, "renderStart");
        // Runs the dependency check before the start time is taken, so its error dialog is not
        // counted in the total.
        checkEngineAvailable();
        renderStartTime = System.currentTimeMillis();
    }
}
