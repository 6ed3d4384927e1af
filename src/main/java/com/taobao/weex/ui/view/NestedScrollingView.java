package com.taobao.weex.ui.view;

/**
 * Implemented by scrollable views that report over-scroll and fling through a
 * NestedScrollingListener and can be flung by a nested scroller.
 */
public interface NestedScrollingView {
  /**
   * Set the nested Scrolling Listener for the view.
   *
   * @param listener Listens to scroll events.
   */
  void setNestedScrollingListener(NestedScrollingListener listener);

  /**
   * Get the nested Scrolling Listener that is binded to the view.
   *
   * @return scrolling Listener.
   */
  NestedScrollingListener getNestedScrollingListener();

  /**
   * initiate the fling action toward a nested scrolling view.
   *
   */
  void nestedFling(int velocityX, int velocityY);

  boolean shouldScrollFirst(int velocityX, int velocityY);
}
