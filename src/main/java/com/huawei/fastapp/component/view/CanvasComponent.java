/*
 * Connects a native CanvasHost view to script-side events and to a canvas subscription list kept
 * by the current page. Touches on the host go through touchListener, which remembers the latest
 * MotionEvent, turns it into a changedTouches payload and sends touch events whose enable flag is
 * set. Attribute and style updates record width, height and id changes on a CanvasAction.
 * applyChanges then resizes the canvas and registers canvasId with the page, or sends an error
 * event if that id is already subscribed. destroyView removes the subscription.
 */
package com.huawei.fastapp.component.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.page.PageController;
import com.huawei.fastapp.util.CanvasResultHelper;
import com.huawei.fastapp.util.DebugLog;
import com.huawei.fastapp.canvas.CanvasHost;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.webapp.module.CanvasModule;
import com.taobao.weex.annotation.JSModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class CanvasComponent extends NativeComponent<CanvasHost> {
  private static final String TAG = "a";

  // Attributes
  protected boolean disableScroll = false;
  // Events
  protected boolean touchStartEnabled = false;
  protected boolean touchMoveEnabled = false;
  protected boolean touchEndEnabled = false;
  protected boolean touchCancelEnabled = false;
  protected boolean longTapEnabled = false;
  protected boolean longPressEnabled = false;
  protected boolean tapEnabled = false;
  /**
   * Set only from a non-empty canvasId attribute. Cleared to null when the page already holds a
   * subscription for the same nodeId and id, and again in destroyView. It keys the page
   * subscription and the insert/remove notifications.
   */
  private String canvasId = null;
  /**
   * Latest event seen by touchListener. The click and long-click callbacks get no MotionEvent, so
   * they build their payloads from this one; while it is null they send an empty changedTouches
   * array.
   */
  private MotionEvent lastTouchEvent;
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Android reads the return value as whether the listener consumed the event, so with
      // disableScroll true every action is reported as consumed, whichever case ran.
      final boolean stopPropagation = disableScroll;
      // Extra fingers arrive with the pointer index folded into getAction(), e.g. a second finger
      // down gives 0x0105, so they match no case and send no event.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          DebugLog.info(TAG, "ACTION_DOWN");
          lastTouchEvent = event;
          if (touchStartEnabled) {
            emitTouchStart(toTouchPayload(event));
          }
        }
        break;
        case MotionEvent.ACTION_UP: {
          DebugLog.info(TAG, "ACTION_UP");
          lastTouchEvent = event;
          if (touchEndEnabled) {
            emitTouchEnd(toTouchPayload(event));
          }
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          DebugLog.info(TAG, "ACTION_MOVE");
          lastTouchEvent = event;
          if (touchMoveEnabled) {
            emitTouchMove(toTouchPayload(event));
          }
          break;
        }
        case MotionEvent.ACTION_CANCEL: {
          DebugLog.info(TAG, "ACTION_CANCEL");
          lastTouchEvent = event;
          if (touchCancelEnabled) {
            emitTouchCancel(toTouchPayload(event));
          }
          break;
        }
      }
      return stopPropagation;
    }
  };
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (tapEnabled) {
        emitTap(toTouchPayload(lastTouchEvent));
      }
    }
  };
  private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
    @Override
    public boolean onLongClick(View v) {
      if (longTapEnabled) {
        emitLongTap(toTouchPayload(lastTouchEvent));
      }
      if (longPressEnabled) {
        emitLongPress(toTouchPayload(lastTouchEvent));
      }
      // Returning true marks the long click as handled, so Android does not also deliver onClick
      // and no tap follows a longtap or longpress for the same press.
      return true;
    }
  };

  @Override
  public void onAttached() {
    // canvasId may still be null here if no non-empty canvasId attribute has been applied.
    notifyStateChange("canvas", "insert", canvasId);
  }

  @Override
  public void onDetached() {
    notifyStateChange("canvas", "remove", canvasId);
  }

  public String updateViewPosition() {
    return canvasId;
  }

  /**
   * Builds one entry per pointer, using its pointer id and coordinates converted by
   * CanvasResultHelper.convertPixels. Two fingers give two entries, and a null event gives
   * {"changedTouches": []}.
   */
  private JSONObject toTouchPayload(MotionEvent lastTouchEvent) {
    JSONObject touchList = new JSONObject();
    JSONArray touches = new JSONArray();
    if (lastTouchEvent != null) {
      for (int i = 0; i < lastTouchEvent.getPointerCount(); i++) {
        JSONObject touchEvent = new JSONObject();
        touchEvent.put("identifier", lastTouchEvent.getPointerId(i));
        touchEvent.put("x", CanvasResultHelper.convertPixels(getContext(), lastTouchEvent.getX(i)));
        touchEvent.put("y", CanvasResultHelper.convertPixels(getContext(), lastTouchEvent.getY(i)));
        touches.add(touchEvent);
      }
    }
    touchList.put("changedTouches", touches);
    return touchList;
  }

  @Override
  protected EventFlags createEventFlags() {
    return new CanvasAction();
  }

  @Override
  public void destroyView() {
    if (canvasId != null) {
      // The subscription is keyed by the pair (nodeId, canvasId), the same pair that applyChanges
      // adds.
      PageController pageController = getCanvasManager();
      if (pageController != null) {
        pageController.removeSubscription(nodeId, canvasId);
      }
      canvasId = null;
    }
  }

  @Override
  public float getHeight() {
    // Content height inside the top padding, top border and bottom inset, e.g. 300 - 10 - 2 - 12 =
    // 276; getTop gives the matching offset 10 + 2 = 12.
    return style.getHeight() - style.getPaddingTop() - style.getBorderTop() - style.getBottomInset();
  }

  @Override
  public float getLeft() {
    return style.getPaddingLeft() + style.getBorderLeft();
  }

  @Override
  public float getTop() {
    return style.getPaddingTop() + style.getBorderTop();
  }

  @Override
  public float getWidth() {
    // Same reduction horizontally: style width less left padding, left border and right inset.
    return style.getWidth() - style.getPaddingLeft() - style.getBorderLeft() - style.getRightInset();
  }

  private void emitLongTap(JSONObject param) {
    sendEvent("longtap", param);
  }

  private void emitTap(JSONObject param) {
    sendEvent("tap", param);
  }

  private void emitTouchCancel(JSONObject param) {
    sendEvent("touchcancel", param);
  }

  private void emitTouchEnd(JSONObject param) {
    sendEvent("touchend", param);
  }

  private void emitTouchMove(JSONObject param) {
    sendEvent("touchmove", param);
  }

  private void emitTouchStart(JSONObject param) {
    sendEvent("touchstart", param);
  }

  @JSModule(alias = "getContext", module = CanvasModule.class, uiThread = false)
  public void getContext(String contextType) {

  }

  /**
   * Hands the method name to CanvasHost.createRenderer and returns its result, or false while no
   * view exists.
   */
  public boolean callCanvasMethod(String method) {
    if (getView() == null) {
      DebugLog.error(TAG, "failed to create canvas context");
      return false;
    }
    return getView().createRenderer(method);
  }

  @Override
  public boolean hasFeatures(Map<String, String> attrs) {
    FastAppLog.error(TAG, "compareKeyValue current canvas id = " + canvasId);
    // fit counts recognised keys, so any other key makes fit smaller than the map size. With
    // canvasId "c1", {"canvasId":"c1","name":"canvas"} gives 2 == 2 and true; adding "foo" gives 2
    // != 3 and false. An empty map gives 0 == 0 and true.
    int fit = 0;
    for (Map.Entry<String, String> entry : attrs.entrySet()) {
      if ("canvasId".equals(entry.getKey())) {
        fit += 1;
        if (!entry.getValue().equals(canvasId)) {
          return false;
        }
      }
      if ("componentId".equals(entry.getKey())) {
        fit += 1;
        if (!entry.getValue().equals(nodeId)) {
          return false;
        }
      }
      if ("name".equals(entry.getKey())) {
        fit += 1;
        if (!entry.getValue().equals("canvas")) {
          return false;
        }
      }
    }
    return fit == attrs.size();
  }

  @Override
  public CanvasHost createView() {
    CanvasHost canvasHost = new CanvasHost(appInstance);
    canvasHost.setCanvasTouchListener(touchListener);
    return canvasHost;
  }

  private boolean handleAttribute(String attribute, String value, EventFlags lastEvents) {
    switch (attribute) {
      case "canvasId":
        setCanvasId(value, lastEvents);
        return true;
      case "disableScroll":
        // An empty value leaves disableScroll unchanged but still counts as handled.
        if(TextUtils.isEmpty(value)){
          return true;
        }
        setDisableScroll(CanvasResultHelper.parseBoolean(value, disableScroll), lastEvents);
        return true;
      case "componentId":
        // String.valueOf turns a null value into the text "null". nodeId is also the key used for
        // subscriptions and for the componentId match in hasFeatures.
        nodeId = String.valueOf(value);
        return true;
    }
    // false tells the caller the attribute is not one this component knows.
    return false;
  }

  @Override
  protected boolean applyStyle(String attribute, Object value, EventFlags lastEvents) {
    // The flags are set only on a CanvasAction, the type createEventFlags returns. The style
    // itself is still passed on to the base class.
    if ("width".equalsIgnoreCase(attribute) && lastEvents instanceof CanvasAction) {
      ((CanvasAction) lastEvents).widthChanged = true;
    }
    if ("height".equalsIgnoreCase(attribute) && lastEvents instanceof CanvasAction) {
      ((CanvasAction) lastEvents).heightChanged = true;
    }

    return super.applyStyle(attribute, value, lastEvents);
  }

  private void emitLongPress(JSONObject param) {
    sendEvent("longpress", param);
  }

  @Override
  protected void applyChanges(EventFlags event) {
    super.applyChanges(event);
    if (event instanceof CanvasAction) {
      CanvasAction action = (CanvasAction) event;
      if (action.widthChanged || action.heightChanged) {
        // The casts truncate, e.g. 276.8 becomes 276.
        int width = (int) getWidth();
        int height = (int) getHeight();
        getView().resizeCanvas(width, height);
      }
      // idChanged is set only by setCanvasId with a non-empty value.
      if (action.idChanged) {
        FastAppLog.error(TAG, "Current canvas id = " + canvasId + "  componentId = " + nodeId);
        if (!TextUtils.isEmpty(canvasId)) {
          PageController pageController = getCanvasManager();
          if (pageController != null) {
            // If the page already has (nodeId, canvasId), an error event with detail.errMsg is
            // sent and canvasId is cleared, so a later destroyView leaves the existing
            // subscription alone. Otherwise the pair is registered.
            boolean isSubscribe = pageController.isSubscribed(nodeId, canvasId);
            if (isSubscribe) {
              FastAppLog.error(TAG, "exist canvas id... = " + canvasId);
              HashMap<String, Object> result = new HashMap<>(1);
              result.put("errMsg", "canvasId is exit");
              JSONObject payload = new JSONObject();
              payload.put("detail", result);
              emitError(payload);
              canvasId = null;
            } else {
              pageController.addSubscription(nodeId, canvasId);
            }
          }
        }
      }
    }
  }

  private void emitError(JSONObject param) {
    sendEvent("error", param);
  }

  @Override
  protected boolean applyAttribute(String attribute, String value, EventFlags attributeAction) {
    // Attributes the base class handles take precedence over the canvas-specific ones.
    if (super.applyAttribute(attribute, value, attributeAction)) {
      return true;
    }
    return handleAttribute(attribute, value, attributeAction);
  }

  /**
   * An empty value keeps the previous id and leaves idChanged false, so applyChanges does no
   * subscription work.
   */
  private void setCanvasId(String value, EventFlags attributeAction) {
    if (TextUtils.isEmpty(value)) {
      return;
    }
    canvasId = value;
    if (attributeAction instanceof CanvasAction) {
      ((CanvasAction) attributeAction).idChanged = true;
    }
  }

  private void setDisableScroll(boolean value, EventFlags attributeAction) {
    disableScroll = value;
  }

  public JSONObject handleCommands(String[] params, JSONObject args, JSCallback callback) {
    DebugLog.info(TAG, "[handleCommands]");
    if (getView() == null) {
      return null;
    }
    return getView().dispatchCommand(params, args, callback);
  }

  private PageController getCanvasManager() {
    // Returns null when there is no app instance or delegate; callers then skip subscription work.
    return appInstance != null
        && appInstance.getDelegate() != null ? appInstance.getDelegate().getCurrentPage() : null;
  }

  /**
   * Change flags gathered while one batch of attributes and styles is applied, then read by
   * applyChanges. reset clears them together with the base flags.
   */
  class CanvasAction extends EventFlags {
    boolean widthChanged = false;
    boolean heightChanged = false;
    boolean idChanged = false;

    @Override
    public void reset() {
      super.reset();
      widthChanged = false;
      heightChanged = false;
      idChanged = false;
    }
  }

}
