/*
 * Extends Weex's WXSDKInstance into a page or quick-card instance that chooses a JS runtime and
 * render path, builds cards from JSON templates, and passes Activity lifecycle and configuration
 * changes on to its helpers. render picks one of three paths: the base renderer, a shared
 * restriction-mode runtime, or a dedicated sprite runtime. renderQuickCard and renderJsonCard
 * instead apply template DOM actions to a VDocument through a new QuickCardViewModel. Back-key and
 * hide events carry a "_callbackId" registered in CallbackManager, and the caller waits at most 50
 * ms for the JS reply. renderMode, quickVm and the destroyed flag are shared state that decide
 * which path later calls take.
 */
package com.huawei.fastapp.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ExposureTracker;
import com.huawei.fastapp.CompletionListener;
import com.huawei.fastapp.ExposureStateListener;
import com.huawei.fastapp.QuickCardBean;
import com.huawei.fastapp.QuickCardStorageImpl;
import com.huawei.fastapp.CardUriParser;
import com.huawei.fastapp.ExpressionEngine;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.InstanceExecutorManager;
import com.huawei.fastapp.UpdateQuickCardReadTask;
import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.QuickCardViewModel;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.GlobalMethods;
import com.huawei.fastapp.ThemeColorResolver;
import com.huawei.fastapp.quickcard.ability.framework.ModuleManager;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.huawei.fastapp.callback.CallbackManager;
import com.huawei.fastapp.callback.CallbackResult;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IQuickCardListener;
import com.huawei.fastsdk.IUiConfiguration;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.VDocument;
import com.taobao.weex.dom.VDomActionApplier;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.Actions;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.RootComponent;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FastSdkInstance extends WXSDKInstance {
    public static final int VERSION_MIN = 1030;
    public static final int VERSION_MAX = 1035;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CARD = 1;
    public static final int MODE_SPRITE = 2;
    private static final String TAG = "FastSDKInstance";
    private static final Object LOCK = new Object();
    /**
     * Holds CallbackResult objects under ids sent to JS as "_callbackId". Replies come back
     * through putCallbackParam and fireCallbackEvent, and clearResource empties it.
     */
    protected CallbackManager callbackHelper; // js回调管理
    public int appMode = MODE_NORMAL;
    /**
     * 页面进入 Activity 的参数
     */
    private Map<String, Object> renderParams = null;
    /**
     * Guarded by this instance's monitor: setRenderState, getRenderState and clearResource are all
     * synchronized, and clearResource clears the cache and drops it.
     */
    private ComponentCache renderState = null;
    private IFastRenderListener renderListener = null;
    private String appType = "fastapp";
    /**
     * 页面是否可见
     */
    private boolean resumed = false;
    /**
     * 是否首次渲染
     */
    private boolean firstRender = false;
    /**
     * initFields adds componentHolder to this list, and destroy empties it together with
     * instanceListeners.
     */
    private final List<CompletionListener> cardListeners = new ArrayList<>();// 监控创建的组件
    private final List<ExposureStateListener> instanceListeners = new ArrayList<>(); // Instance级别监控
    private AppPathResolver jsBridge;
    private PageConfig componentCallback;
    private Context appContext;
    private boolean destroyed; // 页面生命周期
    private int cardId;
    /**
     * Virtual DOM rooted at a RootComponent with ref "-1". renderJsonCard applies card DOM actions
     * to it, and onActivityDestroy destroys it and sets it to null.
     */
    private VDocument document;
    private RenderMode renderMode;
    /**
     * Null before the first renderJsonCard, which replaces it on every call. bindData,
     * evaluateExpression and registerQuickCardListener check it for null and log or store instead.
     */
    private QuickCardViewModel quickVm;
    /**
     * Set only while quickVm is null, so that renderJsonCard can hand it to the view model it
     * creates.
     */
    private IQuickCardListener quickCardListener;
    private IUiConfiguration uiConfiguration;
    private ModuleManager frameworkAbility;
    private ExposureTracker componentHolder;
    private ThemeColorResolver configCache;
    /**
     * Held weakly so this instance does not keep the host view alive. getContainerWidth and
     * getContainerHeight report 0 once the view is gone.
     */
    private WeakReference<View> containerView;
    private ConfigChangeNotifier deviceManager;
    /**
     * Null until setPageConfig runs or getPageConfig lazily creates a default RuntimeAppInfo.
     */
    private RuntimeAppInfo pageConfig;

    public FastSdkInstance(Context context) {
        super(context);
        destroyed = false;
        initFields();
    }

    public FastSdkInstance(Context context, String instanceId) {
        super(context, instanceId);
        initFields();
    }

    /**
     * Shared setup for both constructors. appContext stays null when the Context is null, which
     * makes renderQuickCard return 1. componentHolder is registered in both listener lists here,
     * so it sees card and instance events from construction until destroy clears the lists.
     */
    private void initFields() {
        Context context = getContext();
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.jsBridge = new AppPathResolver(this);
        callbackHelper = new CallbackManager();
        setNativeInvokeHelper(new PromiseInvokeHelper(getInstanceId()));
        setBridgeManagerHooks(FastBridgeManager.getInstance());
        setModuleManagerHooks(FastModuleManager.getInstance());
        this.deviceManager = new ConfigChangeNotifier();
        this.document = new VDocument(new RootComponent(this, "-1", null));
        this.renderMode = RenderMode.UNKNOWN;
        this.frameworkAbility = new ModuleManager(this);
        componentHolder = new ExposureTracker();
        addCardListener(componentHolder);
        addInstanceListener(componentHolder);
    }

    /**
     * True only for a FastSdkInstance whose page minimum platform version is at least version. For
     * example, with a minimum of 1033, version 1030 gives true and 1035 gives false. A missing
     * page config is replaced with a default RuntimeAppInfo.
     */
    public static boolean isSupportedVersion(WXSDKInstance instance, int version) {
        if (instance == null) {
            return false;
        }
        if (!(instance instanceof FastSdkInstance)) {
            return false;
        }
        return version <= ((FastSdkInstance) instance).getPageConfig().getMinPlatformVersion();
    }

    /**
     * Calls the base render directly, so the runtime selection in this class's render is not
     * repeated when this runs on the JS thread.
     */
    private void renderInternal(final String pageName, final String template, final Map<String, Object> options,
                                final String initData, final WXRenderStrategy flag) {
        super.render(pageName, template, options, initData, flag);
    }

    /**
     * Returns before anything is rendered. The posted task creates a new JS context from the
     * runtime and attaches it before the base render runs, so rendering happens on the runtime's
     * JS thread with that context.
     */
    private void loadJsRuntime(final String pageName, final String template, final Map<String, Object> options,
                               final String initData, final WXRenderStrategy flag) {
        final JsRuntime runtime = getJsRuntime();
        runtime.postToJsThread(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.d(TAG, "create JSContext by runtimeId: " + runtime.getRuntimeId());
                setJsContext(runtime.createContext());
                renderInternal(pageName, template, options, initData, flag);
            }
        });
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    /**
     * Reads from the options map passed to render. It returns null before render has run.
     */
    public Object getRenderParam(String key) {
        if (renderParams != null) {
            return renderParams.get(key);
        }
        return null;
    }

    /**
     * 组件监听
     *
     * @return 侦听器
     */
    @NonNull
    public final List<CompletionListener> getCardListeners() {
        return this.cardListeners;
    }

    public IUiConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    /**
     * 获取PageVisibleListener监听器集合
     *
     * @return 监听器集合
     */
    @NonNull
    public final List<ExposureStateListener> getInstanceListeners() {
        return this.instanceListeners;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * True only when setAppType stored exactly "fastgame"; the default is "fastapp".
     */
    public boolean isFastGame() {
        return "fastgame".equals(this.appType);
    }

    /**
     * 调用refreshData
     *
     * @param paramString 参数
     */
    public void refreshData(String paramString) {
        // Parses the string into a JSON object and fires onRefresh synchronously on the root under
        // the key "params". For example, {"a":1} is delivered as {params: {a: 1}}. Nothing happens
        // when there is no root component.
        WXComponent component = getRootComponent();
        if (component != null) {
            Map<String, Object> paramMap = new HashMap<>(1);
            paramMap.put("params", JSON.parseObject(paramString));
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), component.getRef(), "onRefresh", paramMap,
                null);
        }
    }

    public void fireMenuPress() {
        WXComponent component = getRootComponent();
        // Fires asynchronously through WXBridgeManager, and only when the root component declared
        // an onMenuPress handler.
        if (component != null && component.getDomEvents().contains("onMenuPress")) {
            WXBridgeManager.getInstance().fireEvent(getInstanceId(), component.getRef(), "onMenuPress", null, null);
        }
    }

    /**
     * Asks the page whether it handles the back key without blocking. The first argument is false
     * only when the clickbackitem reply completes with Boolean true. A missing root, a missing
     * handler, a null or non-Boolean reply, or a failed dispatch all give true. The second
     * argument is false only when nothing was sent because the root or its handler was missing.
     * Unlike onBackPressed, the caller does not wait.
     */
    public void queryNeedBack(final NeedBackCallback callback) {
        if (callback == null) {
            FastLogUtils.e(TAG, "queryNeedBack param invalid");
            return;
        }
        WXComponent component = getRootComponent();
        if (component == null) {
            callback.onResult(true, false);
            return;
        }
        if (!component.getDomEvents().contains("clickbackitem")) {
            callback.onResult(true, false);
            return;
        }
        CallbackResult callbackResult = new CallbackResult() {
            @Override
            public void onCallback(Object object) {
                super.onCallback(object);
                final Object result = getResult();
                final boolean canBack;
                // A reply that is not completed or is null counts as unhandled, so back navigation
                // may proceed.
                if (!isCompleted() || result == null) {
                    canBack = true;
                } else if (result instanceof Boolean) {
                    canBack = !(((Boolean) result).booleanValue());
                } else {
                    canBack = true;
                }
                // The answer is always delivered through the main Looper, whatever thread runs
                // onCallback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(canBack, true);
                    }
                });
            }
        };
        Map<String, Object> paramMap = new HashMap<>(1);
        // The page's answer returns through callbackHelper under this id, which triggers
        // onCallback above.
        paramMap.put("_callbackId", callbackHelper.register(callbackResult));
        try {
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), component.getRef(),
                "clickbackitem", paramMap, null);
        } catch (Exception exception) {
            // Dispatch failed. This reports that back may proceed, directly on the calling thread
            // rather than via the main Looper.
            callback.onResult(true, true);
        }
    }

    /**
     * 组件创建后回调该方法
     *
     * @param component 组件
     */
    public void onComponentCreated(@NonNull WXComponent component) {
        // After onActivityDestroy sets componentHolder to null, new components are no longer
        // tracked.
        if (componentHolder != null) {
            componentHolder.registerComponent(component);
        }
    }

    public void addGlobalListener(NetworkStateMonitor.NetworkStateListener listener) {
        NetworkStateMonitor.getInstance().addListener(listener);
    }

    public void setGlobalListeners(Set<NetworkStateMonitor.NetworkStateListener> listeners) {
        NetworkStateMonitor.getInstance().removeListeners(listeners);
    }

    /**
     * 删除Card监听器
     *
     * @param listener 被删除的监听器
     */
    public void removeCardListener(@NonNull CompletionListener listener) {
        this.cardListeners.remove(listener);
    }

    /**
     * 根据类型删除Instance监听器
     *
     * @param listener Instance监听器
     */
    public void removeInstanceListener(@NonNull ExposureStateListener listener) {
        this.instanceListeners.remove(listener);
    }

    /**
     * Expects tpl.card to be an array of arrays of action objects {module, method, args}, handled
     * in order. dom actions are parsed and applied to document. i18n and assets actions with
     * method init pass their args to the view model, and other modules are only logged. Returns 7
     * for a null or empty tpl, 8 when card is missing or a JSONException occurs, and otherwise 0.
     * For example, {"card":[[{"module":"dom",...}]]} applies one DOM action.
     */
    public int renderJsonCard(JSONObject tpl, Map<String, Object> header) {
        if (tpl == null || tpl.size() <= 0) {
            return 7;
        }
        // The mode and restriction level are set before parsing, so they stay in effect even when
        // 8 is returned.
        renderMode = RenderMode.QUICK_CARD;
        FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.RESTRICTION);
        // A new view model replaces any earlier one. cardId goes to its setOrientation, and a
        // listener stored by registerQuickCardListener is passed on.
        quickVm = new QuickCardViewModel(this);
        quickVm.setOrientation(cardId);
        quickVm.getConfigManager().init(this, getAppContext());
        if (quickCardListener != null) {
            quickVm.setListener(quickCardListener);
        }
        try {
            VDomActionApplier applier = new VDomActionApplier(quickVm);
            JSONArray actions = tpl.getJSONArray("card");
            if (actions == null) {
                return 8;
            }
            for (int actionIndex = 0; actionIndex < actions.size(); actionIndex++) {
                JSONArray renderJsonArray = actions.getJSONArray(actionIndex);
                for (int renderAction = 0; renderAction < renderJsonArray.size(); renderAction++) {
                    JSONObject actionObject = renderJsonArray.getJSONObject(renderAction);
                    Object module = actionObject.get("module");
                    if ("dom".equals(module)) {
                        FastDomAction domAction = Actions.parse((String) actionObject.get("method"),
                            (JSONArray) actionObject.get("args"));
                        // Actions.parse may yield null, and such actions are skipped.
                        if (domAction != null) {
                            applier.applyChangeAction(this, document, domAction);
                        }
                    } else if ("i18n".equals(module)) {
                        if (((String) actionObject.get("method")).equals("init")) {
                            JSONArray data = (JSONArray) actionObject.get("args");
                            quickVm.setRepeatData(data);
                        }
                    } else if ("assets".equals(module)) {
                        if (((String) actionObject.get("method")).equals("init")) {
                            JSONArray data = (JSONArray) actionObject.get("args");
                            quickVm.loadAssets(data);
                        }
                    } else {
                        FastLogUtils.d(TAG, "renderPlain other case");
                    }
                }
            }
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "render plain exception", e);
            return 8;
        }
        // Runs once every action has been applied. After that, the application Resources
        // configuration is pushed to the config manager.
        quickVm.fireRenderEvent();
        quickVm.refreshAll();
        // apply config
        Configuration configuration = getAppContext().getResources().getConfiguration();
        quickVm.getConfigManager().updateConfiguration(configuration);
        return 0;
    }

    /**
     * A parse failure of the text returns 8, the same code renderJsonCard uses for JSON errors.
     */
    public int renderCardFromString(String tplText, Map<String, Object> header) {
        try {
            return renderJsonCard(JSON.parseObject(tplText), header);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "render plain exception", e);
            return 8;
        }
    }

    /**
     * Ignores negative sizes, a destroyed or unrendered instance, and a container without a view
     * or LayoutParams. The layout params are rewritten only when the requested size differs from
     * the current measured size. The resize DOM action is posted whenever a root exists. For
     * example, a 720x400 container asked for 720x500 gets height 500 in its layout params, plus
     * styles resizeWidth {normal: 720} and resizeHeight {normal: 500}.
     */
    public void resizeContainer(int containerWidth, int containerHeight) {
        if (containerWidth < 0 || containerHeight < 0) {
            return;
        }
        if (isDestroy() || !isRendered()) {
            return;
        }
        View container = getContainerView();
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int originWidth = container.getWidth();
        int originHeight = container.getHeight();

        if ((originWidth != containerWidth) || (originHeight != containerHeight)) {
            layoutParams.width = containerWidth;
            layoutParams.height = containerHeight;
            container.setLayoutParams(layoutParams);
        }
        WXComponent component = getRootComponent();
        if (component == null) {
            return;
        }
        // The action targets the root's ref and is queued on the FastDomManager rather than
        // applied here.
        FastDomAction action = new FastDomAction();
        action.action = 4;
        action.ref = component.getRef();
        Map<String, Object> resizeW = new HashMap<>(1);
        Map<String, Object> resizeH = new HashMap<>(1);
        resizeW.put("normal", containerWidth);
        resizeH.put("normal", containerHeight);
        action.styles.put("resizeWidth", resizeW);
        action.styles.put("resizeHeight", resizeH);
        ActionPackage actionPackage = new ActionPackage(getInstanceId());
        actionPackage.actions.add(action);
        WXSDKManager.getInstance().getFastDomManager().postAction(actionPackage);
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * A null view is ignored, so any earlier reference is kept.
     */
    public void setContainerView(View contentView) {
        if (contentView != null) {
            containerView = new WeakReference<>(contentView);
        }
    }

    public void setRenderHelper(PageConfig helper) {
        componentCallback = helper;
    }

    protected void setRenderListener(IFastRenderListener listener) {
        this.renderListener = listener;
    }

    public void setFirstRender(boolean first) {
        this.firstRender = first;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    /**
     * Also makes this config AppRuntime's top page. onActivityResume repeats that step so a
     * resumed page becomes the top page again.
     */
    public void setPageConfig(RuntimeAppInfo config) {
        pageConfig = config;
        AppRuntime.INSTANCE.setTopPage(config);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Returns 0 after passing the JSON string to the view model, or 13 when no card has been
     * rendered yet.
     */
    public int bindData(String initData) {
        if (quickVm != null) {
            quickVm.initDataFromJson(initData);
            return 0;
        }
        FastLogUtils.w(TAG, "bindData quickVm == null");
        return 13;
    }

    /**
     * A JSONObject replaces the data through initData. Any other map goes through
     * updateDataFromMap, and 12 is returned when that reports false. 13 means no card view model
     * exists.
     */
    public int bindData(Map<String, Object> data) {
        if (quickVm != null) {
            if (data instanceof JSONObject) {
                quickVm.initData((JSONObject) data);
                return 0;
            }
            if (quickVm.updateDataFromMap(data)) {
                return 0;
            }
            FastLogUtils.e(TAG, "bindData param must be a JSONObect object");
            return 12;
        }
        return 13;
    }

    public void removeGlobalListener(NetworkStateMonitor.NetworkStateListener listener) {
        NetworkStateMonitor.getInstance().removeListener(listener);
    }

    public synchronized void setRenderState(ComponentCache state) {
        this.renderState = state;
    }

    /**
     * After the base cleanup, releases the callback registry, render cache, render listener and
     * view-model resources. quickVm itself is kept, so bindData still finds it after this call.
     */
    @Override
    public synchronized void clearResource() {
        super.clearResource();
        callbackHelper.clear();
        if (renderState != null) {
            renderState.clear();
            renderState = null;
        }
        renderListener = null;
        if (quickVm != null) {
            quickVm.releaseAll();
        }
    }

    @Override
    public WXSDKInstance cloneInstance(Context context) {
        return new FastSdkInstance(context);
    }

    /**
     * 增加Card监听器
     *
     * @param listener 监听器
     */
    public void addCardListener(@NonNull CompletionListener listener) {
        this.cardListeners.add(listener);
    }

    /**
     * After the base destroy, both listener lists are emptied, which also unhooks componentHolder
     * from them.
     */
    @Override
    public synchronized void destroy() {
        super.destroy();
        if (!cardListeners.isEmpty()) {
            cardListeners.clear();
        }
        if (!instanceListeners.isEmpty()) {
            instanceListeners.clear();
        }
    }

    /**
     * 增加PageVisibleListener监听器
     *
     * @param listener 监听器
     */
    public void addInstanceListener(@NonNull ExposureStateListener listener) {
        this.instanceListeners.add(listener);
    }

    /**
     * 组件销毁后回调该方法
     *
     * @param component 组件
     */
    public void onComponentDestroyed(@NonNull WXComponent component) {
        if (componentHolder != null) {
            componentHolder.onDestroy(component);
        }
    }

    /**
     * Evaluates the expression through the view model with the flag true. An ActionException is
     * logged and swallowed, and without a view model only a warning is logged.
     */
    public void evaluateExpression(String stringExpr) {
        if (quickVm != null) {
            try {
                quickVm.evaluate(stringExpr, true);
                return;
            } catch (ActionException e) {
                FastLogUtils.w(TAG, "updateData exception");
            }
        } else {
            FastLogUtils.w(TAG, "bindData quickVm == null");
        }
    }

    public void putCallbackParam(String key, Object value) {
        callbackHelper.notifyCallback(key, value);
    }

    @Override
    protected void fireOnHideEvent(final String instanceId) {
        // Quick cards receive no viewdisappear event. For other modes, instanceId is passed as the
        // event ref and the caller blocks for up to 50 ms.
        if (getRenderMode() != RenderMode.QUICK_CARD) {
            // 快应用或者快游戏 wait的方式将事件同步给逻辑线程
            fireEventWait(instanceId, "viewdisappear", null);
        }
    }

    public void fireCallbackEvent(String ref, boolean hasContext, Object data) {
        callbackHelper.notifyCallback(ref, hasContext, data);
    }

    public WXComponent findComponentById2(String id) {
        // A null or empty id returns null without searching the tree.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        WXComponent rootComponent = getRootComponent().getRootComponent();
        return rootComponent.findComponentById(id);
    }

    /**
     * Fires a synchronous event carrying a one-shot latch callback and blocks the caller for at
     * most 50 ms. The returned CallbackResult is completed only if JS answered in time, so callers
     * must check isCompleted. A supplied params map is modified in place by adding "_callbackId";
     * null params get a new map. Exceptions, including interruption, are logged only in debuggable
     * builds, and the unfinished result is still returned.
     */
    public CallbackResult fireEventWait(String ref, String type, Map<String, Object> params) {
        final CountDownLatch latch = new CountDownLatch(1);
        CallbackResult hiddenFuture = new CallbackResult() {
            @Override
            public void onCallback(Object object) {
                super.onCallback(object);
                latch.countDown();
            }
        };
        Map<String, Object> paramMap = params == null ? new HashMap<String, Object>(1) : params;
        paramMap.put("_callbackId", callbackHelper.register(hiddenFuture));
        try {
            FastBridgeManager.getInstance().fireEventSync(getInstanceId(), ref, type, paramMap, null);
            // The await outcome is only logged; a timeout is not treated as an error.
            boolean await = latch.await(50, TimeUnit.MILLISECONDS);
            FastLogUtils.d("fireEventWait", "await result = " + await);
        } catch (Exception ex) {
            if (WXEnvironment.isApkDebugable()) {
                FastLogUtils.e("fireEventWait", ex);
            }
        }
        return hiddenFuture;
    }

    /**
     * Returns the AppPathResolver built in initFields, not callbackHelper.
     */
    public AppPathResolver getCallbackHelper() {
        return jsBridge;
    }

    public String getAppType() {
        return appType;
    }

    public Context getAppContext() {
        return appContext;
    }

    public synchronized ComponentCache getRenderState() {
        return renderState;
    }

    public CommonAdapterApi getAdapter() {
        return FastAppRegistry.getInstance().getAdapterFactory();
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        WXComponent.resetAllChildLayoutDirection(getRootComponent(), newConfig);
        deviceManager.onConfigurationChanged(newConfig, true);
        if (quickVm != null) {
            quickVm.onConfigurationChanged(newConfig);
            quickVm.changeLocale(newConfig.locale);
        }
        GlobalMethods globalMethods = ExpressionEngine.getGlobalMethods();
        if (ExpressionEngine.getGlobalMethods() != null) {
            globalMethods.setLocale(newConfig.locale);
        }
        frameworkAbility.onActivityConfigurationChanged(getInstanceId(), newConfig);
    }

    @Override
    public void onActivityDestroy() {
        // Afterwards, destroyed makes every later render return early. componentHolder and
        // document become null, so component callbacks and visibility changes no longer reach the
        // tracker.
        super.onActivityDestroy();
        frameworkAbility.onActivityDestroy(getInstanceId());
        destroyed = true;
        WXViewUtils.removeDesignWidth(getInstanceId());
        if (componentHolder != null) {
            componentHolder.onDestroy();
            componentHolder = null;
        }
        if (document != null) {
            document.destroy();
            this.document = null;
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        resumed = false;
        frameworkAbility.onActivityPause(getInstanceId());
    }

    @Override
    public void onActivityResume() {
        // 同步当前系统配置
        Context context = getContext();
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                Configuration mSystemConfig = resources.getConfiguration();
                deviceManager.onConfigurationChanged(mSystemConfig, false);
            }
        }
        // The base resume runs only after the system configuration above has been synced. resumed
        // becomes true afterwards, and the page config is made AppRuntime's top page again.
        super.onActivityResume();
        AppRuntime.INSTANCE.setTopPage(pageConfig);
        resumed = true;
        frameworkAbility.onActivityResume(getInstanceId());
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // Start leaves resumed false. Only onActivityResume sets it to true, and onActivityPause
        // resets it.
        resumed = false;
        frameworkAbility.onActivityStart(getInstanceId());
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        frameworkAbility.onActivityStop(getInstanceId());
    }

    /**
     * 返回键处理
     *
     * @return 是否接管返回键
     */
    @Override
    public boolean onBackPressed() {
        // Returns true only when the page's clickbackitem handler replies Boolean true within
        // fireEventWait's 50 ms. A late, null or non-Boolean reply, or a missing handler, returns
        // false so the caller handles back. Unlike queryNeedBack, this blocks the calling thread.
        WXComponent component = getRootComponent();
        if (component != null && component.getDomEvents().contains("clickbackitem")) {
            CallbackResult future = fireEventWait(component.getRef(), "clickbackitem", null);
            if (future.isCompleted() && future.getResult() != null && future.getResult() instanceof Boolean) {
                return (Boolean) future.getResult();
            }
        }
        return false;
    }

    @Override
    public void onRootCreated(WXComponent component) {
        super.onRootCreated(component);
        // Binds the notifier to the root as soon as it exists, so that later configuration changes
        // reach the component tree.
        deviceManager.bind(getRootComponent(), getInstanceId());
    }

    /**
     * Does nothing without a render listener. The call is posted to the UI thread, and the
     * listener is checked again there because clearResource can set it to null before the task
     * runs.
     */
    public void onRoute(Object... args) {
        if (renderListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (renderListener != null) {
                        renderListener.onRoute(args);
                    }
                }
            });
        }
    }

    @Override
    public void onUserVisibleHint(boolean visible) {
        super.onUserVisibleHint(visible);
        if (componentHolder != null) {
            componentHolder.onWindowAttachChanged(visible);
        }
    }

    public int getContainerHeight() {
        if (containerView != null) {
            View rootView = containerView.get();
            if (rootView != null) {
                return rootView.getHeight();
            }
        }
        return 0;
    }

    public int getContainerWidth() {
        if (containerView != null) {
            View rootView = containerView.get();
            if (rootView != null) {
                return rootView.getWidth();
            }
        }
        return 0;
    }

    public String getPageStack() {
        return NetworkStateMonitor.getInstance().getNetworkType();
    }

    /**
     * With a view model present, the listener goes straight to it and the stored field is left
     * unchanged.
     */
    public void registerQuickCardListener(IQuickCardListener listener) {
        if (quickVm != null) {
            quickVm.setListener(listener);
        } else {
            this.quickCardListener = listener;
        }
    }

    public void registerUiConfiguration(IUiConfiguration configuration) {
        this.uiConfiguration = configuration;
    }

    /**
     * Promotes an UNKNOWN renderMode to NORMAL. The options map becomes renderParams, or a new
     * empty map when null, and a caller's map also gets miniPlatformVersion from the page config.
     * A destroyed instance returns after storing the params. QUICK_SPRITE uses its own runtime,
     * and restriction mode uses the shared one. Both then render on the JS thread through
     * loadJsRuntime. Any other case calls the base render directly and synchronously.
     */
    @Override
    public void render(final String pageName, final String template, final Map<String, Object> options,
                       final String initData, final WXRenderStrategy flag) {
        if (renderMode == RenderMode.UNKNOWN) {
            renderMode = RenderMode.NORMAL;
        }
        if (options == null) {
            this.renderParams = new HashMap<>(20);
        } else {
            this.renderParams = options;
        }
        if (options != null) {
            options.put("miniPlatformVersion", getPageConfig().getMinPlatformVersion());
        }
        if (destroyed) {
            FastLogUtils.wF(TAG, "instance render cancel, destroyed.");
            return;
        }
        JsRuntime runtime;
        if (renderMode == RenderMode.QUICK_SPRITE) {
            FastAppRegistry.setRestrictionLevel(FastAppRegistry.RestrictionLevel.QUICK_SPRITE);
            // An existing runtime is reused, so repeated sprite renders create and mark a runtime
            // only once.
            if (getJsRuntime() == null) {
                runtime = new JsRuntime();
                runtime.initRuntime();
                setJsRuntime(runtime);
                setMajor(true);
            }
        } else if (WXSDKEngine.isRestrictionMode()) {
            runtime = InstanceExecutorManager.getInstance().getSharedRuntime();
            // The first restriction-mode render creates and stores the shared runtime, and later
            // instances reuse it.
            if (runtime == null) {
                FastLogUtils.w(TAG, "JSRuntime is null in RestrictionMode.");
                runtime = new JsRuntime();
                runtime.initRuntime();
                InstanceExecutorManager.getInstance().setSharedRuntime(runtime);
            }
            setJsRuntime(runtime);
        } else {
            super.render(pageName, template, options, initData, flag);
            return;
        }
        loadJsRuntime(pageName, template, options, initData, flag);
    }

    /**
     * Resolves a card path to stored content and renders it. Returns 1 for a null path, a missing
     * appContext or a path without a card id. Returns 2 when the card's minimum platform version
     * exceeds 1079002, and 7 when storage has no content. Otherwise it returns the render result.
     * For example, a card requiring 1079003 returns 2 before storage is touched.
     */
    public int renderQuickCard(String path, Map<String, Object> header) {
        FastLogUtils.i(TAG, "renderQuickCard:" + path);
        if (path == null || appContext == null) {
            return 1;
        }
        QuickCardBean bean = CardUriParser.parse(path);
        if (TextUtils.isEmpty(bean.getCardId())) {
            FastLogUtils.e(TAG, "renderQuickCard, cardId not found.");
            return 1;
        }
        if (bean.getMinPlatformVersion() > 1079002) {
            FastLogUtils.e(TAG, "renderQuickCard, sdk platform version not match.");
            return 2;
        }
        QuickCardStorageImpl storage = new QuickCardStorageImpl(appContext);
        bean = storage.resolveCard(bean);
        if (bean.isContentEmpty()) {
            FastLogUtils.e(TAG, "renderQuickCard, local card not exist.");
            return 7;
        }
        // The card's minimum platform version is stored as cardId, which renderJsonCard then
        // passes to setOrientation.
        setCardId(bean.getMinPlatformVersion());
        int result;
        // Pre-parsed JSON content is preferred, and the raw string is parsed only when that is
        // absent.
        if (bean.getJsonContent() != null) {
            FastLogUtils.i(TAG, "render parsed content.");
            result = renderJsonCard(bean.getJsonContent(), header);
        } else {
            result = renderCardFromString(bean.getContent(), header);
        }
        // Once content was found, the read time is recorded on a background executor whatever the
        // render returned.
        AppExecutors.execute3(new UpdateQuickCardReadTask(appContext, bean.getCardId(), System.currentTimeMillis()));
        return result;
    }

    public ThemeColorResolver getConfigCache() {
        if (configCache == null) {
            synchronized (LOCK) {
                configCache = new ThemeColorResolver();
            }
        }
        return configCache;
    }

    @Override
    public void setActivityDestroySync(boolean activityDestroySync) {
        super.setActivityDestroySync(activityDestroySync);
    }

    /**
     * Lazily creates a default PageConfig when setRenderHelper never supplied one.
     */
    public PageConfig getRenderHelper() {
        if (componentCallback == null) {
            componentCallback = new PageConfig();
        }
        return componentCallback;
    }

    public boolean isFirstRender() {
        return firstRender;
    }

    public ImageViewFactory getPlatformAdapter() {
        return FastAppRegistry.getInstance().getImageViewFactory();
    }

    public RuntimeAppInfo getPageConfig() {
        if (pageConfig == null) {
            pageConfig = new RuntimeAppInfo();
        }
        return pageConfig;
    }

    /**
     * The running app's info: the page config (the name its callers use).
     */
    public RuntimeAppInfo getAppInfo() {
        return getPageConfig();
    }

    public PackageInfoAdapter getJsAdapter() {
        return FastAppRegistry.getInstance().getAdapter();
    }

    public ModuleManager getFrameworkAbility() {
        return frameworkAbility;
    }

    public QuickCardViewModel getQuickVm() {
        return quickVm;
    }

    /**
     * UNKNOWN until the first render or renderJsonCard. render turns it into NORMAL and
     * renderJsonCard into QUICK_CARD. QUICK_SPRITE is reached only through setRenderMode before
     * render.
     */
    public enum RenderMode {
        UNKNOWN,
        NORMAL,
        QUICK_CARD,
        QUICK_SPRITE
    }

    /**
     * Receives queryNeedBack's answer on the main thread, except when dispatch throws and it is
     * called directly.
     */
    public interface NeedBackCallback {

        void onResult(boolean needed, boolean usedContext);
    }
}
