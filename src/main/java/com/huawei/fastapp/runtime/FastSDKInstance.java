/*
 * A Weex SDK instance for this runtime. Construction wires in a path resolver, a promise-based
 * native invoke helper, bridge hooks and FastModuleManager as module hooks, so module calls for
 * this instance go through that manager. It keeps page and window state, lifecycle flags and a
 * weak handle to the container view, and reads storage, network and image adapters from the
 * FastRegistry singleton. Events to the script go through the bridge; fireEventWait attaches a
 * callback id and waits briefly for the script's answer, which the back press and hide handling
 * use. resizeContainer updates the Android view's layout params and posts a DOM action carrying
 * the new root size.
 */
package com.huawei.fastapp.runtime;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.api.view.canvas.CanvasManager;
import com.huawei.fastapp.api.view.image.ImageCreator;
import com.huawei.fastapp.callback.CallbackManager;
import com.huawei.fastapp.callback.CallbackResult;
import com.huawei.fastapp.commons.adapter.CommonAdapter;
import com.huawei.fastapp.commons.adapter.PackageInfoAdapter;
import com.huawei.fastapp.core.PromiseInvokeHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastsdk.IFastRenderListener;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.action.ActionPackage;
import com.taobao.weex.dom.action.FastDomAction;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 *
 * fast sdk instance
 *
 */
public class FastSDKInstance extends com.huawei.fastapp.core.FastSdkInstance {

    public static final int MIN_SUPPORTED_LEVEL = 1030;
    public static final int MAX_SUPPORTED_LEVEL = 1035;
    private static final String TAG = "FastSDKInstance";

    private AppPathResolver eventBinder;
    /**
     * Null until render runs. From then on it is never null, because render substitutes an empty
     * map when no arguments were given.
     */
    private Map<String, Object> params = null;
    private AppInfo pageState;
    private WindowConfig extraState;
    private CanvasManager canvasManager = null;
    private IFastRenderListener renderListener = null;
    /**
     * Weak, so the instance does not keep the view alive; the size getters report 0 once the view
     * is gone or was never set.
     */
    private WeakReference<View> containerRef;
    private String bundleType = "fastapp";
    private boolean resumed = false;
    /**
     * Set by onActivityDestroy and never cleared afterwards; render checks it and refuses to draw.
     */
    private boolean destroyed = false;
    private boolean embedded = false;
    protected CallbackManager callbackManager;

    public FastSDKInstance(Context context) {
        super(context);
        destroyed = false;
        initComponents();
    }

    /**
     * Shared by both constructors. callbackManager aliases the inherited callbackHelper, so
     * fireEventWait and notifyCallback use the base class's callback registry.
     */
    private void initComponents() {
        eventBinder = new AppPathResolver(this);
        callbackManager = callbackHelper;
        setNativeInvokeHelper(new PromiseInvokeHelper(getInstanceId()));
        setBridgeManagerHooks(AppDestroyManager.getBridgeManagerHooks());
        setModuleManagerHooks(FastModuleManager.getInstance());
    }

    /**
     * Sets the view container ref.
     */
    public void setContainerRef(View containerRef) {
        // A null view is ignored, so any earlier reference stays in place.
        if (containerRef != null) {
            this.containerRef = new WeakReference<>(containerRef);
        }
    }

    /**
     * Gets bundle type.
     *
     * @return the bundle type
     */
    public String getBundleType() {
        return bundleType;
    }

    @Override
    public synchronized void clearResource() {
        // Besides the base cleanup, drops pending callbacks, destroys the lazily made canvas
        // manager and clears the render listener, which turns onRoute into a no-op.
        super.clearResource();
        callbackManager.clear();
        if (canvasManager != null) {
            canvasManager.destroy();
            canvasManager = null;
        }
        renderListener = null;
    }

    @Override
    public WXSDKInstance cloneInstance(Context context) {
        return new FastSDKInstance(context);
    }

