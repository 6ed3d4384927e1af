/*
 * Wraps a native script context that WXBridgeManager creates from a script engine handle during
 * construction, keeps its id for callers, and hands it back through releaseContextX on release.
 */
package com.huawei.fastapp;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.utils.WXLogUtils;

public class JsContext {
  private static final String LOG_TAG = "JSContext";
  private long contextId = -1;

  public JsContext(long scriptEngine) {
    contextId = WXBridgeManager.getInstance().createContext(scriptEngine);
    WXLogUtils.d(LOG_TAG, "created JSContext id:" + contextId);
  }

  public long getContextId() {
    return contextId;
  }

  public void release() {
    WXLogUtils.d(LOG_TAG, "release JSContext " + contextId);
    WXBridgeManager.getInstance().releaseContextX(contextId);
  }
}
