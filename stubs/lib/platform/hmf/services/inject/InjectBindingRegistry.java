// Stands in for the maker's module-binding framework (hmf platform library): lib.platform.hmf.services.inject.InjectBindingRegistry, with only the members this project calls.
// AUTOSKEL
package lib.platform.hmf.services.inject;

public class InjectBindingRegistry {
}
