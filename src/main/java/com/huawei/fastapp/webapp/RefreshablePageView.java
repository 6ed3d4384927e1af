/*
 * A FrameLayout that stacks a scrolling page web view under an overlay holding native components,
 * and keeps those native views placed over the web content as it scrolls. Bridge events from the
 * web view reach moduleListener, which handles component creation, removal, invocation and UI
 * events here and forwards all other events and every module call to the injected ModuleInvoker.
 * Create, remove and invoke requests are posted to this view's queue and run on the UI thread
 * after the current call returns, while UI events run at once. Scroll reports from the scroll
 * layout and from the web view both end in updateScroll, which shifts the component container
 * against the scroll.
 */
package com.huawei.fastapp.webapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.LayoutUtils;
import com.huawei.fastapp.OnScrollChangedListener;
import com.huawei.fastapp.OverlayFrameLayout;
import com.huawei.fastapp.PageWebView;
import com.huawei.fastapp.ScrollNotifyFrameLayout;
import com.huawei.fastapp.NativeComponentHost;
import com.huawei.fastapp.UIComponentManager;
import com.huawei.fastapp.WebViewWrapper;
import com.huawei.fastapp.ModuleInvoker;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.webapp.R;
import com.taobao.weex.bridge.IBridgeMangerHooks;

/**
 * Implement page features.
 *
 */
@SuppressLint("ViewConstructor")
public class RefreshablePageView extends FrameLayout implements OnScrollChangedListener, NativeComponentHost {
    private static final String TAG = RefreshablePageView.class.getSimpleName();

    private AppInstance appInstance;
    /**
     * Receives every bridge event moduleListener does not handle itself, plus all invokeModule
     * calls.
     */
    private final ModuleInvoker moduleInvoker;
    private PageWebView webView;
    private View loadingView;
    private ComponentManager componentManager;
    private UIComponentManager uiComponentManager;
    private JsRequestCallback jsCallback;

    private ScrollNotifyFrameLayout scrollLayout;
    /**
     * Built late in initViews; if web view creation fails initViews returns first and this stays
     * null, which is why removeComponent and updateScroll check it.
     */
    private FrameLayout componentContainer;
    private OverlayFrameLayout overlayLayout;
    /**
     * Set through setSwipeRefreshCallback and used by dispatchUiEvent to turn pull-down refresh on
     * or off.
     */
    WebAppPage.SwipeRefreshCallback swipeRefreshCallback;

    /**
     * Constructor
     */
    public RefreshablePageView(AppInstance ai, ModuleInvoker moduleInvoker) {
        super(ai.getContext());
        appInstance = ai;
        this.moduleInvoker = moduleInvoker;
        componentManager = new ComponentManager(ai);
        uiComponentManager = new UIComponentManager(ai.getContext(), this);
        // initViews runs last, after both component managers exist; the moduleListener and
        // scrollListener field initializers have already run by this point, so both are non-null
        // when initViews hands them out.
        initViews();
    }

    private boolean isChildOf(View child, ViewGroup parent) {
        // Requires both the parent link and a real index in the parent; false for null arguments.
        return child != null && parent != null && child.getParent() == parent && parent.indexOfChild(child) >= 0;
    }

    @Override
    public void scrollPageBy(int offset) {
        // Scrolls the web view vertically only, by offset pixels (negative scrolls up).
        getPageWebView().scrollBy(0, offset);
    }

    @Override
    public void setScrollPosition(int yPosition) {
        // Moves the outer scroll layout, not the web view; getScrollPageY reads back the same
        // value.
        scrollLayout.setScrollY(yPosition);
    }

