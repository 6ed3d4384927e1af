/*
 * Builds one page's view: a scroll-aware container holding the page's web view, with an overlay
 * frame on top that hosts native components. Messages from the web view arrive through
 * jsBridgeProxy. Component creation, attribute updates and removal are posted to the view's queue
 * and applied through ComponentManager. UI events go to UIComponentManager or the pull-refresh
 * callback, and other messages go to the listener given to the constructor. Scroll callbacks from
 * the web view and its container shift the native frame so native components move with the web
 * content.
 */
package com.huawei.fastapp.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AndroidRuntimeException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.R;
import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.component.view.UIComponentManager;
import com.huawei.fastapp.webchooser.FileChooserWebView;
import com.huawei.fastapp.e0.view.PageWebView;
import com.huawei.fastapp.OnScrollChangedListener;
import com.huawei.fastapp.OverlayFrameLayout;
import com.huawei.fastapp.ScrollNotifyFrameLayout;
import com.huawei.fastapp.page.context.ComponentContext;
import com.huawei.fastapp.page.widget.LayoutParamsFactory;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.bridge.IBridgeMangerHooks;

@SuppressLint("ViewConstructor")
public class PageView extends FrameLayout implements OnScrollChangedListener, ComponentContext {
    private static final String TAG = PageView.class.getSimpleName();

    private AppInstance host;

    /**
     * Either the host's existing render view or one created in initViews; stays null if creating
     * the web view fails.
     */
    private PageWebView pageWebView;

    private ScrollNotifyFrameLayout webViewContainer;

    /**
     * Added after webViewContainer, so it draws above the web content.
     */
    private OverlayFrameLayout nativeContainer;

    /**
     * Direct parent of native component views; applyScrollOffset shifts its margins.
     */
    private FrameLayout naFrameLayout;

    private UIComponentManager eventRouter;

    /**
     * Receives every bridge event that jsBridgeProxy does not handle itself, and every synchronous
     * call.
     */
    private final WebEventListener jsBridgeListener;

    private TripleStringListener jsCallback;

    /**
     * Holds this page's native components, looked up by id.
     */
    private ComponentManager componentManager;

    /**
     * Enables or disables pull-down refresh on request of the page content.
     */
    PageController.SwipeRefreshCallback swipeRefreshCallback;

