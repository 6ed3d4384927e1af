/*
 * Queued failure signal that carries the exception given to setException and passes it to
 * onFailure unless the observer is null.
 */
package tasks.internal;

import tasks.Dispatchable;
import tasks.TaskObserver;

public class FailureNotifier<TResult extends Exception> implements Dispatchable {
    private Exception exception;

    FailureNotifier(Exception exception) {
      this.exception = exception;
    }

    @Override
    public final void dispatch(TaskObserver observer) {
      if(observer != null) {
        observer.onFailure(exception);
      }
    }
}
