/*
 * Attaches success and failure listeners to a Task and forwards each outcome to a string-based
 * result callback. The success value or the exception message is serialized with the default
 * serializer first.
 */
package invoke.wrapper;

import remote.core.invoke.Serializer;
import remote.core.invoke.Serializers;
import invoke.result.CallResult;
import remote.tasks.FailureListener;
import remote.tasks.OnSuccessListener;
import tasks.Task;

public class TaskResultHandler {
  private final Task task;

  public TaskResultHandler(Task task) {
    this.task = task;
  }

  public void handle(final CallResult.ResultCallback callback) {
    task
        .addOnSuccessListener(
            new OnSuccessListener() {
              @Override
              public void onSuccess(Object result) {
                // The default serializer is fetched inside each listener, when the outcome
                // arrives, not when handle is called.
                Serializer converter = Serializers.getDefault();
                callback.onResult(converter.serialize(result));
              }
            })
        .addOnFailureListener(
            new FailureListener() {
              @Override
              public void onFailure(Exception e) {
                Serializer converter = Serializers.getDefault();
                // Only the message is serialized, so the exception type does not reach the
                // callback.
                callback.onException(converter.serialize((Object) e.getMessage()));
              }
            });
  }
}
