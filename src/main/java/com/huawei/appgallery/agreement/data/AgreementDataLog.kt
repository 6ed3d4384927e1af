/*
 * Shared logger AgreementDataLog.LOG, built on LogAdaptor with the string "AgreementData-" and the
 * value 1.
 */
package com.huawei.appgallery.agreement.data

import com.huawei.appgallery.log.LogAdaptor

class AgreementDataLog : LogAdaptor("AgreementData-", 1) {

    companion object {
        val LOG : AgreementDataLog = AgreementDataLog()
    }
}
