// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): reactive.Subscribable, a stream of results a caller can subscribe to.
package remote.reactive;

public interface Subscribable<T> extends tasks.Task<T> {
}