    /**
     * Scrolls of the container only move the native frame; the per-component pass in
     * applyScrollOffset is skipped for this source.
     */
    OnScrollChangedListener scrollListener = new OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
            applyScrollOffset(scrollX, scrollY, oldscrollX, oldscrollY, true);
        }
    };

    /**
     * Four event types are handled here. UIEvent runs on the calling thread, while the three
     * component operations post their work to this view's queue.
     */
    WebEventListener jsBridgeProxy = new WebEventListener() {
        @Override
        public void dispatchEvent(String type, String data, String ref) {
            switch (type) {
                case "UIEvent":
                    onHandleUIEvent(data);
                    break;
                case "createComponent":
                    handleAddComponent(data);
                    break;
                case "invokeComponent":
                    handleFunctionCall(data);
                    break;
                case "removeComponent":
                    handleRemoveComponent(data);
                    break;
                default:
                    jsBridgeListener.dispatchEvent(type, data, ref);
                    break;
            }
        }

        @Override
        public IBridgeMangerHooks.ResultObject callNativeSync(String type, String data, boolean syncFlag) {
            return jsBridgeListener.callNativeSync(type, data, syncFlag);
        }
    };

    public void handleRemoveComponent(final String params) {
        // Parsing and removal run on the view's thread; input that parses to null is ignored.
        this.post(new Runnable() {
            @Override
            public void run() {
                JSONObject param = JSON.parseObject(params);
                if (param != null) {
                    String removeComponentId = param.getString("id");
                    String removeComponentData = param.getString("data");
                    removeComponent(removeComponentId, removeComponentData);
                }
            }
        });

    }

    /**
     * Expects an object with name, data and id; parse failures are logged and dropped.
     */
    public void onHandleUIEvent(String UIData) {
        if (UIData == null) {
            return;
        }
        try {
            JSONObject params = JSON.parseObject(UIData);
            if (params == null) {
                return;
            }
            String action = params.getString("name");
            JSONObject data = params.getJSONObject("data");
            String id = params.getString("id");
            handleNativeCall(action, data, id);
        } catch (JSONException ex) {
            FastAppLog.error(TAG, "onHandleUIEvent: parse params failed, " + ex.toString());
        }
    }

    public void handleFunctionCall(final String functionJson) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Only the "updateAttribute" function name is acted on; any other name is ignored.
                JSONObject params = JSON.parseObject(functionJson);
                if (params != null) {
                    String functionName = params.getString("functionName");
                    String id = params.getString("id");
                    String data = params.getString("data");
                    if ("updateAttribute".equals(functionName)) {
                        updateAttribute(id, data);
                    }
                }
            }
        });

    }

    public PageView(AppInstance host, WebEventListener jsBridgeListener) {
        super(host.getContext());
        this.host = host;
        this.jsBridgeListener = jsBridgeListener;
        // The component manager and the UI event router are built before initViews wires
        // jsBridgeProxy into the web view, because that proxy feeds them.
        componentManager = new ComponentManager(host);
        eventRouter = new UIComponentManager(host.getContext(), this);
        initViews();
    }

    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public String getFullPath() {
        return pageWebView.getFullPath();
    }

    @Override
    public WebEventListener getJsBridgeListener() {
        return jsBridgeListener;
    }

    @Override
    public TripleStringListener getJsCallback() {
        return jsCallback;
    }

    @Override
    public FrameLayout getNaFrameLayout() {
        return naFrameLayout;
    }

    public PageWebView getPageWebView() {
        return pageWebView;
    }

    @Override
    public int getScrollPageY() {
        // Reads the container's scroll, not the web view's own; getWebViewScrollY reports the
        // latter.
        return webViewContainer.getScrollY();
    }

    @Override
    public String getWebViewId() {
        return pageWebView.getViewId();
    }

    public String getWebViewPagePath() {
        return pageWebView.getPagePath();
    }

    @Override
    public int getWebViewScrollX() {
        // Returns 0 when no web view exists, including after web view creation failed.
        if (pageWebView != null) {
            return pageWebView.getScrollX();
        }
        return 0;
    }

    @Override
    public int getWebViewScrollY() {
        if (pageWebView != null) {
            return pageWebView.getScrollY();
        }
        return 0;
    }

    @Override
    public int getWebviewContainerHeight() {
        return webViewContainer.getHeight();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Web view scrolls move the native frame and also reposition components whose isVisible()
        // is true.
        applyScrollOffset(l, t, oldl, oldt, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down while not scrolled down, the view is moved to scrollY 1 before normal
        // touch handling.
        if (MotionEvent.ACTION_DOWN == event.getAction()) {
            if (this.getScrollY() <= 0) {
                this.scrollTo(0, 1);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setContentDescription(String contentDescription) {
        if (webViewContainer != null) {
            webViewContainer.setContentDescription(contentDescription);
        }
    }

    public void setJsCallback(TripleStringListener callback) {
        jsCallback = callback;
    }

    public void setSwipeRefreshCallback(PageController.SwipeRefreshCallback swipeRefreshCallback) {
        this.swipeRefreshCallback = swipeRefreshCallback;
    }

    /**
     * Handle a UI event from the page, such as preventPullDownRefresh.
     *
     * @param action name of the event
     * @param data the parameters object from Js
     * @param id the view id
     */
    public void handleNativeCall(String action, JSONObject data, String id) {
        // Dispatch happens in two steps: the action is first mapped to a code, 1 for
        // preventPullDownRefresh and 0 for anything else. Code 1 reads the boolean "prevent" from
        // data and disables or re-enables pull-down refresh through swipeRefreshCallback. Code 0
        // hands the action, id and data to the UI event router.
        char c = 0;
        switch (action) {
            case "preventPullDownRefresh":
                c = 1;
                break;
            default:
                break;
        }
        switch (c) {
            case 0:
                eventRouter.onUiEvent(action, id, data);
                break;
            case 1:
                boolean prevent = data.getBoolean("prevent");
                if (prevent) {
                    swipeRefreshCallback.disablePullRefresh();
                } else {
                    swipeRefreshCallback.enablePullRefresh();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        webViewContainer = new ScrollNotifyFrameLayout(host.getContext());
        addView(webViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            // The host's render view is reused only while host.isNeedsRender() is false, and
            // markNeedsRender() is called right after taking it. Otherwise a new PageWebView is
            // built around jsBridgeProxy.
            pageWebView = host.getRenderView();

            if (!host.isNeedsRender() && pageWebView != null) {
                pageWebView.setListener(jsBridgeProxy);
                host.markNeedsRender();
            } else {
                pageWebView = new PageWebView(host.getContext(), jsBridgeProxy);
            }
        } catch (AndroidRuntimeException ex) {
            FastAppLog.error(TAG, "Create webview failed, please enable system webview first.");
            if (host.getContext() instanceof Activity) {
                IntentUtils.startWebViewSettings((Activity) host.getContext());
            }
            return;
        }
        pageWebView.setPageScrollListener(this);
        // Index 0 keeps the web view below any other child of the container.
        webViewContainer.addView(pageWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        webViewContainer.setOnScrollChangeListener(scrollListener);
        // The native overlay and its frame are created only when they do not exist yet.
        if (nativeContainer == null) {
            nativeContainer = new OverlayFrameLayout(host.getContext());
            addView(nativeContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

            naFrameLayout = new FrameLayout(host.getContext());
            naFrameLayout.setFocusableInTouchMode(true);

            nativeContainer.addView(naFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void handleAddComponent(final String params) {
        this.post(new Runnable() {
            @Override
            public void run() {
                JSONObject params1 = JSON.parseObject(params);
                if (params1 != null) {
                    String addComponentName = params1.getString("componentName");
                    String addComponentId = params1.getString("id");
                    String addComponentData = params1.getString("data");
                    addComponent(addComponentName, addComponentId, addComponentData);
                }
            }
        });

    }

    public void applyScrollOffset(int scrollX, int scrollY, int oldScrollX, int oldScrollY, boolean fromContainer) {
        // Moves the native frame opposite to the scroll. leftMargin becomes -scrollX, and
        // topMargin falls by the vertical change, so a scroll from 100 to 150 lowers it by 50.
        // Returns early when the native frame was never created.
        if (naFrameLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = naFrameLayout.getLayoutParams();
        IntentUtils.ensureLayoutParams(lp, ViewGroup.MarginLayoutParams.class, false).leftMargin = -scrollX;
        IntentUtils.ensureLayoutParams(lp, ViewGroup.MarginLayoutParams.class, false).topMargin -=
            (scrollY - oldScrollY);
        naFrameLayout.setLayoutParams(lp);
        // Container scrolls stop after moving the frame; web view scrolls go on to adjust
        // individual children.
        if (fromContainer) {
            return;
        }
        final int count = naFrameLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = naFrameLayout.getChildAt(i);
            if (child == null) {
                continue;
            }
            Object o = child.getTag(R.id.component_tag);
            NativeComponent component = null;
            if (o instanceof NativeComponent) {
                component = (NativeComponent) o;
            }
            if (component == null) {
                continue;
            }

            // Children whose component reports isVisible() get margins equal to the component's
            // left/top plus the scroll, which offsets the frame's shift. With the frame at
            // topMargin -150 and scrollY 150, a component at top 20 gets margin 170 and appears at
            // 20.
            if (component.isVisible()) {
                FastAppLog.debug(TAG, "Component is fixed, need to scroll back");

                ViewGroup.LayoutParams childLp = child.getLayoutParams();
                IntentUtils.ensureLayoutParams(childLp, ViewGroup.MarginLayoutParams.class, false).leftMargin =
                    (int) component.getLeft() + scrollX;
                IntentUtils.ensureLayoutParams(childLp, ViewGroup.MarginLayoutParams.class, false).topMargin =
                    (int) component.getTop() + scrollY;

                child.setLayoutParams(childLp);
            }
        }
    }

    public void updateAttribute(String Id, Object params) {
        FastAppLog.debug(TAG, "[updateAttribute]");
        // Non-String params, including null, are logged and ignored; handleFunctionCall passes its
        // data as a String from getString.
        if (params instanceof String) {
            FastAppLog.debug(TAG, "[updateAttribute]" + params.toString());
        } else {
            FastAppLog.error(TAG, "updateAttribute error");
            return;
        }
        // An unknown id is ignored without logging.
        final NativeComponent component = componentManager.getComponentById(Id);
        if (component == null) {
            return;
        }
        component.updateProperties(params);
    }

    public void addComponent(String name, String Id, String data) {
        // Null data stops the call before any component is created.
        if (data == null) {
            return;
        }
        FastAppLog.debug(TAG, "[addComponent]" + data + "|" + Id);
        final NativeComponent component = componentManager.createComponent(name, Id, data, this);
        if (component == null || component.getView() == null) {
            FastAppLog.error(TAG, "Create component failed");
            return;
        }

        final View view = component.getViewHolder();
        // A view holder already inside the native frame is removed first, since Android's addView
        // rejects a child that already has a parent.
        if (naFrameLayout.indexOfChild(view) >= 0) {
            naFrameLayout.removeView(view);
        }

        // File-chooser web views are added by their own view rather than the holder, fill the
        // native frame, and are attached at once.
        if (component.getView() instanceof FileChooserWebView) {
            FastAppLog.debug(TAG, "Add view view for webview wrapper");

            naFrameLayout.addView(component.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            component.onAttached();
            return;
        }

        // Other components get layout params from the factory, and onAttached is posted so it runs
        // on a later pass of the queue, after addView has returned.
        ViewGroup.LayoutParams lyt = LayoutParamsFactory.createLayoutParams(this, component);

        naFrameLayout.addView(view, lyt);

        view.post(new Runnable() {
            @Override
            public void run() {
                component.onAttached();
            }
        });
    }

    @Override
    public void setPageScrollY(int value) {
        webViewContainer.setScrollY(value);
    }

    public void removeComponent(String compId, Object componentData) {
        final NativeComponent component = componentManager.getComponentById(compId);
        if (component == null) {
            return;
        }

        // The component leaves the manager before its view is detached, so it is unregistered even
        // when the native frame is null and the view step is skipped.
        componentManager.remove(compId);

        if (naFrameLayout == null) {
            return;
        }

        // Mirrors addComponent: a file-chooser web view was added by its own view, so that view is
        // removed. Other components are removed by their holder only when it is a direct child of
        // the native frame.
        if (component.getView() instanceof FileChooserWebView) {
            FastAppLog.debug(TAG, "Add view view for webview wrapper");

            naFrameLayout.removeView(component.getView());
            component.onDetached();
            return;
        }

        if (isChildOf(component.getViewHolder(), naFrameLayout)) {
            naFrameLayout.removeView(component.getViewHolder());
            component.onDetached();
        }
    }

    private boolean isChildOf(View child, ViewGroup parent) {
        // Checks both the parent link and the child index, and returns false for null arguments.
        return child != null && parent != null && child.getParent() == parent && parent.indexOfChild(child) >= 0;
    }

    @Override
    public void cutWebviewHeight(int height) {
        // The web view fills its container, so bottom padding on the container shortens it.
        webViewContainer.setPadding(0, 0, 0, height);
    }

    @Override
    public void scrollWebViewBy(int px) {
        // Scrolls the web view vertically only, by px pixels.
        getPageWebView().scrollBy(0, px);
    }

    public void destroy() {
        // Components are cleared before the web view itself is destroyed.
        componentManager.clear();
        pageWebView.destroy();
    }
}
