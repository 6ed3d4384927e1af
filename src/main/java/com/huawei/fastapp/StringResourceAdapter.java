/*
 * Exposes a DeepLink's query parameters through the ApiParam interface.
 */
package com.huawei.fastapp;

public class StringResourceAdapter implements ApiParam {
    private final DeepLink resources;

    public StringResourceAdapter(DeepLink param1DeepLink) {
        this.resources = param1DeepLink;
    }

    @Override
    public int getCount() {
        // Missing query parameters count as zero here, but getString and getStringAt assume they
        // are present and do not check.
        return (this.resources.getQueryParams() == null) ? 0 : this.resources.getQueryParams().size();
    }

    @Override
    public String getString(String param1String) {
        return this.resources.getQueryParams().getValueByName(param1String);
    }

    @Override
    public String getStringAt(int param1Int) {
        return this.resources.getQueryParams().getValueAt(param1Int);
    }
}
