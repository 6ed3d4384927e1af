/*
 * Consumer view of a task: attach one observer, directly or on an executor, or pass callbacks and
 * get a Cancellable back.
 */
package tasks;

import java.util.concurrent.Executor;

public interface Task<TResult> {
	void addObserver(TaskObserver<TResult> observer);

  void addObserver(Executor executor, TaskObserver<TResult> observer);
  
  Cancellable onSuccess(ThrowingConsumer<TResult> op);
  
	Cancellable onSuccessOrFailure(ThrowingConsumer<TResult> onSuccess, ThrowingConsumer<? super Exception> onFailure);
}
