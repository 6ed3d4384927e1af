package com.taobao.weex.ui.view;

/**
 * Receives over-scroll and fling events from a NestedScrollingView.
 */
public interface NestedScrollingListener {
  /**
   * Called when the view has over-scrolled.
   * @param scrollX
   * @param scrollY
   */
  void onOverScrolled(int scrollX, int scrollY);

  /**
   * Called when the view is flung.
   * @param velocityX
   * @param velocityY
   */
  void onFling(int velocityX, int velocityY);
}
