// Stand-in for the JS bridge's refresh payload (com.taobao.weex.common.WXRefreshData).
package com.taobao.weex.common;

public class WXRefreshData {
    public String data;
    public boolean isDirty;

    public WXRefreshData(String data, boolean isDirty) {
        this.data = data;
        this.isDirty = isDirty;
    }
}
