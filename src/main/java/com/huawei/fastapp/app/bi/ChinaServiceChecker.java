package com.huawei.fastapp.app.bi;

import com.huawei.fastapp.AgreementRegionHelper;

/**
 * Checks whether the service country is China.
 *
 */

public class ChinaServiceChecker {
    public static boolean isChinaService() {
        // Gives the same result as AgreementRegionHelper.INSTANCE.isChinaCountry(); no other check
        // is made.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            return false;
        }
        return true;
    }
}