    /**
     * fast refresh sdk
     *
     * @param params 数据
     */
    public void fireRefresh(String params) {
        // Does nothing without a root component. Otherwise params is parsed as JSON and sent as
        // data.params with the root's onRefresh event.
        WXComponent rootComponent = getRootComponent();
        if (rootComponent != null) {
            Map<String, Object> data = new HashMap<>(1);
            data.put("params", JSON.parseObject(params));
            WXBridgeManager.getInstance().fireEvent(getInstanceId(), rootComponent.getRef(), "onRefresh",
                data, null);
        }
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    /**
     * Gets container height.
     *
     * @return the container height
     */
    public int getContainerHeight() {
        if (containerRef != null) {
            View view = containerRef.get();
            return view == null ? 0 : view.getHeight();
        }
        return 0;
    }

    @Override
    protected void fireOnHideEvent(String data) {
        // Hiding is delivered as a viewdisappear event and waits up to 50 ms for an answer from
        // the script.
        fireEventWait(data, "viewdisappear", null);
    }

    /**
     * Gets container width.
     *
     * @return the container width
     */
    public int getContainerWidth() {
        if (containerRef != null) {
            View view = containerRef.get();
            return view == null ? 0 : view.getWidth();
        }
        return 0;
    }

    /**
     * Gets extra state.
     *
     * @return the extra state
     */
    public WindowConfig getExtraState() {
        // Created empty on first read, so this getter never returns null; after
        // setExtraState(null) the next read makes a fresh one.
        if (extraState == null) {
            extraState = new WindowConfig();
        }
        return extraState;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public ImageCreator getViewAdapter() {
        return FastRegistry.getInstance().getViewAdapter();
    }

    /**
     * Gets page state.
     *
     * @return the page state
     */
    public AppInfo getPageState() {
        if (pageState == null) {
            pageState = new AppInfo();
        }
        return pageState;
    }

    public PackageInfoAdapter getStorageAdapter() {
        return FastRegistry.getInstance().getStorageAdapter();
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isFastGame() {
        return "fastgame".equals(bundleType);
    }

    /**
     * fire menuPress event when the page menu is pressed
     */
    public void fireMenuPress() {
        WXComponent rootComponent = getRootComponent();
        // Fires only when the page registered an onMenuPress handler on its root component.
        if (rootComponent != null && rootComponent.getDomEvents().contains("onMenuPress")) {
            WXBridgeManager.getInstance().fireEvent(getInstanceId(), rootComponent.getRef(),
                "onMenuPress", null, null);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Later render calls are dropped once this is set. The per-instance design width kept by
        // WXViewUtils is also removed here.
        destroyed = true;
        WXViewUtils.removeDesignWidth(getInstanceId());
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        resumed = false;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Passes the field itself, so the callback receives null if no page state was set or read
        // yet.
        QuickAppManager.INSTANCE.setActiveCallback(pageState);
        resumed = true;
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // A started activity that has not resumed yet counts as not resumed.
        resumed = false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only if the root handles clickbackitem and the script answers Boolean true
        // within the wait. A timeout or a missing or non-Boolean answer keeps false.
        boolean ret = false;
        WXComponent rootComponent = getRootComponent();
        if (rootComponent != null && rootComponent.getDomEvents().contains("clickbackitem")) {
            CallbackResult result = fireEventWait(rootComponent.getRef(), "clickbackitem", null);
            if (result.hasResult() && result.getResult() != null) {
                Object resultObj = result.getResult();
                if (resultObj instanceof Boolean) {
                    ret = (Boolean) resultObj;
                }
            }
        }
        return ret;
    }

    /**
     * on route
     *
     * @param args the args
     */
    public void onRoute(final Object... args) {
        if (renderListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because clearResource can clear the listener
                    // between posting and running.
                    if (renderListener != null) {
                        renderListener.onRoute(args);
                    }
                }
            });

        }
    }

    @Override
    public void render(String templateSource, String instanceId, Map<String, Object> plugArgs, String template,
        WXRenderStrategy flag) {
        // params is stored before the destroyed check, so getParam works even after a cancelled
        // render, while the original plugArgs, possibly null, still goes to super.
        params = plugArgs == null ? new HashMap<String, Object>(20) : plugArgs;
        if (destroyed) {
            FastAppLog.warn(TAG, "instance render cancel, destroyed.");
            return;
        }
        super.render(templateSource, instanceId, plugArgs, template, flag);
    }

    /**
     * 设置page state
     *
     * @param pageState the page state
     */
    public void setPageState(AppInfo pageState) {
        this.pageState = pageState;
        QuickAppManager.INSTANCE.setActiveCallback(pageState);
    }

    /**
     * get path resolver
     *
     * @return the path resolver
     */
    public AppPathResolver getEventBinder() {
        return eventBinder;
    }

    /**
     * Gets param.
     *
     * @param key the key
     * @return the param
     */
    public Object getParam(String key) {
        if (params != null) {
            return params.get(key);
        }
        return null;
    }

    /**
     * get network adapter
     *
     * @return the network adapter
     */
    public CommonAdapter getNetworkAdapter() {
        return FastRegistry.getInstance().getNetworkAdapter();
    }

    /**
     * Find component component.
     *
     * @param ref the ref
     * @return the component
     */
    public WXComponent findComponent(String ref) {
        // An empty ref gives null; otherwise the lookup starts from the root component's own root.
        if (TextUtils.isEmpty(ref)) {
            return null;
        }
        return getRootComponent().getRootComponent().findComponentById(ref);
    }

    /**
     * set extra state
     *
     * @param extraState the extra state
     */
    public void setExtraState(WindowConfig extraState) {
        this.extraState = extraState;
    }

    protected void setRenderListener(IFastRenderListener listener) {
        this.renderListener = listener;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Lazy creation synchronized on the instance, the same lock clearResource takes while
     * destroying it.
     */
    public synchronized CanvasManager getCanvasManager() {
        if (canvasManager == null) {
            canvasManager = new CanvasManager(this);
        }
        return canvasManager;
    }

    public void notifyCallback(String key, Object data) {
        callbackManager.notifyCallback(key, data);
    }

    public void notifyCallback(String key, boolean recycle, Object data) {
        callbackManager.notifyCallback(key, recycle, data);
    }

    public final CallbackResult fireEventWait(String ref, String type, Map<String, Object> data) {
        // The latch is released when the script reports back through the callback id placed in the
        // event data under _callbackId.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final CallbackResult result = new CallbackResult() {
            @Override
            public void setResult(Object result) {
                super.setResult(result);
                countDownLatch.countDown();
            }
        };

        Map<String, Object> map =  data == null ? new HashMap<String, Object>(1) : data;
        // A caller-supplied data map is modified in place by this put.
        map.put("_callbackId", callbackManager.register(result));
        try {
            WXBridgeManager.getInstance().fireEvent(getInstanceId(), ref, type, map, null);
            // Waits at most 50 ms. On timeout or exception the same result object is returned
            // without a value, so callers check hasResult before reading it.
            boolean done = countDownLatch.await(50, TimeUnit.MILLISECONDS);
            FastAppLog.debug("fireEventWait", "await result = " + done);
            return result;
        } catch (Exception e) {
            if (WXEnvironment.isApkDebugable()) {
                FastAppLog.error("fireEventWait", e);
            }
            return result;
        }
    }

    /**
     * Instantiates a new Fast sdk instance.
     *
     * @param context    the context
     * @param instanceId the instance id
     */
    public FastSDKInstance(Context context, String instanceId) {
        super(context, instanceId);
        initComponents();
    }

    /**
     * resize container
     *
     * @param width  宽
     * @param height 高
     */
    public void resizeContainer(int width, int height) {
        // Negative sizes, or an instance that is destroyed or not yet rendered, leave everything
        // unchanged.
        if (width < 0 || height < 0 || isDestroy() || !isRendered()) {
            return;
        }
        View view = getContainerView();
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Layout params change only when the view's size differs, but the DOM action below
                // is posted either way, carrying the sizes as resizeWidth and resizeHeight styles
                // on the root.
                if (view.getWidth() != width || view.getHeight() != height) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }
                WXComponent rootComponent = getRootComponent();
                if (rootComponent == null) {
                    return;
                }
                FastDomAction layout = new FastDomAction();
                layout.action = 4;
                layout.ref = rootComponent.getRef();
                Map<String, Object> resizeWidth = new HashMap<>(1);
                resizeWidth.put("normal", width);
                Map<String, Object> resizeHeight = new HashMap<>(1);
                resizeHeight.put("normal", height);
                layout.styles.put("resizeWidth", resizeWidth);
                layout.styles.put("resizeHeight", resizeHeight);
                ActionPackage ap = new ActionPackage(getInstanceId());
                ap.actions.add(layout);
                WXSDKManager.getInstance().getFastDomManager().postAction(ap);
            }
        }
    }

    /**
     * 检查api version的合法性
     * @param instance WXSDKInstance
     * @param requestVersion 请求的api version
     * @return true：接口可以使用，false：接口不可使用
     */
    public static boolean isVersionSupported(WXSDKInstance instance, int requestVersion) {
        // check instance
        if (instance == null) {
            // A null instance or one that is not a FastSDKInstance counts as unsupported.
            return false;
        }

        // check Fast instance
        if (!(instance instanceof FastSDKInstance)) {
            // Otherwise the request must not exceed the page's level: with level 1032, requests
            // 1030 and 1032 pass and 1033 fails. A missing page state is created empty, so its
            // default level decides.
            return false;
        }

        // check page state level
        return requestVersion <= ((FastSDKInstance) instance).getPageState().getLevel();
    }

}
