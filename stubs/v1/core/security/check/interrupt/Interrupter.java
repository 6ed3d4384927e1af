// Stands in for the app framework under a shrunk package (v1.core.security.check.interrupt): the Interrupter the tree holds as com.huawei.fastapp.Interrupter.
package v1.core.security.check.interrupt;

public interface Interrupter extends com.huawei.fastapp.Interrupter {
}
