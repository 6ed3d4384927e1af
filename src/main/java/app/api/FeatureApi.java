/*
 * Module API contract whose single query reports whether something is enabled.
 */
package app.api;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

public interface FeatureApi extends IApi {
    boolean isEnabled();
}
