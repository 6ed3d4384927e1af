package com.huawei.fastapp.inspector.core.common;

/**
 * Object tied to a specific thread.
 */
public interface ThreadBound {
  /**
   * Checks if the call is happened on the thread, to which the object is being tied.
   *
   * @return true if current thread matches the thread, to which the object is tied.
   */
  boolean checkThreadAccess();

  /**
   * Verifies current thread.
   *
   * @see #checkThreadAccess()
   */
  void verifyThreadAccess();

  /**
   * Allows scheduling the callable to be executed on the thread, to which the instance is tied.
   *
   * @param cmd Callable to schedule.
   */
  void postAndWait(Runnable cmd);

  /**
   * Allows scheduling the callable to be executed on the thread, to which the instance is tied.
   *
   * @param cmd Callable to schedule.
   */
  <V> V postAndWait(UncheckedCallable<V> cmd);

  /**
   * Allows scheduling the callable to be executed on the thread, to which the instance is tied,
   * after some delay.
   *
   * @param cmd Callable to schedule.
   */
  void postDelayed(Runnable cmd, long delay);

  /**
   * Allows to remove the delayed callbacks scheduled before. see {@link #postDelayed(Runnable,
   * long)}
   */
  void removeCallbacks(Runnable cmd);
}
