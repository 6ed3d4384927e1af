/*
 * Virtual-SIM queries keyed by subscription id, with one implementation per platform level.
 */
package com.huawei.appgallery.base.simopt;

public interface VSimApi {
    String getNetworkOperator(int subId);

    int getVSimSubId();

    boolean hasIccCard(int subId);
}
