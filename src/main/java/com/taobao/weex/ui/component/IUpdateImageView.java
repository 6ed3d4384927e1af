package com.taobao.weex.ui.component;

public interface IUpdateImageView {
  void maybeUpdateView();

  /**
   * post runnable
   * @param runnable {@link Runnable}
   */
  boolean post(Runnable runnable);

  void reportMissingImageError();
}
