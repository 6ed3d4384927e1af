/*
 * Watches script execution per instance on its own handler thread, and asks the bridge manager to
 * terminate any instance that runs longer than ten seconds. startTrack, stopTrack and
 * terminateJSCard can be called from any thread; they only post messages, which handleMessage then
 * handles on the monitor thread. Start times live in a concurrent map that the monitor thread
 * reads. The set of current ids and the saved error text are guarded by instanceLock, which is
 * also the lock used to create the singleton.
 */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Message;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JSMonitor implements Handler.Callback{

  private static final int JS_EXECUTION_START = 0;
  private static final int JS_EXECUTION_MONITOR = 1;
  private static final int JS_EXECUTION_STOP = 2;
  private static final int JS_EXECUTION_TERMINATE = 3;
  private static final int MONITOR_INTERVAL = 1000;
  private static final int ANR_TIME = 10000;  //JS执行超过10秒则终止
  private static final String TAG = "JSMonitor";

  private static volatile JSMonitor mJSMonitor = null;

  private Handler handler;
  /**用于存放正在监听的实例ID*/
  private final Map<String, Long> monitoredInstanceId = new ConcurrentHashMap<>();
  private final static Object instanceLock = new Object();

  /**
   * Holds instances between startTrack and stopTrack; isCurrentInstanceId reads it.
   */
  private final HashSet<String> currentInstanceId = new HashSet<>();

  /**
   * 当发生长脚本调用时,记录下的错误信息.
   * */
  private String operations = null;

  public static JSMonitor getInstance() {
    if (mJSMonitor == null) {
      synchronized (instanceLock) {
        if(mJSMonitor == null) {
          mJSMonitor = new JSMonitor();
        }
      }
    }
    return mJSMonitor;
  }

  /**
   * The handler runs on the monitor's own WXThread with this object as its callback, so every
   * message is handled on that thread.
   */
  private JSMonitor () {
    WXThread thread = new WXThread("HbsJSMonitorThread", this);
    handler = thread.getHandler();
  }

  private void handleJSMonitor(Message msg) {
    // In normal run mode this returns without rescheduling, so periodic checks stop until the next
    // start message.
    if (WXSDKEngine.getRunMode() == WXSDKEngine.RunMode.NORMAL) {
      WXLogUtils.d(TAG, "this is normal run mode, don't need to track js run time");
      return;
    }
    for (Map.Entry<String, Long> entry : monitoredInstanceId.entrySet()) {
      long prevTime = entry.getValue();
      long curTime = System.currentTimeMillis();
      // With a check every second, an instance started at time 0 is first seen over the limit at
      // about 11000 ms. Each entry still under the limit schedules the next check; if none is
      // under it, no further check is scheduled here.
      if (curTime - prevTime > ANR_TIME) {
        WXLogUtils.e(TAG, "handleJSMonitor: find a long JS execution: " + (curTime - prevTime) + " ms");
        WXBridgeManager.getInstance().terminateJS(entry.getKey());
      }else{
        startNextMonitor();
      }
    }
  }

  private void handleJSStart(Message msg) {
    TimeInfo timeInfo = (TimeInfo) msg.obj;
    if (timeInfo == null) {
      return;
    }
    // Stores the time taken in startTrack, not the time this message runs, so queueing delay
    // counts toward the limit.
    monitoredInstanceId.put(timeInfo.instanceId, timeInfo.time);
    startNextMonitor();
  }

  private void handleJSStop(Message msg) {
    TimeInfo timeInfo = (TimeInfo) msg.obj;
    if (timeInfo == null) {
      return;
    }
    if (handler != null) {
      // 目前移除的是所有的监听。
      handler.removeMessages(JS_EXECUTION_MONITOR);
    }
    String instanceId = timeInfo.instanceId;
    if (instanceId != null) {
      monitoredInstanceId.remove(instanceId);
    }
  }

  private void handleJSTerminate(Message msg) {
    String instanceId = (String) msg.obj;
    if (instanceId == null) {
      return;
    }
    WXBridgeManager.getInstance().terminateJS(instanceId);
  }

  private void startNextMonitor() {
    if (handler != null) {
      // Removing pending checks first keeps at most one check queued at a time.
      handler.removeMessages(JS_EXECUTION_MONITOR);
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_MONITOR;
      handler.sendMessageDelayed(msg, MONITOR_INTERVAL);
    }
  }

  /**
   * Builds a report that starts with "Subject: ", followed by the saved error text and the given
   * suffix when present, then every thread's stack. If stack access is refused, the report keeps
   * only that first part.
   */
  public String getAllStackTrace(String isReinstall) {
    StringBuilder sb = new StringBuilder();
    String lastStackTrace = operations;
    sb.append("Subject: ");
    if (lastStackTrace != null) {
      sb.append(operations);
    }
    if (isReinstall != null) {
      sb.append(isReinstall);
    }
    try {
      Set<Map.Entry<Thread, StackTraceElement[]>> keys = Thread.getAllStackTraces().entrySet();
      for (Map.Entry<Thread, StackTraceElement[]> entry : keys) {
        StackTraceElement[] stackElements = entry.getValue();
        if (stackElements == null) {
          continue;
        }

        sb.append("==== ");
        Thread stackThread = entry.getKey();
        sb.append(stackThread.getName());
        sb.append(" =========================================\n");

        for (StackTraceElement stackElement : stackElements) {
          if (stackElement != null) {
            sb.append("StrackTrace: ");
            sb.append(stackElement.toString());
            sb.append("\n");
          }
        }
        sb.append("=========================================\n");
      }
    } catch (SecurityException e) {
      WXLogUtils.e("[JSMonitor] getAllStackTraces is not permitted.");
    }
    return sb.toString();
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg == null) {
      return false;
    }
    // While script is disabled, no message is acted on, so start, stop and terminate requests are
    // dropped.
    if (WXEnvironment.isJSDisabled()) {
      return false;
    }
    switch (msg.what){
      case JS_EXECUTION_START:
        handleJSStart(msg);
        break;
      case JS_EXECUTION_MONITOR:
        handleJSMonitor(msg);
        break;
      case JS_EXECUTION_STOP:
        handleJSStop(msg);
        break;
      case JS_EXECUTION_TERMINATE:
        handleJSTerminate(msg);
        break;
    }
    // Returning false means the Handler's own handleMessage also runs after this callback.
    return false;
  }

  /**
   * Message payload for start and stop: the instance id and the caller's clock time in
   * milliseconds.
   */
  private static class TimeInfo {
    public long time;
    public String instanceId;
  }

  public boolean isCurrentInstanceId(String instanceId){
    synchronized (instanceLock) {
      return currentInstanceId.contains(instanceId);
    }
  }


  public void startTrack(String instanceId, String errorInfo) {
    synchronized (instanceLock) {
      if (handler == null) {
        return;
      }
      if (instanceId == null) {
        return;
      }
      // errorInfo replaces any earlier text and is what getAllStackTrace reports until a stopTrack
      // clears it.
      currentInstanceId.add(instanceId);
      operations = errorInfo;
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_START;
      TimeInfo timeInfo = new TimeInfo();
      timeInfo.instanceId = instanceId;
      timeInfo.time = System.currentTimeMillis();
      msg.obj = timeInfo;
      handler.sendMessage(msg);
    }
  }

  /**
   * 停止监听所有任务
   */
  public void stopTrack() {
    synchronized (instanceLock) {
      // The lock is reentrant, so this nested call works. It queues a stop with a null id, which
      // clears pending checks but removes no entry; the maps are then cleared here directly.
      stopTrack(null);
      currentInstanceId.clear();
      monitoredInstanceId.clear();
    }
  }
  /**
   * 停止监听指定任务
   */
  public void stopTrack(String instanceId) {
    synchronized (instanceLock) {
      if (handler == null) {
        return;
      }

      // A null id removes nothing from the current set, but the saved error text is still cleared
      // and a stop is still queued.
      if(instanceId!=null){
        currentInstanceId.remove(instanceId);
      }
      operations = null;
      Message msg = handler.obtainMessage();
      msg.what = JS_EXECUTION_STOP;
      TimeInfo timeInfo = new TimeInfo();
      timeInfo.instanceId = instanceId;
      timeInfo.time = System.currentTimeMillis();
      msg.obj = timeInfo;
      handler.sendMessage(msg);
    }
  }

  /**
   * Unlike the track methods, this takes no lock; its message makes the monitor thread ask the
   * bridge to terminate the instance.
   */
  public void terminateJSCard(String instanceId) {
    if (handler == null) {
      return;
    }
    if (instanceId == null) {
      return;
    }
    Message msg = handler.obtainMessage();
    msg.what = JS_EXECUTION_TERMINATE;
    msg.obj = instanceId;
    handler.sendMessage(msg);
  }

}
