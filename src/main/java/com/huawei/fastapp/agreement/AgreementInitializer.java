/*
 * Static init entry point taking the application, an agreement URL and file name, an auto-check
 * flag and an AgreementCallback.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;

public class AgreementInitializer {
   public static void init(Application application, String agreementUrl,
                           String agreementFileName, boolean autoCheck, AgreementCallback callback) {

   }
}
