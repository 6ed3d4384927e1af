/*
 * One queued stream signal that knows which observer callback to invoke.
 */
package tasks;

public interface Dispatchable {
  void dispatch(TaskObserver<?> observer);
}
