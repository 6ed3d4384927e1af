// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.services.inject.Injector, with only the members this project calls.
// AUTOGEN
package lib.platform.hmf.services.inject;

public class Injector {
    public Injector(InjectBindingRegistry a0) {
    }

    public Object inject(Object a0) {
        return null;
    }
}
