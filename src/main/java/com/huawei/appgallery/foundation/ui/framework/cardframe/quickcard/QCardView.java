/*
 * A FrameLayout that hosts a FastViewInstance. It renders a quick card from a URI, binds JSON data
 * to it, evaluates expressions against it, and forwards activity lifecycle and configuration
 * changes into it. When the view is attached, it registers a lifecycle callback and a
 * configuration callback with QuickCardActivityMgr. onDestroy unregisters both callbacks, destroys
 * the instance and sets it to null, after which render, bind and evaluate return early. The
 * callbacks reach the view and the instance only through weak references. Render and bind failures
 * are logged and reported through QCardReportHelper, and other failures are only logged.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.listener.QCardRenderListener;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardReportHelper;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.ActivityStateUtils;
import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.activitymgr.IActivityLifecycleForCard;
import com.huawei.fastengine.fastview.activitymgr.IConfigurationCallback;
import com.huawei.fastengine.fastview.activitymgr.QuickCardActivityMgr;
import com.huawei.fastsdk.IUiConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class QCardView extends FrameLayout {

    /**
     * Zero is the engine return value treated as success by bindData and renderQuickCard; any
     * other value counts as a failure.
     */
    private static final int BINDER_SUCCESS = 0;

    private static final int RENDER_SUCCESS = 0;

    private static final String TAG = "QCardView";

    /**
     * Built in init and set to null by onDestroy. Every public entry point checks it before use.
     */
    private FastViewInstance instance;

    /**
     * The same callback objects are used for registering and unregistering, so onDestroy removes
     * exactly what onAttachedToWindow added.
     */
    private IConfigurationCallback configurationCallback;

    private IActivityLifecycleForCard lifecycleForCardCallback;

    /**
     * The constructors used for inflation and plain creation all build the instance without a
     * render listener.
     */
    public QCardView(Context context) {
        super(context);
        init(null);
    }

    public QCardView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public QCardView(@NonNull Context context,
        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    /**
     * Builds the instance with this view's context, attaches this view as its root, creates both
     * callbacks, then registers the UI configuration that provides columns and margin. A render
     * listener is set only when it is non-null.
     */
    private void init(QCardRenderListener renderListener) {
        FastViewInstance.FastViewInstanceBuilder builder = FastViewInstance.builder();
        builder.setContext(getContext());
        if (renderListener != null) {
            builder.setRenderListener(renderListener);
        }
        instance = builder.build();
        instance.attachRootView(this);
        configurationCallback = new ConfigurationCallback(instance);
        lifecycleForCardCallback = new ActivityLifecycleForCard(this);
        instance.registerUiConfiguration(new QCardUiConfiguration(getContext()));
    }

    /**
     * Reads the margin in pixels from the application context, not the view's context, and
     * converts it to dp before it goes into expressions and configuration maps.
     */
    private static int getQCardRasterizeMargin() {
        int marginPx = getQuickCardRasterizeCardMargin(AppContextHolder.getAppContext());
        return DisplayUtil.pxToDp(AppContextHolder.getAppContext(), marginPx);
    }

    /**
     * 获取QuickCard栅格化边距：内容边距减去屏幕内边距
     */
    public static int getQuickCardRasterizeCardMargin(Context context) {
        // A null context yields a margin of 0.
        if (context == null) {
            return 0;
        }
        int margin = HwColumnSystemUtils.getContentTypeMargin(context);
        int indentation;
        // In a 4-column layout the layout padding offset is subtracted; otherwise the screen start
        // padding is. For example, a content margin of 24 px with an indentation of 16 px gives 8
        // px, and the result can be negative when the indentation is larger.
        if (HwColumnSystemUtils.getColumnCount(context) != 4) {
            indentation = ScreenUiHelper.getScreenPaddingStart(context);
        } else {
            indentation = ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        }
        return margin - indentation;
    }

    /**
     * Returns true only when the engine returns RENDER_SUCCESS. An empty URI or a destroyed
     * instance returns false without any report, while a non-zero result or a thrown error is
     * reported together with the service type and the URI.
     */
    private boolean renderQuickCard(String quickCardUri, Map<String, Object> pageData) {
        if (TextUtils.isEmpty(quickCardUri)) {
            AppLogger.verboseLog(TAG, "renderQuickCard fail:the quickCardUri is empty");
            return false;
        }

        if (instance == null) {
            AppLogger.verboseLog(TAG, "instance is null");
            return false;
        }

        try {
            if (instance.renderQuickCard(quickCardUri, pageData) == RENDER_SUCCESS) {
                return true;
            } else {
                AppLogger.verboseLog(TAG, "renderQuickCard fail");
                QCardReportHelper.reportFailEvent(
                        gsServiceToString(), quickCardUri, "2");
                return false;
            }
        } catch (Throwable e) {
            QCardReportHelper.reportExceptionEvent(
                    gsServiceToString(), quickCardUri, "2", e.toString());
            AppLogger.verboseLog(TAG, "renderQuickCard error:" + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Looks up the service type of the hosting activity and turns it into a string by
     * concatenation. Reports use this string.
     */
    private String gsServiceToString() {
        return GameCenterManager.getServiceType2(ActivityStateUtils.getActivity(getContext()))+"";
    }

    /**
     * An empty JSON string or a destroyed instance returns false without a report. quickCardUri is
     * used only to tag the failure reports.
     */
    public boolean bindData(String dataJson, String quickCardUri) {
        if (TextUtils.isEmpty(dataJson)) {
            AppLogger.verboseLog(TAG, "bindData fail:the data is empty");
            return false;
        }

        if (instance == null) {
            AppLogger.verboseLog(TAG, "instance is null");
            return false;
        }

        try {
            if (instance.bindData(dataJson) == BINDER_SUCCESS) {
                return true;
            } else {
                AppLogger.verboseLog(TAG, "bindData fail");
                QCardReportHelper.reportFailEvent(
                        gsServiceToString(), quickCardUri, "3");
                return false;
            }
        } catch (Throwable e) {
            QCardReportHelper.reportExceptionEvent(
                    gsServiceToString(), quickCardUri, "3", e.toString());
            AppLogger.verboseLog(TAG, "bindData error:" + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Returns nothing, so a caller cannot tell whether evaluation succeeded; errors are only
     * logged.
     */
    public void evaluateExpression(String variables) {
        if (TextUtils.isEmpty(variables)) {
            AppLogger.verboseLog(TAG, "evaluateExpression fail:the expression is empty");
            return;
        }

        if (instance == null) {
            AppLogger.verboseLog(TAG, "instance is null");
            return;
        }

        try {
            instance.evaluateExpression(variables);
        } catch (Throwable e) {
            AppLogger.verboseLog(TAG, "evaluateExpression error:" + e.getClass().getSimpleName());
        }

    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If the context does not lead to an activity, neither callback is registered, and the
        // card then receives no pause, resume or configuration events.
        Activity activity = ActivityStateUtils.getActivity(getContext());
        if (activity == null) {
            return;
        }

        try {
            QuickCardActivityMgr.INST.registerActivitLifeCycleEvent(activity, lifecycleForCardCallback);
            QuickCardActivityMgr.INST.registerConfigurationEvent(configurationCallback);
        } catch (Throwable e) {
            AppLogger.verboseLog(TAG, "registerConfiguration error:" + e.getClass().getSimpleName());
        }

    }

    /**
     * Unregisters the callbacks first, then destroys the instance. A second call finds the
     * instance null and only repeats the unregister step.
     */
    public void onDestroy() {
        Activity activity = ActivityStateUtils.getActivity(getContext());
        if (activity != null) {
            try {
                QuickCardActivityMgr.INST.unRegisterActivitLifeCycleEvent(activity, lifecycleForCardCallback);
                QuickCardActivityMgr.INST.unRegisterConfigurationEvent(configurationCallback);
            } catch (Throwable e) {
                AppLogger.verboseLog(TAG, "registerConfiguration error:" + e.getClass().getSimpleName());
            }
        }

        if (instance == null) {
            return;
        }

        try {
            instance.onDestroy();
        } catch (Throwable e) {
            AppLogger.verboseLog(TAG, "onDestroy error:" + e.getClass().getSimpleName());
        }

        instance = null;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Has no effect once onDestroy has cleared the instance.
     */
    public void onStop() {
        if (instance == null) {
            return;
        }

        try {
            instance.onStop();
        } catch (Throwable e) {
            AppLogger.verboseLog(TAG, "onStop error:" + e.getClass().getSimpleName());
        }
    }

    /**
     * When the activity configuration changes, it forwards the change to the instance and then
     * pushes the current column count and margin as expressions. These use the same keys that
     * QCardUiConfiguration supplies at registration.
     */
    private static class ConfigurationCallback implements IConfigurationCallback {

        private WeakReference<FastViewInstance> instanceWeakReference;

        @Override public void onActivityConfigurationChanged(@NonNull Configuration configuration) {
            FastViewInstance fastViewInstance = instanceWeakReference.get();
            if (fastViewInstance == null) {
                return;
            }

            try {
                fastViewInstance.onConfigurationChanged(configuration);
                // For example, a resource value of 4 produces the expression
                // ${configuration.columnSystemParams.columns=4}.
                int columns = AppContextHolder.getAppContext().getResources()
                        .getInteger(R.integer.appgallery_card_column);
                fastViewInstance.evaluateExpression(
                        "${configuration.columnSystemParams.columns=" + columns + "}");
                int margin = getQCardRasterizeMargin();
                fastViewInstance.evaluateExpression(
                        "${configuration.spacingInfo.margin=" + margin + "}");
            } catch (Throwable e) {
                AppLogger.verboseLog(TAG, "onConfigurationChanged error:" + e.getClass().getSimpleName());
            }
        }

        public ConfigurationCallback(FastViewInstance fastViewInstance) {
            instanceWeakReference = new WeakReference<>(fastViewInstance);
        }
    }

    /**
     * Relays activity lifecycle events to the view through a weak reference, and ignores events
     * once the view has been collected.
     */
    private static class ActivityLifecycleForCard implements IActivityLifecycleForCard {

        private WeakReference<QCardView> cardViewWeakReference;

        public ActivityLifecycleForCard(QCardView cardView) {
            cardViewWeakReference = new WeakReference<>(cardView);
        }

        @Override public void onActivityPause(Activity activity) {
            QCardView qCardView = cardViewWeakReference.get();
            if (qCardView == null) {
                return;
            }
            try {
                // Pause, resume and start call the instance directly. If onDestroy has already
                // cleared it, the resulting exception ends in the catch block and is only logged.
                qCardView.instance.onPause();
            } catch (Throwable e) {
                AppLogger.verboseLog(TAG, "onPause error:" + e.getClass().getSimpleName());
            }
        }

        @Override public void onActivityResume(Activity activity) {
            QCardView qCardView = cardViewWeakReference.get();
            if (qCardView == null) {
                return;
            }
            try {
                qCardView.instance.onResume();
            } catch (Throwable e) {
                AppLogger.verboseLog(TAG, "onResume error:" + e.getClass().getSimpleName());
            }
        }

        @Override public void onActivityDestroyed(Activity activity) {
            QCardView qCardView = cardViewWeakReference.get();
            if (qCardView == null) {
                return;
            }
            // Destroy and stop go through the view's own methods, which check for a null instance.
            qCardView.onDestroy();
        }

        @Override public void onActivityStop(Activity activity) {
            QCardView qCardView = cardViewWeakReference.get();
            if (qCardView == null) {
                return;
            }
            qCardView.onStop();
        }

        @Override public void onActivityStart(Activity activity) {
            QCardView qCardView = cardViewWeakReference.get();
            if (qCardView == null) {
                return;
            }
            try {
                qCardView.instance.onStart();
            } catch (Throwable e) {
                AppLogger.verboseLog(TAG, "onStart error:" + e.getClass().getSimpleName());
            }
        }
    }

    /**
     * This is the only constructor that passes a render listener through to init.
     */
    public QCardView(Context context, QCardRenderListener renderListener) {
        super(context);
        init(renderListener);
    }

    /**
     * Renders without page data.
     */
    public boolean renderQuickCard(String quickCardUri) {
        return renderQuickCard(quickCardUri, null);
    }

    /**
     * Supplies the initial configuration map to the engine. columnSystemParams maps to the column
     * count, and spacingInfo maps to the margin in dp.
     */
    private static class QCardUiConfiguration implements IUiConfiguration {
        private WeakReference<Context> mContextWeakReference;

        public QCardUiConfiguration(Context context) {
            this.mContextWeakReference = new WeakReference<>(context);
        }

        @Override public Map<String, Object> getConfig() {
            Context context = mContextWeakReference.get();
            Map<String, Object> map = new HashMap<>();
            // If the context has been collected, an empty map is returned. Otherwise the values
            // are read from the application context, and the held context is only checked for
            // presence.
            if (context == null) {
                AppLogger.verboseLog(TAG, "Context is null");
                return map;
            }

            int columns = AppContextHolder.getAppContext().getResources()
                    .getInteger(R.integer.appgallery_card_column);
            int margin = getQCardRasterizeMargin();

            // The map named configuration holds the margin and goes under spacingInfo, while
            // marginJo holds the columns and goes under columnSystemParams.
            Map<String, Object> configuration = new HashMap<>(4);
            Map<String, Object> marginJo = new HashMap<>(4);
            marginJo.put("columns", columns);
            configuration.put("margin", margin);

            map.put("columnSystemParams", marginJo);
            map.put("spacingInfo",configuration);
            return map;
        }
    }
}
