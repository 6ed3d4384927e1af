// Stands in for the maker's module-binding framework (v1 core): v1.core.framework.support.check.ActivityStateChecker, with only the members this project calls.
// AUTOGEN
package v1.core.framework.support.check;

import com.huawei.appmarket.support.emui.permission.PermissionBaseActivity;
import com.huawei.appmarket.support.emui.permission.T;

public class ActivityStateChecker {
    public Object needFinish(PermissionBaseActivity<T> a0) {
        return null;
    }
}
