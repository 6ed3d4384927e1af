/*
 * Single-argument callback that may throw checked exceptions.
 */
package tasks;

public interface ThrowingConsumer<T> {
    public void accept(T input) throws Exception;
}
