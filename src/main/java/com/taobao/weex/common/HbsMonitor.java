/*
 * Static entry points report errors by category. Each public method picks one event name from
 * HbsMonitorConfig and forwards the caller's name and message to the private sendLog, plus at most
 * one extra value. The slot that extra value fills depends on the method: the V8 methods use
 * subName, sendLogSdkComponent uses component, the two API methods use api, and
 * sendLogJSViewInterface uses inf. The class holds no state, so calls need no order.
 */
package com.taobao.weex.common;

import static com.taobao.weex.common.HbsMonitorConfig.*;

public class HbsMonitor {

  /**
   * Two event kinds, which nothing in this class refers to.
   */
  public enum DfxEvent{
    CRASH, ANR
  }

  public static void sendLogFrameworkAppPackage(String errorName, String errorMsg) {
    // errorMsg always lands in the sixth parameter, exceptionInfo. The subName, component and api
    // slots in between stay null unless a method fills one of them.
    sendLog(EVENT_FRAMEWORK_APP_PACKAGE, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogFrameworkAppRouter(String errorName, String errorMsg) {
    sendLog(EVENT_FRAMEWORK_ROUTER, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogFrameworkAppSignature(String errorName, String errorMsg) {
    sendLog(EVENT_FRAMEWORK_APP_SIGNATURE, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogFrameworkAppStart(String errorName, String errorMsg) {
    // The method name says Start, but it sends the APP_SETUP event name.
    sendLog(EVENT_FRAMEWORK_APP_SETUP, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogFrameworkService(String errorName, String errorMsg) {
    sendLog(EVENT_FRAMEWORK_SERVICE, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGameAPI(String errorName, String errorMsg,
          String fingerprint) {
    // The fingerprint argument fills the fifth parameter, api, and not a slot of its own.
    sendLog(EVENT_GAME_API, errorName, null, null, fingerprint, errorMsg, null);
  }

  public static void sendLogGameAssetsManager(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_ASSETS_MANAGER, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGameJNI(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_JNI, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGameJSBindings(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_JS_BINDINGS, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGamePlatform(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_PLATFORM, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGameRender(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_RENDER, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogGameSources(String errorName, String errorMsg) {
    sendLog(EVENT_GAME_SOURCES, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogJSViewEngineInitialize(String errorName, String errorMsg) {
    sendLog(EVENT_JSVIEW_INIT, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogJSViewInterface(String errorName, String errorMsg,
          String jsinterfaceName) {
    // Only this method fills the last parameter, inf, here with the interface name.
    sendLog(EVENT_JSVIEW_INTERFACE, errorName, null, null, null, errorMsg, jsinterfaceName);
  }

  public static void sendLogJSViewSignature(String errorName, String errorMsg) {
    sendLog(EVENT_JSVIEW_SIGNATURE, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogSdkApi(String errorName, String errorMsg, String fingerprint) {
    // As in sendLogGameAPI, the fingerprint goes into the api slot.
    sendLog(EVENT_SDK_API, errorName, null, null, fingerprint, errorMsg, null);
  }

  public static void sendLogSdkComponent(String errorName, String errorMsg,
          String packageName) {
    // packageName is placed in the component parameter.
    sendLog(EVENT_SDK_COMPONENT, errorName, null, packageName, null, errorMsg, null);
  }

  public static void sendLogSdkInfrastructure(String errorName, String errorMsg) {
    sendLog(EVENT_SDK_INFRASTRUCURE, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogSdkRender(String errorName, String errorMsg) {
    sendLog(EVENT_SDK_RENDER, errorName, null, null, null, errorMsg, null);
  }

  public static void sendLogV8Jni(String errorName, String errorMsg, String f1function) {
    // The function name goes into the third parameter, subName. sendLogV8JsExecute does the same.
    sendLog(EVENT_V8_JNI, errorName, f1function, null, null, errorMsg, null);
  }

  public static void sendLogV8JsExecute(String errorName, String errorMsg,
          String f1function) {
    sendLog(EVENT_V8_JS_EXCUTE, errorName, f1function, null, null, errorMsg, null);
  }

  // Reporting is not implemented; events are discarded.
  private static void sendLog(String event, String name, String subName, String component,
          String api, String exceptionInfo, String inf) {
  }
}
