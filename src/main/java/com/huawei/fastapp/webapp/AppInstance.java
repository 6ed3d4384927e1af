/*
 * Holds the most recently created card container for the web app and forwards host activity events
 * to the page controller and service manager attached to it. createInstance builds an instance,
 * stores it in a static field that getInstance returns, and records the root view group and, when
 * an activity is given, an ActivityHelper. Callers then attach a WebAppController, ServiceManager
 * and memory-trim listener through the setters; until they do, lifecycle calls run only the
 * superclass behavior and component lookups return null. The class also exposes main-thread
 * handlers, the size of the content area, and a ready flag that createRenderer clears and
 * markReady sets again.
 */
package com.huawei.fastapp.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ActivityHelper;
import com.huawei.fastapp.CardContainerView;
import com.huawei.fastapp.WebAppLogger;
import com.huawei.fastapp.PageWebView;
import com.huawei.fastapp.ServiceManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.webapp.R;

import java.util.Map;

public class AppInstance extends CardContainerView {
    private static final String TAG = "AppInstance";
    /**
     * Overwritten by each createInstance call, so getInstance returns only the latest instance, or
     * null before the first call.
     */
    private static AppInstance instance;
    private ActivityHelper activityHelper;
    private VisibilityListener jsCallback = null;
    private ViewGroup rootView;
    private ServiceManager lifecycleListener;
    private WebAppController pageDelegate;
    private MemoryTrimListener trimMemoryListener;
    /**
     * Bound to the main looper, so runnables passed to post2 and postDelayed run on the UI thread
     * whichever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PageWebView renderer = null;
    /**
     * Starts true. createRenderer sets it to false and markReady sets it back to true, so isReady
     * reports false only between those two calls.
     */
    private boolean ready = true;
    private Handler uiHandler = null;

    private AppInstance(Context context, String instanceId) {
        super(context, instanceId);
    }

    /**
     * The static field is replaced before init runs, so getInstance already returns the new object
     * while init is still recording the root view.
     */
    public static AppInstance createInstance(Activity activity, String instanceId, ViewGroup viewGroup) {
        instance = new AppInstance(activity, instanceId);
        instance.init(activity, viewGroup);
        return instance;
    }

