// Stands in for the maker's module-binding framework (v1 core): v1.core.security.check.interrupt.Interrupter, with only the members this project calls.
// AUTOGEN
package v1.core.security.check.interrupt;

public interface Interrupter  {
}
