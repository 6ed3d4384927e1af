// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): pdk.dataservice.kv.bean.ResMetaDataValues, one
// resource metadata entry as read from the data service, with its data version.
package com.huawei.hiai.pdk.dataservice.kv.bean;

public class ResMetaDataValues {
    private ResMetaQueryValue resMetaQueryValue;

    private int dataVersion;

    public ResMetaDataValues(ResMetaQueryValue value, int dataVersion) {
        this.resMetaQueryValue = value;
        this.dataVersion = dataVersion;
    }

    public ResMetaQueryValue getResMetaQueryValue() {
        return resMetaQueryValue;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
