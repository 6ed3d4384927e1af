// Stand-in for the JS bridge's page instance (com.taobao.weex.WXSDKInstance): one rendered page with
// its context, instance id, bundle URL, root component, container view and event firing; the host
// activity's results and permission results go to the instance's modules and components. No script
// engine runs: render records the page, registers the instance for the page's render calls and tells
// the listener.
package com.taobao.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.fastapp.JsContext;
import com.huawei.fastapp.JsRuntime;
import com.taobao.weex.bridge.IBridgeMangerHooks;
import com.taobao.weex.bridge.IModuleManagerHooks;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.IActivityPageInfoSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.ViewPool;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rendering is synchronous: render stores the page, registers with the DOM manager and calls
 * onRenderSuccess before it returns. A listener therefore hears of success before onRootCreated
 * supplies any view. In the Weex SDK, render only queues work for the script thread, and success
 * is reported later.
 */
public class WXSDKInstance implements View.OnLayoutChangeListener {
    private static final String TAG = "WXSDKInstance";

    public static final String BUNDLE_URL = "bundleUrl";

    protected Context mContext;
    private final String mInstanceId;
    private String mBundleUrl = "";
    private String mPackageName;
    private WXRenderStrategy mRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
    private IWXRenderListener mRenderListener;
    private WXComponent mRootComp;
    private boolean mResumed;
    private RenderContainer mRenderContainer;
    private NativeInvokeHelper mNativeInvokeHelper;
    private boolean mDestroyed;
    private boolean mPrefetchMode;
    private int mWeexWidth;
    private int mWeexHeight;
    private boolean mActivityDestroySync;
    private Map<String, Object> mRenderOptions;
    private String mTemplate;
    private String mInitData;
    private String mPageName;
    private static IWXPackageNameUpdateListener sHbsPackageListener;
    private IActivityPageInfoSetter mActivityPageInfoSetter;
    private ViewPool mViewPool;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private long mFirstScreenCreateInstanceTime;
    private long mCallNativeTime;
    private IBridgeMangerHooks mBridgeManagerHooks;
    private IModuleManagerHooks mModuleManagerHooks;
    private boolean mRendered;
    private boolean mMajor;
    private JsRuntime mJsRuntime;
    private JsContext mJsContext;

    public WXSDKInstance(Context context) {
        this(context, WXSDKInstanceRegistry.generateInstanceId());
    }

    public WXSDKInstance(Context context, String instanceId) {
        mContext = context;
        mInstanceId = instanceId;
        mNativeInvokeHelper = new NativeInvokeHelper(instanceId);
        // The instance joins the id registry as soon as it is built, so lookups by id and
        // getAllInstances include it even if it never renders. In the Weex SDK, the manager adds
        // an instance only when it renders.
        WXSDKInstanceRegistry.put(this);
    }

    public WXSDKInstance() {
        this(null);
    }

