/*
 * Holds the page's single process-wide instance: a web page view that ties an Activity's root
 * layout to a PageManager delegate and a ServiceManager listener. createInstance builds the
 * object, stores it in a static field and records the Activity and root view. setDelegate and
 * setPageListener are expected next, because every lifecycle override forwards to them only when
 * they are non-null. Each Activity callback runs the WebPageView behaviour first, except destroy,
 * where the base runs last, and then informs the delegate. Component lookups and back handling
 * likewise route through the delegate, and two main-thread Handlers let callers post work from any
 * thread.
 */
package com.huawei.fastapp.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.fastapp.service.ServiceManager;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.util.KeyboardHeightProvider;
import com.huawei.fastapp.e0.view.PageWebView;
import com.huawei.fastapp.bridge.web.WebPageView;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.webapp.R;

import java.util.Map;

public class AppInstance extends WebPageView {
    private static final String TAG = "AppInstance";

    /**
     * Replaced on every createInstance call and null until the first one, so getInstance callers
     * must handle null.
     */
    private static AppInstance instance;

    private ViewGroup rootView;

    private PageManager delegate;

    protected Context context;

    private PageWebView renderView = null;

    /**
     * Starts true. initBridge clears it after building the render view, and markNeedsRender sets
     * it again.
     */
    private boolean needsRender = true;

    /**
     * Used by runOnMainThread and runOnMainThreadDelayed. getHandler hands out a separate, lazily
     * made Handler on the same looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToggleListener appConfig = null;

    /**
     * Created in init only for a non-null Activity. onActivityStart and onActivityDestroy
     * dereference it directly, so createInstance must be given a real Activity.
     */
    private KeyboardHeightProvider lifecycleHelper;

    private ServiceManager pageListener;

    private Handler handler = null;

    /**
     * listener notified when memory is trimmed
     */
    private MemoryTrimListener callback;

    private AppInstance(Context activity, String instanceId) {
        super(activity, instanceId);
    }

    public static AppInstance getInstance() {
        return instance;
    }

    /**
     * Returns null while no delegate is set; otherwise it returns whatever the delegate finds for
     * the two keys.
     */
    private NativeComponent doFindComponent(String isConsistentKeySync, String key) {
        if (delegate != null) {
            return delegate.findComponent(isConsistentKeySync, key);
        }

        return null;
    }

    public void markNeedsRender() {
        needsRender = true;
    }

    public void notifyAudioInterruptionBegin() {
        if (pageListener != null) {
            pageListener.notifyAudioInterruptionBegin();
        }
    }

    public void notifyAudioInterruptionEnd() {
        if (pageListener != null) {
            pageListener.notifyAudioInterruptionEnd();
        }
    }

    public void setDelegate(PageManager delegate) {
        this.delegate = delegate;
    }

