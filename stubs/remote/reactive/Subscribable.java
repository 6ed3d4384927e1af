// Stands in for the maker's remote module-binding framework: remote.reactive.Subscribable, with only the members this project calls.
// AUTOSKEL
package remote.reactive;

public class Subscribable {
}
