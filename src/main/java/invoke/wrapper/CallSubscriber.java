/*
 * Bridges a Subscribable source to a string-based result callback, serializing success values and
 * failure messages with the default serializer. The subscription is kept so release can dispose
 * it.
 */
package invoke.wrapper;

import remote.core.Releasable;
import remote.core.invoke.Serializers;
import invoke.result.CallResult;
import tasks.Cancellable;
import remote.reactive.Subscribable;
import tasks.ThrowingConsumer;

public class CallSubscriber implements Releasable {
  private final Subscribable factory;
  /**
   * Replaced by each subscribe call, and release disposes only the one held here.
   */
  private Cancellable subscription;

  public CallSubscriber(Subscribable factory) {
    this.factory = factory;
  }

  public Cancellable subscribe(final CallResult.ResultCallback callback) {
    subscription =
        factory.onSuccessOrFailure(
            new ThrowingConsumer() {
              @Override
              public void accept(Object value) {
                callback.onResult(Serializers.getDefault().serialize(value));
              }
            },
            new ThrowingConsumer<Exception>() {
              @Override
              public void accept(Exception value) {
                // Only the exception's message reaches the callback, not the exception itself.
                callback.onException(Serializers.getDefault().serialize((Object) value.getMessage()));
              }
            });

    return subscription;
  }

  @Override
  public void release() {
    if (subscription != null) {
      subscription.dispose();
    }
  }
}
