/*
 * Turns raw MotionEvents on a component into web-style touchstart, touchmove, touchend,
 * touchcancel, click and longpress events fired on that component. onTouch is the entry point: it
 * checks the render mode and platform version, notifies the added touch listeners, toggles the
 * active pseudo state up the parent chain, and forwards the event to the nearest swipe delegate
 * and floating handler. It then feeds a GestureDetector, whose onSingleTapUp and onLongPress
 * callbacks fire click and longpress. buildEventParams converts coordinates into web pixels
 * relative to the page, the root client area and the view itself. The lastTouches field carries
 * the previous pointer set from one touch event to the next, so changedTouches can merge old and
 * new pointers.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.Floating;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.ScrollView;
import com.taobao.weex.ui.view.SwipeDelegate;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Manages touch events.
 *
 */
public class GestureEventHandler implements ComponentListener, GestureDetector.OnGestureListener {
    /**
     * Subtracts the root host view's window location from the component's own, so the result is
     * relative to the root component, and a missing view counts as (0,0). Example: root at (0,100)
     * and view at (20,300) give (20,200).
     */
    @NotNull
    private static Point getOffsetInWindow(WXComponent component) {
        int[] rootLoc = {0, 0};
        WXComponent root = component.getRootComponent();
        View rootView = root.getHostView();
        if (rootView != null) {
            rootView.getLocationInWindow(rootLoc);
        }

        int[] viewLoc = {0, 0};
        View view = component.getHostView();
        if (view != null) {
            view.getLocationInWindow(viewLoc);
        }

        return new Point(viewLoc[0] - rootLoc[0], viewLoc[1] - rootLoc[1]);
    }

    private final static String GESTURE_TAG = "gesture";

    private static final String EVENT_TOUCH_START = "touchstart";
    private static final String EVENT_TOUCH_MOVE = "touchmove";
    private static final String EVENT_TOUCH_CANCEL = "touchcancel";
    private static final String EVENT_TOUCH_END = "touchend";
    private static final String EVENT_CLICK = "click";
    private static final String EVENT_LONG_PRESS = "longpress";

    /**
     * Lowest page-config minimum platform version at which touch is enabled for normal pages. The
     * next constant is the higher threshold for card-created instances. Both are compared with >=
     * in isTouchSupported.
     */
    private static final int MIN_TOUCH_VERSION = 1040;
    private static final int MIN_CARD_TOUCH_VERSION = 1076;

    /**
     * Only these types are recorded by onEventFired; any other name is ignored.
     */
    private static final List<String> SUPPORTED_EVENTS;

    static {
        SUPPORTED_EVENTS = Arrays.asList(EVENT_CLICK
                , EVENT_LONG_PRESS
                , EVENT_TOUCH_START
                , EVENT_TOUCH_MOVE
                , EVENT_TOUCH_CANCEL
                , EVENT_TOUCH_END);
    }

    /**
     * Keys are exact getAction() values. Multi-pointer actions such as ACTION_POINTER_DOWN are
     * absent, so for them get returns null and buildEventParams yields an empty map, which means
     * no touch event is fired.
     */
    private static final Map<Integer, String> TOUCH_ACTION_NAMES = new HashMap<>();
    static {
        TOUCH_ACTION_NAMES.put(MotionEvent.ACTION_DOWN, EVENT_TOUCH_START);
        TOUCH_ACTION_NAMES.put(MotionEvent.ACTION_MOVE, EVENT_TOUCH_MOVE);
        TOUCH_ACTION_NAMES.put(MotionEvent.ACTION_CANCEL, EVENT_TOUCH_CANCEL);
        TOUCH_ACTION_NAMES.put(MotionEvent.ACTION_UP, EVENT_TOUCH_END);
    }

    /**
     * Event types registered on the component. onTouch reads this only to let a background-less
     * container skip gesture handling while the list is empty.
     */
    private final List<String> registeredEvents = new ArrayList<>();
    private final List<View.OnTouchListener> touchListeners = new ArrayList<>();
    private GestureDetector gestureDetector;
    private WXComponent component;

    /**
     * Pointer list from the previous touch event. It is kept across calls so that changedTouches
     * can include pointers present before, and it is replaced on every touch event.
     */
    private JSONArray lastTouches = null;

