/*
 * Queued signal that passes a Cancellable to the observer's onSubscribe; a null observer, as after
 * cancel, is skipped.
 */
package tasks.internal;

import tasks.Cancellable;
import tasks.Dispatchable;
import tasks.TaskObserver;

public class CancelNotifier implements Dispatchable {
  private Cancellable cancellable;

  CancelNotifier(Cancellable cancellable) {
    this.cancellable = cancellable;
  }

  @Override
  public final void dispatch(TaskObserver observer) {
    if(observer != null) {
      observer.onSubscribe(cancellable);
    }
  }
}
