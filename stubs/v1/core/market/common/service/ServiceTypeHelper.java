// Stands in for the maker's module-binding framework (v1 core): v1.core.market.common.service.ServiceTypeHelper, with only the members this project calls.
// AUTOSKEL
package v1.core.market.common.service;

public class ServiceTypeHelper {
}