    public NativeComponent findComponent(String isConsistentKeySync, String key) {
        return doFindComponent(isConsistentKeySync, key);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public int getContainerHeight() {
        // The status bar and topView heights are subtracted only when a topView exists inside the
        // root and has been laid out (height not 0). For example, a root of 2000 px, a status bar
        // of 80 and a topView of 120 give 1800. Without a root view the result is 0.
        if (rootView != null) {
            if (rootView.findViewById(R.id.topView) != null &&
                rootView.findViewById(R.id.topView).getHeight() != 0) {
                return rootView.getHeight() -
                    IntentUtils.getStatusBarHeight(context) - rootView.findViewById(R.id.topView).getHeight();
            }
            return rootView.getHeight();
        }

        return 0;
    }

    @Override
    public int getContainerWidth() {
        if (rootView != null) {
            return rootView.getWidth();
        }

        return 0;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getInstanceId() {
        String iid = super.getInstanceId();
        // Logs every lookup before returning the id held by WebPageView.
        DebugLog.info(TAG, "getInstanceId = " + iid);
        return iid;
    }

    /**
     * onActivityBack
     */
    @Override
    public boolean onActivityBack() {
        // The back press is offered in priority order: first the current page's
        // dispatchBackPressed, then the delegate's canGoBack. Only when neither returns true does
        // WebPageView decide.
        if (delegate != null && delegate.getCurrentPage() != null
            && delegate.getCurrentPage().dispatchBackPressed()) {
            return true;
        }
        if (delegate != null && delegate.canGoBack()) {
            return true;
        }

        return super.onActivityBack();
    }

    /**
     * onActivityConfigurationChanged
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);

        if (delegate != null) {
            delegate.onConfigChanged(newConfig);
        }
    }

    /**
     * onActivityCreate
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

        if (delegate != null) {
            delegate.onStart();
        }
    }

    /**
     * onActivityDestroy
     */
    @Override
    public void onActivityDestroy() {
        // Teardown order: tell the page listener to exit, stop the delegate, release the keyboard
        // height provider, and only then run WebPageView's own destroy.
        if (pageListener != null) {
            pageListener.notifyExit();
        }

        if (delegate != null) {
            delegate.onStop();
        }
        lifecycleHelper.release();
        super.onActivityDestroy();
    }

    /**
     * onActivityPause
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();

        // Pausing hides the page for the listener and then calls the delegate's onDestroy.
        // onActivityResume mirrors this by showing the page and calling onRefresh.
        if (pageListener != null) {
            pageListener.notifyHide();
        }

        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    /**
     * onActivityResult
     * 
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onActivityResume
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();

        if (pageListener != null) {
            pageListener.notifyShow();
        }

        if (delegate != null) {
            delegate.onRefresh();
        }
    }

    /**
     * onActivityStart
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();

        if (delegate != null) {
            delegate.onDomReady();
        }
        // Runs after the delegate's onDomReady on every Activity start.
        lifecycleHelper.showPopup();
    }

    /**
     * onActivityStop
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();

        if (delegate != null) {
            // An Activity stop reaches the delegate as onLowMemory.
            delegate.onLowMemory();
        }
    }

    /**
     * onCreateOptionsMenu
     * 
     * @param menu Menu
     * @return boolean true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (delegate != null) {
            delegate.onMenuCreate(menu);
        }

        // Reports the menu as shown whatever the delegate did with it.
        return true;
    }

    /**
     * onRequestPermissionsResult
     * 
     * @param requestCode int
     * @param permissions String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void initBridge() {
        // The new render view is created with a null second argument and replaces any earlier one.
        // After this, isNeedsRender reports false.
        renderView = new PageWebView(context, null);

        needsRender = false;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public PageWebView getRenderView() {
        return renderView;
    }

    public KeyboardHeightProvider getLifecycleHelper() {
        return lifecycleHelper;
    }

    public Handler getHandler() {
        // Created on the first call and reused afterwards. It is bound to the main looper, so
        // posted work runs on the UI thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public ToggleListener getAppConfig() {
        return appConfig;
    }

    public PageManager getDelegate() {
        return delegate;
    }

    public ServiceManager getPageListener() {
        return pageListener;
    }

    public boolean isNeedsRender() {
        return needsRender;
    }

    public void setPageListener(ServiceManager pageListener) {
        this.pageListener = pageListener;
    }

    public void setAppConfig(ToggleListener appConfig) {
        this.appConfig = appConfig;
    }

    public static AppInstance createInstance(Activity context, String instanceId, ViewGroup rootView) {
        // Overwrites any existing static instance. init then stores the Activity as the context
        // and keeps the root view used for container sizes.
        instance = new AppInstance(context, instanceId);
        instance.init(context, rootView);

        return instance;
    }

    private void init(Activity context, ViewGroup rootView) {
        this.context = context;
        this.rootView = rootView;

        if (context != null) {
            lifecycleHelper = new KeyboardHeightProvider(context);
        }
    }

    public NativeComponent findComponentByAttrs(String instanceId, Map<String, String> attr) {
        // Both this lookup and findComponentAt return null until a delegate is set.
        return delegate != null ? delegate.findComponentByAttrs(instanceId, attr) : null;
    }

    public NativeComponent findComponentAt(String componentType, int id) {
        return delegate != null ? delegate.findComponentAt(componentType, id) : null;
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setMemoryTrimListener(MemoryTrimListener callback) {
        this.callback = callback;
    }

    public void onTrimMemory(int level) {
        // Forwards the trim level only if a listener was registered through setMemoryTrimListener;
        // otherwise the call is dropped.
        if (callback != null) {
            callback.onTrimMemory(level);
        }
    }
}
