// Stands in for the app framework's base activity under a shrunk package (v1.core.framework.ui.activity):
// the tree holds it as com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity, which this joins.
package v1.core.framework.ui.activity;

import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;

public abstract class BaseActivity<T extends Protocol>
    extends com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity<T> {
}
