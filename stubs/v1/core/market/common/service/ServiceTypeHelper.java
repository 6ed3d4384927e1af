// Stands in for the maker's module-binding framework (v1 core): v1.core.market.common.service.ServiceTypeHelper, with only the members this project calls.
package v1.core.market.common.service;

import android.app.Activity;

public class ServiceTypeHelper {
    public static int getServiceType(Activity a0) {
        return 0;
    }
}
