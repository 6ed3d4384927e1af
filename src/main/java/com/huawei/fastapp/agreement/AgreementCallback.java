/*
 * Callback interface that receives an agreement result as one boolean.
 */
package com.huawei.fastapp.agreement;

public interface AgreementCallback {
    void onResult(boolean agree);
}
