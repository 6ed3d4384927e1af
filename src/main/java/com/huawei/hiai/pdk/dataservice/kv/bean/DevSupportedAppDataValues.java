package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * Supported app data values
 *
  */
public class DevSupportedAppDataValues {
    private DevSupportedAppQueryValue devSupportedAppQueryValue;

    private int dataVersion;

    /**
     * Holds the given value object itself together with its data version. Neither is checked, so
     * the value may be null.
     */
    public DevSupportedAppDataValues(DevSupportedAppQueryValue value, int dataVersion) {
        this.devSupportedAppQueryValue = value;
        this.dataVersion = dataVersion;
    }

    /**
     * get data version
     *
     * @return int data version
     */
    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * get app query value
     *
     * @return DevSupportedAppQueryValue
     */
    public DevSupportedAppQueryValue getDevSupportedAppQueryValue() {
        // Returns the stored object, so changes made through it show up in this holder.
        return devSupportedAppQueryValue;
    }

    /**
     * set data version
     *
     * @param dataVersion
     *            data version
     */
    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * set app query value
     *
     * @param value
     *            DevSupportedAppQueryValue
     */
    public void setDevSupportedAppQueryValue(DevSupportedAppQueryValue value) {
        this.devSupportedAppQueryValue = value;
    }
}
