package com.taobao.weex;

/**
 * Load listener
 *
 */
public interface LoadGameListener {
  /**
   * Called when loading failed
   */
  void onFailure();

  /**
   * Called when loading succeeded
   */
  void success();
}
