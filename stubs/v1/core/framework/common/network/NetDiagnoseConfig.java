// Stands in for the app framework's network-diagnosis switch (shrunk to package v1.core.framework.common.network),
// reached through the interface bus.
package v1.core.framework.common.network;

public interface NetDiagnoseConfig {
    boolean isNetDiagnoseEnabled();
}
