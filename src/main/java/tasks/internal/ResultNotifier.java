/*
 * Queued success signal that holds one result and passes it to onSuccess unless the observer is
 * null.
 */
package tasks.internal;

import tasks.Dispatchable;
import tasks.TaskObserver;

public class ResultNotifier<TResult> implements Dispatchable {
  private TResult result;
  
  ResultNotifier(TResult result) {
    this.result = result;
  }
  
  @Override
  public final void dispatch(TaskObserver observer) {
    if(observer != null) {
      observer.onSuccess(result);
    }
  }
}
