// Stand-in for the JS bridge's component base class (com.taobao.weex.ui.component.WXComponent): one
// element of a page with its ref, instance, parent container and host view. createView builds the
// host view; the parent container adds it to its own view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.yoga.YogaNode;
import com.huawei.fastapp.GestureEventHandler;
import com.huawei.fastapp.GestureTarget;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.Invoker;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.IFComponentHolder;
import com.taobao.weex.ui.component.animation.Transform;
import com.taobao.weex.ui.view.FastYogaLayout;
import com.taobao.weex.ui.view.SwipeDelegate;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {
    private static final String TAG = "WXComponent";

    protected WXSDKInstance mInstance;
    protected Context mContext;
    protected T mHost;
    protected WXVContainer mParent;
    protected String mId;
    public Position mPosition = new Position();
    protected final List<OnDomTreeChangeListener> mDomTreeChangeListeners = new ArrayList<>();

    private String mComponentType;
    private IFComponentHolder mHolder;
    protected boolean mLazyCreate;
    protected boolean quickCardRender;
    protected boolean mIsFullScreen;
    protected boolean mCanClickOnActive;
    protected boolean mNeedActivePseudo = true;
    protected YogaNode mNode;
    /** The recycling list this component's view lives in, if any (told when the component's data changes). */
    protected Recycler parentRecycler;
    private boolean mDestroyed;
    private final Map<String, Object> mAttrs = new HashMap<>();
    private final Map<String, Map<String, Object>> mStyles = new HashMap<>();

    /** The styles by property and state, as subclasses read them (the same map as getStyleDomData()). */
    protected final Map<String, Map<String, Object>> mStyleDomData = mStyles;

    /** Per style property, the style expressions that are computed again for each repeated row. */
    protected final Map<String, Map<String, Object>> mRepeatStyleDomData = new HashMap<>();
    public static final String STATE_NORMAL = "normal";
    private final Set<String> mEvents = new HashSet<>();

    /** The events bound to the component, as subclasses read them (the same set as getDomEvents()). */
    protected final Set<String> mEventDomData = mEvents;
    private final Map<String, WXModule> mModules = new HashMap<>();

    public WXComponent(WXSDKInstance instance, String ref, WXVContainer parent) {
        mInstance = instance;
        mContext = instance == null ? null : instance.getContext();
        mId = ref;
        mParent = parent;
        quickVm = getVm();
    }

    /** The view model of the card this component renders in (null outside a card). */
    protected com.huawei.fastapp.QuickCardViewModel quickVm;

    /**
     * The view model of the card instance this component belongs to, or null outside a card.
     */
    public com.huawei.fastapp.QuickCardViewModel getVm() {
        WXSDKInstance instance = getInstance();
        if (instance instanceof com.huawei.fastapp.core.FastSdkInstance) {
            return ((com.huawei.fastapp.core.FastSdkInstance) instance).getQuickVm();
        }
        return null;
    }

    /**
     * Where the component sits: "fixed" components are laid out outside their parent's view.
     */
    public static class Position {
        private String mValue = "relative";

        public boolean isFixed() {
            return "fixed".equals(mValue);
        }

        public String getValue() {
            return mValue;
        }

        public String getMode() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value == null ? "relative" : value;
        }
    }

    /**
     * Evaluates a card expression (e.g. "${$event}") in the view model of the card instance this
     * component belongs to; null outside a card or when the expression fails.
     */
    public Object execExpression(String expression) {
        WXSDKInstance instance = getInstance();
        if (instance instanceof com.huawei.fastapp.core.FastSdkInstance) {
            com.huawei.fastapp.QuickCardViewModel vm = ((com.huawei.fastapp.core.FastSdkInstance) instance).getQuickVm();
            if (vm != null) {
                try {
                    return vm.evaluate(expression, false);
                } catch (com.huawei.fastapp.quickcard.action.ActionException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public Context getContext() {
        return mContext;
    }

    public String getRef() {
        return mId;
    }

    public String getComponentType() {
        return mComponentType;
    }

    public void setComponentType(String type) {
        mComponentType = type;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    /**
     * The page root: the RootComponent at the top of this component's parent chain, else the
     * instance's root.
     */
    public RootComponent getRootComponent() {
        WXComponent c = this;
        while (c.mParent != null) {
            c = c.mParent;
        }
        if (c instanceof RootComponent) {
            return (RootComponent) c;
        }
        WXComponent root = mInstance == null ? null : mInstance.getRootComponent();
        return root instanceof RootComponent ? (RootComponent) root : null;
    }

    public IFComponentHolder getHolder() {
        return mHolder;
    }

    public void bindHolder(IFComponentHolder holder) {
        mHolder = holder;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    /**
     * Builds the host view once, in the instance's context.
     */
    public void createView() {
        if (mHost == null && !mDestroyed) {
            mHost = createViewImpl();
            if (mHost != null) {
                onHostViewInitialized(mHost);
            }
            // a component without a view of its own (a span) takes what it is given too
            applyData(false);
        }
    }

    /**
     * Applies the attributes, styles and events bound before the host view existed.
     */
    private void applyBoundData() {
        applyAttrs(new HashMap<>(mAttrs), true);
        applyStyles(new HashMap<>(mStyles), true);
        for (String event : new ArrayList<>(mEvents)) {
            addEvent(event);
        }
    }

    protected T createViewImpl() {
        return initComponentHostView(mContext);
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void onHostViewInitialized(T host) {
    }

    /**
     * The host view joined its parent: the size given before it had a yoga node or layout params
     * takes effect now.
     */
    public void onHostViewAttached(ViewGroup parent) {
        for (String key : new String[] {"width", "height"}) {
            if (mStyles.containsKey(key)) {
                setAttribute(key, valueOf(getCurStateStyle(key)));
            }
        }
    }

    public void onComponentRemoved() {
    }

    /**
     * In this stub only the component's own lazy flag counts; in Weex a component is also lazy
     * when its parent is.
     */
    public boolean isLazy() {
        return mLazyCreate;
    }

    public void setLazyCreate(boolean lazy) {
        mLazyCreate = lazy;
    }

    public void setParentRecycler(Recycler recycler) {
        parentRecycler = recycler;
    }

    public Recycler getParentRecycler() {
        return parentRecycler;
    }

    public boolean isContainerListView() {
        return false;
    }

    public boolean isYogaLayout() {
        return false;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public Map<String, Map<String, Object>> getStyles() {
        return mStyles;
    }

    /**
     * The value of one style property for the component's current state: the value of an active
     * pseudo state when one is set and on, else the "normal" value.
     */
    protected Object getCurStateStyle(String key) {
        return curStateValue(mStyles.get(key));
    }

    /**
     * The state ("normal", "active", ...) whose value of the style property applies now.
     */
    protected String currentStyle(String key) {
        Map<String, Object> byState = mStyles.get(key);
        if (byState != null) {
            for (Map.Entry<String, Boolean> state : mStateAttrs.entrySet()) {
                if (Boolean.TRUE.equals(state.getValue()) && byState.containsKey(state.getKey())) {
                    return state.getKey();
                }
            }
        }
        return STATE_NORMAL;
    }

    /**
     * The place of this component among its parent's children; -1 without a parent.
     */
    public int getIndex() {
        if (mParent == null) {
            return -1;
        }
        for (int i = 0; i < mParent.getChildCount(); i++) {
            if (mParent.getChild(i) == this) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Layout params for a host view that has none yet: wrap its content both ways.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Object curStateValue(Map<String, Object> byState) {
        if (byState == null) {
            return null;
        }
        for (Map.Entry<String, Boolean> state : mStateAttrs.entrySet()) {
            if (Boolean.TRUE.equals(state.getValue()) && byState.containsKey(state.getKey())) {
                return byState.get(state.getKey());
            }
        }
        if (byState.containsKey(STATE_NORMAL)) {
            return byState.get(STATE_NORMAL);
        }
        return byState.isEmpty() ? null : byState.values().iterator().next();
    }

    private void putStyle(String key, Object value) {
        if (mApplyingStyle) {
            return;
        }
        Map<String, Object> byState = mStyles.get(key);
        if (byState == null) {
            byState = new HashMap<>();
            mStyles.put(key, byState);
        }
        byState.put(STATE_NORMAL, value);
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    /**
     * Stores attributes; they take effect at once when the host view exists, else when it is made.
     */
    public void bindAttrs(Map<String, Object> attrs) {
        if (attrs == null) {
            return;
        }
        trackExpressions(attrs, null);
        mAttrs.putAll(attrs);
        if (mHost != null) {
            applyAttrs(attrs, false);
        }
        for (OnDomDataChangeListener listener : new ArrayList<>(mDomDataChangeListeners)) {
            listener.onAttrsChange(this, attrs);
        }
    }

    public void bindStyles(Map<String, Map<String, Object>> styles) {
        if (styles == null) {
            return;
        }
        trackExpressions(null, styles);
        mStyles.putAll(styles);
        if (mHost != null) {
            applyStyles(styles, false);
        }
        for (OnDomDataChangeListener listener : new ArrayList<>(mDomDataChangeListeners)) {
            listener.onStylesChange(this, styles);
        }
    }

    public void bindEvents(Set<String> events) {
        if (events == null) {
            return;
        }
        for (String event : events) {
            if (mEvents.add(event) && mHost != null) {
                addEvent(event);
            }
        }
        for (OnDomDataChangeListener listener : new ArrayList<>(mDomDataChangeListeners)) {
            listener.onEventsChange(this, events, false);
        }
    }

    public void applyAttrs(Map<String, Object> attrs) {
        if (attrs == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : attrs.entrySet()) {
            setAttribute(entry.getKey(), valueOf(entry.getValue()));
        }
    }

    /**
     * In a card, an attribute or style value "${...}" is an expression over the card's data: the
     * card's view model keeps it and binds it again whenever the data changes.
     */
    private void trackExpressions(Map<String, Object> attrs, Map<String, Map<String, Object>> styles) {
        if (quickVm == null || quickVm.isBinding()) {
            return;
        }
        com.huawei.fastapp.QuickCardViewModel.ComponentState state = new com.huawei.fastapp.QuickCardViewModel.ComponentState();
        if (attrs != null) {
            for (Map.Entry<String, Object> entry : attrs.entrySet()) {
                com.huawei.fastapp.ExpressionBinding binding = binding(entry.getValue());
                if (binding != null) {
                    state.attributes.put(entry.getKey(), binding);
                }
            }
        }
        if (styles != null) {
            for (Map.Entry<String, Map<String, Object>> entry : styles.entrySet()) {
                for (Map.Entry<String, Object> byState : entry.getValue().entrySet()) {
                    com.huawei.fastapp.ExpressionBinding binding = binding(byState.getValue());
                    if (binding != null) {
                        state.styles.computeIfAbsent(entry.getKey(), k -> new HashMap<>()).put(byState.getKey(), binding);
                    }
                }
            }
        }
        if (!state.attributes.isEmpty() || !state.styles.isEmpty()) {
            state.component = this;
            quickVm.addComponentState(state);
        }
    }

    private com.huawei.fastapp.ExpressionBinding binding(Object value) {
        if (!(value instanceof String) || !((String) value).startsWith("${")) {
            return null;
        }
        try {
            return new com.huawei.fastapp.ExpressionBinding(quickVm, (String) value,
                    com.huawei.fastapp.ExpressionEngine.createExpression((String) value), null);
        } catch (RuntimeException e) {
            WXLogUtils.e(TAG, "bad expression " + value + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The value that an attribute or style takes now: in a card, an expression's result.
     */
    private Object valueOf(Object value) {
        if (value instanceof com.huawei.fastapp.ExpressionBinding) {
            return ((com.huawei.fastapp.ExpressionBinding) value).evaluate();
        }
        if (quickVm != null && value instanceof String && ((String) value).startsWith("${")) {
            return quickVm.evaluateValue((String) value);
        }
        return value;
    }

    /**
     * The common styles every component takes; a component handles its own keys first and passes
     * the rest here. Returns whether the key was handled.
     */
    protected boolean setAttribute(String key, Object value) {
        if (key == null) {
            return false;
        }
        // The value comes from the stored styles here, so applying it must not store it again.
        boolean outer = !mApplyingStyle;
        mApplyingStyle = true;
        try {
            return setCommonAttribute(key, value);
        } finally {
            if (outer) {
                mApplyingStyle = false;
            }
        }
    }

    private boolean mApplyingStyle;

    /** A card component's "actions": its events run the card's actions. */
    private com.huawei.fastapp.quickcard.action.QuickCardActionDispatcher mActionDispatcher;

    private boolean setCommonAttribute(String key, Object value) {
        String text = value == null ? null : value.toString();
        switch (key) {
            case "position":
                mPosition.setValue(text);
                return true;
            case "width":
                setWidth(text);
                return true;
            case "height":
                setHeight(text);
                return true;
            case "backgroundColor":
                setBackgroundColor(text);
                return true;
            case "opacity":
                setOpacity(WXUtils.getFloat(value, 1f));
                return true;
            case "display":
                if (mHost != null) {
                    mHost.setVisibility("none".equals(text) ? View.GONE : View.VISIBLE);
                }
                return true;
            case "visibility":
                if (mHost != null) {
                    mHost.setVisibility("hidden".equals(text) ? View.INVISIBLE : View.VISIBLE);
                }
                return true;
            case "flex":
                setFlex(WXUtils.getFloat(value, 0f));
                return true;
            case "flexGrow":
            case "flexShrink": {
                YogaNode node = getNode();
                if (node != null) {
                    if ("flexGrow".equals(key)) {
                        node.setFlexGrow(WXUtils.getFloat(value, 0f));
                    } else {
                        node.setFlexShrink(WXUtils.getFloat(value, 1f));
                    }
                }
                return true;
            }
            case "disabled":
                setDisabled(Boolean.TRUE.equals(WXUtils.getBoolean(value, false)));
                return true;
            case "actions":
                // in a card: the actions to run for each event type (binds those events)
                if (quickVm != null) {
                    if (mActionDispatcher == null) {
                        mActionDispatcher = new com.huawei.fastapp.quickcard.action.QuickCardActionDispatcher(this);
                    }
                    mActionDispatcher.parseActions(text);
                }
                return true;
            default:
                return setEdgeAttribute(key, value);
        }
    }

    /**
     * margin*, padding*: on the yoga node when the host is laid out by one, else on the view.
     */
    private boolean setEdgeAttribute(String key, Object value) {
        boolean margin = key.startsWith("margin");
        if (!margin && !key.startsWith("padding")) {
            return false;
        }
        String side = key.substring(margin ? 6 : 7);
        com.facebook.yoga.YogaEdge edge;
        switch (side) {
            case "":
                edge = com.facebook.yoga.YogaEdge.ALL;
                break;
            case "Left":
                edge = com.facebook.yoga.YogaEdge.LEFT;
                break;
            case "Top":
                edge = com.facebook.yoga.YogaEdge.TOP;
                break;
            case "Right":
                edge = com.facebook.yoga.YogaEdge.RIGHT;
                break;
            case "Bottom":
                edge = com.facebook.yoga.YogaEdge.BOTTOM;
                break;
            default:
                return false;
        }
        float px = WXViewUtils.getRealPxByWidth(mInstance, WXUtils.getFloat(value, 0f));
        YogaNode node = getNode();
        if (node != null) {
            if (margin) {
                node.setMargin(edge, px);
            } else {
                node.setPadding(edge, px);
            }
        } else if (!margin && mHost != null) {
            int p = Math.round(px);
            int l = edge == com.facebook.yoga.YogaEdge.ALL || edge == com.facebook.yoga.YogaEdge.LEFT ? p
                    : mHost.getPaddingLeft();
            int t = edge == com.facebook.yoga.YogaEdge.ALL || edge == com.facebook.yoga.YogaEdge.TOP ? p
                    : mHost.getPaddingTop();
            int r = edge == com.facebook.yoga.YogaEdge.ALL || edge == com.facebook.yoga.YogaEdge.RIGHT ? p
                    : mHost.getPaddingRight();
            int b = edge == com.facebook.yoga.YogaEdge.ALL || edge == com.facebook.yoga.YogaEdge.BOTTOM ? p
                    : mHost.getPaddingBottom();
            mHost.setPadding(l, t, r, b);
        }
        return true;
    }

    /**
     * Sets one padding ("padding", "paddingLeft", ...) in px: on the yoga node when the host is laid
     * out by one, else on the host view.
     */
    protected void setPadding(String key, float px) {
        if (key == null || !key.startsWith("padding")) {
            return;
        }
        String side = key.substring(7);
        YogaNode node = getNode();
        if (node != null) {
            com.facebook.yoga.YogaEdge edge = "Left".equals(side) ? com.facebook.yoga.YogaEdge.LEFT
                    : "Top".equals(side) ? com.facebook.yoga.YogaEdge.TOP
                    : "Right".equals(side) ? com.facebook.yoga.YogaEdge.RIGHT
                    : "Bottom".equals(side) ? com.facebook.yoga.YogaEdge.BOTTOM : com.facebook.yoga.YogaEdge.ALL;
            node.setPadding(edge, px);
        } else if (mHost != null) {
            int p = Math.round(px);
            boolean all = side.isEmpty();
            mHost.setPadding(all || "Left".equals(side) ? p : mHost.getPaddingLeft(),
                    all || "Top".equals(side) ? p : mHost.getPaddingTop(),
                    all || "Right".equals(side) ? p : mHost.getPaddingRight(),
                    all || "Bottom".equals(side) ? p : mHost.getPaddingBottom());
        }
    }

    /**
     * The component's context with a widget theme: the first style found by name (the phone maker's
     * theme package first, then the platform's), else the context as it is.
     */
    protected Context wrapThemeContext(String preferredStyle, String fallbackStyle) {
        android.content.res.Resources res = mContext.getResources();
        int style = res.getIdentifier(preferredStyle, "style", "androidhwext");
        if (style == 0) {
            style = res.getIdentifier(fallbackStyle, "style", "android");
        }
        return style == 0 ? mContext : new android.view.ContextThemeWrapper(mContext, style);
    }

    /**
     * Called when the data of the card view model this component is bound to changed.
     */
    protected void vmDataChanged() {
    }

    /**
     * Listens on the host view for the event: a view that takes gestures gets the page's gesture
     * handler (click, longpress, touch), which sends the event with its coordinates to the
     * instance; on a page whose platform version has no touch events, a click is heard by the
     * view's click listener, unless the component set its own.
     */
    protected boolean addEvent(String event) {
        if (mHost instanceof GestureTarget && GestureEventHandler.isTouchSupported(mInstance)) {
            GestureTarget target = (GestureTarget) mHost;
            if (target.getGesture() == null) {
                target.setGesture(new GestureEventHandler(this, mContext));
            }
            target.getGesture().onEventFired(event);
        } else if ("click".equals(event) && mHost != null && !mHost.hasOnClickListeners()) {
            mHost.setOnClickListener(v -> {
                if (mEvents.contains("click")) {
                    fireEvent("click");
                }
            });
        }
        return true;
    }

    protected boolean removeEvent(String event) {
        if (mHost instanceof GestureTarget && ((GestureTarget) mHost).getGesture() != null) {
            ((GestureTarget) mHost).getGesture().onAttributeChanged(event);
        }
        return true;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        fireEvent(type, params, null);
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        if (mActionDispatcher != null) {
            mActionDispatcher.dispatchAction(type, params, domChanges);
        }
        if (mInstance != null) {
            mInstance.fireEvent(mId, type, params, domChanges);
        }
    }

    public void notifyAppearStateChange(String wxEventType) {
        if (mEvents.contains(wxEventType)) {
            fireEvent(wxEventType);
        }
    }

    public void fireEvent(String type) {
        fireEvent(type, new HashMap<String, Object>());
    }

    public WXComponent findComponentById(String ref) {
        if (ref == null) {
            return null;
        }
        return findComponentTraversal(ref);
    }

    protected WXComponent findComponentTraversal(String ref) {
        return ref.equals(mId) ? this : null;
    }

    public void addModule(String key, WXModule module) {
        mModules.put(key, module);
    }

    public WXModule getModule(String key) {
        return mModules.get(key);
    }

    /**
     * Calls the component's @JSMethod method by name with JSON arguments.
     */
    public Object invoke(String method, JSONArray args) {
        if (mHolder == null || mInstance == null) {
            return null;
        }
        Invoker invoker = mHolder.getMethodInvoker(method);
        if (invoker == null) {
            WXLogUtils.e(TAG, "no method " + method + " in " + getClass().getSimpleName());
            return null;
        }
        try {
            return mInstance.getNativeInvokeHelper().invoke(this, invoker, args == null ? new JSONArray() : args);
        } catch (Exception e) {
            WXLogUtils.e(TAG, "invoke " + method + " failed: " + e);
            return null;
        }
    }

    public int getWidth() {
        return mHost == null ? 0 : mHost.getWidth();
    }

    public int getHeight() {
        return mHost == null ? 0 : mHost.getHeight();
    }

    public void recycleView() {
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * In this stub only marks the component destroyed and destroys its component-level modules;
     * Weex's destroy also removes all the events bound on the host view and clears its sticky
     * styles.
     */
    public void destroy() {
        mDestroyed = true;
        for (WXModule module : mModules.values()) {
            if (module instanceof com.taobao.weex.common.Destroyable) {
                ((com.taobao.weex.common.Destroyable) module).destroy();
            }
        }
        mModules.clear();
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    // ---- host view ----

    public T getHost() {
        return mHost;
    }

    @SuppressWarnings("unchecked")
    public void setHost(View host) {
        mHost = (T) host;
    }

    public void setHostView(View host) {
        setHost(host);
    }

    public View getRealHostView() {
        return getRealView();
    }

    protected Bitmap getHostViewSnapshot() {
        if (mHost == null || mHost.getWidth() <= 0 || mHost.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mHost.getWidth(), mHost.getHeight(), Bitmap.Config.ARGB_8888);
        mHost.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Builds a new host view for the component and hands it back: the view it had stays where it is
     * shown (a looping swiper shows a slide in more than one place) until its holder lets it go.
     */
    public T lazyCreateView() {
        if (mLazyCreate) {
            mLazyCreate = false;
        }
        mHost = null;
        createView();
        return mHost;
    }

    /**
     * Applies the bound attributes, styles and events to the host view, with the active pseudo state
     * on or off.
     */
    protected void applyData(boolean isActive) {
        onStateChanged("active", isActive);
        applyBoundData();
    }

    /**
     * The component's background color for the current state (transparent when it has none): what
     * a snapshot of its view is filled with first.
     */
    protected int getDefaultBackgroundColor() {
        return WXResourceUtils.getColor(getCurStateStyle("backgroundColor"), android.graphics.Color.TRANSPARENT);
    }

    /**
     * The type of the network now ("wifi", "4g", ... or "none"), as the app's network monitor knows it.
     */
    protected String getCurrentNetworkType() {
        return com.huawei.fastapp.core.NetworkStateMonitor.getInstance().getNetworkType();
    }

    public boolean isLazyCreate() {
        return mLazyCreate;
    }

    public void lazyApplyData() {
        if (mHost != null) {
            applyBoundData();
        }
    }

    public boolean isSwiper() {
        return false;
    }

    public boolean isFixed() {
        return mPosition.isFixed();
    }

    public Position getPosition() {
        return mPosition;
    }

    public boolean isParentYogaLayout() {
        return mParent != null && mParent.getRealView() instanceof FastYogaLayout;
    }

    /**
     * The yoga node laying out this component's host view: the one a subclass set, else its own node when the host is a
     * FastYogaLayout, else the node its FastYogaLayout parent keeps for it.
     */
    public YogaNode getNode() {
        if (mNode != null) {
            return mNode;
        }
        if (mHost instanceof FastYogaLayout) {
            return ((FastYogaLayout) mHost).getYogaNode();
        }
        if (mHost != null && mHost.getParent() instanceof FastYogaLayout) {
            return ((FastYogaLayout) mHost.getParent()).getYogaNodeForView(mHost);
        }
        return null;
    }

    public void invalidateYogaLayout() {
        YogaNode node = getNode();
        if (node != null) {
            node.dirty();
        }
        if (mHost != null) {
            mHost.requestLayout();
        }
    }

    // ---- size ----

    private boolean mWidthDefined;
    private boolean mHeightDefined;
    private float mPercentWidth = -1;
    private float mPercentHeight = -1;

    public boolean isWidthDefined() {
        return mWidthDefined;
    }

    public void setWidthDefined(boolean defined) {
        mWidthDefined = defined;
    }

    public boolean isHeightDefined() {
        return mHeightDefined;
    }

    public void setHeightDefined(boolean defined) {
        mHeightDefined = defined;
    }

    public float getPercentWidth() {
        return mPercentWidth;
    }

    public float getPercentHeight() {
        return mPercentHeight;
    }

    private float parseSize(String value, boolean width) {
        if (value == null) {
            return Float.NaN;
        }
        String v = value.trim();
        if (v.endsWith("%")) {
            float p = WXUtils.getFloat(v.substring(0, v.length() - 1));
            if (width) {
                mPercentWidth = p / 100f;
            } else {
                mPercentHeight = p / 100f;
            }
            return Float.NaN;
        }
        return WXViewUtils.getRealPxByWidth(mInstance, WXUtils.getFloat(v));
    }

    public void setWidth(String width) {
        putStyle("width", width);
        mPercentWidth = -1;
        float px = parseSize(width, true);
        mWidthDefined = width != null;
        YogaNode node = getNode();
        if (node != null && Float.isNaN(px) && mPercentWidth >= 0) {
            node.setWidthPercent(mPercentWidth * 100f);
            invalidateYogaLayout();
        } else if (node != null && !Float.isNaN(px)) {
            node.setWidth(px);
            invalidateYogaLayout();
        } else if (mHost != null && mHost.getLayoutParams() != null && !Float.isNaN(px)) {
            mHost.getLayoutParams().width = Math.round(px);
            mHost.requestLayout();
        }
    }

    public void setHeight(String height) {
        putStyle("height", height);
        mPercentHeight = -1;
        float px = parseSize(height, false);
        mHeightDefined = height != null;
        YogaNode node = getNode();
        if (node != null && Float.isNaN(px) && mPercentHeight >= 0) {
            node.setHeightPercent(mPercentHeight * 100f);
            invalidateYogaLayout();
        } else if (node != null && !Float.isNaN(px)) {
            node.setHeight(px);
            invalidateYogaLayout();
        } else if (mHost != null && mHost.getLayoutParams() != null && !Float.isNaN(px)) {
            mHost.getLayoutParams().height = Math.round(px);
            mHost.requestLayout();
        }
    }

    public void setFlex(float flex) {
        putStyle("flex", flex);
        YogaNode node = getNode();
        if (node != null) {
            node.setFlex(flex);
        }
    }

    // ---- styles and attributes ----

    private final Map<String, Object> mAttrsRepeatItemData = new HashMap<>();
    private final Map<String, Boolean> mStateAttrs = new HashMap<>();
    private final Map<String, String> mCurrentPseudoClass = new HashMap<>();
    private final CardPseudoUtil mCardPseudoUtil = new CardPseudoUtil();
    private Transform mTransform;
    private SwipeDelegate mSwipeDelegate;
    private String mRepeatExp;
    private int mRepeatIdx = -1;
    private boolean mActivePseudoEnabled;
    private String mBackgroundImage;
    private Object mQuickCardExtraInfo;
    private SetListenerCallback mSetListenerCallback;
    private StateChangeListener mStateChangeListener;
    protected final List<OnDomDataChangeListener> mDomDataChangeListeners = new ArrayList<>();
    private final List<Object> mConnectivityListeners = new ArrayList<>();

    public Map<String, Object> getAttrsDomData() {
        return mAttrs;
    }

    public Map<String, Map<String, Object>> getStyleDomData() {
        return mStyles;
    }

    public Set<String> getDomEvents() {
        return mEvents;
    }

    public Map<String, Object> getmAttrsRepeatItemData() {
        return mAttrsRepeatItemData;
    }

    public Object getAttribute(String key) {
        Object value = getCurStateStyle(key);
        return value != null ? value : mAttrs.get(key);
    }

    public Map<String, Boolean> getStateAttrs() {
        return mStateAttrs;
    }

    public Map<String, String> getCurrentPseudoClass() {
        return mCurrentPseudoClass;
    }

    public CardPseudoUtil getCardPseudoUtil() {
        return mCardPseudoUtil;
    }

    public void onStateChanged(String state, boolean isActive) {
        mStateAttrs.put(state, isActive);
        if (isActive) {
            mCurrentPseudoClass.put(state, state);
        } else {
            mCurrentPseudoClass.remove(state);
        }
    }

    public void enableActivePseudo() {
        mActivePseudoEnabled = true;
    }

    public boolean needHandleActivePseudo() {
        return mActivePseudoEnabled && mNeedActivePseudo;
    }

    public String getCurStateStyleString(String key, String defaultValue) {
        Object value = getCurStateStyle(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getCurStateStyleInt(String key, int defaultValue) {
        return WXUtils.getInteger(getCurStateStyle(key), defaultValue);
    }

    public float getCurStateStyleFloat(String key, float defaultValue) {
        return WXUtils.getFloat(getCurStateStyle(key), defaultValue);
    }

    public void applyAttrs(Map<String, Object> attrs, boolean force) {
        applyAttrs(attrs);
    }

    public void applyStyles(Map<String, Map<String, Object>> styles, boolean isSelector) {
        if (styles == null) {
            return;
        }
        for (Map.Entry<String, Map<String, Object>> entry : styles.entrySet()) {
            setAttribute(entry.getKey(), valueOf(curStateValue(entry.getValue())));
        }
    }

    public void applyStyles(Map styles) {
        applyStyles(castMap(styles), true);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> castMap(Map map) {
        return (Map<String, Map<String, Object>>) map;
    }

    public void mergeStyles(Map styles, boolean apply) {
        if (styles == null) {
            return;
        }
        mStyles.putAll(castMap(styles));
        if (apply) {
            applyStyles(castMap(styles), true);
        }
    }

    public void applyEvents(Set<String> events) {
        bindEvents(events);
    }

    public void removeEvents(Set<String> events) {
        if (events == null) {
            return;
        }
        for (String event : new ArrayList<>(events)) {
            if (mEvents.remove(event)) {
                removeEvent(event);
            }
        }
        for (OnDomDataChangeListener listener : new ArrayList<>(mDomDataChangeListeners)) {
            listener.onEventsChange(this, events, true);
        }
    }

    public String getRepeatExp() {
        return mRepeatExp;
    }

    public void setRepeatExp(String repeatExp) {
        mRepeatExp = repeatExp;
    }

    public int getRepeatIdx() {
        return mRepeatIdx;
    }

    public void setRepeatIdx(int repeatIdx) {
        mRepeatIdx = repeatIdx;
    }

    public Object getQuickCardExtraInfo() {
        return mQuickCardExtraInfo;
    }

    public void setQuickCardExtraInfo(Object info) {
        mQuickCardExtraInfo = info;
    }

    public JSONObject getComputedStyle() {
        JSONObject style = new JSONObject();
        for (String key : mStyles.keySet()) {
            style.put(key, getCurStateStyle(key));
        }
        return style;
    }

    public boolean isAttributeSupMarginAuto() {
        return false;
    }

    public String getId() {
        Object id = mAttrs.get("id");
        return id == null ? null : id.toString();
    }

    public boolean isEnable() {
        Object disabled = mAttrs.get("disabled");
        return !Boolean.TRUE.equals(WXUtils.getBoolean(disabled, false));
    }

    public void setDisabled(boolean disabled) {
        mAttrs.put("disabled", disabled);
        if (mHost != null) {
            mHost.setEnabled(!disabled);
        }
    }

    public String getDisplay() {
        return getCurStateStyleString("display", "flex");
    }

    public Object getFlexBasis() {
        Object basis = mStyles.get("flexBasis");
        return basis == null ? "auto" : basis;
    }

    public float getFlexGrow() {
        return getCurStateStyleFloat("flexGrow", 0f);
    }

    public float getFlexShrink() {
        return getCurStateStyleFloat("flexShrink", 1f);
    }

    public String getDir() {
        Object dir = mAttrs.get("dir");
        return dir == null ? "auto" : dir.toString();
    }

    protected void setDirectionFinally(String direction) {
        if (mHost != null) {
            setViewDirection(mHost, direction);
        }
    }

    protected void notifyDirectionChanged(String direction) {
        setDirectionFinally(direction);
    }

    public static void setViewDirection(View view, String direction) {
        if (view == null) {
            return;
        }
        if ("rtl".equals(direction)) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else if ("ltr".equals(direction)) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
    }

    public static void resetAllChildLayoutDirection(WXComponent component, Configuration config) {
        if (component == null) {
            return;
        }
        component.setDirectionFinally(component.getDir());
        if (component instanceof WXVContainer) {
            WXVContainer<?> container = (WXVContainer<?>) component;
            for (int i = 0; i < container.getChildCount(); i++) {
                resetAllChildLayoutDirection(container.getChild(i), config);
            }
        }
    }

    public Transform getTransform() {
        return mTransform;
    }

    public void setTransform(Transform transform) {
        mTransform = transform;
    }

    public SwipeDelegate getSwipeDelegate() {
        return mSwipeDelegate;
    }

    public void setSwipeDelegate(SwipeDelegate swipeDelegate) {
        mSwipeDelegate = swipeDelegate;
    }

    public View.OnTouchListener getFloatingHandlerListener() {
        return null;
    }

    public View.OnTouchListener getHostViewOnTouchListener() {
        return mSwipeDelegate;
    }

    /**
     * The nearest scroll container above this component, or null.
     */
    public WXComponent getRootScroller() {
        for (WXComponent c = mParent; c != null; c = c.mParent) {
            if (c.getHostView() instanceof com.taobao.weex.ui.view.ScrollView) {
                return c;
            }
        }
        return null;
    }

    // ---- background ----

    public void setBackgroundColor(int color) {
        putStyle("backgroundColor", color);
        if (mHost != null) {
            mHost.setBackgroundColor(color);
        }
    }

    public void setBackgroundColor(String color) {
        int c = WXResourceUtils.getColor(color, Integer.MIN_VALUE);
        if (c != Integer.MIN_VALUE) {
            setBackgroundColor(c);
        }
    }

    public String getBackgroundImg() {
        return mBackgroundImage;
    }

    /**
     * In this stub only records the image; Weex's component turns it into a shader sized to the
     * layout and sets it on the border drawable behind its host view, and an empty value clears
     * it.
     */
    public void setBackgroundImage(String image) {
        mBackgroundImage = image;
    }

    /**
     * Records the style and sets any value as the view's alpha in this stub; Weex applies only
     * opacities from 0 to 1.
     */
    public void setOpacity(float opacity) {
        putStyle("opacity", opacity);
        if (mHost != null) {
            mHost.setAlpha(opacity);
        }
    }

    /**
     * In this stub only records the width in the styles; Weex's component sets it on the border
     * drawable behind its host view, so the border is drawn.
     */
    public void setBorderWidth(String type, float width) {
        putStyle(type, width);
    }

    public void setBorderWidth(int edge, float width) {
        putStyle("borderWidth" + edge, width);
    }

    /**
     * In this stub only records the radius in the styles; Weex's component sets it on the border
     * drawable behind its host view, which rounds the drawn background and border.
     */
    public void setBorderRadius(String type, float radius, int position) {
        putStyle(type, radius);
    }

    // ---- listeners ----

    public interface SetListenerCallback {
        void whenCheckListener();
    }

    public interface StateChangeListener {
        void stateChangeOnTouch(View view, String state, boolean isActive);
    }

    public SetListenerCallback getSetListenerCallback() {
        return mSetListenerCallback;
    }

    public void setSetListenerCallback(SetListenerCallback callback) {
        mSetListenerCallback = callback;
    }

    public StateChangeListener getStateChangeListener() {
        return mStateChangeListener;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        mStateChangeListener = listener;
    }

    public void addOnDomTreeChangeListener(OnDomTreeChangeListener listener) {
        if (listener != null && !mDomTreeChangeListeners.contains(listener)) {
            mDomTreeChangeListeners.add(listener);
        }
    }

    public void addOnDomDataChangeListener(OnDomDataChangeListener listener) {
        if (listener != null && !mDomDataChangeListeners.contains(listener)) {
            mDomDataChangeListeners.add(listener);
        }
    }

    public void addConnectivityListener(Object listener) {
        if (listener != null) {
            mConnectivityListeners.add(listener);
        }
    }

    public void removeConnectivityListener(Object listener) {
        mConnectivityListeners.remove(listener);
    }

    public void notifyDataChange() {
    }

    public void saveFlexImageView(Uri uri, View view) {
    }

    public static boolean getUnzipStatus() {
        return true;
    }

    public void callOnClick() {
        if (mHost != null) {
            mHost.callOnClick();
        }
    }

    public void onFocus(boolean focus) {
        if (mHost != null && focus) {
            mHost.requestFocus();
        }
    }

    public void onFullscreenChange(boolean isFullscreen) {
        mIsFullScreen = isFullscreen;
    }

    public void onUserVisibleHint(boolean visible) {
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowAttached() {
    }

    public void onWindowDetached() {
    }

    protected void onSaveInstanceState(Map state) {
    }

    protected void onRestoreInstanceState(Map state) {
    }

    public void show(boolean show) {
        if (mHost != null) {
            mHost.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Saves a picture of the component to a file in the app's cache and hands its path to the
     * callback. Options: {"scale": factor}.
     */
    @JSMethod
    public void toTempFilePath(String options, JSCallback callback) {
        float scale = 1f;
        if (options != null) {
            try {
                JSONObject json = JSONObject.parseObject(options);
                if (json != null && json.containsKey("scale")) {
                    scale = json.getFloatValue("scale");
                }
            } catch (RuntimeException e) {
                WXLogUtils.w(TAG, "toTempFilePath: bad options " + options);
            }
        }
        Context context = mContext;
        if (context == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("No context", 200));
            }
            return;
        }
        File file = new File(context.getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".png");
        saveSnapshotToTempFilePath(file.getPath(), scale, callback);
    }

    protected void saveSnapshotToTempFilePath(String filePath, float scale, JSCallback callback) {
        Bitmap snapshot = getHostViewSnapshot();
        if (snapshot == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Failed to create bitmap from component", 200));
            }
            return;
        }
        saveSnapshotBitmap(snapshot, filePath, scale, callback);
    }

    protected void saveSnapshotBitmap(Bitmap bitmap, String filePath, float scale, JSCallback callback) {
        Bitmap out = bitmap;
        if (scale > 0 && scale != 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (OutputStream os = new FileOutputStream(filePath)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("tempFilePath", filePath);
                callback.invoke(Result.builder().success(result));
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("Failed to save snapshot: " + e.getMessage(), 300));
            }
        }
    }
}
