/*
 * Routes touch gestures on a registered root view to listeners attached to component views under
 * the touch point. registerTouchListener records, per activity, the root view, the component's
 * host view and its listener, and creates one InnerTouchListener per root. dispatchTouchEvent
 * hands each MotionEvent for a root to that listener. On ACTION_DOWN the listener walks the view
 * tree to pick target views, and every event of the gesture then goes to each target, copied and
 * shifted into that target's coordinates, until ACTION_UP or ACTION_CANCEL.
 * unRegisterTouchListener drops all state kept for an activity.
 */
package com.taobao.weex.ui.component;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouchEventMgr {
    /**
     * Single shared instance; all registration maps below live on it, so state from every activity
     * is kept together until unRegisterTouchListener removes it.
     */
    public final static TouchEventMgr INST = new TouchEventMgr();

    /**
     * One pointer's id and position as read from the source event; x and y are later rewritten in
     * place by convertTouchEvent.
     */
    private static class FastappTouchPoint {
        private int id = 0;
        private float x = 0;
        private float y = 0;
    }

    /**
     * Snapshot that listeners receive instead of the MotionEvent. Its pointer list holds its own
     * point objects, so shifting coordinates for one target leaves the copy sent to another target
     * unchanged.
     */
    public static class FastappMotionEvent {
        private int action = 0;
        private float rawX = 0;
        private float rawY = 0;
        private MotionEvent event = null;
        
        private List<FastappTouchPoint> lstTouchPoints = new ArrayList<FastappTouchPoint>();

        private FastappMotionEvent(FastappMotionEvent motionEvent) {
            action = motionEvent.getAction();
            rawX = motionEvent.getRawX();
            rawY = motionEvent.getRawY();
            event = motionEvent.event;
            
            int nPointCount = motionEvent.getPointerCount();
            for(int i = 0; i < nPointCount; ++ i) {
                FastappTouchPoint point = new FastappTouchPoint();
                point.id = motionEvent.getPointerId(i);;
                point.x = motionEvent.getX(i);
                point.y = motionEvent.getY(i);
                lstTouchPoints.add(point);
            }
        }

        /**
         * getAction keeps the pointer index bits in the value, so onTouch compares the full action
         * against ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
         */
        private FastappMotionEvent(MotionEvent motionEvent) {
            action = motionEvent.getAction();
            rawX = motionEvent.getRawX();
            rawY = motionEvent.getRawY();
            event = motionEvent;
            
            int nPointCount = motionEvent.getPointerCount();
            for(int i = 0; i < nPointCount; ++ i) {
                FastappTouchPoint point = new FastappTouchPoint();
                point.id = motionEvent.getPointerId(i);;
                point.x = motionEvent.getX(i);
                point.y = motionEvent.getY(i);
                lstTouchPoints.add(point);
            }
        }

        /**
         * Index lookup as in MotionEvent; an index at or beyond the pointer count returns 0
         * instead of throwing, the same rule getX and getY follow.
         */
        public int getPointerId(int nIndex){
            if(nIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(nIndex);
                if(point != null) {
                    return point.id;
                }
            }
            return 0;
        }

        public int getAction() {
            return action;
        }
        
        public float getRawX() {
            return rawX;
        }

        public float getX(int nIndex){
            if(nIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(nIndex);
                if(point != null) {
                    return point.x;
                }
            }
            return 0;
        }

        public float getRawY() {
            return rawY;
        }

        public float getY(int nIndex){
            if(nIndex < lstTouchPoints.size()) {
                FastappTouchPoint point = lstTouchPoints.get(nIndex);
                if(point != null) {
                    return point.y;
                }
            }
            return 0;
        }

        public MotionEvent getEvent() {
            return event;
        }
        
        public void setAction(int nAction) {
            action = nAction;
        }

        public int getPointerCount() {
            return lstTouchPoints.size();
        }
    }

    /**
     * Callback for a registered host view; the event arrives already converted into that view's
     * coordinates, and InnerTouchListener does not read the returned value.
     */
    public interface IFastappTouchEventListener {
        boolean onTouch(View v, FastappMotionEvent event);
    }

    private static class EventItem {
        private View view;
        private IFastappTouchEventListener listener;

        private EventItem(IFastappTouchEventListener listener, View view) {
            this.listener = listener;
            this.view = view;
        }

        /**
         * Copies the event with every pointer moved from viewStart's coordinates into viewEnd's.
         * The arrays are named the other way round: startPos holds viewEnd's screen location and
         * endPos holds viewStart's. With viewStart at screen (0, 100), viewEnd at (50, 300) and a
         * pointer at (60, 250), the copy gets (60 + 0 - 50, 250 + 100 - 300) = (10, 50). Raw
         * coordinates stay on screen and unchanged.
         */
        private static FastappMotionEvent convertTouchEvent(View viewStart, FastappMotionEvent motionEvent, View viewEnd) {
            // event in target view
            int startPos[] = {0, 0};
            viewEnd.getLocationOnScreen(startPos);

            // event in current root view
            int endPos[] = {0, 0};
            viewStart.getLocationOnScreen(endPos);

            FastappMotionEvent eventNew = new FastappMotionEvent(motionEvent);

            int nPointSize = eventNew.lstTouchPoints.size();
            for(int i = 0; i < nPointSize; ++ i) {
                FastappTouchPoint point = eventNew.lstTouchPoints.get(i);
                point.id = eventNew.getPointerId(i);
                point.x = point.x + endPos[0] - startPos[0];
                point.y = point.y + endPos[1] - startPos[1];
            }
            return eventNew;
        }
    }

    /**
     * Gesture tracker for one root view; as an inner class it reads the manager's touchListeners
     * map and isPointInView.
     */
    private class InnerTouchListener implements View.OnTouchListener {

        private View rootView;
        private Activity activityInner;
        /**
         * Targets picked at ACTION_DOWN; they receive every later event until ACTION_UP or
         * ACTION_CANCEL clears the list.
         */
        private List<EventItem> curTouchListeners = new ArrayList<EventItem>();

        InnerTouchListener(Activity activity, View root) {
            this.activityInner = activity;
            this.rootView = root;
        }

        /**
         * Collects the registered listeners under a screen point, preferring the deepest ones.
         * Children are tested from the last index to the first, so the child drawn on top is asked
         * first; the search recurses into each child that contains the point and stops once one
         * reports that it intercepted. A view's own listener is added only when nothing was found
         * beneath it.
         */
        private List<EventItem> findListenersOfViewTouched(View view, int x, int y, boolean[] isChildViewInterceptOut) {
            List<EventItem> ret = new ArrayList<EventItem>();
            boolean isChildViewIntercept = false;
            if (view instanceof ViewGroup) {
                isChildViewIntercept = false;
                ViewGroup vg = (ViewGroup) view;
                //find child which events point moving in and the findListeners of this sub View.
                for (int j = vg.getChildCount() - 1; j >= 0; j--) {
                    View childView = vg.getChildAt(j);
                    if (isPointInView(x, y, childView)) {
                        boolean[] isChildIntercept = new boolean[1];
                        isChildIntercept[0] = false;
                        List<EventItem> retForChild = findListenersOfViewTouched(childView, x, y, isChildIntercept);
                        isChildViewIntercept = isChildIntercept[0];
                        ret.addAll(retForChild);
                        if (isChildViewIntercept) {
                            break;
                        }
                    }
                }
                // add the view itself if events intercept by itself.
                if (!isChildViewIntercept &&
                        ((isPointInView(x, y, view) && vg.getBackground() != null) || isChildViewIntercept)) {
                    isChildViewIntercept = true;
                }
            } else if (isPointInView(x, y, view)) {
                // check if the view is on the listener list.
                isChildViewIntercept = true;
            }
            // Passed back to the parent loop: a leaf child at index 2 that contains the point
            // stops the scan before children 1 and 0 are reached.
            if (isChildViewInterceptOut != null) {
                isChildViewInterceptOut[0] = isChildViewIntercept;
            }
            // Only when no descendant supplied a listener. At the top call this adds the root's
            // own listener without checking the point, since only children are hit-tested before
            // recursion.
            if (ret.isEmpty()) {
                IFastappTouchEventListener listener = touchListeners.get(view);
                if (listener != null) {
                    ret.add(new EventItem(listener, view));
                }
            }
            return ret;
        }

        @Override
        public boolean onTouch(View view, MotionEvent eventInput) {
            if(eventInput == null || activityInner == null || activityInner.isFinishing()) {
                return false;
            }
            FastappMotionEvent motionEvent = new FastappMotionEvent(eventInput);
            // Without window focus the gesture is reported as cancelled, which also clears the
            // current targets below.
            if(!activityInner.hasWindowFocus()) {
                motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            }

            // Raw values are screen coordinates, the same space isPointInView uses through
            // getLocationOnScreen.
            int xPos = Math.round(motionEvent.getRawX());
            int yPos = Math.round(motionEvent.getRawY());
            int action = motionEvent.getAction();

            //find listeners of this view from its child view recursively.
            if (action == MotionEvent.ACTION_DOWN) {
                // Targets are chosen once per gesture; later move events go to the same views even
                // after the pointer leaves them.
                curTouchListeners.addAll(findListenersOfViewTouched(view, xPos, yPos, null));
            }
            // Walked from the end, so the last target found receives each event first; each target
            // gets its own converted copy.
            for(int i = curTouchListeners.size() - 1; i >= 0; i--) {
                EventItem item = curTouchListeners.get(i);
                if (item != null && item.listener != null && item.view != null) {
                    FastappMotionEvent eventNew = EventItem.convertTouchEvent(view, motionEvent, item.view);
                    item.listener.onTouch(item.view, eventNew);
                }
            }
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                curTouchListeners.clear();
            }
            return false;
        }
    }

    /**
     * Activity to root views; a root is appended on every registration, so the list may hold it
     * more than once.
     */
    private Map<Activity, List<View>> rootViewMap = new HashMap<Activity, List<View>>();
    private Map<View, View.OnTouchListener> innerListenerMap = new HashMap<View, View.OnTouchListener>();
    private Map<View, List<View>> touchComponents = new HashMap<View, List<View>>();
    /**
     * Host view to its listener; a second registration for the same view replaces the first.
     */
    private Map<View, IFastappTouchEventListener> touchListeners = new HashMap<View, IFastappTouchEventListener>();

    /**
     * Hit test in screen coordinates with both edges inclusive: a view at (10, 20) sized 100 by 50
     * accepts x from 10 to 110 and y from 20 to 70. Null views and views that are not shown never
     * match.
     */
    public boolean isPointInView(int x, int y, View view) {
        boolean bPointInView = false;
        if (view != null && view.isShown()) {
            int[] xy = {0, 0};
            view.getLocationOnScreen(xy);
            int width = view.getWidth();
            int height = view.getHeight();
            boolean isPointInX = (x >= xy[0] && x <= (xy[0] + width));
            boolean isPointInY = (y >= xy[1] && y <= (xy[1] + height));
            if (isPointInX && isPointInY) {
                bPointInView = true;
            }
        }
        return bPointInView;
    }

    /**
     * Entry point for events of a registered root v. The inner listener is stored in the map and
     * not set on the view, so it sees only events passed here; always returns false.
     */
    public boolean dispatchTouchEvent(View v, MotionEvent motionEvent) {
        if (innerListenerMap.isEmpty() || touchListeners.isEmpty()) {
            return false;
        }
        View.OnTouchListener listener = innerListenerMap.get(v);
        if (listener != null) {
            listener.onTouch(v, motionEvent);
        }
        return false;
    }

    /**
     * Does nothing unless all three arguments are non-null. The root is the root component's host
     * view, and its inner listener is created only on the first registration for that root,
     * keeping the activity given then.
     */
    public void registerTouchListener(Activity activity, WXComponent component, IFastappTouchEventListener listener) {
        if (activity != null && component != null && listener != null) {
            View rootView = component.getRootComponent().getHostView();
            //find root view
            List<View> rootViews = rootViewMap.get(activity);
            if (rootViews == null) {
                rootViews = new ArrayList<View>();
                rootViewMap.put(activity, rootViews);
            }
            rootViews.add(rootView);

            //fill component touched by rootView
            List<View> views = touchComponents.get(rootView);
            if (views == null) {
                views = new ArrayList<View>();
                touchComponents.put(rootView, views);
            }
            views.add(component.getHostView());

            //put listener of view
            touchListeners.put(component.getHostView(), listener);

            // innerTouchListener
            View.OnTouchListener innerListener = innerListenerMap.get(rootView);
            if (innerListener == null) {
                InnerTouchListener innerTouchListener = new InnerTouchListener(activity, rootView);
                innerListenerMap.put(rootView, innerTouchListener);
            }
        }
    }

    /**
     * Removes every root recorded for the activity, with its inner listener and the listeners of
     * its host views; a root listed twice is simply found already removed the second time.
     */
    public void unRegisterTouchListener(Activity activity) {
        //remove component touched by rootView
        List<View> roots = rootViewMap.get(activity);
        if (roots != null && !roots.isEmpty()) {
            for(View root : roots) {
                if (root != null) {
                    innerListenerMap.remove(root);
                    List<View> touchViews = touchComponents.remove(root);
                    if (touchViews != null) {
                        for (View touchView : touchViews) {
                            touchListeners.remove(touchView);
                        }
                    }
                }
            }
        }

        rootViewMap.remove(activity);
    }
}
