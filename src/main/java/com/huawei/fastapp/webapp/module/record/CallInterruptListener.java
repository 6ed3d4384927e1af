package com.huawei.fastapp.webapp.module.record;

/**
 * Receives call interruptions while recording: begin when a call rings, end when the line returns
 * to idle.
 */
public interface CallInterruptListener {

  /**
   * interrupt begin callback
   */
  void interruptBegin();

  /**
   * interrupt end callback
   */
  void interruptEnd();
}
