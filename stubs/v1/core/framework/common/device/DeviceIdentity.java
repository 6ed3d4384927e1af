// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.common.device.DeviceIdentity, with only the members this project calls.
package v1.core.framework.common.device;

public class DeviceIdentity {
    public static void setLogReportEnabled(boolean a0) {
    }
}