    public WXSDKInstance cloneInstance(Context context) {
        return new WXSDKInstance(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public IBridgeMangerHooks getBridgeManagerHooks() {
        return mBridgeManagerHooks;
    }

    public void setBridgeManagerHooks(IBridgeMangerHooks hooks) {
        mBridgeManagerHooks = hooks;
    }

    public IModuleManagerHooks getModuleManagerHooks() {
        return mModuleManagerHooks;
    }

    public void setModuleManagerHooks(IModuleManagerHooks hooks) {
        mModuleManagerHooks = hooks;
    }

    public NativeInvokeHelper getNativeInvokeHelper() {
        return mNativeInvokeHelper;
    }

    public void setNativeInvokeHelper(NativeInvokeHelper helper) {
        mNativeInvokeHelper = helper;
    }

    public WXRenderStrategy getRenderStrategy() {
        return mRenderStrategy;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public IWXRenderListener getRenderListener() {
        return mRenderListener;
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public void setRootComponent(WXComponent root) {
        mRootComp = root;
    }

    public void onRootCreated(WXComponent root) {
        mRootComp = root;
        if (mResumed && root != null) {
            // a page rendered on a screen already shown appears at once
            fireEvent(root.getRef(), "viewappear");
        }
        if (root != null && root.getHostView() != null) {
            // the page's whole view tree: the root sits in the body's scroller, under the document
            View view = root.getHostView();
            while (view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (mRenderContainer == null && mContext != null) {
                mRenderContainer = new RenderContainer(mContext);
                mRenderContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mRenderContainer.setSDKInstance(this);
            }
            if (mRenderContainer != null && view.getParent() == null) {
                mountRootView(view);
            }
            if (mRenderListener != null) {
                mRenderListener.onViewCreated(this, mRenderContainer != null ? mRenderContainer : view);
            }
        }
    }

    /**
     * Puts the root component's view into the render container; subclasses may mount it elsewhere.
     */
    protected View mountRootView(View view) {
        mRenderContainer.addView(view);
        return view;
    }

    public ViewGroup getContainerView() {
        return mRenderContainer;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
        if (container != null) {
            container.setSDKInstance(this);
        }
    }

    public boolean isPrefetchMode() {
        return mPrefetchMode;
    }

    public void setPrefetchMode(boolean prefetchMode) {
        mPrefetchMode = prefetchMode;
    }

    public int getWeexWidth() {
        return mWeexWidth;
    }

    public int getWeexHeight() {
        return mWeexHeight;
    }

    public void setSize(int width, int height) {
        mWeexWidth = width;
        mWeexHeight = height;
    }

    /**
     * The render container's layout changed: the page takes the container's new size.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            setSize(right - left, bottom - top);
        }
    }

    private boolean mTrackComponent;

    /**
     * Whether the page's component creation is traced (the loader's plugin service turns it on).
     */
    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public boolean isTrackComponent() {
        return mTrackComponent;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public Map<String, Object> getRenderOptions() {
        return mRenderOptions;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getInitData() {
        return mInitData;
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * Records the page to render and registers the instance with the DOM manager, which applies the
     * page's render calls to it. No script engine is rebuilt, so nothing is evaluated: the listener
     * hears that rendering finished.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        mPageName = pageName;
        mTemplate = template;
        mInitData = jsonInitData;
        mRenderOptions = options == null ? new HashMap<String, Object>() : options;
        if (flag != null) {
            mRenderStrategy = flag;
        }
        Object url = mRenderOptions.get(BUNDLE_URL);
        if (url != null) {
            mBundleUrl = url.toString();
        } else if (TextUtils.isEmpty(mBundleUrl) && pageName != null) {
            mBundleUrl = pageName;
        }
        Object packageName = mRenderOptions.get("packageName");
        if (packageName != null) {
            mPackageName = packageName.toString();
        }
        WXSDKManager.getInstance().getFastDomManager().registerInstance(this);
        mRendered = true;
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(this);
        }
    }

    public void render(String template, Map<String, Object> options, String jsonInitData) {
        render(TAG, template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    public void render(String template) {
        render(TAG, template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        mBundleUrl = url;
        Map<String, Object> renderOptions = options == null ? new HashMap<String, Object>() : options;
        renderOptions.put(BUNDLE_URL, url);
        render(pageName, null, renderOptions, jsonInitData, flag);
    }

    /**
     * The URI comes back untouched, whereas the Weex SDK passes it through the configured
     * URIAdapter's rewrite.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }

    /**
     * Sends an event to a component of this page; the script side is absent, so it goes through
     * the bridge, which logs it.
     */
    public void fireEvent(String elementRef, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXBridgeManager.getInstance().fireEvent(getInstanceId(), elementRef, type, data, domChanges);
    }

    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        fireEvent(elementRef, type, data, null);
    }

    public void fireEvent(String elementRef, String type) {
        fireEvent(elementRef, type, new HashMap<String, Object>());
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        WXBridgeManager.getInstance().fireEvent(getInstanceId(), "", eventName, params, null);
    }

    protected void fireOnHideEvent(String data) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
        if (mRootComp != null) {
            mRootComp.onActivityStart();
        }
    }

    public void onActivityResume() {
        mResumed = true;
        if (mRootComp != null) {
            mRootComp.onActivityResume();
            fireEvent(mRootComp.getRef(), "viewappear");
        }
    }

    public void onActivityPause() {
        mResumed = false;
        if (mRootComp != null) {
            mRootComp.onActivityPause();
            fireOnHideEvent(mRootComp.getRef());
        }
    }

    public void onActivityStop() {
        if (mRootComp != null) {
            mRootComp.onActivityStop();
        }
    }

    public void onActivityDestroy() {
        if (mRootComp != null) {
            mRootComp.onActivityDestroy();
        }
        destroy();
    }

    public boolean onActivityBack() {
        return mRootComp != null && mRootComp.onActivityBack();
    }

    public boolean onBackPressed() {
        return onActivityBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WXModuleManager.onActivityResult(mInstanceId, requestCode, resultCode, data);
        if (mRootComp != null) {
            mRootComp.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WXModuleManager.onRequestPermissionsResult(mInstanceId, requestCode, permissions, grantResults);
        if (mRootComp != null) {
            mRootComp.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return mRootComp != null && mRootComp.onCreateOptionsMenu(menu);
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    public void onUserVisibleHint(boolean visible) {
    }

    public void setActivityDestroySync(boolean activityDestroySync) {
        mActivityDestroySync = activityDestroySync;
    }

    public boolean isActivityDestroySync() {
        return mActivityDestroySync;
    }

    public synchronized void clearResource() {
        if (mRootComp != null) {
            mRootComp.destroy();
            mRootComp = null;
        }
        if (mRenderContainer != null) {
            mRenderContainer.removeAllViews();
        }
    }

    /**
     * The engine's teardown request; an instance that keeps itself alive overrides it.
     */
    public synchronized void destroyInstance(boolean forceDestroy) {
        destroy();
    }

    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        WXModuleManager.destroyInstanceModules(mInstanceId);
        clearResource();
        mDestroyed = true;
        mRenderListener = null;
        WXSDKInstanceRegistry.remove(mInstanceId);
    }

    public void onViewCreated(View view) {
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, view);
        }
    }

    public void onRenderError(String errCode, String msg) {
        WXLogUtils.e(TAG, "render error " + errCode + ": " + msg);
        if (mRenderListener != null) {
            mRenderListener.onException(this, errCode, msg);
        }
    }

    public static void setHbsPackageListener(IWXPackageNameUpdateListener listener) {
        sHbsPackageListener = listener;
    }

    public static IWXPackageNameUpdateListener getHbsPackageListener() {
        return sHbsPackageListener;
    }

    public IActivityPageInfoSetter getActivityPageInfoSetter() {
        return mActivityPageInfoSetter;
    }

    public void setActivityPageInfoSetter(IActivityPageInfoSetter setter) {
        mActivityPageInfoSetter = setter;
    }

    public synchronized ViewPool getViewPool() {
        if (mViewPool == null) {
            mViewPool = new ViewPool();
        }
        return mViewPool;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public void firstScreenCreateInstanceTime(long time) {
        mFirstScreenCreateInstanceTime = time;
    }

    public void callNativeTime(long time) {
        mCallNativeTime += time;
    }

    /**
     * The page's component tree has been created.
     */
    public void onCreateFinish() {
        if (mRootComp != null && mRootComp.getHostView() != null && mRenderListener != null
                && mRenderContainer == null) {
            onViewCreated(mRootComp.getHostView());
        }
    }

    public void onRenderSuccess() {
        mRendered = true;
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(this);
        }
    }

    public void onUpdateFinish() {
        if (mRenderListener != null) {
            mRenderListener.onRefreshSuccess(this, mWeexWidth, mWeexHeight);
        }
    }

    public boolean isRendered() {
        return mRendered;
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUIHandler.post(runnable);
        }
    }

    public JsRuntime getJsRuntime() {
        return mJsRuntime;
    }

    public void setJsRuntime(JsRuntime runtime) {
        mJsRuntime = runtime;
    }

    public void setMajor(boolean major) {
        mMajor = major;
    }

    public void setJsContext(JsContext context) {
        mJsContext = context;
    }
}
