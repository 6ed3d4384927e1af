/*
 * Receives a stream's cancellable handle, its results, and its failure and completion signals.
 */
package tasks;

public interface TaskObserver<TResult> {

  void onSubscribe(Cancellable cancellable);
    void onSuccess(TResult result);
    
    void onFailure(Exception e);

    void onComplete();
}
