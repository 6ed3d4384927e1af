// Stands in for the maker's remote module-binding framework: remote.service.ServiceHandle, with only the members this project calls.
// AUTOSKEL
package remote.service;

public class ServiceHandle {
}
