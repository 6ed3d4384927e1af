/*
 * addFilters takes a filter list and leaves it unchanged.
 */
package com.huawei.fastapp;

import java.util.List;

public class ResourceApplier {
    public static void addFilters(List<AttrFilter> filters) {
    }

}
