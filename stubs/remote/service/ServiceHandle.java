// Stands in for the maker's remote module-binding framework: remote.service.ServiceHandle, with only the members this project calls.
// AUTOGEN
package remote.service;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import remote.ui.activity.ActivityRequest;
import remote.ui.request.ActivityRequest;

public class ServiceHandle {
    public ActivityRequest createActivityRequest(String a0) {
        return null;
    }

    public Object create(Class<IAgreementManager> a0) {
        return null;
    }

    public Object create(Class<IServerAgent> a0) {
        return null;
    }
}
