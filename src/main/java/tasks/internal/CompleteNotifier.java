/*
 * Queued completion signal that calls onComplete, skipped when the observer is null by dispatch
 * time.
 */
package tasks.internal;

import tasks.Dispatchable;
import tasks.TaskObserver;

public class CompleteNotifier implements Dispatchable {
  
  CompleteNotifier() {
  
  }
  
  @Override
  public final void dispatch(TaskObserver observer) {
    if (observer != null) {
      observer.onComplete();
    }
  }
}
