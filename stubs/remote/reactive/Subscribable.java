// Stands in for the maker's remote module-binding framework: remote.reactive.Subscribable, with only the members this project calls.
// AUTOGEN
package remote.reactive;

import tasks.ThrowingConsumer;

public class Subscribable {
    public void onSuccessOrFailure(ThrowingConsumer a0, ThrowingConsumer<Exception> a1) {
    }
}
