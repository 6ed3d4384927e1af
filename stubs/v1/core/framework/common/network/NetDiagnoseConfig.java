// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.common.network.NetDiagnoseConfig, with only the members this project calls.
// AUTOGEN
package v1.core.framework.common.network;

public class NetDiagnoseConfig {
    public boolean isNetDiagnoseEnabled() {
        return false;
    }
}
