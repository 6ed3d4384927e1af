// Stands in for the app framework under a shrunk name: v1.c.h.a.a (here a_2) is the callback of a shortcut
// call, told the method name and its results.
package v1.c.h.a;

public abstract class a_2 {
    public abstract void a(String methodName, Object[] results);
}