    private NativeComponent findComponent(String componentName, String id) {
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            return webAppController.findComponentById(componentName, id);
        }
        return null;
    }

    public static AppInstance getInstance() {
        return instance;
    }

    /**
     * A null activity leaves activityHelper null. onActivityStart and onActivityDestroy use
     * activityHelper without a check, so they expect an instance created with a non-null activity.
     */
    private void init(Activity activity, ViewGroup viewGroup) {
        this.rootView = viewGroup;
        if (activity != null) {
            this.activityHelper = new ActivityHelper(activity);
        }
    }

    /**
     * Does nothing until setTrimMemoryListener has supplied a listener. The level is passed on
     * unchanged.
     */
    public void dispatchTrimMemory(int i) {
        MemoryTrimListener memoryTrimListener = this.trimMemoryListener;
        if (memoryTrimListener != null) {
            memoryTrimListener.onTrimMemory(i);
        }
    }

    public void post2(Runnable runnable) {
        this.mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long j) {
        this.mainHandler.postDelayed(runnable, j);
    }

    public void markReady() {
        this.ready = true;
    }

    public void setJsCallback(VisibilityListener visibilityListener) {
        this.jsCallback = visibilityListener;
    }

    public void setPageDelegate(WebAppController webAppController) {
        this.pageDelegate = webAppController;
    }

    public void setLifecycleListener(ServiceManager serviceManager) {
        this.lifecycleListener = serviceManager;
    }

    public void setTrimMemoryListener(MemoryTrimListener memoryTrimListener) {
        this.trimMemoryListener = memoryTrimListener;
    }

    /**
     * Calls the service manager's audio interruption begin notification when a lifecycle listener
     * is set; otherwise it has no effect.
     */
    public void onPageShow() {
        ServiceManager serviceManager = this.lifecycleListener;
        if (serviceManager != null) {
            serviceManager.notifyAudioInterruptionBegin();
        }
    }

    /**
     * Calls the service manager's audio interruption end notification when a lifecycle listener is
     * set; otherwise it has no effect.
     */
    public void onPageHide() {
        ServiceManager serviceManager = this.lifecycleListener;
        if (serviceManager != null) {
            serviceManager.notifyAudioInterruptionEnd();
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();
    }

    @Override
    public String getInstanceId() {
        String instanceId = super.getInstanceId();
        WebAppLogger.debug(TAG, "getInstanceId = " + instanceId);
        return instanceId;
    }

    /**
     * Each call replaces any earlier renderer and marks the instance not ready until markReady is
     * called.
     */
    public void createRenderer() {
        this.renderer = new PageWebView(getContext(), null);
        this.ready = false;
    }

    public NativeComponent getComponent(String componentName, String id) {
        return findComponent(componentName, id);
    }

    public NativeComponent findComponentByParams(String id, Map<String, String> map) {
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            return webAppController.findComponentByParams(id, map);
        }
        return null;
    }

    @Override
    public boolean onActivityBack() {
        WebAppController webAppController = this.pageDelegate;
        // Back is consumed here only when the delegate's navigateBack returns true. With no
        // delegate, or when it cannot go back, the superclass decides.
        if (webAppController == null || !webAppController.navigateBack()) {
            return super.onActivityBack();
        }
        return true;
    }

    @Override
    public void onActivityConfigurationChanged(Configuration configuration) {
        super.onActivityConfigurationChanged(configuration);
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onConfigurationChanged(configuration);
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onCreate();
        }
    }

    @Override
    public void onActivityDestroy() {
        // Teardown order: the service manager is told to exit, then the page controller is
        // destroyed, then the activity helper, and the superclass runs last.
        ServiceManager serviceManager = this.lifecycleListener;
        if (serviceManager != null) {
            serviceManager.notifyExit();
        }
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onDestroy();
        }
        this.activityHelper.onDestroy();
        super.onActivityDestroy();
    }

    @Override
    public void onActivityPause() {
        // The superclass runs first, then the service manager hears hide, then the controller
        // pauses. onActivityResume follows the same order with show and resume.
        super.onActivityPause();
        ServiceManager serviceManager = this.lifecycleListener;
        if (serviceManager != null) {
            serviceManager.notifyHide();
        }
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        ServiceManager serviceManager = this.lifecycleListener;
        if (serviceManager != null) {
            serviceManager.notifyShow();
        }
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onResume();
        }
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onHostStart();
        }
        // The activity helper is started after both the superclass and the page controller have
        // handled the start.
        this.activityHelper.onStart();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onHostStop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returns true whether or not a delegate is attached to add menu items.
        if (this.pageDelegate != null) {
            this.pageDelegate.onCreateMenu(menu);
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            webAppController.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Height available to content: root height minus status bar and top view, when the top view is shown.
    public int getContentHeight() {
        ViewGroup viewGroup = this.rootView;
        if (viewGroup != null) {
            if (viewGroup.findViewById(R.id.topView) != null && this.rootView.findViewById(R.id.topView).getHeight() != 0) {
                // Example: a root of 2000 px, a status bar of 80 px and a top view of 120 px give
                // 1800 px. A missing top view, or one whose height is 0, returns the full root
                // height.
                return (this.rootView.getHeight() - CommonUtils.getStatusBarHeight(getContext())) - this.rootView.findViewById(R.id.topView).getHeight();
            }
            return this.rootView.getHeight();
        }
        // 0 when createInstance was given no root view group.
        return 0;
    }

    public NativeComponent getComponentById(String componentName, int viewId) {
        WebAppController webAppController = this.pageDelegate;
        if (webAppController != null) {
            return webAppController.findComponentByViewId(componentName, viewId);
        }
        return null;
    }

    /**
     * Width is the root view's full width, with no deduction, or 0 without a root view.
     */
    public int getContentWidth() {
        ViewGroup viewGroup = this.rootView;
        if (viewGroup != null) {
            return viewGroup.getWidth();
        }
        return 0;
    }

    public ViewGroup getRootView() {
        return this.rootView;
    }

    public PageWebView getRenderer() {
        return this.renderer;
    }

    public ActivityHelper getActivityHelper() {
        return this.activityHelper;
    }

    public Handler getUiHandler() {
        // Created on first call and reused afterwards. It is a separate handler from mainHandler,
        // although both post to the main looper.
        if (this.uiHandler == null) {
            this.uiHandler = new Handler(Looper.getMainLooper());
        }
        return this.uiHandler;
    }

    public VisibilityListener getJsCallback() {
        return this.jsCallback;
    }

    public WebAppController getPageDelegate() {
        return this.pageDelegate;
    }

    public ServiceManager getLifecycleListener() {
        return this.lifecycleListener;
    }

    public boolean isReady() {
        return this.ready;
    }
}
