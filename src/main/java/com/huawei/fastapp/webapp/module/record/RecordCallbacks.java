/*
 * Holds the JavaScript callbacks registered for a recording session and turns recorder events into
 * calls on them. Public setters store each callback, and package-private notify methods build the
 * payload and invoke the matching callback, doing nothing when none was set. Every event except
 * success uses invokeAndKeepAlive, so the same JavaScript function can be called repeatedly during
 * the session.
 */
package com.huawei.fastapp.webapp.module.record;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class RecordCallbacks {

  private JSCallback errorCallback;

  private JSCallback startCallback;

  private JSCallback pauseCallback;

  private JSCallback resumeCallback;

  private JSCallback interruptBeginCallback;

  private JSCallback interruptEndCallback;

  private JSCallback finishCallback;

  private JSCallback successCallback;

  /**
   * Payload is {errMsg, errCode}; keeping the callback alive lets several errors be reported in
   * one session.
   */
  void notifyError(String errMsg, int errCode) {
    JSONObject callback = new JSONObject();
    callback.put("errMsg", errMsg);
    callback.put("errCode", errCode);
    if (errorCallback != null) {
      errorCallback.invokeAndKeepAlive(Result.builder().callback(callback));
    }
  }

  /**
   * Start, pause, resume, interrupt and finish events all send an empty result.
   */
  void notifyStart() {
    if (startCallback != null) {
      startCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  void notifyPause() {
    if (pauseCallback != null) {
      pauseCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  void notifyResume() {
    if (resumeCallback != null) {
      resumeCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  void notifyInterruptBegin() {
    if (interruptBeginCallback != null) {
      interruptBeginCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  void notifyInterruptEnd() {
    if (interruptEndCallback != null) {
      interruptEndCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  void notifyFinish() {
    if (finishCallback != null) {
      finishCallback.invokeAndKeepAlive(Result.builder().callback());
    }
  }

  /**
   * Payload carries tempFilePath, duration and fileSize; unlike the other events it uses invoke,
   * which Weex treats as a one-time call, so success is reported once per registered callback.
   */
  void notifySuccess(String tempFilePath, int duration, long fileSize) {
    if (successCallback != null) {
      JSONObject callback = new JSONObject();
      callback.put("tempFilePath", tempFilePath);
      callback.put("duration", duration);
      callback.put("fileSize", fileSize);
      successCallback.invoke(Result.builder().callback(callback));
    }
  }

  public void setErrorCallback(JSCallback errorCallback) {
    this.errorCallback = errorCallback;
  }

  public void setStartCallback(JSCallback startCallback) {
    this.startCallback = startCallback;
  }

  public void setPauseCallback(JSCallback pauseCallback) {
    this.pauseCallback = pauseCallback;
  }

  public void setResumeCallback(JSCallback resumeCallback) {
    this.resumeCallback = resumeCallback;
  }

  public void setInterruptBeginCallback(JSCallback interruptBeginCallback) {
    this.interruptBeginCallback = interruptBeginCallback;
  }

  public void setInterruptEndCallback(JSCallback interruptEndCallback) {
    this.interruptEndCallback = interruptEndCallback;
  }

  public void setFinishCallback(JSCallback finishCallback) {
    this.finishCallback = finishCallback;
  }

  public void setSuccessCallback(JSCallback successCallback) {
    this.successCallback = successCallback;
  }
}
