// Stands in for the maker's module-binding framework (v1 core): v1.c.j.h.i, with only the members this project calls.
// AUTOSKEL
package v1.c.j.h;

public class i<T> {
}