    /**
     * Add components to view
     * @param componentName component name
     * @param id component id
     * @param data component data
     */
    public void addComponent(String componentName, String id, String data) {
        // Null data is dropped before any component is created, with nothing logged.
        if(data == null){
            return;
        }
        FastLogUtils.d(TAG, "[addComponent]" + data + "|" + id);
        NativeComponent component = componentManager.createComponent(componentName, id, data, this);
        if (component == null || component.getView() == null) {
            FastLogUtils.e(TAG, "Create component failed");
            return;
        }
        // A wrapper already shown in the container is taken out first, so adding the same
        // component again re-inserts it instead of failing in addView, which rejects a view that
        // already has a parent.
        View wrapper = component.getWrapper();
        if (componentContainer.indexOfChild(wrapper) >= 0) {
            componentContainer.removeView(wrapper);
        }
        // Web view wrappers are added as their own view filling the container and get
        // onViewCreated at once; other components go in through their wrapper with positioned
        // layout params, and onViewCreated is posted so it runs on a later UI pass after the
        // wrapper is attached.
        if (component.getView() instanceof WebViewWrapper) {
            FastLogUtils.d(TAG, "Add view view for webview wrapper");
            componentContainer.addView(component.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            component.onViewCreated();
        } else {
            componentContainer.addView(wrapper, LayoutUtils.createLayoutParams(this, component));
            wrapper.post(new Runnable() {
                @Override
                public void run() {
                    component.onViewCreated();
                }
            });
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        // Components are cleared before the web view is destroyed; webView may be null if
        // initViews failed before assigning it.
        componentManager.clear();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Dispatch ui Event to js layer
     *
     * @param name Function name
     * @param params Params data in json format
     * @param id component id
     */
    public void dispatchUiEvent(String name, JSONObject params, String id) {
        // Only "preventPullDownRefresh" is handled here: its boolean "prevent" disables pull
        // refresh when true and enables it when false; every other name goes to the UI component
        // manager with the component id.
        switch (name) {
            case "preventPullDownRefresh":
                boolean prevent = params.getBoolean("prevent");
                if (prevent) {
                    swipeRefreshCallback.disablePullRefresh();
                } else {
                    swipeRefreshCallback.enablePullRefresh();
                }
                break;
            default:
                uiComponentManager.handleUiEvent(name, id, params);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        // Layering follows add order: the scroll layout is added first and sits at the bottom, the
        // overlay with the component container is added after it and draws on top.
        scrollLayout = new ScrollNotifyFrameLayout(appInstance.getContext());
        addView(scrollLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        try {
            // The app instance's pre-built renderer is reused only while the instance is not yet
            // ready; taking it marks the instance ready, so later pages each build a new
            // PageWebView with moduleListener.
            webView = appInstance.getRenderer();
            if (appInstance.isReady() || webView == null) {
                webView = new PageWebView(appInstance.getContext(), moduleListener);
            } else {
                webView.setListener(moduleListener);
                appInstance.markReady();
            }
        } catch (AndroidRuntimeException e) {
            FastLogUtils.e(TAG, "Create webview failed, please enable system webview first.");
            // On failure the hosting activity is finished, and the method returns before the
            // overlay and component container are built.
            if (appInstance.getContext() instanceof Activity) {
                CommonUtils.finishActivity((Activity) appInstance.getContext());
            }
            return;
        }

        // The web view reports page scrolls to this view (updateScroll with fromUser false), while
        // the scroll layout reports through scrollListener (fromUser true).
        webView.setPageScrollListener(this);

        // 添加loading提示语
        loadingView = LayoutInflater.from(appInstance.getContext()).inflate(R.layout.webapp_page_loading_view, webView, false);
        loadingView.setVisibility(View.GONE);
        webView.addView(loadingView);


        // Index 0 keeps the web view beneath any other child of the scroll layout.
        scrollLayout.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollLayout.setOnScrollChangeListener(scrollListener);

        // The overlay and container are built only once, even if initViews is called again.
        if (overlayLayout == null) {
            overlayLayout = new OverlayFrameLayout(appInstance.getContext());
            addView(overlayLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            componentContainer = new FrameLayout(appInstance.getContext());
            componentContainer.setFocusableInTouchMode(true);
            overlayLayout.addView(componentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public String getFullPath() {
        return webView.getFullPath();
    }

    @Override
    public ModuleInvoker getJsBridgeListener() {
        return moduleInvoker;
    }

    @Override
    public JsRequestCallback getJsCallback() {
        return jsCallback;
    }

    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public FrameLayout getNaFrameLayout() {
        return componentContainer;
    }

    public PageWebView getPageWebView() {
        return webView;
    }

    @Override
    public int getScrollPageY() {
        return scrollLayout.getScrollY();
    }

    @Override
    public String getWebViewId() {
        return webView.getViewId();
    }

    public String getWebViewPagePath() {
        return webView.getPagePath();
    }

    @Override
    public int getWebViewScrollX() {
        return webView != null ? webView.getScrollX() : 0;
    }

    @Override
    public int getWebViewScrollY() {
        return webView != null ? webView.getScrollY() : 0;
    }

    @Override
    public int getWebviewContainerHeight() {
        return scrollLayout.getHeight();
    }

    /**
     * Expects JSON with "componentName", "id" and "data"; e.g.
     * {"componentName":"video","id":"v1","data":"{...}"} becomes addComponent("video", "v1",
     * "{...}") on the UI thread.
     */
    public void onCreateComponent(String json) {
        RefreshablePageView.this.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    JSONObject params = JSON.parseObject(json);
                    String componentName = params.getString("componentName");
                    String id = params.getString("id");
                    String data = params.getString("data");
                    RefreshablePageView.this.addComponent(componentName, id, data);
                }
            }
        });
    }

    /**
     * Posted like creation; "id" and "data" go to removeComponent.
     */
    public void onRemoveComponent(String json) {
        RefreshablePageView.this.post(new Runnable() {
            @Override
            public void run() {
                JSONObject params = JSON.parseObject(json);
                if (json != null) {
                    String componentId = params.getString("id");
                    String data = params.getString("data");
                    RefreshablePageView.this.removeComponent(componentId, data);
                }
            }
        });
    }

    /**
     * Runs synchronously, unlike the other bridge handlers; malformed JSON is logged and dropped.
     */
    public void onUiEvent(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject uiEventJson = JSON.parseObject(json);
            String name = uiEventJson.getString("name");
            JSONObject params = uiEventJson.getJSONObject("data");
            String id = uiEventJson.getString("id");
            RefreshablePageView.this.dispatchUiEvent(name, params, id);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "onHandleUIEvent: parse params failed, " + e.toString());
        }
    }

    /**
     * Only the "updateAttribute" function is acted on; any other functionName is ignored.
     */
    public void onInvokeComponent(String json) {
        RefreshablePageView.this.post(new Runnable() {
            @Override
            public void run() {
                if (json != null) {
                    JSONObject params = JSON.parseObject(json);
                    String functionName = params.getString("functionName");
                    String componentId = params.getString("id");
                    String data = params.getString("data");
                    if ("updateAttribute".equals(functionName)) {
                        RefreshablePageView.this.updateAttribute(componentId, data);
                    }
                }
            }
        });
    }

    /**
     * Maps each event name to a type code and then to a handler; an unknown name keeps -1 and
     * falls to the default branch, which forwards name, args and callback unchanged. The callback
     * is not used by the four handled events.
     */
    ModuleInvoker moduleListener = new ModuleInvoker() {
        @Override
        public void dispatchEvent(String name, String args, String callback) {
            int type = -1;
            switch (name) {
                case "createComponent":
                    type = 1;
                    break;
                case "removeComponent":
                    type = 3;
                    break;
                case "UIEvent":
                    type = 0;
                    break;
                case  "invokeComponent":
                    type = 2;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    onUiEvent(args);
                    break;
                case 1:
                    onCreateComponent(args);
                    break;
                case 2:
                    onInvokeComponent(args);
                    break;
                case 3:
                    onRemoveComponent(args);
                    break;
                default:
                    RefreshablePageView.this.moduleInvoker.dispatchEvent(name, args, callback);
                    break;
            }
        }

        @Override
        public IBridgeMangerHooks.ResultObject invokeModule(String name, String params, boolean needCallback) {
            return RefreshablePageView.this.moduleInvoker.invokeModule(name, params, needCallback);
        }
    };


    /**
     * The component is unregistered from the manager before the view checks, so it leaves the
     * manager even when the container does not exist.
     */
    public void removeComponent(String componentId, Object data) {
        NativeComponent component = componentManager.findComponentById(componentId);
        if (component == null) {
            return;
        }

        componentManager.removeComponent(componentId);

        if (componentContainer == null) {
            return;
        }

        // Web view wrappers have their view removed directly; other components are removed, and
        // onViewReady called, only when their wrapper is really a child of the container.
        if (component.getView() instanceof WebViewWrapper) {
            FastLogUtils.d(TAG, "Add view view for webview wrapper");
            componentContainer.removeView(component.getView());
            component.onViewReady();
        } else if (isChildOf(component.getWrapper(), componentContainer)) {
            componentContainer.removeView(component.getWrapper());
            component.onViewReady();
        }
    }

    OnScrollChangedListener scrollListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            RefreshablePageView.this.updateScroll(l, t, oldl, oldt, true);
        }
    };

    public void updateAttribute(String componentId, Object data) {
        FastLogUtils.d(TAG, "[updateAttribute]");
        // Only String data is accepted; anything else is logged and dropped, as is an id with no
        // component.
        if (!(data instanceof String)) {
            FastLogUtils.e(TAG, "updateAttribute error");
            return;
        }
        FastLogUtils.d(TAG, "[updateAttribute]" + data.toString());

        NativeComponent component = componentManager.findComponentById(componentId);
        if (component == null) {
            return;
        }
        component.update(data);
    }

    public void updateScroll(int currX, int currY, int prevX, int prevY, boolean fromUser) {
        if (componentContainer == null) {
            return;
        }
        // The container follows the content: its left margin is set to -currX outright, while its
        // top margin moves by the scroll delta, e.g. currY 120 after prevY 100 lowers it by 20.
        ViewGroup.LayoutParams params = componentContainer.getLayoutParams();
        CommonUtils.castTo(params, ViewGroup.MarginLayoutParams.class, false).leftMargin = -currX;
        CommonUtils.castTo(params, ViewGroup.MarginLayoutParams.class, false).topMargin -= currY - prevY;
        componentContainer.setLayoutParams(params);

        // Scrolls reported by the scroll layout stop here; only web view scrolls go on to
        // reposition components.
        if (fromUser) {
            return;
        }

        // Each visible child tagged with a NativeComponent gets margins of its own left/top plus
        // the current scroll, which cancels the container's offset: top 50 at currY 200 gives a
        // margin of 250 inside a container at -200, so it stays 50 on screen.
        for (int i = 0; i < componentContainer.getChildCount(); i++) {
            View child = componentContainer.getChildAt(i);
            if (child == null) {
                continue;
            }
            Object foundComponent = child.getTag(R.id.component_view_tag);
            NativeComponent component = foundComponent instanceof NativeComponent ? ((NativeComponent) foundComponent) : null;
            if (component == null) {
                continue;
            }

            if (!component.isVisible()) {
                continue;
            }

            FastLogUtils.d(TAG, "Component is fixed, need to scroll back");
            ViewGroup.LayoutParams componentParams = child.getLayoutParams();
            CommonUtils.castTo(componentParams, ViewGroup.MarginLayoutParams.class, false).leftMargin = (int) component.getLeft()
                + currX;
            CommonUtils.castTo(componentParams, ViewGroup.MarginLayoutParams.class, false).topMargin = (int) component.getTop()
                + currY;
            child.setLayoutParams(componentParams);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        updateScroll(l, t, oldl, oldt, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN this frame's own scroll is kept at least 1 pixel; the event is then
        // handled by FrameLayout as usual.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getScrollY() <= 0) {
                    scrollTo(0, 1);
                }
                break;
            default:
                FastLogUtils.d(TAG, "other case");
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Applied to the scroll layout rather than this frame, and skipped while that layout does not
     * exist.
     */
    public void setContentDescription(String description) {
        if (scrollLayout != null) {
            scrollLayout.setContentDescription(description);
        }
    }

    public void setJsCallback(JsRequestCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    public void setSwipeRefreshCallback(WebAppPage.SwipeRefreshCallback swipeRefreshCallback) {
        this.swipeRefreshCallback = swipeRefreshCallback;
    }

}
