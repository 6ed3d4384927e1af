// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.common.network.NetworkSettingsLauncher, with only the members this project calls.
// AUTOGEN
package v1.core.framework.common.network;

import com.huawei.appmarket.service.externalapi.view.FragmentActivity;

public class NetworkSettingsLauncher {
    public static void openNetworkSettings(FragmentActivity a0) {
    }

    public static void openNetDiagnose(FragmentActivity a0) {
    }
}
