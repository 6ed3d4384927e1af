// Stands in for the maker's module-binding framework platform library (lib.platform.hmf): services.ui.types.ReferenceType,
// a value passed to another module by reference.
package lib.platform.hmf.services.ui.types;

public interface ReferenceType<T> {
    T get();

    void release();
}
