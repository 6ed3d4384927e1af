// Stands in for the maker's remote module-binding framework (package remote, a renamed copy of hmf): core.Releasable, something that frees what it holds.
package remote.core;

public interface Releasable {
    void release();
}
