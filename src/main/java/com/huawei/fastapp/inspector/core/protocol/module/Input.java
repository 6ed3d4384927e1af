/*
 * Turns DevTools mouse events into touch events on the activity in front. Both protocol methods
 * read the event on the calling thread, then post the work to the main looper, where the press
 * state and down time live. A press starts a gesture, and moves and releases count only while one
 * is in progress.
 */
package com.huawei.fastapp.inspector.core.protocol.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.facebook.stetho.inspector.elements.android.ActivityTracker;
import com.facebook.stetho.inspector.jsonrpc.JsonRpcPeer;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsDomain;
import com.facebook.stetho.inspector.protocol.ChromeDevtoolsMethod;

import org.json.JSONObject;

/**
 * The DevTools "Input" domain: mouse events from the front end are replayed as touches on the
 * activity in front.
 */
public class Input implements ChromeDevtoolsDomain {
  /**
   * The touch state below is read and written only in runnables posted here, so it needs no
   * locking.
   */
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Start time of the current gesture; every event of that gesture reuses it as its down time.
   */
  private long mDownTime;

  private boolean mPressed;

  public Input() {
  }

  @ChromeDevtoolsMethod
  public void emulateTouchFromMouseEvent(JsonRpcPeer peer, JSONObject params) {
    dispatch(params);
  }

  @ChromeDevtoolsMethod
  public void dispatchMouseEvent(JsonRpcPeer peer, JSONObject params) {
    dispatch(params);
  }

  private void dispatch(JSONObject params) {
    if (params == null) {
      return;
    }
    final String type = params.optString("type");
    // Missing coordinates default to 0.
    final float x = (float) params.optDouble("x", 0);
    final float y = (float) params.optDouble("y", 0);
    mMainHandler.post(new Runnable() {
      @Override
      public void run() {
        int action;
        if ("mousePressed".equals(type)) {
          action = MotionEvent.ACTION_DOWN;
          mDownTime = SystemClock.uptimeMillis();
          mPressed = true;
        } else if ("mouseMoved".equals(type) && mPressed) {
          action = MotionEvent.ACTION_MOVE;
        } else if ("mouseReleased".equals(type) && mPressed) {
          action = MotionEvent.ACTION_UP;
          mPressed = false;
        } else {
          return;
        }
        // With no activity in front the event is lost, though mPressed has already changed.
        Activity activity = ActivityTracker.get().tryGetTopActivity();
        if (activity == null) {
          return;
        }
        // Meta state 0 means no modifier keys. The event is recycled after dispatch because obtain
        // takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
      }
    });
  }
}
