/*
 * Chooses one VSimApi implementation once, at class initialization, by SDK level from newest down,
 * and shares it as V_SIM_API.
 */
package com.huawei.appgallery.base.simopt;

import android.os.Build;

public class VSim {
    public static final VSimApi V_SIM_API = createVSimApi();

    private static VSimApi createVSimApi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new QImpl(ApplicationContext.getContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MImpl();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // On API 22 this can still yield MImpl, depending on the platform capability check.
            return LollipopMR1Impl.newInstance();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopImpl();
        }
        return new VSimApiImpl();
    }

}
