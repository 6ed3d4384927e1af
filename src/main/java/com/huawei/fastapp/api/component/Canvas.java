/*
 * Implements a canvas UI component that wraps a CanvasView inside a CanvasContainer and registers
 * itself with the instance's CanvasManager under its "id" attribute. Only the first canvas with a
 * given id is enabled. Any later canvas with the same id is hidden and reported through its
 * "error" event. Script event bindings set boolean flags, and these flags gate the longtap and
 * error events and the scroll lock. When addModule attaches a CanvasModule, the module receives
 * the ref, id and text direction, and toTempFilePath needs that module to be present.
 */
package com.huawei.fastapp.api.component;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.InstanceExecutorManager;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.api.module.canvas.CanvasModule;
import com.huawei.fastapp.api.view.canvas.CanvasContainer;
import com.huawei.fastapp.api.view.canvas.CanvasManager;
import com.huawei.fastapp.api.view.canvas.CanvasView;
import com.huawei.fastapp.core.ComponentCache;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.annotation.JSModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.Scroller;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.animation.ISingletonContext;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Canvas extends WXComponent<CanvasContainer> implements ISingletonContext {

    private static final String TAG = "Canvas";

    /**
     * Debug logging switch.
     */
    protected boolean mDebug = WXEnvironment.isApkDebugable();

    /**
     * Stays true only when disableScroll was set and at least one touch event was already bound;
     * the touch listener reads it on ACTION_DOWN.
     */
    private boolean mDisableScroll;

    /**
     * Each flag is set by addEvent and cleared by removeEvent through setCanvasBindEventOn.
     */
    private boolean mIsBindTouchStart;
    private boolean mIsBindTouchMove;
    private boolean mIsBindTouchEnd;
    private boolean mIsBindTouchCancel;
    private boolean mIsBindLongTap;
    private boolean mIsBindError;


    @JSField(readonly = true, uiThread = false, alias = "width")
    private int width;

    @JSField(readonly = true, uiThread = false, alias = "height")
    private int height;

    private CanvasView mCanvasView;
    /**
     * True only when this canvas won the id registration; destroy unregisters only in that case,
     * and binding "error" while false fires an error at once.
     */
    private boolean mEnable = false;
    private FastSdkInstance mFastInstance = null;

    private String mCanvasId;
    CanvasModule canvasModule = null;
    /**
     *Final text direction.
     */
    private String dir="ltr";


    public Canvas(WXSDKInstance mWXSDKInstance, String mComponentRef, WXVContainer mParent) {
        super(mWXSDKInstance, mComponentRef, mParent);
        if (mWXSDKInstance instanceof FastSdkInstance) {
            mFastInstance = (FastSdkInstance) mWXSDKInstance;
        }
    }

    /**
     * Applies the default size when width or height is not styled.
     */
    private void adjustYoga(){
        // Checks the styled data, not the laid-out size, so any explicit value is kept; for
        // example, a style with only height 100 gets width "300" and keeps its height.
        if(!getStyleDomData().containsKey("width")) {
            setWidth(String.valueOf(300));
        }

        if(!getStyleDomData().containsKey("height")) {
            setHeight(String.valueOf(225));
        }
    }

    /**
     * Does its work once: after the first non-empty id, first is false and later calls return at
     * once. An empty id leaves first true, so a later id can still register. A duplicate id keeps
     * the id for the error message but hides the view with GONE.
     */
    private void doAddToCanvasManager(String canvasId, @NonNull View view) {
        if (!first) {
            return;
        }
        if (TextUtils.isEmpty(canvasId)) {
            return;
        }
        if (mFastInstance != null) {
            // The CanvasManager is created lazily and stored as the instance's render state, so
            // every canvas of one instance checks the same registry.
            if(mFastInstance.getRenderState() == null ){
                CanvasManager canvasManager = new CanvasManager(mFastInstance);
                mFastInstance.setRenderState(canvasManager);
            }

            if (mFastInstance.getRenderState().hasComponent(canvasId)) {
                mEnable = false;
                mCanvasId = canvasId;
                first = false;
                view.setVisibility(View.GONE);
                return;
            }
        }

        first = false;
        mCanvasId = canvasId;
        mEnable = true;

        // Registers this component so that later canvases using the same id find it through
        // hasComponent.
        if(mFastInstance !=null ){
            mFastInstance.getRenderState().cacheComponent(mCanvasId, canvasId, this);
        }

    }

    /**
     * Set whether nested scroll is disabled.
     *
     * @param disable true disable scroll
     */
    private void doDisableScroll(boolean disable) {
        // Holds every Scroller ancestor, nearest first, as gathered by getParentScrollers.
        ArrayList<Scroller> parentScrolls = getParentScrollers();
        int parentScrollsSize = parentScrolls.size();
        if (parentScrollsSize == 0) {
            return;
        }
        for (int i = 0; i < parentScrollsSize; i++) {
            Scroller scroller = parentScrolls.get(i);
            ViewGroup viewGroup = scroller.getRealView();
            // A scroller with no real view ends the whole loop, so outer scrollers are left
            // unchanged.
            if (viewGroup == null) {
                return;
            }

            ScrollView scrollView = null;
            HorizontalScrollView horizontalScrollView = null;
            if (viewGroup instanceof ScrollView) {
                scrollView = (ScrollView) viewGroup;
            } else if (viewGroup instanceof HorizontalScrollView) {
                horizontalScrollView = (HorizontalScrollView) viewGroup;
            } else {
                // Only ScrollView and HorizontalScrollView are adjusted; any other view type is
                // logged and skipped.
                FastLogUtils.d(TAG, "invalid view type.");
            }

            if (scrollView != null) {
                /**Enable the scrolling view.*/
                scrollView.setEnabled(disable);

                /*******************************
                 * Enable the scrolling gesture **
                 ******************************/
                scrollView.setNestedScrollingEnabled(!disable);
            }

            if (horizontalScrollView != null) {
                /**Enable the scrolling view.*/
                horizontalScrollView.setEnabled(disable);
                /*******************************
                 * Enable the scrolling gesture **
                 ******************************/
                horizontalScrollView.setHorizontalScrollBarEnabled(!disable);
            }
        }
    }

    /**
     * Logs every message, but fires the "error" event, with the message under detail.errMsg, only
     * while "error" is bound.
     */
    private void doFireError(String errMsg) {
        FastLogUtils.e(errMsg);
        if (!mIsBindError) {
            return;
        }
        int count = 2;
        Map<String, Object> param = new HashMap<>(count);

        JSONObject detailObject = new JSONObject();
        detailObject.put("errMsg", errMsg);
        param.put("detail", detailObject);
        fireEvent("error", param, null);

    }

    /**
     * Walks the getParent chain up to the root and keeps only Scroller ancestors.
     */
    private ArrayList<Scroller> getParentScrollers() {
        ArrayList<Scroller> scrollers = new ArrayList<Scroller>();
        WXComponent parent = this;
        while ((parent = parent.getParent()) != null) {
            if (parent instanceof Scroller) {
                scrollers.add((Scroller) parent);
            }
        }

        return scrollers;
    }

    /**
     * Works in two stages: the event name maps to an id from 0 to 5, then the id selects a flag.
     * An unknown name leaves eventId at -1, which matches no case and changes nothing.
     */
    private void setCanvasBindEventOn(String event, boolean isOn) {
        int eventId = -1;
        switch (event) {
            case "touchstart":
                eventId = 0;
                break;
            case "touchmove":
                eventId = 1;
                break;
            case "touchend":
                eventId = 2;
                break;
            case "touchcancel":
                eventId = 3;
                break;
            case "longtap":
                eventId = 4;
                break;
            case "error":
                eventId = 5;
                break;
            default:
                break;
        }

        switch (eventId) {
            case 0:
                mIsBindTouchStart = isOn;
                break;
            case 1:
                mIsBindTouchMove = isOn;
                break;
            case 2:
                mIsBindTouchEnd = isOn;
                break;
            case 3:
                mIsBindTouchCancel = isOn;
                break;
            case 4:
                mIsBindLongTap = isOn;
                break;
            case 5:
                mIsBindError = isOn;
                // The message depends on whether an id was seen. A null id gives "undefined". A
                // second canvas with id "c1" gets "canvas id c1 in this page has already existed".
                if (isOn && !mEnable) {
                    String error = "canvas id attribute is undefined";
                    if(mCanvasId != null){
                        error = "canvas id "+mCanvasId+" in this page has already existed";
                    }
                    doFireError(error);
                }
                break;

            default:
                break;

        }
    }

    @Override
    protected boolean addEvent(String event) {
        if (event == null) {
            return false;
        }
        setCanvasBindEventOn(event, true);
        // This can only clear mDisableScroll, never set it. If disableScroll is applied before any
        // touch event is bound, setAttribute already stored false, so touch events must be bound
        // first for the lock to hold.
        mDisableScroll = mDisableScroll && (mIsBindTouchStart || mIsBindTouchMove
                || mIsBindTouchEnd || mIsBindTouchCancel);
        return super.addEvent(event);
    }

    @Override
    public void addModule(String key, WXModule module){
        super.addModule(key,module);
        // The module receives the id known so far, which is null if the id attribute has not yet
        // been applied; later direction changes reach it through setDirectionFinally.
        if(module instanceof CanvasModule) {
            canvasModule = (CanvasModule) module;
            canvasModule.doSetCanvasContext(getRef(),mCanvasId);
            canvasModule.setDir(dir);
            canvasModule.setComponent(this);
        }
    }
    

    @Override
    public void applyAttrs(Map<String, Object> styles) {
        super.applyAttrs(styles);
        // Runs after the parent class applies the attributes, so defaults fill only the sizes
        // still missing.
        adjustYoga();
    }

    @Override
    protected CanvasContainer createViewImpl() {
        CanvasContainer canvasContainer = new CanvasContainer(mContext);
        mCanvasView = new CanvasView(mContext);
        mCanvasView.setComponent(this);
        canvasContainer.setComponent(this);
        mCanvasView.setCanvasTouchListener(mOnTouchListener);
        mCanvasView.setOnLongClickListener(mLongClickListener);

        canvasContainer.setCanvasView(mCanvasView);
        return canvasContainer;
    }

    @Override
    public void destroy() {
        // Only an enabled canvas was registered, so only it unregisters and detaches its listeners
        // from the child view.
        if (mEnable) {
            if(mFastInstance !=null ) {
                ComponentCache cache = mFastInstance.getRenderState();
                if (cache != null) {
                    cache.removeComponent(mCanvasId);
                }
            }

            CanvasContainer canvasContainer = getHostView();
            CanvasView imageView = (CanvasView) canvasContainer.getChildAt(0);
            if (imageView != null) {
                imageView.setCanvasTouchListener(null);
                imageView.setOnLongClickListener(null);
            }
        }
        super.destroy();
    }

    /**
     * Get the canvasId of canvas component.
     *
     * @return mCanvasId
     */
    public String getCanvasId() {
        return mCanvasId;
    }

    public CanvasModule getCanvasModule() {
        return canvasModule;
    }

    public CanvasView getCanvasView() {
        return mCanvasView;
    }

    /**
     * The actual width and height of the control display.
     */
    public int getComponentWidth(){
        // Returns the raw size from the parent class, whereas the getWidth and getHeight overrides
        // below convert to web pixels.
        return super.getWidth();
    }

    public int getComponentHeight(){
        return super.getHeight();
    }

    /**
     *Get the context.
     */

    @JSModule(module = CanvasModule.class, alias = "getContext", uiThread = false)
    public void getContext(String type){
    }


    @Override
    public int getHeight() {
        // Height is also scaled with the width-based conversion.
        return (int) WXViewUtils.getWebPxByWidth(getInstance(),super.getHeight());
    }

    @Override
    public int getWidth() {
        return (int) WXViewUtils.getWebPxByWidth(getInstance(),super.getWidth());
    }

    /**
     * Stays true until doAddToCanvasManager handles a non-empty id.
     */
    private boolean first=true;

    @Override
    protected boolean removeEvent(String event) {
        if (event == null) {
            return false;
        }
        setCanvasBindEventOn(event, false);
        return super.removeEvent(event);
    }

    @Override
    protected boolean setAttribute(String key, Object val) {
        boolean result;
        switch (key) {
            // A null id is ignored. Other values go through String.valueOf, so the number 5
            // becomes "5", and the value then also reaches super.setAttribute.
            case "id":
                if(null != val) {
                    doAddToCanvasManager(String.valueOf(val), getHostView());
                }

                break;
            // Returns without calling super, so the parent class never sees this attribute.
            case "disableScroll":
                mDisableScroll = WXUtils.getBoolean(val, false);
                // Uses the same gating as addEvent: without a bound touch event, the stored value
                // is false.
                mDisableScroll = mDisableScroll && (mIsBindTouchStart
                        || mIsBindTouchMove || mIsBindTouchEnd || mIsBindTouchCancel);
                return true;
            default:
                break;
        }
        result = super.setAttribute(key, val);
        return result;
    }

    @Override
    protected void setDirectionFinally(String direction){
        super.setDirectionFinally(direction);
        // An empty direction keeps the previous value, which starts as "ltr".
        if(!TextUtils.isEmpty(direction)){
            dir = direction;
            if(null != canvasModule) {
                canvasModule.setDir(direction);
            }
        }
    }


    /**
     * Event Listener
     * <p>
     * Here we intercept the touch event
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (mDebug) {
                FastLogUtils.d(TAG, "mDisableScroll:" + mDisableScroll);
            }
            int action = motionEvent.getAction();
            // Acts only on ACTION_DOWN while the lock is on. It asks the parents not to intercept
            // and consumes the event, so the rest of the gesture stays with the canvas.
            if (action == MotionEvent.ACTION_DOWN && mDisableScroll) {
                /*************************************************
                 * If there is a scroll on the parent control, scroll
                 * event interception **
                 ************************************************/
                /**Scroll up to the parent view intercepts touch events.*/
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            // Returning false lets the view handle the event as usual.
            return false;
        }
    };


    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (mDebug) {
                FastLogUtils.d(TAG, "onLongPress : " + view);
            }
            // Adjusts the ancestor scrollers on every long click, bound or not, and returning true
            // consumes the long click.
            doDisableScroll(true);
            if (mIsBindLongTap) {
                fireEvent("longtap");
                /**Scroll up to the parent view intercepts touch events.*/
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    };

    @Override
    @JSMethod(uiThread = false)
    public void toTempFilePath(final String paramJson, final JSCallback jsCallback) {
        // A module that is missing and JSON that fails to parse both reply through a fail result,
        // but only when a callback is given.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (canvasModule != null) {
                    try {
                        JSONObject paramsObj = JSON.parseObject(paramJson);
                        canvasModule.toTempFilePath(paramsObj, jsCallback);
                    } catch (Exception e) {
                        FastLogUtils.e(TAG, "Failed to parser param." + e.getMessage());
                        if (jsCallback != null) {
                            jsCallback.invoke(Result.builder().fail("Failed to parser param" ));
                        }

                    }

                } else {
                    FastLogUtils.e(TAG, "Calling toTempFilePath method fails, " +
                            "getContext needs to be executed first");
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().fail("getContext needs to be executed first."));
                    }
                }

            }
        };
        // Prefers the instance's own JS runtime and falls back to the bridge thread when there is
        // no instance or no runtime.
        JsRuntime renderWorker = mFastInstance == null ? null
                : InstanceExecutorManager.getInstance().getJsRuntime(mFastInstance.getInstanceId());
        if (renderWorker != null) {
            renderWorker.postToJsThread(runnable);
        } else {
            WXBridgeManager.getInstance().post(runnable);
        }

    }

}