    public GestureEventHandler(WXComponent component, Context context) {
        this.component = component;

        // The detector calls back into this object. It sees events only when onTouch passes them
        // on, so click and longpress depend on onTouch passing the enabled checks.
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Returns whether or not the given event is a touch event.
     *
     * @param eventName The event name.
     * @return True if the event is a touch event; otherwise, false.
     */
    private static boolean isTouchEvent(String eventName) {
        return EVENT_TOUCH_START.equals(eventName)
                || EVENT_TOUCH_MOVE.equals(eventName)
                || EVENT_TOUCH_CANCEL.equals(eventName)
                || EVENT_TOUCH_END.equals(eventName);
    }

    /**
     * Returns whether or not the given event is a click event.
     *
     * @param eventName The event name.
     * @return True if the event is a click event; otherwise, false.
     */
    private static boolean isClickEvent(String eventName) {
        return EVENT_CLICK.equals(eventName) || EVENT_LONG_PRESS.equals(eventName);
    }

    /**
     * Checks whether gesture is supported.
     *
     * @param instance The WXSDK instance.
     * @return True if users can add touch events; otherwise, false.
     */
    public static boolean isTouchSupported(WXSDKInstance instance) {
        // quick_card do not support touch
        boolean isSupported = true;
        // A quick-card render mode disables touch outright, whatever the platform version.
        if (instance instanceof FastSdkInstance) {
            isSupported = ((FastSdkInstance) instance).getRenderMode()
                    != FastSdkInstance.RenderMode.QUICK_CARD;
            if (!isSupported) {
                return false;
            }
        }

        // A plain WXSDKInstance counts as not card-created with version 0, so it never reaches
        // either threshold and is reported unsupported.
        boolean isCardCreate = isCardCreate(instance);
        int instanceVersion = getInstanceVersion(instance);

        if (isCardCreate) {
            return instanceVersion >= MIN_CARD_TOUCH_VERSION;
        } else {
            return instanceVersion >= MIN_TOUCH_VERSION;
        }
    }

    /**
     * Checks whether the instance carries the "cardCreate" render parameter.
     *
     * @param instance The WXSDK instance.
     * @return Whether the "cardCreate" parameter is true.
     */
    private static boolean isCardCreate(WXSDKInstance instance) {
        if (!(instance instanceof FastSdkInstance)) {
            return false;
        }
        FastSdkInstance fastInstance = (FastSdkInstance) instance;
        Object isCardCreated = fastInstance.getRenderParam("cardCreate");
        // Only a Boolean true counts: a missing parameter, null or the string "true" all give
        // false.
        return Boolean.TRUE.equals(isCardCreated);
    }

    private static int getInstanceVersion(WXSDKInstance instance) {
        if (!(instance instanceof FastSdkInstance)) {
            return 0;
        }
        FastSdkInstance fastInstance = (FastSdkInstance) instance;

        return fastInstance.getPageConfig().getMinPlatformVersion();
    }

    /**
     * Registers the event if it is supported and not registered yet.
     */
    @Override
    public void onEventFired(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (!SUPPORTED_EVENTS.contains(type)) {
            return;
        }
        // Duplicates are skipped so each type is held at most once, which lets the single
        // List.remove in onAttributeChanged clear it fully.
        if (registeredEvents.contains(type)) {
            return;
        }
        registeredEvents.add(type);
    }

    @Override
    public void onComponentAttached(@NonNull WXComponent component) {
        this.component = component;
    }

    @Override
    public boolean isEnabled() {
        if (this.component == null) {
            return false;
        }
        return isTouchSupported(this.component.getInstance());
    }

    /**
     * Removes the event from the list.
     *
     * @param key The key.
     */
    @Override
    public void onAttributeChanged(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Removing a key that was never registered leaves the list unchanged.
        registeredEvents.remove(key);
    }


    private boolean dispatchListeners(WXComponent component, MotionEvent event) {
        if (component == null) {
            return false;
        }

        boolean handled = false;
        View view = component.getHostView();

        for (View.OnTouchListener touchListener : touchListeners) {
            // onTouch is evaluated before the ||, so every listener runs even after an earlier one
            // handled the event. The result is true if any listener returned true.
            handled = touchListener.onTouch(view, event) || handled;
        }

        return handled;
    }

    public void addTouchListener(View.OnTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(View.OnTouchListener listener) {
        touchListeners.remove(listener);
    }

    /**
     * Gesture events.
     *
     * @param event The MotionEvent instance.
     * @return Always false.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * Gesture events.
     */
    @Override
    public boolean onFling(MotionEvent event, MotionEvent motionEvent2, float velocity2,
            float velocity3) {
        return false;
    }

    /**
     * Gesture events.
     *
     * @param event The MotionEvent instance.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        if (component == null) {
            return;
        }
        // The component has already been null-checked, and a non-empty map means the coordinates
        // were built.
        Map<String, Object> params = buildEventParams(component, EVENT_LONG_PRESS, event);
        if (!params.isEmpty()) {
            this.component.fireEvent(EVENT_LONG_PRESS, params);
        }
    }

    /**
     * Gesture events.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent motionEvent2, float distance1,
            float distance2) {
        return false;
    }

    /**
     * Gesture events.
     */
    @Override
    public void onShowPress(MotionEvent event) {
    }

    /**
     * Gesture events.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (component == null) {
            return false;
        }
        View hostView = component.getHostView();
        boolean handled = false;
        // A host view that dispatches touches inside its text gets the first chance. If it
        // consumes the tap, no click is fired.
        if (hostView instanceof TouchDispatcher) {
            handled = ((TouchDispatcher) hostView).onTextTouch(event);
        }
        if (handled) {
            return true;
        }

        Map<String, Object> params = buildEventParams(component, EVENT_CLICK, event);

        // An empty map means the parameters could not be built, so the tap is reported as not
        // consumed.
        if (!params.isEmpty()) {
            this.component.fireEvent(EVENT_CLICK, params);
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (component == null) {
            return false;
        }
        // Gates in order: platform support for the instance, then the component's own enabled
        // flag. Failing either returns false, so the view system can pass the event elsewhere.
        if (!this.isEnabled()) {
            return false;
        }
        if (!component.isEnable()) {
            return false;
        }

        if (component instanceof WXVContainer) {
            View hostView = component.getHost();
            // A container view with no background and no registered events returns before the
            // listeners, the active state and the detector. Events then fall through to other
            // handlers.
            if (hostView instanceof ViewGroup
                    && hostView.getBackground() == null
                    && this.registeredEvents.isEmpty()) {
                // This is a group view, no need for gesture detection
                return false;
            }
        }

        // Listeners run on every event that passed the gates; their result does not change what
        // follows.
        dispatchListeners(this.component, event);

        // DOWN sets :active on every ancestor that tracks it, and UP or CANCEL clears it. Other
        // actions, such as MOVE, leave the state as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setActiveState(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setActiveState(false);
        } else {
            FastLogUtils.d(GESTURE_TAG, "other case");
        }

        // Swipe and floating dispatch both run for every event, and their return values do not
        // stop the touch event from being fired.
        dispatchSwipeTouch(event, this.component);
        dispatchFloatingTouch(event, this.component);

        // Must see the whole DOWN to UP sequence to detect taps and long presses, which is why it
        // is fed before the touch event is fired.
        gestureDetector.onTouchEvent(event);

        // Fire the original gesture event.
        String actionName = TOUCH_ACTION_NAMES.get(event.getAction());
        // For actions absent from the map, actionName is null, params comes back empty and nothing
        // is fired.
        Map<String, Object> params = buildEventParams(this.component, actionName, event);
        if (!params.isEmpty()) {
            this.component.fireEvent(actionName, params);
        }

        // Returns true for every event that passed the gates, even if nothing was fired, so the
        // gesture stays with this component.
        return true;
    }

    /**
     * @param event the motion event
     * @param component the component to handle events
     */
    private boolean dispatchSwipeTouch(MotionEvent event, WXComponent component) {
        // Walks up from the component to the first ancestor that has a swipe delegate, and stops
        // there. The delegate receives the original component's host view, not the ancestor's.
        WXComponent componentToHandle = component;
        while (componentToHandle != null) {
            SwipeDelegate swipeDelegate = componentToHandle.getSwipeDelegate();
            if (swipeDelegate != null) {
                swipeDelegate.onTouch(component.getHostView(), event);
                return true;
            } else {
                componentToHandle = componentToHandle.getParent();
            }
        }
        return false;
    }

    /**
     * @param event the event instance
     * @param component the component instance
     * @return true if the event is consumed, otherwise false
     */
    private boolean dispatchFloatingTouch(MotionEvent event, WXComponent component) {
        // Walks up the parents. The first ancestor that has an id registered in the root's
        // floating helper and also has a floating touch listener receives the event with the
        // original component's real view.
        WXComponent componentToHandle = component;
        while (componentToHandle != null) {
            String id = componentToHandle.getId();
            if (id != null) {
                Floating floating = componentToHandle.getRootComponent().getFloatingHelper().get(id);
                View.OnTouchListener listener = componentToHandle.getFloatingHandlerListener();
                if (floating != null && listener != null) {
                    // A floating component exists, and has an onTouch handler
                    listener.onTouch(component.getRealView(), event);
                    return true;
                }
            }
            componentToHandle = componentToHandle.getParent();
        }
        return false;
    }

    /**
     * @param isActive whether on ACTIVE
     * @return true if new state applied, false otherwise
     */
    private boolean setActiveState(boolean isActive) {
        // Unlike the two dispatch walks, this one does not stop early: every ancestor that handles
        // the active pseudo class is updated. It returns true if at least one was.
        WXComponent componentToHandle = this.component;
        boolean result = false;
        while (componentToHandle != null) {
            if (componentToHandle.needHandleActivePseudo()) {
                componentToHandle.onStateChanged("active", isActive);
                result = true;
            }
            componentToHandle = componentToHandle.getParent();
        }
        return result;
    }

    /**
     * Wraps the event parameters.
     *
     * @param component The Component.
     * @param eventName The event name.
     * @param event The MotionEvent instance.
     * @return The wrapped map of event parameters.
     */
    private Map<String, Object> buildEventParams(WXComponent component,
            String eventName, MotionEvent event) {
        // A null component, a null or empty event name, or a null event yields an immutable empty
        // map, which callers treat as "do not fire".
        if (component == null || TextUtils.isEmpty(eventName) || event == null) {
            return Collections.emptyMap();
        }
        Point offset = getOffsetInWindow(component);
        float scrollX = 0;
        float scrollY = 0;

        // The root scroller's scroll offset is added to page coordinates only. If there is no
        // scroller, or it has no host view, the offset stays 0.
        WXComponent scroller = component.getRootScroller();
        if (scroller != null) {
            ScrollView scrollerView = (ScrollView) scroller.getHostView();
            if (scrollerView != null) {
                scrollX = scrollerView.getScrollX();
                scrollY = scrollerView.getScrollY();
            }
        }

        Map<String, Object> params = new HashMap<>(2);

        // Touch events get touches and changedTouches arrays, while click and longpress get flat
        // coordinates.
        if (isTouchEvent(eventName)) {
            putTouchList(event, offset, scrollX, scrollY, params);
            return params;
        }

        if (isClickEvent(eventName)) {
            putPageCoordinates(event, offset, scrollX, scrollY, params);
            return params;
        }

        // Only reached for a name that is neither a touch nor a click event; the empty map stops
        // the caller from firing anything.
        FastLogUtils.e(GESTURE_TAG, "unsupport event type");
        return Collections.emptyMap();
    }

    /**
     * put event page coordinates, for click.
     *
     * @param event touch event
     * @param base base offset relative to window
     * @param scrollX list scrollX
     * @param scrollY list scrollY
     * @param out result
     */
    private void putPageCoordinates(MotionEvent event, Point base,
            float scrollX, float scrollY,
            Map<String, Object> out) {
        // Example: event x 10, window offset x 20 and scrollX 300 give raw pageX 330, clientX 30
        // and offsetX 10, each then converted to web pixels.
        out.put("pageX", toWebPx(event.getX() + base.x + scrollX, component));
        out.put("pageY", toWebPx(event.getY() + base.y + scrollY, component));
        out.put("clientX", toWebPx(event.getX() + base.x, component));
        out.put("clientY", toWebPx(event.getY() + base.y, component));
        out.put("offsetX", toWebPx(event.getX(), component));
        out.put("offsetY", toWebPx(event.getY(), component));
    }

    /**
     * put event points, for touch
     *
     * @param event touch event
     * @param base base offset relative to window
     * @param scrollX list scrollX
     * @param scrollY list scrollY
     * @param out result
     */
    private void putTouchList(MotionEvent event, Point base,
            float scrollX, float scrollY,
            Map<String, Object> out) {
        JSONArray currentTouches = new JSONArray();
        int count = event.getPointerCount();
        // One entry per active pointer, using the same three coordinate systems as a click, plus
        // the pointer id as identifier.
        for (int i = 0; i < count; i++) {
            JSONObject json = new JSONObject();
            json.put("identifier", event.getPointerId(i));
            json.put("pageX", toWebPx(event.getX(i) + base.x + scrollX, component));
            json.put("pageY", toWebPx(event.getY(i) + base.y + scrollY, component));
            json.put("clientX", toWebPx(event.getX(i) + base.x, component));
            json.put("clientY", toWebPx(event.getY(i) + base.y, component));
            json.put("offsetX", toWebPx(event.getX(i), component));
            json.put("offsetY", toWebPx(event.getY(i), component));
            currentTouches.add(json);
        }

        boolean isEndingTouchEvent = event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL;
        // On UP, the previous list gets this event's points before the merge, so changedTouches
        // holds the lifted pointers. Example: UP for pointer 0 at (5,5) gives touches [] and
        // changedTouches [0 at (5,5)].
        if (isEndingTouchEvent) {
            // On up or cancel no touches remain: the current points become the previous ones
            // and the reported touches are empty.
            lastTouches = currentTouches;
            currentTouches = new JSONArray();
        }

        out.put("touches", currentTouches);
        // lastTouches is overwritten after the merge, so after UP or CANCEL it is empty and the
        // next touchstart reports only its own pointers.
        out.put("changedTouches", mergeChangedTouches(lastTouches, currentTouches));
        lastTouches = currentTouches;
    }


    /**
     * Without a component, the raw pixel value is returned unconverted.
     */
    private static float toWebPx(float value, WXComponent component) {
        return component != null
                    ? WXViewUtils.getWebPxByWidth(component.getInstance(), value)
                    : value;
    }


    /**
     * Copies the seven fields into a new object, so changedTouches entries are separate objects
     * from those in touches. A null source gives an empty object.
     */
    private static JSONObject copyTouch(JSONObject src) {
        JSONObject obj = new JSONObject();

        if (src != null) {
            obj.put("identifier", src.get("identifier"));
            obj.put("pageX", src.get("pageX"));
            obj.put("pageY", src.get("pageY"));
            obj.put("clientX", src.get("clientX"));
            obj.put("clientY", src.get("clientY"));
            obj.put("offsetX", src.get("offsetX"));
            obj.put("offsetY", src.get("offsetY"));
        }

        return obj;
    }

    // Merges previous and current touches by identifier; on equal identifiers the current point is used.
    private static JSONArray mergeChangedTouches(JSONArray lastTouches, JSONArray currentTouches) {
        // Null inputs are treated as empty lists, so the merge below never needs null checks.
        if (lastTouches == null) {
            lastTouches = new JSONArray();
        }

        if (currentTouches == null) {
            currentTouches = new JSONArray();
        }

        // Null entries sort first. Otherwise entries are ordered by identifier using subtraction,
        // which stays in range for the small ids MotionEvent uses.
        Comparator<JSONObject> touchIdentifierComparator = (o1, o2) -> {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            FastLogUtils.d(GESTURE_TAG, "Other cases.");
            return o1.getIntValue("identifier") - o2.getIntValue("identifier");
        };

        // Convert to typed arrays so both lists can be sorted by identifier.
        JSONObject[] lastList = lastTouches.toArray(new JSONObject[lastTouches.size()]);
        JSONObject[] currentList = currentTouches.toArray(new JSONObject[currentTouches.size()]);
        // Both lists must be sorted by identifier for the two-pointer merge below to pair equal
        // ids.
        Arrays.sort(lastList, touchIdentifierComparator);
        Arrays.sort(currentList, touchIdentifierComparator);

        int index1 = 0;
        int index2 = 0;

        JSONArray changedTouches = new JSONArray();
        // Merges like a sorted-list union, where an id present in both lists is taken from the
        // current list. Example: last ids [0,1] and current ids [1,2] give last 0, current 1 and
        // current 2. On MOVE, every current pointer therefore appears, moved or not.
        while (index1 < lastList.length && index2 < currentList.length) {
            int id1 = lastList[index1].getIntValue("identifier");
            int id2 = currentList[index2].getIntValue("identifier");
            if (id1 < id2) {
                changedTouches.add(copyTouch(lastList[index1]));
                index1++;
            } else if (id1 > id2) {
                changedTouches.add(copyTouch(currentList[index2]));
                index2++;
            } else {
                changedTouches.add(copyTouch(currentList[index2]));
                index1++;
                index2++;
            }
        }

        // Only one of these tail loops can run, because the main loop ends when either list is
        // exhausted.
        while (index1 < lastList.length) {
            changedTouches.add(copyTouch(lastList[index1++]));
        }

        while (index2 < currentList.length) {
            changedTouches.add(copyTouch(currentList[index2++]));
        }

        return changedTouches;
    }
}
