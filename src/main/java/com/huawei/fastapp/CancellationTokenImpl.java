/*
 * Cancellation token that keeps registered callbacks in a list guarded by lock.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public final class CancellationTokenImpl extends CancellationToken {
  public final List<Runnable> callbacks = new ArrayList<Runnable>();
  
  public boolean cancelled = false;
  
  public final Object lock = new Object();
  
  @Override
  public final boolean isCancellationRequested() {
    return this.cancelled;
  }
  
  @Override
  public final CancellationToken register(Runnable paramRunnable) {
    // If already cancelled, the callback runs at once on the caller's thread while the lock is
    // held; otherwise it is queued.
    synchronized (this.lock) {
      if (this.cancelled) {
        paramRunnable.run();
      } else {
        this.callbacks.add(paramRunnable);
      } 
      return this;
    } 
  }
}
